package XcoreXofxX150X5816;

import java.util.Hashtable;

/**
 * Splits the pairs of a connection string.
 */
public class ConnectionString {
    /**
     * Reads "Name=Value;Name=Value": each piece splits at its first '=', names keep their case and
     * empty pieces are skipped. A piece with no '=' throws.
     */
    public static Hashtable parse(String pairs) throws Exception {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        for (String piece : pairs.split(";")) {
            if (piece.trim().isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            if (eq < 0) {
                throw new Exception("The connection string piece '" + piece + "' has no '='.");
            }
            ht.put(piece.substring(0, eq), piece.substring(eq + 1));
        }
        return ht;
    }
}
