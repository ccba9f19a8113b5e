package it.ralvanex.arubasign.tabview;

import esecurity.desktop.Event;
import esecurity.desktop.Region;
import esecurity.desktop.View;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DOMElement;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.swt.DragAndDropInnerArea;

import it.ralvanex.arubasign.gui.DropdownEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link Tab} sections.
 */
public class TabSection {

	/*---------Properties------------------------------------------------------*/
	private final String name;

	/**
	 * Lista delle schede di proprietà della sezione.
	 */
	private final List<Tab> tabs = new ArrayList<>();

	/**
	 * The button bar and the content area are both created inside this element.
	 */
	private final DOMElement parent;

	private final View view;

	private DivContainer buttonsContainer;

	private DivContainer tabContentContainer;

	/**
	 * Dropdown da nascondere alla visualizzazione.
	 */
	private List<DropdownEntry> dropdownToHide;

	/**
	 * Empty until a tab is shown through a click, a drag over its button or show(), and again
	 * when the visible tab is removed and none is left.
	 */
	private String visibleTab = "";

	/*---------Methods---------------------------------------------------------*/
	/**
	 * Costruisce la sezione di schede.
	 *
	 * @param name            Nome.
	 * @param parent          Parent element.
	 * @param view            Visualizzazione.
	 * @param dropdownToHide  Menu a discesa da nascondere.
	 */
	public TabSection(final String name, final DOMElement parent, final View view,
					  final List<DropdownEntry> dropdownToHide) {
		this.name = name;
		this.parent = parent;
		this.view = view;
		this.dropdownToHide = dropdownToHide;
		// The containers must exist before addTab, which places buttons and contents inside them.
		init();
	}

	private void init() {
		buttonsContainer = new DivContainer("buttonsContainer_" + name, parent, view);
		buttonsContainer.addClass("as_buttonsContainer");

		tabContentContainer = new DivContainer("tabContentContainer_" + name, parent, view);
		tabContentContainer.addClass("as_tabContentContainer");
	}

	/**
	 * Lista delle schede della sezione.
	 *
	 * @return Lista delle schede della sezione.
	 */
	public List<Tab> getTabSectionList() {
		return tabs;
	}

	/**
	 * Rimuove la scheda.
	 *
	 * @param tab  Scheda.
	 */
	public void removeTab(Tab tab) {
		if (tabs.contains(tab)) {
			tabs.remove(tab);
			// Drop areas are stored as button rectangles, so after a removal the remaining ones
			// are measured again to follow the shifted buttons.
			view.removeDragAndDropInnerArea(tab.getDragAndDropInnerArea());
			tab.getButton().remove();
			tab.getContent().remove();
			for (Tab t : tabs)
				t.getDragAndDropInnerArea().setArea(t.getButton().getBoundingClientRect());
			// Removing the visible tab shows the first one left, if any.
			if (tab.getName().equals(visibleTab)) {
				visibleTab = "";
				if (!tabs.isEmpty())
					show(tabs.get(0).getName());
			}
		}
	}

	/**
	 * Aggiunge la scheda.
	 *
	 * @param tab                  Scheda.
	 * @param nameToShow           Nome da visualizzare.
	 * @param JSFunctionsToExecute Funzioni JS da eseguire.
	 */
	public void addTab(Tab tab, String nameToShow, List<String> JSFunctionsToExecute) {
		// A tab that is already present is ignored, so no second button or drop area is created.
		if (!tabs.contains(tab)) {
			tabs.add(tab);
			// Creates the button associated with the tab.
			Button tabButton = new Button(tab.getName() + "_button", buttonsContainer, view, () -> nameToShow);
			tab.setTabButton(tabButton);
			tabButton.addClass("tabs_tablinks");
			DivContainer divContainer = new DivContainer(tab.getName() + "_div", tabContentContainer, view);
			divContainer.addClass("tabs_tabcontent");
			tab.setDivContainer(divContainer);
			// A new tab starts hidden; only a click, a drag or show() makes it visible.
			tab.setActive(false, dropdownToHide);
			divContainer.setInnerPageFragment(tab.getController());

			tab.getButton().onClick((final Event evt) -> {
				tab.setActive(true, dropdownToHide);
				visibleTab = tab.getName();
				for (Tab tabToHide : tabs) {
					if (!tab.equals(tabToHide)) {
						tabToHide.setActive(false, dropdownToHide);
					}
				}
				if (JSFunctionsToExecute != null) {
					for (String func : JSFunctionsToExecute) {
						view.execute(func);
					}
				}
			});
			// Dragging over a tab button switches to that tab and tells each content controller
			// that the drag entered or left.
			DragAndDropInnerArea dropInnerArea = new DragAndDropInnerArea(tabButton.getBoundingClientRect(), innerArea -> {
				tab.setActive(true, dropdownToHide);
				visibleTab = tab.getName();
				for (final Tab tabToHide : tabs) {
					if (!tab.equals(tabToHide)) {
						tabToHide.setActive(false, dropdownToHide);
						tabToHide.getController().onDragLeave();
					}

				}
				tab.getController().onDragEnter();
			}, null, null);
			view.addDragAndDropInnerArea(dropInnerArea);
			tab.setDragAndDropInnerArea(dropInnerArea);
			/*
			 * Sets the default style of the components.
			 */
			for (int i = 0; i < tabs.size(); i++) {
				int marginRight = 0;
				int marginLeft = 0;
				// The first tab gets only a right margin, the last only a left one, and middle
				// tabs both, e.g. three tabs give 0 5, 5 5, 5 0. A single tab gets both.
				if (i != 0 && i != tabs.size() - 1) {
					marginRight = 5;
				} else if (i == 0) {
					marginRight = 5;
				}
				if (i != tabs.size() - 1 && i != 0) {
					marginLeft = 5;
				} else if (i == tabs.size() - 1) {
					marginLeft = 5;
				}
				Button tabBtn = tabs.get(i).getButton();
				tabBtn.setStyle("margin", "0px " + marginRight + "px 0px " + marginLeft + "px");
				// The first tab keeps its x position on resize and scales only its width; the
				// others also scale x.
				if (i == 0) {
					tabs.get(i).getDragAndDropInnerArea().setOnResizeView((innerArea) -> {
								Region area = innerArea.getArea();
								area.setWidth((int) (area.getWidth() * innerArea.getResizeRatio().getX()));
							}
					);
				} else {
					tabs.get(i).getDragAndDropInnerArea()
							.setOnResizeView((innerArea) -> {
								Region area = innerArea.getArea();
								Point2D resizeRatio = innerArea.getResizeRatio();
								area.setWidth((int)(area.getWidth() * resizeRatio.getX()));
								area.setX((int) (area.getX() * resizeRatio.getX()));
							});
				}
				// Each rectangle is measured again after the margin change, since the buttons may
				// have moved.
				tabs.get(i).getDragAndDropInnerArea().setArea(tabBtn.getBoundingClientRect());
			}
		}
	}

	/**
	 * Shows the provided tab.
	 *
	 * @param tabName Tab to show.
	 */
	public void show(String tabName) {
		for (Tab tab : tabs) {
			// Every other tab is deactivated; a name that matches no tab hides them all and leaves
			// visibleTab as it was.
			if (tab.getName().equals(tabName)) {
				tab.setActive(true, dropdownToHide);
				visibleTab = tab.getName();
			} else {
				tab.setActive(false, dropdownToHide);
			}
		}
	}

	/**
	 * Scheda dato il nome.
	 *
	 * @param tabName Nome della scheda.
	 * @return Scheda con nome dato.
	 */
	public Tab getTabByName(String tabName) {
		for (Tab tab : tabs) {
			if (tab.getName().equals(tabName)) {
				return tab;
			}
		}
		// Returns null when no tab has that name.
		return null;
	}

	/**
	 * Scheda visibile.
	 *
	 * @return Scheda visibile.
	 */
	public String getVisibleTab() {
		return visibleTab;
	}

	/**
	 *	Imposta l'attributo.
	 *
	 * @param attribute Attributo.
	 * @param value      Valore.
	 */
	public void setAttribute(String attribute, String value) {
		buttonsContainer.setAttribute(attribute, value);
	}

}
