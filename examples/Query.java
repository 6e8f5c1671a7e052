/*
 * Runs one SQL statement through the driver, found by DriverManager, and prints the column names
 * and the rows, tab-separated.
 * java -cp target/ofx-jdbc.jar examples/Query.java URL SQL
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

public class Query {
    public static void main(String[] args) throws Exception {
        try (Connection conn = DriverManager.getConnection(args[0]); ResultSet rs = conn.createStatement().executeQuery(args[1])) {
            int columns = rs.getMetaData().getColumnCount();
            for (boolean header = true; header || rs.next(); header = false) {
                StringBuilder line = new StringBuilder();
                for (int i = 1; i <= columns; i++) {
                    line.append(i > 1 ? "\t" : "").append(header ? rs.getMetaData().getColumnName(i) : rs.getString(i));
                }
                System.out.println(line);
            }
        }
    }
}
