package XcoreXofxX150X5816;

import java.util.Map;
import java.util.TreeMap;

/**
 * A connection's settings. Names are case-insensitive and the last value given for a name wins.
 */
public class Settings {
    /** The URL as given. */
    public String url;
    final String client;
    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public Settings(String clientName) {
        client = clientName;
    }

    public void a(String name, String value) {
        settings.put(name, value);
    }

    /** The setting's value, "" when it was never set. */
    String get(String name) {
        String value = settings.get(name);
        return value == null ? "" : value;
    }

    /**
     * Checks, before anything is sent, that the numeric settings are whole numbers.
     */
    public void validate() throws OFXException {
        for (String name : new String[] {"OFXVersion", "Timeout", "Verbosity", "MaxLogFileSize"}) {
            String value = get(name);
            if (!value.matches("\\d+") && !(name.equals("MaxLogFileSize") && value.isEmpty())) {
                throw new OFXException("The setting " + name + " must be a whole number, not '" + value + "'.");
            }
        }
    }
}
