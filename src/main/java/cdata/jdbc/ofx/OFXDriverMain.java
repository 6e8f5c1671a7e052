/*
 * Command-line entry point. It parses the arguments, then acts on the first present option among
 * node id, version and license, in that order, and returns. Otherwise it starts an ofx2015Daemon
 * through CommandLine.start.
 */
package cdata.jdbc.ofx;

import XcoreXofxX150X5816.CommandLine;
import XcoreXofxX150X5816.Options;
import XcoreXofxX150X5816.hfb;

import java.io.InputStreamReader;

public class OFXDriverMain {
    public static void main(String[] args) {
        try {
            Options parsedArgs = CommandLine.parse(args);
            if (parsedArgs.has(CommandLine.GET_NODE_ID)) {
                System.out.println(hfb.LIC_GETNODEID());
                return;
            }
            if (parsedArgs.has(CommandLine.VERSION)) {
                System.out.println("\r\nNorthwind JDBC Driver for OFX 2015 (Build: 15.0.5816.0)\r\nCopyright (c) 2015 Northwind Labs LLC - All rights reserved.");
                return;
            }
            if (parsedArgs.has(CommandLine.LICENSE)) {
                ofx2015LicenseInstaller installer = new ofx2015LicenseInstaller();
                installer.setResponseReader(new InputStreamReader(System.in));
                installer.install();
                return;
            }
            CommandLine.start(new ofx2015Daemon(), parsedArgs, "Northwind JDBC Driver For OFX 2015");
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
    }
}
