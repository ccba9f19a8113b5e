package it.ralvanex.arubasign.gui;

import esecurity.desktop.Event;
import esecurity.desktop.dom.DivContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps at most one dropdown open among its entries and spaces their menus horizontally.
 */
public class DropdownList {

	/*---------Properties------------------------------------------------------*/
	/**
	 * Entries of the dropdown list.
	 */
	private final List<DropdownEntry> entries = new ArrayList<>();

	/**
	 * Riferimento all'elemento genitore.
	 *
	 * @return Riferimento all'elemento genitore.
	 */
	public DivContainer getParent() {
		return parent;
	}

	/**
	 * Parent element.
	 */
	private final DivContainer parent;

	/*---------Methods---------------------------------------------------------*/
	public DropdownList(DivContainer parent) {
		this.parent = parent;
	}

	/**
	 * Adds an entry to the dropdown list.
	 *
	 * @param entry Entry to add.
	 * @param leftSpan Horizontal distance in pixels between consecutive menus.
	 */
	public void addEntry(DropdownEntry entry, int leftSpan) {
		entries.add(entry);
		if (entry.getMenuContent() != null)
			entry.getMenuContent().setStyle("left", entries.indexOf(entry) * leftSpan + "px");
		entry.getMenuEntry().onClick((final Event evt) -> {
			boolean selfClick = false;
			// A click on an entry that is already open only closes it.
			if (entry.getMenuContent() != null && entry.getMenuContent().isDisplayed()) {
				entry.getMenuContent().setVisible(false);
				selfClick = true;
			}
			for (DropdownEntry e : entries) {
				// Other open menus are closed, and this entry's menu opens unless the click just
				// closed it.
				if (e.equals(entry) || (e.getMenuContent() == null) || !e.getMenuContent().isDisplayed()) {
					if (!selfClick && entry.getMenuContent() != null)
						entry.getMenuContent().setVisible(true);
				} else {
					e.getMenuContent().setVisible(false);
				}
			}
		});
	}
}
