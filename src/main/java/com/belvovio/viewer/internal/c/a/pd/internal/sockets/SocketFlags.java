package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

/**
 * Specifies that we should consider SocketFlags for sending
 * and receiving.
 *
 */
@FlagsAttribute
public final class SocketFlags extends EnumBase
{
	/**
	 * Use no flags for this call.
	 */
	public static final int NONE = 0x0;
	/**
	 * Every constant except NONE is a single bit, so values combine with bitwise OR. For example,
	 * PEEK | DONT_ROUTE gives 0x6.
	 */
	public static final int OUT_OF_BAND = 0x1;
	/**
	 * Peek at the incoming message.
	 */
	public static final int PEEK = 0x2;
	/**
	 * Send without using routing tables.
	 */
	public static final int DONT_ROUTE = 0x4;
	/**
	 * Provides a standard value for the number of WSABUF structures that are used to send and receive data.
	 */
	public static final int MAX_IO_VECTOR_LENGTH = 0x10;
	/**
	 * The message was too large to fit into the specified buffer and was truncated.
	 */
	public static final int TRUNCATED = 0x100;
	/**
	 * Indicates that some control data was truncated.
	 */
	public static final int CONTROL_DATA_TRUNCATED = 0x200;
	/**
	 * Indicates that the datagram was sent as a broadcast.
	 */
	public static final int BROADCAST = 0x400;
	/**
	 * Indicates that the datagram was sent as a multicast.
	 */
	public static final int MULTICAST = 0x800;
	/**
	 * This is the highest bit used here. The values skip from 0x800 to 0x8000, so new flags must
	 * not reuse any bit already taken.
	 */
	public static final int PARTIAL = 0x8000;

	static
	{
		// The flags builder is used because stored values may be OR-combinations of the constants,
		// not just single members.
		register(new FlagsEnumBuilder(SocketFlags.class, Integer.class)
		{
			{
				addConstant("None", NONE);
				addConstant("OutOfBand", OUT_OF_BAND);
				addConstant("Peek", PEEK);
				addConstant("DontRoute", DONT_ROUTE);
				addConstant("MaxIOVectorLength", MAX_IO_VECTOR_LENGTH);
				addConstant("Truncated", TRUNCATED);
				addConstant("ControlDataTruncated", CONTROL_DATA_TRUNCATED);
				addConstant("Broadcast", BROADCAST);
				addConstant("Multicast", MULTICAST);
				addConstant("Partial", PARTIAL);
			}
		});
	}

	/**
	 * This class only holds constants and is never instantiated.
	 */
	private SocketFlags()
	{
	}
}
