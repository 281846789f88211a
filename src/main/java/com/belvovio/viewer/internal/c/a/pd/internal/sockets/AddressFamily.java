package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Int constants whose names are registered with EnumBase in ascending value order. Socket2(int)
 * accepts only InterNetwork and InterNetworkV6.
 */
public final class AddressFamily extends EnumBase {
    // Summary:
    // Address for AppleTalk protocol.
    public static final int AppleTalk = 16;
    // Summary:
    // Address for BANYAN protocol.
    public static final int Banyan = 21;
    // Summary:
    // Address for CCITT protocol, such as X.25.
    public static final int Ccitt = 10;
    // Summary:
    // Address for CHAOS protocol.
    public static final int Chaos = 5;
    // Summary:
    // Address for cluster products.
    public static final int Cluster = 24;
    // Summary:
    // Address for DECnet protocol.
    public static final int DecNet = 12;
    // Summary:
    // Address for Datakit protocol.
    public static final int DataKit = 9;
    // Summary:
    // Address for Data Link Interface (DLI) protocol.
    public static final int DataLink = 13;
    // Summary:
    // Address for ECMA protocol.
    public static final int Ecma = 8;
    // Summary:
    // Address for FireFox protocol.
    public static final int FireFox = 19;
    // Summary:
    // Address for HyperChannel protocol.
    public static final int HyperChannel = 15;
    // Summary:
    // Address for IEEE 1284.4 workgroup protocol.
    public static final int Ieee12844 = 25;
    // Summary:
    // IP version 4.
    public static final int InterNetwork = 2;
    // Summary:
    // IP version 6.
    public static final int InterNetworkV6 = 23;
    // Summary:
    // Address for ARPANET protocol.
    public static final int ImpLink = 3;
    // Summary:
    // Address for Infrared Data Association (IrDA) protocol.
    public static final int Irda = 26;
    // Summary:
    // Address for ISO protocol.
    public static final int Iso = 7;
    // Summary:
    // Address for Local Area Transport (LAT) protocol.
    public static final int Lat = 14;
    // Summary:
    // Address for Netbios Extended User Interface (NetBIOS) protocol.
    public static final int NetBios = 17;
    // Summary:
    // Address for Network Designers OSI gateway protocol.
    public static final int NetworkDesigners = 28;
    // Summary:
    // Address for Xerox NS protocol.
    public static final int NS = 6;
    // Summary:
    // Address for OSI protocol.
    public static final int Osi = 7;
    // Summary:
    // Address for PUP protocol.
    public static final int Pup = 4;
    // Summary:
    // Address for IPX or SPX protocol.
    public static final int Ipx = 6;
    // Summary:
    // Address for SNA protocol.
    public static final int Sna = 11;
    // Summary:
    // Unspecified address family.
    public static final int Unspecified = 0;
    // Summary:
    // Address for UNIX local to host protocol.
    public static final int Unix = 1;
    // Summary:
    // Address for VoiceView protocol.
    public static final int VoiceView = 18;
    // Summary:
    // Specifies that the address family is unknown.
    public static final int Unknown = -1;
    /**
     * 22 sits between Banyan (21) and InterNetworkV6 (23).
     */
    public static final int Atm = 22;
    /**
     * One above the highest named family, NetworkDesigners (28).
     */
    public static final int Max = 29;

    static {
        // NS and Ipx both equal 6, and Iso and Osi both equal 7, so comparing the int values
        // cannot tell either pair apart. Both names of each pair are registered.
        register(new EnumBuilder(AddressFamily.class, Integer.class) {
            {
                addConstant("Unknown", (long) Unknown);
                addConstant("Unspecified", (long) Unspecified);
                addConstant("Unix", (long) Unix);
                addConstant("InterNetwork", (long) InterNetwork);
                addConstant("ImpLink", (long) ImpLink);
                addConstant("Pup", (long) Pup);
                addConstant("Chaos", (long) Chaos);
                addConstant("NS", (long) NS);
                addConstant("Ipx", (long) Ipx);
                addConstant("Iso", (long) Iso);
                addConstant("Osi", (long) Osi);
                addConstant("Ecma", (long) Ecma);
                addConstant("DataKit", (long) DataKit);
                addConstant("Ccitt", (long) Ccitt);
                addConstant("Sna", (long) Sna);
                addConstant("DecNet", (long) DecNet);
                addConstant("DataLink", (long) DataLink);
                addConstant("Lat", (long) Lat);
                addConstant("HyperChannel", (long) HyperChannel);
                addConstant("AppleTalk", (long) AppleTalk);
                addConstant("NetBios", (long) NetBios);
                addConstant("VoiceView", (long) VoiceView);
                addConstant("FireFox", (long) FireFox);
                addConstant("Banyan", (long) Banyan);
                addConstant("Atm", (long) Atm);
                addConstant("InterNetworkV6", (long) InterNetworkV6);
                addConstant("Cluster", (long) Cluster);
                addConstant("Ieee12844", (long) Ieee12844);
                addConstant("Irda", (long) Irda);
                addConstant("NetworkDesigners", (long) NetworkDesigners);
                addConstant("Max", (long) Max);
            }
        });
    }

    private AddressFamily() {
    }
}
