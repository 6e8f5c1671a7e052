package XcoreXofxX150X5816;

import java.sql.SQLException;

/**
 * The SQLException that the driver throws.
 */
public class OFXException extends SQLException {
    public OFXException(String message) {
        super(message);
    }
}
