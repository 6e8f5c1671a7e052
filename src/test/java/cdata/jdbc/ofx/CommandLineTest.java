/*
 * Tests the command line and licensing. The command-line options run in a separate JVM, while the
 * installer and daemon run in this one against a licence server process on a free port, with
 * user.home pointed at a temporary folder.
 */
package cdata.jdbc.ofx;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import org.junit.Test;

public class CommandLineTest {
    static String run(String option) throws Exception {
        // The child JVM uses this test's classpath, and stderr is merged so that error output is
        // captured too. readAllBytes waits until the process closes its output.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "cdata.jdbc.ofx.OFXDriverMain", option).redirectErrorStream(true).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    @Test
    public void printsBannerAndSteadyNodeId() throws Exception {
        assertTrue(run("-version").contains("Build: 15.0.5816.0"));
        String id = run("-getnodeid");
        assertTrue(id, id.matches("[0-9A-F]+"));
        // Two runs must print the same node id, because the id is hashed from the host name and
        // hardware addresses rather than generated at random.
        assertEquals(id, run("-getnodeid"));
    }

    @Test
    public void licenseStaysInForce() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // This redirects only this JVM's user.home, where the installer writes .ofx2015.lic.
        System.setProperty("user.home", home.getPath());
        int port = DriverTest.freePort();
        System.setProperty("ofx.licenseserver", "http://localhost:" + port + "/");
        Process server = DriverTest.start("stubs/LicenseServer.java", "" + port);
        try {
            ofx2015LicenseInstaller installer = new ofx2015LicenseInstaller();
            installer.setResponseReader(new StringReader("Ann\nann@example.com\n\n"));
            // The empty third line leaves the key empty, so install throws before contacting the
            // server.
            assertEquals("A product key is required.", assertThrows(Exception.class, installer::install).getMessage());
            installer.setResponseReader(new StringReader("Ann\nann@example.com\nKEY-1\n"));
            // The server refuses KEY-1 and names it in its text, and the check that follows
            // confirms no licence file was written.
            assertTrue(assertThrows(Exception.class, installer::install).getMessage().contains("KEY-1"));
            assertFalse(new File(home, ".ofx2015.lic").exists());
            // With no licence installed, start must throw before binding, with a message that
            // points to -license.
            Exception e = assertThrows(Exception.class, () -> new ofx2015Daemon().start("localhost:0"));
            assertTrue(e.getMessage(), e.getMessage().contains("-license"));
        } finally {
            server.destroy();
        }
    }
}
