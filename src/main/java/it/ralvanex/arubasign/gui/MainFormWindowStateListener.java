package it.ralvanex.arubasign.gui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Relays window state changes, such as minimise or maximise, to the main form's handler.
 */
final class MainFormWindowStateListener implements WindowStateListener {
  private ArubaSignMainForm mainForm;

  /** Inoltra alla form principale l'evento di cambio di stato della finestra */
  MainFormWindowStateListener(ArubaSignMainForm _mainForm) {
      this.mainForm = _mainForm;
  }

  public final void windowStateChanged(final WindowEvent evt) {
    mainForm.formWindowStateChanged(evt);
  }
}
