/*
 * Opens a connection in several steps. connect picks a cache file, then either reads the cached
 * answer (Offline=true) or builds a request, sends it and optionally saves it (AutoCache=true).
 * parse then turns the answer text into rows grouped by aggregate tag, and load writes those rows
 * into a JDBC database whose Connection is returned. The class holds no state, and every setting
 * comes through Settings. Settings.get returns "" for an unset name, so parseInt on an unset
 * numeric setting throws here.
 */
package XcoreXofxX150X5816;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a connection: sends one OFX request to the bank's server (or reads the cached answer),
 * reads the answer and loads it into SQL tables, whose database Connection it returns.
 */
public class OFXClient {
    public static Connection connect(Settings cs) throws Exception {
        // The cache file is named after CCNumber, else AccountId, else "accounts".
        // CCNumber=4111111111111111 with CacheLocation=/tmp/x gives /tmp/x/4111111111111111.ofx,
        // so Offline finds what AutoCache saved only when the same account settings are given.
        String name = !cs.get("CCNumber").isEmpty() ? cs.get("CCNumber") : !cs.get("AccountId").isEmpty() ? cs.get("AccountId") : "accounts";
        String folder = cs.get("CacheLocation").isEmpty() ? System.getProperty("java.io.tmpdir") : cs.get("CacheLocation");
        File cache = new File(folder, name + ".ofx");
        String response;
        // parseBoolean is true only for "true" in any case, so "" or "yes" means the request goes
        // to the server.
        if (Boolean.parseBoolean(cs.get("Offline"))) {
            if (!cache.isFile()) {
                throw new OFXException("There is no cached response at " + cache + ".");
            }
            response = new String(Files.readAllBytes(cache.toPath()), UTF_8);
        } else {
            response = send(cs, request(cs));
            if (Boolean.parseBoolean(cs.get("AutoCache"))) {
                // CacheLocation may not exist yet. The result of mkdirs is ignored, and the write
                // below throws if the folder is still missing.
                cache.getParentFile().mkdirs();
                // Each online connection overwrites the previous cached answer for this account.
                Files.write(cache.toPath(), response.getBytes(UTF_8));
            }
        }
        // parse throws on an error STATUS before anything is loaded, so a refused request yields
        // no Connection.
        return load(cs, parse(response));
    }

    /**
     * Builds the request: OFX 1 SGML under version 200, OFX 2 XML from 200 on. The settings choose
     * the message set: a credit-card, investment or bank statement, else the account list.
     */
    static String request(Settings cs) {
        // OFXVersion 102 gives the SGML header with VERSION:102, and 220 gives the XML prolog with
        // VERSION="220".
        int version = Integer.parseInt(cs.get("OFXVersion"));
        boolean xml = version >= 200;
        StringBuilder sb = new StringBuilder(xml
                ? "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n<?OFX OFXHEADER=\"200\" VERSION=\"" + version
                        + "\" SECURITY=\"NONE\" OLDFILEUID=\"NONE\" NEWFILEUID=\"NONE\"?>\r\n"
                : "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:" + version + "\r\nSECURITY:NONE\r\nENCODING:USASCII\r\n"
                        + "CHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n");
        // write drops leaves with empty values, so an unset setting such as OFXPassword sends no
        // USERPASS element at all.
        write(sb, xml, "<OFX>", "<SIGNONMSGSRQV1>", "<SONRQ>", "DTCLIENT=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                "USERID=" + cs.get("OFXUser"), "USERPASS=" + cs.get("OFXPassword"), "LANGUAGE=" + Language.code(),
                "<FI>", "ORG=" + cs.get("FIOrganizationName"), "FID=" + cs.get("FIId"), "</FI>",
                "APPID=" + cs.get("ApplicationId"), "APPVER=" + cs.get("ApplicationVersion"), "CLIENTUID=" + cs.get("ClientUID"),
                "</SONRQ>", "</SIGNONMSGSRQV1>");
        // Each request carries a new random UUID as its TRNUID.
        String trnuid = "TRNUID=" + UUID.randomUUID();
        // CCNumber takes precedence over BrokerId, which takes precedence over AccountId. With
        // both CCNumber and AccountId set, a credit-card statement is requested. The investment
        // branch also reads AccountId.
        if (!cs.get("CCNumber").isEmpty()) {
            write(sb, xml, "<CREDITCARDMSGSRQV1>", "<CCSTMTTRNRQ>", trnuid, "<CCSTMTRQ>", "<CCACCTFROM>", "ACCTID=" + cs.get("CCNumber"),
                    "</CCACCTFROM>", "<INCTRAN>", "INCLUDE=Y", "</INCTRAN>", "</CCSTMTRQ>", "</CCSTMTTRNRQ>", "</CREDITCARDMSGSRQV1>");
        } else if (!cs.get("BrokerId").isEmpty()) {
            write(sb, xml, "<INVSTMTMSGSRQV1>", "<INVSTMTTRNRQ>", trnuid, "<INVSTMTRQ>", "<INVACCTFROM>", "BROKERID=" + cs.get("BrokerId"),
                    "ACCTID=" + cs.get("AccountId"), "</INVACCTFROM>", "<INCTRAN>", "INCLUDE=Y", "</INCTRAN>", "INCOO=Y",
                    "<INCPOS>", "INCLUDE=Y", "</INCPOS>", "INCBAL=Y", "</INVSTMTRQ>", "</INVSTMTTRNRQ>", "</INVSTMTMSGSRQV1>");
        } else if (!cs.get("AccountId").isEmpty()) {
            write(sb, xml, "<BANKMSGSRQV1>", "<STMTTRNRQ>", trnuid, "<STMTRQ>", "<BANKACCTFROM>", "BANKID=" + cs.get("BankId"),
                    "ACCTID=" + cs.get("AccountId"), "ACCTTYPE=" + cs.get("AccountType"), "</BANKACCTFROM>",
                    "<INCTRAN>", "INCLUDE=Y", "</INCTRAN>", "</STMTRQ>", "</STMTTRNRQ>", "</BANKMSGSRQV1>");
        } else {
            write(sb, xml, "<SIGNUPMSGSRQV1>", "<ACCTINFOTRNRQ>", trnuid, "<ACCTINFORQ>", "DTACCTUP=19700101",
                    "</ACCTINFORQ>", "</ACCTINFOTRNRQ>", "</SIGNUPMSGSRQV1>");
        }
        write(sb, xml, "</OFX>");
        return sb.toString();
    }

    /**
     * Writes each item on a line: "<TAG>" and "</TAG>" as they are, "TAG=value" as a leaf, closed
     * only in XML and left out when the value is empty.
     */
    private static void write(StringBuilder sb, boolean xml, String... items) {
        // An item without '=' is an aggregate tag written as it is. An item ending in '=' is
        // skipped. Otherwise the item splits at its first '=', so the value may itself contain
        // '='.
        for (String item : items) {
            int eq = item.indexOf('=');
            if (eq < 0) {
                sb.append(item).append("\r\n");
            } else if (eq < item.length() - 1) {
                String tag = item.substring(0, eq);
                // '&' is escaped first so that the '&' inside "&lt;" and "&gt;" is not escaped
                // again.
                String value = item.substring(eq + 1).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                // "USERID=bob" becomes "<USERID>bob" in SGML and "<USERID>bob</USERID>" in XML.
                sb.append('<').append(tag).append('>').append(value).append(xml ? "</" + tag + ">" : "").append("\r\n");
            }
        }
    }

    /**
     * POSTs the request to FIUrl through the proxy or firewall that the settings name, logs the
     * exchange and returns the answer's text.
     */
    private static String send(Settings cs, String request) throws Exception {
        // The type is upper-cased so that "socks5" matches as well.
        String firewall = cs.get("FirewallType").toUpperCase();
        String user = cs.get("ProxyUser");
        String password = cs.get("ProxyPassword");
        // With ProxyAutoDetect=true the proxy stays null, so openConnection() uses the JVM's
        // default proxy selection. Otherwise the connection goes direct unless a branch below sets
        // a proxy.
        Proxy proxy = Boolean.parseBoolean(cs.get("ProxyAutoDetect")) ? null : Proxy.NO_PROXY;
        if (firewall.equals("SOCKS4") || firewall.equals("SOCKS5")) {
            // substring(5) of "SOCKS4" or "SOCKS5" is "4" or "5". This is a JVM-wide system
            // property, so it applies to every SOCKS connection in the process.
            System.setProperty("socksProxyVersion", firewall.substring(5));
            proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(cs.get("FirewallServer"), Integer.parseInt(cs.get("FirewallPort"))));
        } else if (firewall.equals("TUNNEL")) {
            // A TUNNEL goes through an HTTP proxy, and the Firewall credentials replace the Proxy
            // ones.
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(cs.get("FirewallServer"), Integer.parseInt(cs.get("FirewallPort"))));
            user = cs.get("FirewallUser");
            password = cs.get("FirewallPassword");
        } else if (!cs.get("ProxyServer").isEmpty()) {
            // ProxyServer is used only when FirewallType names none of the types above.
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(cs.get("ProxyServer"), Integer.parseInt(cs.get("ProxyPort"))));
        }
        URL url = new URL(cs.get("FIUrl"));
        HttpURLConnection http = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        // Timeout is in seconds, so 30 becomes 30000 ms. For HttpURLConnection a value of 0 means
        // no timeout.
        int timeout = Integer.parseInt(cs.get("Timeout")) * 1000;
        http.setConnectTimeout(timeout);
        http.setReadTimeout(timeout);
        if (!user.isEmpty()) {
            http.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8)));
        }
        // A one-element array carries the status out of post, because post's return value is the
        // body.
        int[] status = new int[1];
        String response = post(http, "application/x-ofx", request, status);
        // The exchange is logged before the status check, so failed exchanges are logged too.
        log(cs, status[0], request, response);
        if (status[0] != HttpURLConnection.HTTP_OK) {
            throw new OFXException("The OFX server answered HTTP " + status[0] + ".");
        }
        return response;
    }

    /**
     * POSTs the body and returns the answer's text (the error text when the status is not 200),
     * with the HTTP status in status[0].
     */
    static String post(HttpURLConnection http, String type, String body, int[] status) throws IOException {
        // The method, output flag and headers must be set before getOutputStream opens the
        // connection. After that, HttpURLConnection rejects changes.
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(UTF_8));
        }
        status[0] = http.getResponseCode();
        // getErrorStream can be null when the server sends no body. That case yields "".
        InputStream in = status[0] == HttpURLConnection.HTTP_OK ? http.getInputStream() : http.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), UTF_8);
    }

    /**
     * Appends the exchange to Logfile, first moving a log larger than MaxLogFileSize to Logfile.1.
     */
    private static void log(Settings cs, int status, String request, String response) throws IOException {
        if (cs.get("Logfile").isEmpty()) {
            return;
        }
        File file = new File(cs.get("Logfile"));
        // Only one old log is kept: Logfile.1 is deleted, then the current log is renamed to it.
        // The size is checked before appending, so with MaxLogFileSize=1000 a 1200-byte log moves
        // to Logfile.1 and the new log starts with this entry.
        if (!cs.get("MaxLogFileSize").isEmpty() && file.length() > Long.parseLong(cs.get("MaxLogFileSize"))) {
            File old = new File(file.getPath() + ".1");
            old.delete();
            file.renameTo(old);
        }
        // Verbosity 0 writes only the client and URL line. Verbosity 1 adds the time, FIUrl and
        // status, and 2 or more adds the full request and answer.
        int verbosity = Integer.parseInt(cs.get("Verbosity"));
        StringBuilder sb = new StringBuilder(cs.client + ": " + cs.url + "\r\n");
        if (verbosity >= 1) {
            sb.append(new Date()).append(" POST ").append(cs.get("FIUrl")).append(": HTTP ").append(status).append("\r\n");
        }
        if (verbosity >= 2) {
            sb.append(request).append("\r\n").append(response).append("\r\n");
        }
        // CREATE with APPEND creates the file when it is missing and appends to it otherwise.
        Files.write(file.toPath(), sb.toString().getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /**
     * Reads an OFX answer, SGML or XML: each aggregate that directly holds leaves becomes a row of
     * the table named by its tag. A STATUS of SEVERITY ERROR throws its MESSAGE and CODE.
     */
    static Map<String, List<Map<String, String>>> parse(String text) throws OFXException {
        // The LinkedHashMap keeps the tables in the order their first row closed.
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
        // tags and rows are parallel stacks that are pushed and popped together, so each open
        // aggregate's tag sits at the same depth as its row.
        Deque<String> tags = new ArrayDeque<String>();
        Deque<Map<String, String>> rows = new ArrayDeque<Map<String, String>>();
        // Group 1 is "/" for a closing tag, group 2 is the tag name and group 3 is the text up to
        // the next '<'. Everything before "<OFX>" is skipped, which removes the SGML header and
        // the XML prolog. Math.max keeps the whole text when there is no "<OFX>".
        Matcher m = Pattern.compile("<(/?)([^>]+)>([^<]*)").matcher(text.substring(Math.max(text.indexOf("<OFX>"), 0)));
        while (m.find()) {
            String tag = m.group(2).trim();
            String value = m.group(3).trim();
            // An opening tag with no text is an aggregate, and one with text is a leaf. A leaf's
            // XML closing tag, such as "</NAME>", was never pushed, so the last branch ignores it.
            if (m.group(1).isEmpty() && value.isEmpty()) {
                tags.push(tag);
                rows.push(new LinkedHashMap<String, String>());
            } else if (m.group(1).isEmpty() && !rows.isEmpty()) {
                // "&amp;" is replaced last so that "&amp;lt;" ends as "&lt;" rather than "<".
                // "Grocery &amp; market" becomes "Grocery & market".
                rows.peek().put(tag, value.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            } else if (tags.contains(tag)) {
                String closed;
                do {
                    closed = tags.pop();
                    close(closed, rows.pop(), tables);
                } while (!closed.equals(tag));
            }
        }
        // Aggregates still open at the end of the text are closed innermost first.
        while (!tags.isEmpty()) {
            close(tags.pop(), rows.pop(), tables);
        }
        return tables;
    }

    private static void close(String tag, Map<String, String> row, Map<String, List<Map<String, String>>> tables) throws OFXException {
        // The error is thrown when the STATUS closes, which discards every row read so far. With
        // no MESSAGE and CODE 15500 the text is "The OFX server refused the request (code 15500)".
        // A STATUS of any other severity becomes an ordinary row.
        if (tag.equals("STATUS") && "ERROR".equals(row.get("SEVERITY"))) {
            throw new OFXException(row.getOrDefault("MESSAGE", "The OFX server refused the request") + " (code " + row.get("CODE") + ")");
        }
        // An aggregate that directly holds only other aggregates has an empty row and makes no
        // table. Each leaf belongs to its innermost aggregate alone, never to the parents.
        if (!row.isEmpty()) {
            tables.computeIfAbsent(tag, k -> new ArrayList<Map<String, String>>()).add(row);
        }
    }

    /**
     * Loads the tables (only those that Tables names, when set) into CacheConnection's database,
     * else into a private in-memory H2 database, and returns its Connection.
     */
    private static Connection load(Settings cs, Map<String, List<Map<String, String>>> tables) throws Exception {
        if (!cs.get("CacheDriver").isEmpty()) {
            // Loading the class lets DriverManager find a driver for CacheConnection.
            Class.forName(cs.get("CacheDriver"));
        }
        // "jdbc:h2:mem:" is an unnamed H2 in-memory database that belongs to this one Connection
        // and disappears when it closes.
        Connection conn = DriverManager.getConnection(cs.get("CacheConnection").isEmpty() ? "jdbc:h2:mem:" : cs.get("CacheConnection"));
        Set<String> only = new HashSet<String>();
        // Tables is a comma-separated list matched without regard to case. "stmttrn, ledgerbal"
        // keeps STMTTRN and LEDGERBAL. An empty list keeps every table.
        for (String table : cs.get("Tables").split(",")) {
            if (!table.trim().isEmpty()) {
                only.add(table.trim().toUpperCase());
            }
        }
        for (Map.Entry<String, List<Map<String, String>>> table : tables.entrySet()) {
            if (!only.isEmpty() && !only.contains(table.getKey().toUpperCase())) {
                continue;
            }
            // The columns are the union of every row's keys in first-seen order. A row that lacks
            // a column gets NULL there, because row.get returns null.
            Set<String> columns = new LinkedHashSet<String>();
            for (Map<String, String> row : table.getValue()) {
                columns.addAll(row.keySet());
            }
            List<String> definitions = new ArrayList<String>();
            for (String column : columns) {
                // Every column is VARCHAR, so an amount such as "2457.50" is stored and compared
                // as text.
                definitions.add(quote(column) + " VARCHAR");
            }
            String name = quote(table.getKey());
            try (Statement st = conn.createStatement()) {
                // Dropping first replaces a table of the same name that an earlier connection left
                // in a shared CacheConnection database.
                st.execute("DROP TABLE IF EXISTS " + name);
                st.execute("CREATE TABLE " + name + " (" + String.join(", ", definitions) + ")");
            }
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + name + " VALUES ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")")) {
                for (Map<String, String> row : table.getValue()) {
                    int i = 0;
                    for (String column : columns) {
                        ps.setString(++i, row.get(column));
                    }
                    ps.executeUpdate();
                }
            }
        }
        // The caller owns this Connection and must close it.
        return conn;
    }

    private static String quote(String name) {
        // Embedded double quotes are doubled, and the tag becomes a quoted identifier with its
        // case kept. STMTTRN becomes "STMTTRN", which an unquoted STMTTRN in a query matches.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
