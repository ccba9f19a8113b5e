/*
 * Lets the user pick where the signed output goes. The path typed in the panel's file field
 * decides between a directory chooser and a save-as dialog, and the chosen file's absolute path
 * replaces the field's text.
 */
package it.ralvanex.arubasign.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class BrowseButtonListener
  implements ActionListener
{
  private SignaturePanel owner;
  
  BrowseButtonListener(SignaturePanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
	  final File f = new File(owner.fileField.getText());
	  // An existing directory opens the folder chooser; anything else, including a path that does
	  // not exist yet, opens save-as seeded with that path. A null result leaves the field as it
	  // was.
	  if (f.exists() && f.isDirectory()) {
			final File f1 = FileDialogs.chooseOutputDirectory(owner, f);
			if (f1 != null) {
				owner.fileField.setText(f1.getAbsolutePath());
			}
		} else {
			final File f1 = FileDialogs.saveFileAs(owner, f);
			if (f1 != null) {
				owner.fileField.setText(f1.getAbsolutePath());
			}
		}
  }
}
