// Stand-in for the application server's hold of its ORB (outside code, not served by any
// registry): the one ORB of the process.
package com.ibm.ejs.oa;

import com.ibm.CORBA.iiop.ORB;

public class EJSORB {

    private static final ORB orb = new ORB();

    public static ORB getORBInstance() {
        return orb;
    }
}
