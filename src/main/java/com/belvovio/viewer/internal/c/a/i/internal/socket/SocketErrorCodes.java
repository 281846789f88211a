package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Socket status codes as plain int constants. Adapters such as DatagramSocketAdapter write them
 * into a one-element errorCode array instead of throwing. The values follow Windows Sockets
 * numbering: 0 for success and -1 for a generic failure. 995 and 997 cover overlapped I/O, the
 * 10000 range covers socket calls, and the 11000 range covers name resolution. They are ints, not
 * a Java enum, so any int can appear in errorCode[0] and codes are compared with ==.
 */
public final class SocketErrorCodes extends EnumBase {
    /// <summary>
    ///     <para>Socket error has occurred.</para>
    /// </summary>
    public static final int SocketError = -1;
    /**
     * <para>The overlapped operation was aborted because of socket closure.</para>
     */
    public static final int OperationAborted = 995;
    /**
     * <para>
     * The application has initiated an overlapped operation that cannot be completed
     * immediately. A completion indication will be given later when the operation has been completed. This is not really an
     * error condition; it is simply a notification from overlapped I/O.
     * </para>
     */
    public static final int IOPending = 997;
    /// <summary>
    ///     <para>A blocking socket operation was interrupted by a call to the [!:System.Net.Sockets.Socket.Close] method.</para>
    /// </summary>
    public static final int Interrupted = 10004;
    /// <summary>
    ///     <para>The process was refused access to the requested socket.</para>
    /// </summary>
    public static final int AccessDenied = 10013;
    /// <summary>
    ///     <para>A pointer passed to a .NET Framework implementation was not valid.</para>
    /// </summary>
    public static final int Fault = 10014;
    /// <summary>
    ///     <para>The parameter passed to was invalid.</para>
    /// </summary>
    public static final int InvalidArgument = 10022;
    /// <summary>
    ///     <para>No more file handles are available.</para>
    /// </summary>
    public static final int TooManyOpenSockets = 10024;
    /// <summary>
    ///     <para>A non-blocking socket operation could not be completed immediately.</para>
    /// </summary>
    public static final int WouldBlock = 10035;
    /**
     * DatagramSocketAdapter.connect reports InProgress when NIO signals that a connection is
     * already pending.
     */
    public static final int InProgress = 10036;
    public static final int AlreadyInProgress = 10037;
    public static final int NotSocket = 10038;
    /**
     * DatagramSocketAdapter.connect reports this for an address that could not be resolved.
     */
    public static final int DestinationAddressRequired = 10039;
    public static final int MessageSize = 10040;
    /**
     * DatagramSocketAdapter.connect reports this when the channel does not support the address
     * type.
     */
    public static final int ProtocolType = 10041;
    /**
     * The datagram adapter's option calls return this for IP-level names other than 1 and for
     * every IPv6-level option.
     */
    public static final int ProtocolOption = 10042;
    /// <summary>
    ///     <para>
    ///         The protocol is not supported.
    ///         <br />
    ///         <br />
    ///     </para>
    /// </summary>
    public static final int ProtocolNotSupported = 10043;
    /// <summary>
    ///     <para>
    ///         The type is not supported.
    ///         <br />
    ///     </para>
    /// </summary>
    public static final int SocketNotSupported = 10044;
    public static final int OperationNotSupported = 10045;
    public static final int ProtocolFamilyNotSupported = 10046;
    /// <summary>
    ///     <para>The address family is not supported.</para>
    /// </summary>
    public static final int AddressFamilyNotSupported = 10047;
    /// <summary>
    ///     <para>Only one use of an is normally permitted.</para>
    /// </summary>
    public static final int AddressAlreadyInUse = 10048;
    /// <summary>
    ///     <para>The address is not valid in this context.</para>
    /// </summary>
    public static final int AddressNotAvailable = 10049;
    public static final int NetworkDown = 10050;
    public static final int NetworkUnreachable = 10051;
    public static final int NetworkReset = 10052;
    /// <summary>
    ///     <para>An established connection was aborted by the .NET Framework or the underlying socket provider.</para>
    /// </summary>
    public static final int ConnectionAborted = 10053;
    /// <summary>
    ///     <para>
    ///         An existing connection was forcibly closed by the remote host. This error may also return if the connection
    ///         was reset due to a socket failure.
    ///         <br />
    ///     </para>
    /// </summary>
    public static final int ConnectionReset = 10054;
    /// <summary>
    ///     <para>No free buffer space is available, or because a broadcast address was used for a socket not enabled for broadcasting.</para>
    /// </summary>
    public static final int NoBufferSpaceAvailable = 10055;
    /// <summary>
    ///     <para>The socket is already connected.</para>
    /// </summary>
    public static final int IsConnected = 10056;
    /// <summary>
    ///     <para>A request to send or receive data was disallowed because the socket had not been connected and (when sending on a datagram socket
    ///         using a method) no address was supplied.
    ///     </para>
    /// </summary>
    public static final int NotConnected = 10057;
    /// <summary>
    ///     <para>A request to send or receive data, was disallowed because the socket had already been closed.</para>
    /// </summary>
    public static final int Shutdown = 10058;
    /// <summary>
    ///     <para>
    ///         The connection attempt timed out, or the connected host has failed to respond.
    ///         <br />
    ///     </para>
    /// </summary>
    public static final int TimedOut = 10060;
    /// <summary>
    ///     <para>No connection could be made because the target machine actively refused it.</para>
    /// </summary>
    public static final int ConnectionRefused = 10061;
    public static final int HostDown = 10064;
    public static final int HostUnreachable = 10065;
    /// <summary>
    ///     <para>A Windows Sockets implementation may have a limit on the number of applications that may use it simultaneously.</para>
    /// </summary>
    public static final int ProcessLimit = 10067;
    public static final int SystemNotReady = 10091;
    /// <summary>
    ///     <para>The version of Windows Sockets support requested is not provided by this implementation.</para>
    /// </summary>
    public static final int VersionNotSupported = 10092;
    public static final int NotInitialized = 10093;
    public static final int Disconnecting = 10101;
    public static final int TypeNotFound = 10109;
    /// <summary>
    ///     <para>Host not found.</para>
    /// </summary>
    public static final int HostNotFound = 11001;
    /// <summary>
    ///     <para>Nonauthoritative host not found.</para>
    /// </summary>
    public static final int TryAgain = 11002;
    /// <summary>
    ///     <para>This is a nonrecoverable error.</para>
    /// </summary>
    public static final int NoRecovery = 11003;
    /**
     * <para>Valid name, no data record of requested type.</para>
     */
    public static final int NoData = 11004;

    /**
     * The class holds constants only and is never instantiated.
     */
    private SocketErrorCodes() {
    }

    static {
        // Registers each name with its value so EnumBase can map between codes and names. The list
        // is maintained by hand and sorted by name, not by value. A constant added above must also
        // be added here with the same value, or it is absent from this registration.
        EnumBase.register(new PlainEnumInfo(SocketErrorCodes.class, Integer.class) {
            {
                addConstant("AccessDenied", 10013L);
                addConstant("AddressAlreadyInUse", 10048L);
                addConstant("AddressFamilyNotSupported", 10047L);
                addConstant("AddressNotAvailable", 10049L);
                addConstant("AlreadyInProgress", 10037L);
                addConstant("ConnectionAborted", 10053L);
                addConstant("ConnectionRefused", 10061L);
                addConstant("ConnectionReset", 10054L);
                addConstant("DestinationAddressRequired", 10039L);
                addConstant("Disconnecting", 10101L);
                addConstant("Fault", 10014L);
                addConstant("HostDown", 10064L);
                addConstant("HostNotFound", 11001L);
                addConstant("HostUnreachable", 10065L);
                addConstant("InProgress", 10036L);
                addConstant("Interrupted", 10004L);
                addConstant("InvalidArgument", 10022L);
                addConstant("IOPending", 997L);
                addConstant("IsConnected", 10056L);
                addConstant("MessageSize", 10040L);
                addConstant("NetworkDown", 10050L);
                addConstant("NetworkReset", 10052L);
                addConstant("NetworkUnreachable", 10051L);
                addConstant("NoBufferSpaceAvailable", 10055L);
                addConstant("NoData", 11004L);
                addConstant("NoRecovery", 11003L);
                addConstant("NotConnected", 10057L);
                addConstant("NotInitialized", 10093L);
                addConstant("NotSocket", 10038L);
                addConstant("OperationAborted", 995L);
                addConstant("OperationNotSupported", 10045L);
                addConstant("ProcessLimit", 10067L);
                addConstant("ProtocolFamilyNotSupported", 10046L);
                addConstant("ProtocolNotSupported", 10043L);
                addConstant("ProtocolOption", 10042L);
                addConstant("ProtocolType", 10041L);
                addConstant("Shutdown", 10058L);
                // -1 is the only negative code. The datagram adapter sets it just before throwing
                // NotImplementedException from setOption, getRawOption and control.
                addConstant("SocketError", -1L);
                addConstant("SocketNotSupported", 10044L);
                // Success is registered here although its field is declared at the end of the
                // class. As a compile-time constant it is already 0 when this static block runs,
                // so the declaration order does not matter.
                addConstant("Success", 0L);
                addConstant("SystemNotReady", 10091L);
                addConstant("TimedOut", 10060L);
                addConstant("TooManyOpenSockets", 10024L);
                addConstant("TryAgain", 11002L);
                addConstant("TypeNotFound", 10109L);
                addConstant("VersionNotSupported", 10092L);
                addConstant("WouldBlock", 10035L);
            }
        });
    }
    // <summary>
    //     <para>Specifies that the operation succeeded.</para>
    // </summary>
    public static final int Success = 0;
}
