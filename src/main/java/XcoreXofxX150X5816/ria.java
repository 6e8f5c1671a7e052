package XcoreXofxX150X5816;

/**
 * Reads a machine key.
 */
public class ria {
    /**
     * The licence type written before the first ':' of a machine key; "" for none.
     */
    public static String LIC_TYPE_OF_LICENSE(String key) {
        int colon = key.indexOf(':');
        return colon < 0 ? "" : key.substring(0, colon);
    }
}
