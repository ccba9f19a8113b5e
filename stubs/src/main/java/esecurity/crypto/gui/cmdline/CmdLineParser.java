/*
 * Stand-in for the command-line parser of the outside form library (not available). "-name" or
 * "--name" is an option, known by its short or long name; the next argument is its value unless
 * it is another option. Other arguments are kept as they are. An unknown option is an error.
 */
package esecurity.crypto.gui.cmdline;

import it.actalis.ellips.capi.core.CapiException;

public class CmdLineParser {

    public CmdLine parse(Options options, String[] args) throws CapiException {
        CmdLine cmd = new CmdLine();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.length() > 1 && arg.startsWith("-")) {
                String name = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
                Option option = options.find(name);
                if (option == null) {
                    throw new CapiException("Unrecognized option: " + arg);
                }
                String value = null;
                if (i + 1 < args.length && !(args[i + 1].length() > 1 && args[i + 1].startsWith("-"))) {
                    value = args[++i];
                }
                cmd.put(option, value);
            } else {
                cmd.addNoOptionArg(arg);
            }
        }
        return cmd;
    }
}
