package it.ralvanex.arubasign.gui;

import esecurity.crypto.gui.utils.swt.ImageHandler;
import esecurity.desktop.DOMEvent;
import esecurity.desktop.Event;
import esecurity.desktop.Listener;
import esecurity.desktop.View;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Image;

import java.util.HashMap;
import java.util.Map;

/**
 * Voce della dropdown list.
 */
public class DropdownEntry {

	/**
	 * Riferimento al menu content.
	 *
	 * @return Riferimento al menu content.
	 */
	public DivContainer getMenuContent() {
		return menuContent;
	}

	/**
	 * Riferimento alla mappa di icone.
	 *
	 * @return Riferimento alla mappa di icone.
	 */
	public Map<String, Image> getIconsMap() {
		return iconsMap;
	}

	/**
	 * Riferimento a button menuEntry.
	 *
	 * @return Riferimento a button menuEntry.
	 */
	public Button getMenuEntry() {
		return menuEntry;
	}

	/*---------Propertis-------------------------------------------------------*/
	private DivContainer menuContent;

	private final Button menuEntry;

	private Map<String, Image> iconsMap = new HashMap<>();

	private final Listener<Event> onSelectListener;

	/*---------Methods---------------------------------------------------------*/
	/**
	 * Costruisce l'elemento a discesa.
	 *
	 * @param list                Lista di dropdown.
	 * @param menuEntryLabel Label della voce del menu.
	 * @param menuContentButtons Bottoni del menu a discesa.
	 * @param bodyId                 Body.
	 * @param view                Visualizzazione.
	 */
	public DropdownEntry(final DropdownList list,
						 final String menuEntryLabel,
						 final Map<Button, Runnable> menuContentButtons, final String bodyId,
						 final View view) {

		// Ids are built from the parent id and the label, so two entries with the same label under
		// one parent get the same ids.
		menuEntry = new Button(list.getParent().getId() + "_" + menuEntryLabel + "_menuEntry",
				list.getParent(), view, () -> menuEntryLabel);
		menuEntry.addClass("cg-menuBarMenuEntry");

		menuContent = new DivContainer(list.getParent().getId() + "_" + menuEntryLabel + "_menuContent",
				list.getParent(), view);
		menuContent.addClass("cg-menuBarDropDownMenu");
		// The dropdown starts closed and opens only on a click on the menu entry.
		menuContent.setVisible(false);
		for (Button btn : menuContentButtons.keySet()) {
			menuContent.appendChild(btn);
			// Running the action closes the menu, so a choice never leaves the dropdown open.
			btn.onClick(evt -> {
				menuContentButtons.get(btn).run();
				menuContent.setVisible(false);
			});
		}

		// Toggles the dropdown; DropdownList.addEntry sets its own click handler in place of this one.
		this.onSelectListener = evt -> {
			if (menuContent.isDisplayed()) {
				menuContent.setVisible(false);
			} else {
				menuContent.setVisible(true);
			}
		};
		menuEntry.onClick(this.onSelectListener);

		// Any click on the body element closes this menu.
		view.setEventListenerById(bodyId, DOMEvent.CLICK, evt -> {
			menuContent.setVisible(false);
		}, false);

	}

	/**
	 * Costruisce l'elemento a discesa.
	 *
	 * @param list                Lista di dropdown.
	 * @param menuEntryLabel Label della voce del menu.
	 * @param menuContentButtons Bottoni del menu a discesa.
	 * @param bodyId                 Body.
	 * @param view                Visualizzazione.
	 * @param imageSrc            Immagine mostrata accanto ai bottoni.
	 */
	public DropdownEntry(final DropdownList list,
						 final String menuEntryLabel,
						 final Map<Button, Runnable> menuContentButtons, final String bodyId,
						 final View view,
						 final String imageSrc) {

		menuEntry = new Button(list.getParent().getId() + "_" + menuEntryLabel + "_menuEntry",
				list.getParent(), view, () -> menuEntryLabel);
		menuEntry.addClass("cg-menuBarMenuEntry");

		menuContent = new DivContainer(list.getParent().getId() + "_" + menuEntryLabel + "_menuContent",
				list.getParent(), view);
		menuContent.addClass("cg-menuBarDropDownMenu");
		menuContent.setVisible(false);
		for (Button btn : menuContentButtons.keySet()) {
			// Each button gets its own hidden icon, registered in iconsMap under the button id
			// plus "_image".
			Image image = new Image(btn.getId() + "_image", btn, view);
			image.setSource(ImageHandler.retrieveBase64Image(imageSrc));
			image.addClass("cg-dropDownMenuConfirmImage");
			image.setVisible(false);
			menuContent.appendChild(btn);
			iconsMap.put(btn.getId() + "_image", image);
			btn.onClick(evt -> {
				// Each click flips the icon, so it works as a checkmark showing whether the option
				// is on.
				if (!image.isDisplayed()) {
					image.setVisible(true);
				} else {
					image.setVisible(false);
				}
				menuContentButtons.get(btn).run();
				menuContent.setVisible(false);
			});
		}

		this.onSelectListener = evt -> {
			if (menuContent.isDisplayed()) {
				menuContent.setVisible(false);
			} else {
				menuContent.setVisible(true);
			}
		};
		menuEntry.onClick(this.onSelectListener);

		view.setEventListenerById(bodyId, DOMEvent.CLICK, evt -> {
			menuContent.setVisible(false);
		}, false);

	}

	/**
	 * Costruisce la voce del menu.
	 *
	 * @param menuEntryLabel Label della dropdown list.
	 * @param list        Oggetto dropdownlist.
	 * @param view     Visualizzazione.
	 */
	public DropdownEntry(String menuEntryLabel, DropdownList list, View view) {
		menuEntry = new Button(list.getParent().getId() + "_" + menuEntryLabel + "_menuEntry",
				list.getParent(), view, () -> menuEntryLabel);
		menuEntry.addClass("cg-menuBarMenuEntry");
		// This form builds no dropdown, so menuContent stays null and hideMenu would throw;
		// DropdownList checks for null.
		this.onSelectListener = null;
	}

	/**
	 * Rende invisibile il menu.
	 */
	public void hideMenu() {
		menuContent.setVisible(false);
	}

}
