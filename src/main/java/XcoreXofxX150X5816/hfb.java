package XcoreXofxX150X5816;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Set;
import java.util.TreeSet;

/**
 * The licence: this machine's node id, the installed machine key, and the licence server that
 * confirms keys. The server's address is the system property ofx.licenseserver.
 */
public class hfb {
    /**
     * The hex of a hash of the host name and the network interfaces' hardware addresses.
     */
    public static String LIC_GETNODEID() throws Exception {
        Set<String> addresses = new TreeSet<String>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            if (mac != null) {
                addresses.add(HexFormat.of().formatHex(mac));
            }
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((InetAddress.getLocalHost().getHostName() + addresses).getBytes(UTF_8));
        return HexFormat.of().withUpperCase().formatHex(Arrays.copyOf(hash, 8));
    }

    public static File licenseFile() {
        return new File(System.getProperty("user.home"), ".ofx2015.lic");
    }

    /**
     * The installed licence, "" when there is none.
     */
    public static String GetMachineKey() throws IOException {
        File file = licenseFile();
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), UTF_8).trim() : "";
    }

    /**
     * POSTs the form fields (name, value, name, value, ...) to the licence server and returns its
     * answer; any answer but 200 throws the server's text.
     */
    public static String post(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], UTF_8));
        }
        URL server = new URL(System.getProperty("ofx.licenseserver", "http://localhost:8089/"));
        int[] status = new int[1];
        String text = OFXClient.post((HttpURLConnection) server.openConnection(), "application/x-www-form-urlencoded", body.toString(), status).trim();
        if (status[0] != 200) {
            throw new Exception(text);
        }
        return text;
    }

    /**
     * ret[0] is 1 when the server confirms the key (rtk when given, else the machine key) for this
     * node id, else 0. A blank key is never sent.
     */
    public static void checkRuntimeKey(int product, Class caller, String rtk, int[] ret) throws Exception {
        String key = rtk == null || rtk.trim().isEmpty() ? GetMachineKey() : rtk;
        ret[0] = 0;
        if (key.trim().isEmpty()) {
            return;
        }
        try {
            post("action", "check", "key", key, "nodeid", LIC_GETNODEID());
            ret[0] = 1;
        } catch (Exception e) {
        }
    }

    /**
     * The runtime key that the server gives for the installed machine key; null when there is none
     * or the server refuses it.
     */
    public static String checkMachineKey(int product, Class caller, int[] ret) throws Exception {
        String key = GetMachineKey();
        if (key.isEmpty()) {
            return null;
        }
        try {
            return post("action", "rtk", "key", key, "nodeid", LIC_GETNODEID());
        } catch (Exception e) {
            return null;
        }
    }
}
