/*
 * Checks a runtime key through hfb before the inherited start. A positive retval sets field a
 * true; otherwise a is called with the ria result and a title.
 */
package cdata.jdbc.ofx;

import XcoreXofxX150X5816.Daemon;
import XcoreXofxX150X5816.hfb;
import XcoreXofxX150X5816.ria;

public class ofx2015Daemon extends Daemon {
    @Override
    public void start(String host) throws Exception {
        int[] retval = new int[1];
        hfb.checkRuntimeKey(1, this.getClass(), (String)null, retval);
        String instName = "";
        instName = ria.LIC_TYPE_OF_LICENSE(hfb.GetMachineKey());
        if (retval[0] > 0) {
            a = true;
        } else {
            a(instName, "Northwind JDBC Driver For OFX 2015");
        }
        super.start(host);
    }
}
