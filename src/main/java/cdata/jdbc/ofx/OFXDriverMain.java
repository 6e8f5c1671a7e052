package cdata.jdbc.ofx;

import XcoreXofxX150X5816.asb;
import XcoreXofxX150X5816.hfb;
import XcoreXofxX150X5816.zxc;

import java.io.InputStreamReader;

/**
 * Command-line entry point. It handles one-shot options and otherwise starts the daemon.
 */
public class OFXDriverMain {
    public static void main(String[] args) {
        try {
            // Options are checked in order and the first match returns, so a later option is
            // ignored when an earlier one is present.
            zxc parsedArgs = asb.a(args);
            if (parsedArgs.a(asb.q)) {
                System.out.println(hfb.LIC_GETNODEID());
                return;
            }
            if (parsedArgs.a(asb.E)) {
                System.out.println("\r\nNorthwind JDBC Driver for OFX 2015 (Build: 15.0.5816.0)\r\nCopyright (c) 2015 Northwind Labs LLC - All rights reserved.");
                return;
            }
            if (parsedArgs.a(asb.m)) {
                ofx2015LicenseInstaller installer = new ofx2015LicenseInstaller();
                // The installer reads its prompts' answers from standard input.
                installer.setResponseReader(new InputStreamReader(System.in));
                installer.install();
                return;
            }
            asb.a(new ofx2015Daemon(), parsedArgs, "Northwind JDBC Driver For OFX 2015");
        } catch (Exception e) {
            // Any failure prints only its message and exits with status -1.
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
    }
}
