/*
 * Int codes for where an IP address came from, numbered 0 to 4. A static block registers a display
 * name for each value through EnumBase.register.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class IpAddressOrigin extends EnumBase {
    public static final int other = 0;
    public static final int manual = 1;
    public static final int wellKnown = 2;
    public static final int dhcp = 3;
    public static final int routerAdvertisement = 4;

    static {
        // Each addConstant pair must match the int field of the same value above; a code added to
        // one list only leaves the two out of step.
        register(new PlainEnumInfo(IpAddressOrigin.class, Integer.class) {
            {
                addConstant("Other", 0L);
                addConstant("Manual", 1L);
                addConstant("WellKnown", 2L);
                addConstant("Dhcp", 3L);
                addConstant("RouterAdvertisement", 4L);
            }
        });
    }

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private IpAddressOrigin() {
    }
}
