/*
 * Integer status codes held as public int constants and registered once, when the class is
 * initialised, with the EnumBase registry under capitalised display names. A code can be compared
 * directly as an int or matched to its display name through the registry. The private constructor
 * keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.sync.EnumBase;

@SuppressWarnings({"UnusedDeclaration"})
public final class IcmpStatus extends EnumBase {
    // -1 and 0 are the only values below 11002, so a test such as status > 0 separates every other
    // code from unknown and success.
    public static final int unknown = -1;
    public static final int success = 0;
    // The codes from 11002 up are not contiguous: 11011, 11017 and 11019 to 11039 have no name, so
    // code must not assume every number in that range maps to a constant.
    public static final int destinationNetworkUnreachable = 11002;
    public static final int destinationHostUnreachable = 11003;
    public static final int destinationProhibited = 11004;
    public static final int destinationProtocolUnreachable = 11004;
    public static final int destinationPortUnreachable = 11005;
    public static final int noResources = 11006;
    public static final int badOption = 11007;
    public static final int hardwareError = 11008;
    public static final int packetTooBig = 11009;
    public static final int timedOut = 11010;
    public static final int badRoute = 11012;
    public static final int ttlExpired = 11013;
    public static final int ttlReassemblyTimeExceeded = 11014;
    public static final int parameterProblem = 11015;
    public static final int sourceQuench = 11016;
    public static final int badDestination = 11018;
    public static final int destinationUnreachable = 11040;
    public static final int timeExceeded = 11041;
    public static final int badHeader = 11042;
    public static final int unrecognizedNextHeader = 11043;
    public static final int icmpError = 11044;
    public static final int destinationScopeMismatch = 11045;

    private IcmpStatus() {
    }

    static {
        // Each addConstant pairs a display name with the same number as the matching field above.
        // The two lists are kept in step by hand, so a changed field value must also be changed
        // here.
        register(new PlainEnumInfo(IcmpStatus.class, Integer.class) {{
            addConstant("Unknown", -1);
            addConstant("Success", 0);
            addConstant("DestinationNetworkUnreachable", 11002);
            addConstant("DestinationHostUnreachable", 11003);
            addConstant("DestinationProhibited", 11004);
            addConstant("DestinationProtocolUnreachable", 11004);
            addConstant("DestinationPortUnreachable", 11005);
            addConstant("NoResources", 11006);
            addConstant("BadOption", 11007);
            addConstant("HardwareError", 11008);
            addConstant("PacketTooBig", 11009);
            addConstant("TimedOut", 11010);
            addConstant("BadRoute", 11012);
            addConstant("TtlExpired", 11013);
            addConstant("TtlReassemblyTimeExceeded", 11014);
            addConstant("ParameterProblem", 11015);
            addConstant("SourceQuench", 11016);
            addConstant("BadDestination", 11018);
            addConstant("DestinationUnreachable", 11040);
            addConstant("TimeExceeded", 11041);
            addConstant("BadHeader", 11042);
            addConstant("UnrecognizedNextHeader", 11043);
            addConstant("IcmpError", 11044);
            addConstant("DestinationScopeMismatch", 11045);
        }});
    }
}
