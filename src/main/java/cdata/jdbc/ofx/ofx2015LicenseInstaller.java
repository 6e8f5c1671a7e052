/*
 * Installs a licence. install prints the node id, then reads name, e-mail and product key from the
 * reader that setResponseReader set, which must be called first. An empty key is refused before
 * the licence server is contacted. hfb.post throws on any answer other than 200, so the licence
 * file is written only when the server issues a licence.
 */
package cdata.jdbc.ofx;

import static java.nio.charset.StandardCharsets.UTF_8;

import XcoreXofxX150X5816.hfb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;

/**
 * Installs a licence: asks for name, e-mail and product key, and writes the licence that the
 * licence server issues for this machine's node id.
 */
public class ofx2015LicenseInstaller {
    /**
     * This is null until setResponseReader is called.
     */
    private BufferedReader reader;

    public void setResponseReader(Reader responses) {
        reader = new BufferedReader(responses);
    }

    public void install() throws Exception {
        String nodeId = hfb.LIC_GETNODEID();
        System.out.println("Node ID: " + nodeId);
        String name = ask("Name: ");
        String email = ask("E-mail: ");
        String key = ask("Product key: ");
        if (key.isEmpty()) {
            throw new Exception("A product key is required.");
        }
        String license = hfb.post("action", "install", "name", name, "email", email, "key", key, "nodeid", nodeId);
        // An existing licence file is overwritten.
        Files.write(hfb.licenseFile().toPath(), license.getBytes(UTF_8));
        System.out.println("License installed.");
    }

    private String ask(String prompt) throws IOException {
        System.out.print(prompt);
        System.out.flush();
        String line = reader.readLine();
        // End of input counts as an empty answer, so a missing key line ends in "A product key is
        // required."
        return line == null ? "" : line.trim();
    }
}
