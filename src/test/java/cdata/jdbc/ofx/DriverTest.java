/*
 * Tests the driver end to end. One OFX server process answers from stubs/bank.txt for the whole
 * class. Each test connects through DriverManager with url plus extra settings and reads the
 * loaded tables with SQL.
 */
package cdata.jdbc.ofx;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DriverTest {
    static Process bank;
    static String url;

    /** Starts a stand-in as the README does and waits for its line. */
    static Process start(String... args) throws Exception {
        // args starts with a source file, which java runs directly, followed by that program's
        // arguments.
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/java";
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // This blocks until the process prints its first line, taken as the sign that it is
        // listening. A null means the process exited without printing.
        assertNotNull(new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
        return p;
    }

    static int freePort() throws Exception {
        // Port 0 asks the system for a free port, which is released as the socket closes.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeClass
    public static void startBank() throws Exception {
        int port = freePort();
        bank = start("stubs/OFXServer.java", "" + port, "stubs/bank.txt");
        // Tests append ";Name=Value" to this URL. Settings keeps the last value given for a name,
        // so url + ";OFXPassword=wrong" overrides the password.
        url = "jdbc:ofx:FIUrl=http://localhost:" + port + "/;OFXUser=bob;OFXPassword=secret";
    }

    @AfterClass
    public static void stopBank() {
        bank.destroy();
    }

    static String query(String connection, String sql) throws SQLException {
        // The first column of each row is joined with ';', so two rows "a" and "b" give "a;b;".
        try (Connection conn = DriverManager.getConnection(connection); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                sb.append(rs.getString(1)).append(';');
            }
            return sb.toString();
        }
    }

    @Test
    public void readsBankStatementInBothVersions() throws Exception {
        for (String version : new String[] {"102", "220"}) {
            // Version 102 is sent as SGML and 220 as XML, and both must load the same tables.
            String statement = url + ";AccountId=1001;BankId=121000248;OFXVersion=" + version;
            // The ampersand must come back as a plain '&'.
            assertEquals("Payroll;Grocery & market;", query(statement, "SELECT NAME FROM STMTTRN ORDER BY FITID"));
            assertEquals("2457.50;", query(statement, "SELECT BALAMT FROM LEDGERBAL"));
        }
    }

    @Test
    public void readsAccountList() throws Exception {
        // With no account settings the request is for the account list. INVACCTFROM, nested within
        // it, becomes a table of its own.
        assertEquals("Everyday checking;Travel card;Brokerage;", query(url, "SELECT DESC FROM ACCTINFO"));
        assertEquals("9001;", query(url, "SELECT ACCTID FROM INVACCTFROM"));
    }

    @Test
    public void failsOnServerErrorAndBadSetting() {
        // The server refuses the wrong password with a STATUS error whose code 15500 must appear
        // in the message.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";OFXPassword=wrong"));
        assertTrue(e.getMessage(), e.getMessage().contains("15500"));
        // Nothing listens on port 1, so this error must come from the settings check on
        // Timeout=abc before any request is sent.
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ofx:FIUrl=http://localhost:1/;Timeout=abc"));
        assertTrue(e.getMessage(), e.getMessage().contains("Timeout") && e.getMessage().contains("abc"));
    }

    @Test
    public void offlineReadsWhatAutoCacheSaved() throws Exception {
        File folder = Files.createTempDirectory("ofx").toFile();
        String cached = ";CCNumber=4111111111111111;CacheLocation=" + folder;
        // AutoCache saves the answer as 4111111111111111.ofx in the temporary folder.
        assertEquals("-19.99;", query(url + cached + ";AutoCache=true", "SELECT TRNAMT FROM STMTTRN"));
        // Nothing listens on this fresh port, so a result can only come from the cache file.
        String offline = "jdbc:ofx:FIUrl=http://localhost:" + freePort() + "/;Offline=true" + cached;
        assertEquals("-19.99;", query(offline, "SELECT BALAMT FROM LEDGERBAL"));
        // Changing the card number names a cache file that does not exist, so the connection
        // throws.
        assertThrows(SQLException.class, () -> DriverManager.getConnection(offline.replace("4111", "5111")));
    }

    @Test
    public void acceptsItsPrefixesOnly() throws Exception {
        OFXDriver driver = new OFXDriver();
        // Prefix matching ignores case, as "JDBC:RSSBUS:OFX" shows.
        assertTrue(driver.acceptsURL("jdbc:ofx:OFXUser=a") && driver.acceptsURL("jdbc:cdata:ofx:") && driver.acceptsURL("JDBC:RSSBUS:OFX"));
        assertFalse(driver.acceptsURL("jdbc:ofx://host") || driver.acceptsURL("jdbc:h2:mem:"));
    }

    @Test
    public void propertyInfoPrefersUrlThenInfoThenDefault() throws Exception {
        Properties info = new Properties();
        info.setProperty("ofxuser", "info");
        info.setProperty("timeout", "5");
        int users = 0;
        // OFXUser from the URL must win over info's "ofxuser" and appear once. Timeout comes from
        // info, and OFXVersion falls back to its default of 102.
        for (DriverPropertyInfo p : new OFXDriver().getPropertyInfo("jdbc:ofx:OFXUser=bob", info)) {
            if (p.name.equals("ofxuser")) {
                users++;
                assertEquals("bob", p.value);
            }
            if (p.name.equals("timeout")) {
                assertEquals("5", p.value);
            }
            if (p.name.equals("ofxversion")) {
                assertEquals("102", p.value);
            }
        }
        assertEquals(1, users);
    }

    @Test
    public void runtimeKeyIsEmptyWithoutLicense() {
        // user.home points at a folder with no licence file, so getRTK must return "".
        System.setProperty("user.home", System.getProperty("java.io.tmpdir") + "/no-license");
        assertEquals("", OFXDriver.getRTK());
    }
}
