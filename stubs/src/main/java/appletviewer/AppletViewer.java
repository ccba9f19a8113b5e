/*
 * Stand-in for the browser's Java plug-in, which no registry serves: an example host that runs
 * the program's applet (ArubaSignApplet) in a frame, with the code base given as first argument
 * (a folder or http URL holding IT_TSL_signed.xml; default: the working folder).
 */
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public final class AppletViewer {

    private AppletViewer() {
    }

    public static void main(String[] args) throws Exception {
        final URL codeBase = args.length > 0 ? new URL(args[0]) : new File(".").getCanonicalFile().toURI().toURL();
        final Applet applet = (Applet) Class.forName("it.ralvanex.arubasign.gui.ArubaSignApplet").getDeclaredConstructor().newInstance();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return codeBase;
            }

            public URL getCodeBase() {
                return codeBase;
            }

            public String getParameter(String name) {
                return null;
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        applet.init();
        JFrame frame = new JFrame("Applet - " + codeBase);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(730, 230);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        applet.start();
    }
}
