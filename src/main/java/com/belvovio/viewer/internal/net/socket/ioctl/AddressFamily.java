/*
 * Registers named integer constants with EnumBase in a static initializer, using Integer as the
 * value type. The private constructor prevents instances, so the constants exist only in the
 * registered EnumInfo.
 */
package com.belvovio.viewer.internal.net.socket.ioctl;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class AddressFamily extends EnumBase {
    static {
        register(new EnumInfo(AddressFamily.class, Integer.class) {
            {
                // Unknown takes -1, below the 0 used by Unspecified.
                addConstant("Unknown", -1L);
                addConstant("Unspecified", 0L);
                addConstant("Unix", 1L);
                addConstant("InterNetwork", 2L);
                addConstant("ImpLink", 3L);
                addConstant("Pup", 4L);
                addConstant("Chaos", 5L);
                // Ipx and NS share the value 6, and Iso and Osi share 7, so in each case two names
                // resolve to one value.
                addConstant("Ipx", 6L);
                addConstant("NS", 6L);
                addConstant("Iso", 7L);
                addConstant("Osi", 7L);
                addConstant("Ecma", 8L);
                addConstant("DataKit", 9L);
                addConstant("Ccitt", 10L);
                addConstant("Sna", 11L);
                addConstant("DecNet", 12L);
                addConstant("DataLink", 13L);
                addConstant("Lat", 14L);
                addConstant("HyperChannel", 15L);
                addConstant("AppleTalk", 16L);
                addConstant("NetBios", 17L);
                addConstant("VoiceView", 18L);
                addConstant("FireFox", 19L);
                // Values 20 and 27 are skipped; Max is the highest registered value, 29.
                addConstant("Banyan", 21L);
                addConstant("Atm", 22L);
                addConstant("InterNetworkV6", 23L);
                addConstant("Cluster", 24L);
                addConstant("Ieee12844", 25L);
                addConstant("Irda", 26L);
                addConstant("NetworkDesigners", 28L);
                addConstant("Max", 29L);
            }
        });
    }

    private AddressFamily() {
    }
}
