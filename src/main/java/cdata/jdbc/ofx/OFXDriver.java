/*
 * Implements the JDBC Driver entry point for the OFX connector. A static block registers one
 * instance with DriverManager when the class loads, and DriverManager then calls acceptsURL to
 * decide whether a URL belongs here. connect and getPropertyInfo follow the same steps: strip one
 * of three accepted prefixes plus the character after it, parse the rest with
 * ConnectionString.parse, and combine it with caller Properties over the same list of named
 * settings and defaults. connect pushes the values into a Settings object, validates it and hands
 * it to OFXClient, while getPropertyInfo only reports the merged values. The two lists carry the
 * same names and defaults, so a setting added to one belongs in the other.
 */
package cdata.jdbc.ofx;

import XcoreXofxX150X5816.ConnectionString;
import XcoreXofxX150X5816.Language;
import XcoreXofxX150X5816.OFXClient;
import XcoreXofxX150X5816.OFXException;
import XcoreXofxX150X5816.Settings;
import XcoreXofxX150X5816.hfb;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class OFXDriver implements Driver {
    /**
     * The three accepted prefixes, always compared against a lowercased URL. connect and
     * getPropertyInfo drop the one separator character that follows a prefix, so
     * "jdbc:ofx:Timeout=30" yields the settings text "Timeout=30".
     */
    private static final String RSSBUS_PREFIX = "jdbc:rssbus:ofx";
    private static final String CDATA_PREFIX = "jdbc:cdata:ofx";
    private static final String OFX_PREFIX = "jdbc:ofx";

    static {
        // The language is set before the first OFXDriver instance is built and registered. A
        // failed registration is swallowed, so loading the class never throws from here, and the
        // driver is then just absent from DriverManager.
        Language.set("en");
        try {
            DriverManager.registerDriver(new OFXDriver());
        } catch (Exception e) {
        }
    }

    /**
     * Returns what hfb.checkMachineKey produces for this driver class, or an empty string when
     * that call throws or returns null, so callers never receive null. A fresh one-element array
     * is passed in and is not read afterwards.
     */
    public static String getRTK() {
        String rtk = null;
        try {
            rtk = hfb.checkMachineKey(1, new OFXDriver().getClass(), new int[1]);
        } catch (Exception e) {
        }
        if(rtk == null) {
            rtk = "";
        }
        return rtk;
    }

    public boolean acceptsURL(String cString) throws SQLException {
        String cs = cString.toLowerCase();
        return (cString != null && (cs.startsWith(RSSBUS_PREFIX) || cs.startsWith(CDATA_PREFIX) || (cs.startsWith(OFX_PREFIX) && !cs.startsWith(OFX_PREFIX + ":\\") && !cs.startsWith(OFX_PREFIX + "://"))));
    }

    /**
     * Convenience form that passes empty Properties, so every setting gets its default unless the
     * URL itself carries it.
     */
    public Connection connect(String url) throws SQLException {
        return connect(url, new Properties());
    }    

    /**
     * Returns null for a URL that acceptsURL refuses, which lets DriverManager move on to other
     * drivers. Otherwise it builds Settings from info and the URL and returns whatever
     * OFXClient.connect returns. Each failure along the way, from constructing Settings through
     * parsing, validation and connecting, is rethrown as an OFXException built from the original
     * exception's message.
     */
    public Connection connect(String cString, Properties info) throws SQLException {
        if(!acceptsURL(cString))
            return null;    
        String queryString = "";
        
        // The checks test the lowercased URL but cut the original, so the settings text keeps its
        // case: "JDBC:OFX:User=Ab" gives "User=Ab". When the URL is exactly a prefix, the length
        // test fails and queryString stays empty, leaving only Properties and defaults. The rssbus
        // and cdata prefixes both differ from "jdbc:ofx" at their sixth character, so at most one
        // branch can match.
        if (cString.toLowerCase().startsWith(RSSBUS_PREFIX) && cString.length() > RSSBUS_PREFIX.length())
            queryString = cString.substring(RSSBUS_PREFIX.length() + 1);
        else if (cString.toLowerCase().startsWith(OFX_PREFIX) && cString.length() > OFX_PREFIX.length())
            queryString = cString.substring(OFX_PREFIX.length() + 1);
        else if (cString.toLowerCase().startsWith(CDATA_PREFIX) && cString.length() > CDATA_PREFIX.length())
            queryString = cString.substring(CDATA_PREFIX.length() + 1);            
        
        Connection conn = null;
        Settings cs = null;
        try {
            // Settings is created before info is read, so a failure here surfaces before any
            // property is touched.
            cs = new Settings("JDBC Driver");
        } catch (Exception ex) {
            throw new OFXException(ex.getMessage());
        }
        // info keys are normalized by deleting spaces and lowercasing, so "Account Id" and
        // "ACCOUNTID" both reach the accountid lookup below. If two info keys normalize to the
        // same text, the one iterated last wins, and Hashtable iteration order is unspecified.
        Properties properties = new Properties();
        for (Iterator i = info.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            properties.put(key.replace(" ", "").toLowerCase(), info.get(key));
        }        
        try {        
            // The full URL, prefix included, is stored on Settings unchanged before any named
            // setting is applied.
            cs.url = cString;
        	
            String val = "";
            // Each named setting is read from the normalized info with a fixed default and passed
            // to cs.a under its mixed-case name, so every name in this list reaches Settings even
            // when the caller gave none. Defaults travel as text, for example Timeout "60",
            // OFXVersion "102", AccountType "CHECKING" and ProxyAutoDetect "True".
            val = properties.getProperty("accountid", "");
            cs.a("AccountId", val);
            val = properties.getProperty("accounttype", "CHECKING");
            cs.a("AccountType", val);
            val = properties.getProperty("applicationid", "");
            cs.a("ApplicationId", val);
            val = properties.getProperty("applicationversion", "");
            cs.a("ApplicationVersion", val);
            val = properties.getProperty("autocache", "false");
            cs.a("AutoCache", val);
            val = properties.getProperty("bankid", "");
            cs.a("BankId", val);
            val = properties.getProperty("brokerid", "");
            cs.a("BrokerId", val);
            val = properties.getProperty("cacheconnection", "");
            cs.a("CacheConnection", val);
            val = properties.getProperty("cachedriver", "");
            cs.a("CacheDriver", val);
            val = properties.getProperty("cachelocation", "");
            cs.a("CacheLocation", val);
            val = properties.getProperty("cachemetadata", "false");
            cs.a("CacheMetadata", val);
            val = properties.getProperty("ccnumber", "");
            cs.a("CCNumber", val);
            val = properties.getProperty("clientuid", "");
            cs.a("ClientUID", val);
            val = properties.getProperty("fiid", "");
            cs.a("FIId", val);
            val = properties.getProperty("fiorganizationname", "");
            cs.a("FIOrganizationName", val);
            val = properties.getProperty("firewallpassword", "");
            cs.a("FirewallPassword", val);
            val = properties.getProperty("firewallport", "");
            cs.a("FirewallPort", val);
            val = properties.getProperty("firewallserver", "");
            cs.a("FirewallServer", val);
            val = properties.getProperty("firewalltype", "NONE");
            cs.a("FirewallType", val);
            val = properties.getProperty("firewalluser", "");
            cs.a("FirewallUser", val);
            val = properties.getProperty("fiurl", "");
            cs.a("FIUrl", val);
            val = properties.getProperty("location", "");
            cs.a("Location", val);
            val = properties.getProperty("logfile", "");
            cs.a("Logfile", val);
            val = properties.getProperty("maxlogfilesize", "");
            cs.a("MaxLogFileSize", val);
            val = properties.getProperty("offline", "false");
            cs.a("Offline", val);
            val = properties.getProperty("ofxpassword", "");
            cs.a("OFXPassword", val);
            val = properties.getProperty("ofxuser", "");
            cs.a("OFXUser", val);
            val = properties.getProperty("ofxversion", "102");
            cs.a("OFXVersion", val);
            val = properties.getProperty("other", "");
            cs.a("Other", val);
            val = properties.getProperty("proxyauthscheme", "");
            cs.a("ProxyAuthScheme", val);
            val = properties.getProperty("proxyautodetect", "True");
            cs.a("ProxyAutoDetect", val);
            val = properties.getProperty("proxypassword", "");
            cs.a("ProxyPassword", val);
            val = properties.getProperty("proxyport", "");
            cs.a("ProxyPort", val);
            val = properties.getProperty("proxyserver", "");
            cs.a("ProxyServer", val);
            val = properties.getProperty("proxyssltype", "");
            cs.a("ProxySSLType", val);
            val = properties.getProperty("proxyuser", "");
            cs.a("ProxyUser", val);
            val = properties.getProperty("pseudocolumns", "");
            cs.a("PseudoColumns", val);
            val = properties.getProperty("querycache", "");
            cs.a("QueryCache", val);
            val = properties.getProperty("readonly", "false");
            cs.a("Readonly", val);
            val = properties.getProperty("rtk", "");
            cs.a("RTK", val);
            val = properties.getProperty("sslcert", "");
            cs.a("SSLCert", val);
            val = properties.getProperty("tables", "");
            cs.a("Tables", val);
            val = properties.getProperty("timeout", "60");
            cs.a("Timeout", val);
            val = properties.getProperty("verbosity", "1");
            cs.a("Verbosity", val);
            // Pairs parsed from the URL are applied after every Properties value, so cs.a sees the
            // URL value for a name last. URL keys only lose their spaces and keep their case, and
            // values are trimmed. For example, a parsed key "Time out" with value " 30 " reaches
            // cs.a as "Timeout" and "30". URL names that are not in the list above are passed
            // through as well.
            Hashtable ht = ConnectionString.parse(queryString);
            for (Enumeration en = ht.keys(); en.hasMoreElements();) {
                String key = (String) en.nextElement();
                String value = ((String) ht.get(key)).trim();
                cs.a(key.replace(" ", ""), value);
            }
            // validate is called once values from both sources are in, and OFXClient.connect runs
            // only if validate does not throw.
            cs.validate();
            conn = OFXClient.connect(cs);
        } catch (Exception e) {
            throw new OFXException(e.getMessage());
        }
        return conn;
    }

    /**
     * Reports 0, as getMinorVersion does, so callers reading the version through the Driver
     * interface see 0.0.
     */
    public int getMajorVersion() {
        return 0;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * Reports the settings a connection would be given, merged from the URL and info, as
     * DriverPropertyInfo entries sorted by lowercase name. URL values win outright: an info value
     * or a default fills only a name the URL did not set. A null info is replaced by empty
     * Properties, so every unset name then shows its default. For example, URL
     * "jdbc:ofx:Timeout=30" with info timeout=90 reports timeout "30", and with neither it reports
     * "60".
     */
    public DriverPropertyInfo[] getPropertyInfo(String cString, Properties info) throws SQLException {
        if (info == null) {
            info = new Properties();
        }
        String queryString = "";
        
        // Same prefix stripping as connect, but there is no acceptsURL check first, so a URL with
        // none of the prefixes leaves queryString empty.
        if (cString.toLowerCase().startsWith(RSSBUS_PREFIX) && cString.length() > RSSBUS_PREFIX.length())
            queryString = cString.substring(RSSBUS_PREFIX.length() + 1);
        else if (cString.toLowerCase().startsWith(OFX_PREFIX) && cString.length() > OFX_PREFIX.length())
            queryString = cString.substring(OFX_PREFIX.length() + 1);
        else if (cString.toLowerCase().startsWith(CDATA_PREFIX) && cString.length() > CDATA_PREFIX.length())
            queryString = cString.substring(CDATA_PREFIX.length() + 1);        
        
        // Parsing happens only when the URL starts with one of the prefixes, otherwise ht stays
        // empty and the result lists only info values and defaults. The "://" and ":\" forms that
        // acceptsURL refuses are still parsed here. A parse failure is rethrown as OFXException
        // with its message.
        Hashtable ht = new Hashtable();
        if (cString != null && (cString.toLowerCase().startsWith(OFX_PREFIX) || cString.toLowerCase().startsWith(RSSBUS_PREFIX) || cString.toLowerCase().startsWith(CDATA_PREFIX))) {
            try {
                ht = ConnectionString.parse(queryString);
            } catch (Exception e) {
                throw new OFXException(e.getMessage());
            }
        }
        // URL keys are stored lowercase without spaces so the containsKey checks below find them
        // under the lowercased canonical names. Values are trimmed as in connect.
        Hashtable htinfo = new Hashtable();
        for (Enumeration en = ht.keys(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            String value = ((String) ht.get(key)).trim();
            htinfo.put(key.replace(" ", "").toLowerCase(), value);
        }
        // Each block below adds a name only when the URL did not supply it, using the same default
        // that connect uses. name, value and dummyStr are scratch variables reused by every block.
        String dummyStr = "";
        String name = "";
        String value = "";
        name = "AccountId";
        // Unlike connect, info keys are looked up exactly as written here with no normalization,
        // so an info key "AccountId" or "Account Id" is not matched and the default is reported
        // instead of its value.
        dummyStr = info.getProperty("accountid", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "AccountType";
        dummyStr = info.getProperty("accounttype", "CHECKING");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ApplicationId";
        dummyStr = info.getProperty("applicationid", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ApplicationVersion";
        dummyStr = info.getProperty("applicationversion", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "AutoCache";
        dummyStr = info.getProperty("autocache", "false");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "BankId";
        dummyStr = info.getProperty("bankid", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "BrokerId";
        dummyStr = info.getProperty("brokerid", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "CacheConnection";
        dummyStr = info.getProperty("cacheconnection", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "CacheDriver";
        dummyStr = info.getProperty("cachedriver", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "CacheLocation";
        dummyStr = info.getProperty("cachelocation", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "CacheMetadata";
        dummyStr = info.getProperty("cachemetadata", "false");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "CCNumber";
        dummyStr = info.getProperty("ccnumber", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ClientUID";
        dummyStr = info.getProperty("clientuid", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FIId";
        dummyStr = info.getProperty("fiid", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FIOrganizationName";
        dummyStr = info.getProperty("fiorganizationname", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FirewallPassword";
        dummyStr = info.getProperty("firewallpassword", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FirewallPort";
        dummyStr = info.getProperty("firewallport", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FirewallServer";
        dummyStr = info.getProperty("firewallserver", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FirewallType";
        dummyStr = info.getProperty("firewalltype", "NONE");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FirewallUser";
        dummyStr = info.getProperty("firewalluser", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "FIUrl";
        dummyStr = info.getProperty("fiurl", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Location";
        dummyStr = info.getProperty("location", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Logfile";
        dummyStr = info.getProperty("logfile", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "MaxLogFileSize";
        dummyStr = info.getProperty("maxlogfilesize", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Offline";
        dummyStr = info.getProperty("offline", "false");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "OFXPassword";
        dummyStr = info.getProperty("ofxpassword", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "OFXUser";
        dummyStr = info.getProperty("ofxuser", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "OFXVersion";
        dummyStr = info.getProperty("ofxversion", "102");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Other";
        dummyStr = info.getProperty("other", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ProxyAuthScheme";
        dummyStr = info.getProperty("proxyauthscheme", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ProxyAutoDetect";
        dummyStr = info.getProperty("proxyautodetect", "True");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ProxyPassword";
        dummyStr = info.getProperty("proxypassword", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ProxyPort";
        dummyStr = info.getProperty("proxyport", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ProxyServer";
        dummyStr = info.getProperty("proxyserver", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ProxySSLType";
        dummyStr = info.getProperty("proxyssltype", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "ProxyUser";
        dummyStr = info.getProperty("proxyuser", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "PseudoColumns";
        dummyStr = info.getProperty("pseudocolumns", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "QueryCache";
        dummyStr = info.getProperty("querycache", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Readonly";
        dummyStr = info.getProperty("readonly", "false");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "RTK";
        dummyStr = info.getProperty("rtk", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "SSLCert";
        dummyStr = info.getProperty("sslcert", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Tables";
        dummyStr = info.getProperty("tables", "");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Timeout";
        dummyStr = info.getProperty("timeout", "60");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        name = "Verbosity";
        dummyStr = info.getProperty("verbosity", "1");
        if (!htinfo.containsKey(name.toLowerCase())) {
            value = dummyStr;
            htinfo.put(name.toLowerCase(), value);
        }
        // Keys are already lowercase, so the extra toLowerCase leaves them unchanged. Sorting
        // gives an alphabetical order independent of Hashtable iteration. Extra names that came
        // from the URL are sorted in among the fixed ones.
        List<String> keys = new ArrayList<String>();
        for (Enumeration en = htinfo.keys(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            keys.add(key.toLowerCase());
        }
        Collections.sort(keys);
        List<DriverPropertyInfo> dpis = new ArrayList<DriverPropertyInfo>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String val = (String) htinfo.get(key);
            // user and password names are reported with a trailing space
            if (key.equalsIgnoreCase("user")) {
                key = key + " ";
            } else if (key.equalsIgnoreCase("password")) {
                key = key + " ";
            }
            // The value was fetched before the trailing space was added, so user and password
            // entries still carry their values.
            dpis.add(createInfo(key, val));
        }
        return dpis.toArray(new DriverPropertyInfo[0]);
    }

    /**
     * Only the name and value are set; description and choices stay null and required stays false,
     * so callers get no list of allowed values and no mandatory flags.
     */
    private DriverPropertyInfo createInfo(String name, String value) {
        DriverPropertyInfo info = new DriverPropertyInfo(name, null);
        info.value = value;
        return info;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * The driver does not log through java.util.logging.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
