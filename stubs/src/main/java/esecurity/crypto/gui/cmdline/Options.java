/*
 * Stand-in for the command-line option table of the outside form library (not available).
 */
package esecurity.crypto.gui.cmdline;

import java.util.ArrayList;
import java.util.List;

public class Options {

    final List<Option> options = new ArrayList<>();

    public void addOption(Option option) {
        options.add(option);
    }

    Option find(String name) {
        for (Option o : options) {
            if (o.shortName.equals(name) || o.longName.equals(name)) {
                return o;
            }
        }
        return null;
    }

    /** Prints the option list, then the footer. */
    public void printHelp(String footer) {
        System.out.println("Options:");
        for (Option o : options) {
            System.out.println(String.format("  -%-3s --%-15s %s", o.shortName, o.longName, o.description));
        }
        System.out.println(footer);
    }
}
