/*
 * Stand-in for the download progress receiver of the outside form library (not available).
 */
package esecurity.crypto.gui.updater;

public interface ProgressIndicator {

    void setMaximum(double max);

    void setMinimum(double min);

    void setValue(double value);

    double getValue();
}
