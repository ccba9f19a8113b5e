/*
 * Pairs a value with a main icon and an optional alternate icon, and shows the value's text as its
 * label.
 */
package it.ralvanex.arubasign.gui;

import javax.swing.Icon;

final class IconItem {
  private Object value;
  private Icon icon;
  private Icon alternateIcon;
  
  public IconItem(frmVerify verifyForm, Icon _icon, Icon _alternateIcon, Object _userObject)
  {
    icon      = _icon;
    alternateIcon    = _alternateIcon;
    value     = _userObject;
  }

  public final Icon getIcon() {
    return icon;
  }

  public final Icon getAlternateIcon() {
    // Falls back to the main icon when no alternate was given.
    return (alternateIcon != null ? alternateIcon : icon);
  }
  
  public final Object getValue() {
    return value;
  }
  
  @Override
  public final String toString() {
    return value.toString();
  }
}
