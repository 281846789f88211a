package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
*Defines error codes for Microsoft Windows Sockets version 2.
*/
public final class SocketError extends EnumBase
{
   /**
    * Unexpected error occurrence for debugging purposes.
    */
	public static final int SOCKET_ERROR = -1;
	/**
	 * The operation completed successfully.
	 */
	public static final int SUCCESS = 0;
	/**
	 * These two codes, 995 and 997, lie outside the 10000-based sockets range. They come from the
	 * general Windows error codes.
	 */
	public static final int OPERATION_ABORTED = 995;
	public static final int IO_PENDING = 997;
	/**
	 * From here on, the codes are Windows Sockets error numbers. They have gaps, so values must
	 * stay exactly as listed, not be renumbered.
	 */
	public static final int INTERRUPTED = 10004;
	/**
	 * The requested access couldn't be granted; you attempted to access a socket in a way forbidden by its access permissions.
	 */
	public static final int ACCESS_DENIED = 10013;
	/**
	 * The computer detected an invalid pointer address when attempting to use a pointer argument in a call.
	 */
	public static final int FAULT = 10014;
	public static final int INVALID_ARGUMENT = 10022;
	public static final int TOO_MANY_OPEN_SOCKETS = 10024;
	/**
	 * This code reports that a non-blocking call could not finish immediately, not that the socket
	 * failed.
	 */
	public static final int WOULD_BLOCK = 10035;
	public static final int IN_PROGRESS = 10036;
	public static final int ALREADY_IN_PROGRESS = 10037;
	public static final int NOT_SOCKET = 10038;
	public static final int DESTINATION_ADDRESS_REQUIRED = 10039;
	public static final int MESSAGE_SIZE = 10040;
	public static final int PROTOCOL_TYPE = 10041;
	public static final int PROTOCOL_OPTION = 10042;
	public static final int PROTOCOL_NOT_SUPPORTED = 10043;
	public static final int SOCKET_NOT_SUPPORTED = 10044;
	public static final int OPERATION_NOT_SUPPORTED = 10045;
	public static final int PROTOCOL_FAMILY_NOT_SUPPORTED = 10046;
	public static final int ADDRESS_FAMILY_NOT_SUPPORTED = 10047;
	/**
	 * The local computer socket address (An Internet Protocol address or Internet Protocol address and port) is already in use and was not specified to share the address.
	 */
	public static final int ADDRESS_ALREADY_IN_USE = 10048;
	public static final int ADDRESS_NOT_AVAILABLE = 10049;
	public static final int NETWORK_DOWN = 10050;
	public static final int NETWORK_UNREACHABLE = 10051;
	/**
	 * The connection is broken due to a remote network failure.
	 */
	public static final int NETWORK_RESET = 10052;
	public static final int CONNECTION_ABORTED = 10053;
	/**
	 * An existing connection was forcibly closed by the remote host.
	 */
	public static final int CONNECTION_RESET = 10054;
	public static final int NO_BUFFER_SPACE_AVAILABLE = 10055;
	/**
	 * A connect request was made on an already connected Socket.
	 */
	public static final int IS_CONNECTED = 10056;
	/**
	 * A request to send or receive data was disallowed because the Socket is not connected and (when sending on a datagram Socket with SendTo) no address was supplied.
	 */
	public static final int NOT_CONNECTED = 10057;
	public static final int SHUTDOWN = 10058;
	/**
	 * Connection timed out.
	 */
	public static final int TIMED_OUT = 10060;
	/**
	 * Connection refused.
	 */
	public static final int CONNECTION_REFUSED = 10061;
	public static final int HOST_DOWN = 10064;
	/**
	 * No route to host.
	 */
	public static final int HOST_UNREACHABLE = 10065;
	public static final int PROCESS_LIMIT = 10067;
	/**
	 * WSAStartup cannot function at this time because the underlying system it uses to provide network services is currently unavailable.
	 */
	public static final int SYSTEM_NOT_READY = 10091;
	/**
	 * The Windows Sockets version requested is not supported.
	 */
	public static final int VERSION_NOT_SUPPORTED = 10092;
	/**
	 * Either the application hasn't called WSAStartup, or WSAStartup failed.
	 */
	public static final int NOT_INITIALIZED = 10093;
	public static final int DISCONNECTING = 10101;
	public static final int TYPE_NOT_FOUND = 10109;
	/**
	 * Host not found.
	 */
	public static final int HOST_NOT_FOUND = 11001;
	/**
	 * Codes 11001 to 11004 form a separate block for host name lookup results.
	 */
	public static final int TRY_AGAIN = 11002;
	/**
	 * This is a nonrecoverable error.
	 */
	public static final int NO_RECOVERY = 11003;
	public static final int NO_DATA = 11004;

	static {
		// Registration is alphabetical by name, not in declaration order. Every constant declared
		// above, including -1 and 0, has a line here, and a new constant needs one too.
		EnumBase.register(new EnumBase.EnumBuilder(SocketError.class, Integer.class) {{
			addConstant("AccessDenied", SocketError.ACCESS_DENIED);
			addConstant("AddressAlreadyInUse", SocketError.ADDRESS_ALREADY_IN_USE);
			addConstant("AddressFamilyNotSupported", SocketError.ADDRESS_FAMILY_NOT_SUPPORTED);
			addConstant("AddressNotAvailable", SocketError.ADDRESS_NOT_AVAILABLE);
			addConstant("AlreadyInProgress", SocketError.ALREADY_IN_PROGRESS);
			addConstant("ConnectionAborted", SocketError.CONNECTION_ABORTED);
			addConstant("ConnectionRefused", SocketError.CONNECTION_REFUSED);
			addConstant("ConnectionReset", SocketError.CONNECTION_RESET);
			addConstant("DestinationAddressRequired", SocketError.DESTINATION_ADDRESS_REQUIRED);
			addConstant("Disconnecting", SocketError.DISCONNECTING);
			addConstant("Fault", SocketError.FAULT);
			addConstant("HostDown", SocketError.HOST_DOWN);
			addConstant("HostNotFound", SocketError.HOST_NOT_FOUND);
			addConstant("HostUnreachable", SocketError.HOST_UNREACHABLE);
			addConstant("InProgress", SocketError.IN_PROGRESS);
			addConstant("Interrupted", SocketError.INTERRUPTED);
			addConstant("InvalidArgument", SocketError.INVALID_ARGUMENT);
			addConstant("IOPending", SocketError.IO_PENDING);
			addConstant("IsConnected", SocketError.IS_CONNECTED);
			addConstant("MessageSize", SocketError.MESSAGE_SIZE);
			addConstant("NetworkDown", SocketError.NETWORK_DOWN);
			addConstant("NetworkReset", SocketError.NETWORK_RESET);
			addConstant("NetworkUnreachable", SocketError.NETWORK_UNREACHABLE);
			addConstant("NoBufferSpaceAvailable", SocketError.NO_BUFFER_SPACE_AVAILABLE);
			addConstant("NoData", SocketError.NO_DATA);
			addConstant("NoRecovery", SocketError.NO_RECOVERY);
			addConstant("NotConnected", SocketError.NOT_CONNECTED);
			addConstant("NotInitialized", SocketError.NOT_INITIALIZED);
			addConstant("NotSocket", SocketError.NOT_SOCKET);
			addConstant("OperationAborted", SocketError.OPERATION_ABORTED);
			addConstant("OperationNotSupported", SocketError.OPERATION_NOT_SUPPORTED);
			addConstant("ProcessLimit", SocketError.PROCESS_LIMIT);
			addConstant("ProtocolFamilyNotSupported", SocketError.PROTOCOL_FAMILY_NOT_SUPPORTED);
			addConstant("ProtocolNotSupported", SocketError.PROTOCOL_NOT_SUPPORTED);
			addConstant("ProtocolOption", SocketError.PROTOCOL_OPTION);
			addConstant("ProtocolType", SocketError.PROTOCOL_TYPE);
			addConstant("Shutdown", SocketError.SHUTDOWN);
			addConstant("SocketError", SocketError.SOCKET_ERROR);
			addConstant("SocketNotSupported", SocketError.SOCKET_NOT_SUPPORTED);
			addConstant("Success", SocketError.SUCCESS);
			addConstant("SystemNotReady", SocketError.SYSTEM_NOT_READY);
			addConstant("TimedOut", SocketError.TIMED_OUT);
			addConstant("TooManyOpenSockets", SocketError.TOO_MANY_OPEN_SOCKETS);
			addConstant("TryAgain", SocketError.TRY_AGAIN);
			addConstant("TypeNotFound", SocketError.TYPE_NOT_FOUND);
			addConstant("VersionNotSupported", SocketError.VERSION_NOT_SUPPORTED);
			addConstant("WouldBlock", SocketError.WOULD_BLOCK);
		}});
	}

	/**
	 * This class only holds constants and is never instantiated.
	 */
	private SocketError() {
	}
}
