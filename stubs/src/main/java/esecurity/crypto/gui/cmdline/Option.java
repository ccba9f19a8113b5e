/*
 * Stand-in for a command-line option of the outside form library (not available): its short and
 * long name (given as -short or --long) and its description.
 */
package esecurity.crypto.gui.cmdline;

public class Option {

    final String shortName;
    final String longName;
    final String description;

    public Option(String shortName, String longName, String description) {
        this.shortName = shortName;
        this.longName = longName;
        this.description = description;
    }
}
