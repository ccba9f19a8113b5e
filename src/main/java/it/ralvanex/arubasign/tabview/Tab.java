package it.ralvanex.arubasign.tabview;

import esecurity.desktop.FragmentController;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.swt.DragAndDropInnerArea;

import it.ralvanex.arubasign.gui.DropdownEntry;

import java.util.List;

/**
 * Scheda di una {@link TabSection}: il bottone, il contenuto e il controller del contenuto.
 */
public class Tab {

	/*---------Properties------------------------------------------------------*/
	private final String name;

	private final FragmentController controller;

	private Button tabButton;

	private DivContainer content;

	private DragAndDropInnerArea dragAndDropInnerArea;

	private boolean active;

	private boolean visible = true;

	/*---------Methods---------------------------------------------------------*/
	/**
	 * Costruisce la scheda.
	 *
	 * @param name       Nome.
	 * @param controller Controller del contenuto.
	 */
	public Tab(String name, FragmentController controller) {
		this.name = name;
		this.controller = controller;
	}

	public String getName() {
		return name;
	}

	public FragmentController getController() {
		return controller;
	}

	public Button getButton() {
		return tabButton;
	}

	public void setTabButton(Button tabButton) {
		this.tabButton = tabButton;
	}

	public DivContainer getContent() {
		return content;
	}

	public void setDivContainer(DivContainer content) {
		this.content = content;
	}

	public DragAndDropInnerArea getDragAndDropInnerArea() {
		return dragAndDropInnerArea;
	}

	public void setDragAndDropInnerArea(DragAndDropInnerArea dragAndDropInnerArea) {
		this.dragAndDropInnerArea = dragAndDropInnerArea;
	}

	/**
	 * Attiva o disattiva la scheda: solo la scheda attiva mostra il contenuto. L'attivazione chiude
	 * i menu a discesa.
	 *
	 * @param active         Attiva.
	 * @param dropdownToHide Menu a discesa da nascondere.
	 */
	public void setActive(boolean active, List<DropdownEntry> dropdownToHide) {
		this.active = active;
		content.setVisible(active && visible);
		if (active) {
			tabButton.addClass("active");
			for (DropdownEntry entry : dropdownToHide) {
				entry.hideMenu();
			}
		} else {
			tabButton.removeClass("active");
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Mostra o nasconde la scheda (bottone e contenuto).
	 *
	 * @param visible Visibile.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		tabButton.setVisible(visible);
		content.setVisible(active && visible);
	}

	public boolean isVisible() {
		return visible;
	}
}
