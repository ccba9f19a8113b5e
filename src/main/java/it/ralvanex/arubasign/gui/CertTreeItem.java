/*
 * Pairs a tree user object with the icons that the certificate tree renderer shows for it.
 * toString delegates to the user object, so the node's label is that object's text.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.Icon;

final class CertTreeItem {

    private Icon icon;
    private Icon sicon;
    private Object uobj;

    public CertTreeItem(frmShowCert fmain, Icon icon, Icon sicon, Object uobj) {
        this.icon = icon;
        this.sicon = null;
        this.uobj = uobj;
    }

    public final Icon getIcon() {
        return icon;
    }

    public final Icon getSelectedIcon() {
        // Falls back to the plain icon when no selected icon is held.
        return (sicon != null) ? sicon : this.icon;

    }

    public final Object getUserObject() {
        return uobj;
    }

    @Override
    public final String toString() {
        return uobj.toString();

    }
}
