/*
 * Serves SQL over TCP. start refuses to run until the flag a is true, using the message last
 * recorded by a(type, product), then binds HOST:PORT and hands each accepted socket to its own
 * thread. serve reads a client's first line as the pairs after "jdbc:ofx:" and opens one driver
 * connection for that client, then runs each later line as a statement on it until the client
 * closes its side. A failed connection ends the session after one Error line, while a failed
 * statement is reported and the loop goes on.
 */
package XcoreXofxX150X5816;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The daemon: serves SQL over a socket, once licensed. Each client's first line is a connection
 * string (the pairs of a driver URL); each next line is SQL, answered with the column names and
 * the rows, tab-separated, then an empty line, or with "Error: message".
 */
public class Daemon {
    /** True when licensed. */
    public boolean a;
    /**
     * This message holds until a(type, product) replaces it.
     */
    private String reason = "No license is installed. Run with -license to install one.";

    /**
     * Records why the daemon may not serve.
     */
    public void a(String type, String product) {
        // An empty type means no licence is installed. Type "Trial" with product "OFX" gives "The
        // Trial license for OFX is not valid on this machine. Run with -license to install one."
        reason = (type.isEmpty() ? "No license is installed for " + product + "."
                : "The " + type + " license for " + product + " is not valid on this machine.") + " Run with -license to install one.";
    }

    public void start(String host) throws Exception {
        // The check comes before any socket is created, so a daemon that is not licensed never
        // binds the port.
        if (!a) {
            throw new Exception(reason);
        }
        // The host must contain a colon followed by a port number. "localhost:9650" splits into
        // "localhost" and 9650.
        int colon = host.lastIndexOf(':');
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))));
        System.out.println("Listening on " + host);
        // This loop never returns, so start blocks its caller for as long as the server runs.
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    private static void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), UTF_8), true);
            Connection conn;
            try {
                conn = DriverManager.getConnection("jdbc:ofx:" + in.readLine());
            } catch (Exception e) {
                out.println("Error: " + e.getMessage());
                return;
            }
            try (Connection c = conn) {
                for (String sql = in.readLine(); sql != null; sql = in.readLine()) {
                    try (Statement st = c.createStatement()) {
                        // execute is true only when there is a result set. Updates and other
                        // statements get just the terminating empty line.
                        if (st.execute(sql)) {
                            ResultSet rs = st.getResultSet();
                            int columns = rs.getMetaData().getColumnCount();
                            // The first pass prints the column names without calling next, and
                            // each later pass advances one row. An empty result prints only the
                            // header line.
                            for (boolean header = true; header || rs.next(); header = false) {
                                StringBuilder line = new StringBuilder();
                                for (int i = 1; i <= columns; i++) {
                                    line.append(i > 1 ? "\t" : "").append(header ? rs.getMetaData().getColumnName(i) : rs.getString(i));
                                }
                                out.println(line);
                            }
                        }
                        // The empty line marks the end of an answer. After an error only the Error
                        // line is sent, with no empty line.
                        out.println();
                    } catch (Exception e) {
                        out.println("Error: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
