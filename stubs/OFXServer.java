/*
 * Stand-in for a bank's OFX server, to try and test the driver with; it is not part of the driver.
 * java stubs/OFXServer.java PORT DATAFILE serves localhost:PORT, answering OFX 1 (SGML) and OFX 2
 * (XML) requests in their own version from the data file (see stubs/bank.txt).
 */
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves OFX replies over HTTP on localhost from a pipe-separated data file read once at startup,
 * using rows whose first field is user, account or txn. Each request body is scanned with regular
 * expressions, not parsed; an "<?OFX" header selects an XML reply, otherwise SGML, echoing the
 * request's version or 102. Every reply holds a sign-on block, then, once signed on, either the
 * user's account list or one statement for the account matching the request's ACCTID and kind,
 * whose ledger balance is the sum of its listed amounts. HTTP status is 200 even when sign-on or
 * the account lookup fails.
 */
public class OFXServer {
    static final List<String[]> data = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[1]), UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                data.add(line.split("\\|"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer(new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/x-ofx");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("OFX server listening on http://localhost:" + args[0] + "/");
    }

    static String value(String request, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<\r\n]*)").matcher(request);
        return m.find() ? m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
    }

    /** Writes "<TAG>" and "</TAG>" as they are, "TAG=value" as a leaf (closed in XML only, left out when empty). */
    static void write(StringBuilder out, boolean xml, String... items) {
        for (String item : items) {
            int eq = item.indexOf('=');
            if (eq < 0) {
                out.append(item).append("\r\n");
            } else if (eq < item.length() - 1) {
                String tag = item.substring(0, eq);
                out.append('<').append(tag).append('>').append(item.substring(eq + 1).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                        .append(xml ? "</" + tag + ">" : "").append("\r\n");
            }
        }
    }

    static String[] status(String code, String message) {
        return new String[] {"<STATUS>", "CODE=" + code, "SEVERITY=" + (code.equals("0") ? "INFO" : "ERROR"), "MESSAGE=" + message, "</STATUS>"};
    }

    static String[] from(String[] account) {
        switch (account[2]) {
            case "bank": return new String[] {"<BANKACCTFROM>", "BANKID=" + account[5], "ACCTID=" + account[3], "ACCTTYPE=" + account[6], "</BANKACCTFROM>"};
            case "cc": return new String[] {"<CCACCTFROM>", "ACCTID=" + account[3], "</CCACCTFROM>"};
            default: return new String[] {"<INVACCTFROM>", "BROKERID=" + account[5], "ACCTID=" + account[3], "</INVACCTFROM>"};
        }
    }

    static String answer(String request) {
        boolean xml = request.contains("<?OFX");
        Matcher v = Pattern.compile("VERSION[:=]\"?(\\d+)").matcher(request);
        String version = v.find() ? v.group(1) : "102";
        String now = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        StringBuilder out = new StringBuilder(xml
                ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<?OFX OFXHEADER=\"200\" VERSION=\"" + version + "\" SECURITY=\"NONE\" OLDFILEUID=\"NONE\" NEWFILEUID=\"NONE\"?>\r\n"
                : "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:" + version + "\r\nSECURITY:NONE\r\nENCODING:USASCII\r\nCHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n");
        String user = value(request, "USERID");
        boolean signedOn = data.stream().anyMatch(r -> r[0].equals("user") && r[1].equals(user) && r[2].equals(value(request, "USERPASS")));
        write(out, xml, "<OFX>", "<SIGNONMSGSRSV1>", "<SONRS>");
        write(out, xml, status(signedOn ? "0" : "15500", signedOn ? "" : "Invalid user ID or password"));
        write(out, xml, "DTSERVER=" + now, "LANGUAGE=ENG", "</SONRS>", "</SIGNONMSGSRSV1>");
        String trnuid = "TRNUID=" + value(request, "TRNUID");
        if (signedOn && request.contains("<ACCTINFORQ>")) {
            write(out, xml, "<SIGNUPMSGSRSV1>", "<ACCTINFOTRNRS>", trnuid);
            write(out, xml, status("0", ""));
            write(out, xml, "<ACCTINFORS>", "DTACCTUP=" + now);
            for (String[] r : data) {
                if (r[0].equals("account") && r[1].equals(user)) {
                    write(out, xml, "<ACCTINFO>", "DESC=" + r[4]);
                    write(out, xml, from(r));
                    write(out, xml, "</ACCTINFO>");
                }
            }
            write(out, xml, "</ACCTINFORS>", "</ACCTINFOTRNRS>", "</SIGNUPMSGSRSV1>");
        } else if (signedOn) {
            String kind = request.contains("<CCSTMTRQ>") ? "cc" : request.contains("<INVSTMTRQ>") ? "inv" : "bank";
            String[] names = kind.equals("cc") ? new String[] {"CREDITCARDMSGSRSV1", "CCSTMTTRNRS", "CCSTMTRS", "BANKTRANLIST"}
                    : kind.equals("inv") ? new String[] {"INVSTMTMSGSRSV1", "INVSTMTTRNRS", "INVSTMTRS", "INVTRANLIST"}
                    : new String[] {"BANKMSGSRSV1", "STMTTRNRS", "STMTRS", "BANKTRANLIST"};
            String id = value(request, "ACCTID");
            String[] account = data.stream().filter(r -> r[0].equals("account") && r[1].equals(user) && r[2].equals(kind) && r[3].equals(id))
                    .findFirst().orElse(null);
            write(out, xml, "<" + names[0] + ">", "<" + names[1] + ">", trnuid);
            write(out, xml, status(account == null ? "2003" : "0", account == null ? "Account " + id + " not found" : ""));
            if (account != null) {
                write(out, xml, "<" + names[2] + ">", "CURDEF=USD");
                write(out, xml, from(account));
                // The statement range is fixed from 1970 to now, whatever dates the request asks
                // for.
                write(out, xml, "<" + names[3] + ">", "DTSTART=19700101", "DTEND=" + now);
                BigDecimal balance = BigDecimal.ZERO;
                for (String[] t : data) {
                    if (t[0].equals("txn") && t[1].equals(id)) {
                        write(out, xml, kind.equals("inv") ? "<INVBANKTRAN>" : "", "<STMTTRN>", "TRNTYPE=" + t[2], "DTPOSTED=" + t[3], "TRNAMT=" + t[4],
                                "FITID=" + t[5], "NAME=" + t[6], "</STMTTRN>", kind.equals("inv") ? "SUBACCTFUND=CASH" : "", kind.equals("inv") ? "</INVBANKTRAN>" : "");
                        balance = balance.add(new BigDecimal(t[4]));
                    }
                }
                write(out, xml, "</" + names[3] + ">", "<LEDGERBAL>", "BALAMT=" + balance, "DTASOF=" + now, "</LEDGERBAL>", "</" + names[2] + ">");
            }
            write(out, xml, "</" + names[1] + ">", "</" + names[0] + ">");
        }
        write(out, xml, "</OFX>");
        return out.toString();
    }
}
