/*
 * Supplies a Swing list with five fixed sample strings; getElementAt throws
 * ArrayIndexOutOfBoundsException for any index outside 0 to 4.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.AbstractListModel;

// List model with fixed sample items
final class LdapDemoListModel extends AbstractListModel {
    private String[] items;

    LdapDemoListModel(frmLdap ldap) {
        this.items = new String[] { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
    }
    public final int getSize() {
        return this.items.length;
    }
    public final Object getElementAt(int index) {
        return this.items[index];
    }
}
