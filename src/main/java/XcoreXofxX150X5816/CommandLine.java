package XcoreXofxX150X5816;

/**
 * Reads the command line and starts the daemon.
 */
public class CommandLine {
    public static final String GET_NODE_ID = "-getnodeid";
    public static final String VERSION = "-version";
    public static final String LICENSE = "-license";

    /**
     * An option's value is the next argument when that does not start with '-'.
     */
    public static Options parse(String[] args) {
        Options parsed = new Options();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-")) {
                boolean valued = i + 1 < args.length && !args[i + 1].startsWith("-");
                parsed.options.put(args[i], valued ? args[++i] : "");
            }
        }
        return parsed;
    }

    /**
     * Starts the daemon on the value of -host (HOST:PORT), localhost:9650 when none is given.
     */
    public static void start(Daemon daemon, Options args, String product) throws Exception {
        String host = args.options.get("-host");
        daemon.start(host == null || host.isEmpty() ? "localhost:9650" : host);
    }
}
