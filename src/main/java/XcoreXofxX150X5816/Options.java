package XcoreXofxX150X5816;

import java.util.Hashtable;

/**
 * The options given on the command line, each with its value ("" for none).
 */
public class Options {
    final Hashtable<String, String> options = new Hashtable<String, String>();

    public boolean has(String option) {
        return options.containsKey(option);
    }
}
