/*
 * Stand-in for the UI thread starter of the outside desktop toolkit (not available): the start
 * runs on the Swing thread, then the call blocks until every window it opened has been closed.
 */
package esecurity.desktop.swt;

import esecurity.desktop.View;

import javax.swing.SwingUtilities;

public final class SWTView {

    private SWTView() {
    }

    public static void startUIThread(Runnable start) {
        try {
            SwingUtilities.invokeAndWait(start);
            View.awaitAllClosed();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
