package XcoreXofxX150X5816;

import java.sql.SQLException;

/**
 * The SQLException that the driver throws.
 */
public class urb extends SQLException {
    public urb(String message) {
        super(message);
    }
}
