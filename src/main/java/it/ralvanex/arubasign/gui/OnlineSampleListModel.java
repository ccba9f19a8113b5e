/*
 * Fixed list model of five placeholder strings. The frmCrypt argument is not kept, and indexes
 * outside 0 to 4 throw ArrayIndexOutOfBoundsException.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.AbstractListModel;

final class OnlineSampleListModel 
  extends AbstractListModel
{
  private String[] items = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };

  OnlineSampleListModel(frmCrypt crypt) {
  }
  
  public final int getSize() {
    return this.items.length;
  }
  
  public final Object getElementAt(int index) {
    return this.items[index];
  }
}
