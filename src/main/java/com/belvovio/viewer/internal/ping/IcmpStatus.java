/*
 * Declares the integer codes for the status of an ICMP reply and, when the class is initialized,
 * registers each code with a display name through EnumBase. Other code stores and compares the raw
 * int values, and the registration pairs each value with its name. The class is never
 * instantiated.
 */
package com.belvovio.viewer.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents the protocol status of an Internet Control Message Protocol (ICMP) packet.
 */
public final class IcmpStatus extends EnumBase {
	/**
	 * UNKNOWN is the only negative code, set apart from SUCCESS at 0; every failure code lies
	 * between 11002 and 11045.
	 */
	public static final int UNKNOWN = -1;
	public static final int SUCCESS = 0;
	public static final int DESTINATION_NETWORK_UNREACHABLE = 11002;
	public static final int DESTINATION_HOST_UNREACHABLE = 11003;
	public static final int DESTINATION_PROHIBITED = 11004;
	public static final int DESTINATION_PROTOCOL_UNREACHABLE = 11004;
	public static final int DESTINATION_PORT_UNREACHABLE = 11005;
	public static final int NO_RESOURCES = 11006;
	public static final int BAD_OPTION = 11007;
	public static final int HARDWARE_ERROR = 11008;
	public static final int PACKET_TOO_BIG = 11009;
	public static final int TIMED_OUT = 11010;
	public static final int BAD_ROUTE = 11012;
	public static final int TTL_EXPIRED = 11013;
	public static final int TTL_REASSEMBLY_TIME_EXCEEDED = 11014;
	public static final int PARAMETER_PROBLEM = 11015;
	public static final int SOURCE_QUENCH = 11016;
	public static final int BAD_DESTINATION = 11018;
	public static final int DESTINATION_UNREACHABLE = 11040;
	public static final int TIME_EXCEEDED = 11041;
	public static final int BAD_HEADER = 11042;
	public static final int UNRECOGNIZED_NEXT_HEADER = 11043;
	public static final int ICMP_ERROR = 11044;
	public static final int DESTINATION_SCOPE_MISMATCH = 11045;

	/**
	 * Private so that no instance is made; the type serves only to hold the constants and as the
	 * key given to the registry.
	 */
	private IcmpStatus() {
	}

	static {
		// Each field is a compile-time constant, so reading one from another class is inlined and
		// does not initialize this class; this block may not have run yet when those values are
		// used.
		EnumBase.register(new EnumBase.EnumBuilder(IcmpStatus.class, Integer.class) {
			{
				// The builder's instance initializer adds each name and value pair, with
				// Integer.class given as the value type.
				addConstant("Unknown", UNKNOWN);
				addConstant("Success", SUCCESS);
				addConstant("DestinationNetworkUnreachable", DESTINATION_NETWORK_UNREACHABLE);
				addConstant("DestinationHostUnreachable", DESTINATION_HOST_UNREACHABLE);
				addConstant("DestinationProhibited", DESTINATION_PROHIBITED);
				addConstant("DestinationProtocolUnreachable", DESTINATION_PROTOCOL_UNREACHABLE);
				addConstant("DestinationPortUnreachable", DESTINATION_PORT_UNREACHABLE);
				addConstant("NoResources", NO_RESOURCES);
				addConstant("BadOption", BAD_OPTION);
				addConstant("HardwareError", HARDWARE_ERROR);
				addConstant("PacketTooBig", PACKET_TOO_BIG);
				addConstant("TimedOut", TIMED_OUT);
				addConstant("BadRoute", BAD_ROUTE);
				addConstant("TtlExpired", TTL_EXPIRED);
				addConstant("TtlReassemblyTimeExceeded", TTL_REASSEMBLY_TIME_EXCEEDED);
				addConstant("ParameterProblem", PARAMETER_PROBLEM);
				addConstant("SourceQuench", SOURCE_QUENCH);
				addConstant("BadDestination", BAD_DESTINATION);
				addConstant("DestinationUnreachable", DESTINATION_UNREACHABLE);
				addConstant("TimeExceeded", TIME_EXCEEDED);
				addConstant("BadHeader", BAD_HEADER);
				addConstant("UnrecognizedNextHeader", UNRECOGNIZED_NEXT_HEADER);
				addConstant("IcmpError", ICMP_ERROR);
				addConstant("DestinationScopeMismatch", DESTINATION_SCOPE_MISMATCH);
			}
		});
	}
}
