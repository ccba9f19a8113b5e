/*
 * Stand-in for a parsed command line of the outside form library (not available): the options
 * given, asked for by short or long name, and the arguments given without an option.
 */
package esecurity.crypto.gui.cmdline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmdLine {

    private final Map<String, String> values = new HashMap<>();
    private final List<String> noOptionArgs = new ArrayList<>();

    void put(Option option, String value) {
        values.put(option.shortName, value);
        values.put(option.longName, value);
    }

    void addNoOptionArg(String arg) {
        noOptionArgs.add(arg);
    }

    public boolean hasOption(String name) {
        return values.containsKey(name);
    }

    /** The option's value; null if the option is missing or was given without a value. */
    public String getOptionValue(String name) {
        return values.get(name);
    }

    public List<String> getNoOptionArgs() {
        return noOptionArgs;
    }
}
