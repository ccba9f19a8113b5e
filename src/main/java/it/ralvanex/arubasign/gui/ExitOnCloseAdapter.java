/*
 * Window listener that ends the JVM with status 0 when a window is asked to close; the launcher
 * argument is not kept.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseAdapter extends WindowAdapter 
{
  ExitOnCloseAdapter(DateChooserLauncher launcher) {
  }
  
  public final void windowClosing(WindowEvent windowEvent) {
    System.exit(0);
  }
}
