package com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Net;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Statuses are plain int constants rather than instances. The private constructor keeps the class
 * from being instantiated.
 */
public final class WebExceptionStatus extends EnumBase {
    static {
        // The names and numbers registered here repeat the int fields below one for one, from
        // Success = 0 to RequestProhibitedByProxy = 20. A new status must be added in both places
        // with the same name and value.
        EnumBase.register(new ConstantEnumBuilder(WebExceptionStatus.class, Integer.class) {{
            addConstant("Success", 0L);
            addConstant("NameResolutionFailure", 1L);
            addConstant("ConnectFailure", 2L);
            addConstant("ReceiveFailure", 3L);
            addConstant("SendFailure", 4L);
            addConstant("PipelineFailure", 5L);
            addConstant("RequestCanceled", 6L);
            addConstant("ProtocolError", 7L);
            addConstant("ConnectionClosed", 8L);
            addConstant("TrustFailure", 9L);
            addConstant("SecureChannelFailure", 10L);
            addConstant("ServerProtocolViolation", 11L);
            addConstant("KeepAliveFailure", 12L);
            addConstant("Pending", 13L);
            addConstant("Timeout", 14L);
            addConstant("ProxyNameResolutionFailure", 15L);
            // WebException uses this value as its default status.
            addConstant("UnknownError", 16L);
            addConstant("MessageLengthLimitExceeded", 17L);
            addConstant("CacheEntryNotFound", 18L);
            addConstant("RequestProhibitedByCachePolicy", 19L);
            addConstant("RequestProhibitedByProxy", 20L);
        }});

    }


    private WebExceptionStatus() {
        /* Do nothing */ }

    // The request completed successfully.
    public static final int Success = 0;

    // The name resolver service could not resolve the host name.
    public static final int NameResolutionFailure = 1;

    // The remote service point could not be contacted at the transport level.
    public static final int ConnectFailure = 2;

    // A complete response was not received from the remote server.
    public static final int ReceiveFailure = 3;

    // A complete request could not be sent to the remote server.
    public static final int SendFailure = 4;

    // The request was a pipelined request and the connection was closed before
    // the response was received.
    public static final int PipelineFailure = 5;

    // The request was canceled.
    public static final int RequestCanceled = 6;

    // The response received from the server was complete but indicated a
    // protocol-level error.
    public static final int ProtocolError = 7;

    // The connection was prematurely closed.
    public static final int ConnectionClosed = 8;

    // A server certificate could not be validated.
    public static final int TrustFailure = 9;

    // An error occurred while establishing a connection using SSL.
    public static final int SecureChannelFailure = 10;

    // The server response was not a valid HTTP response.
    public static final int ServerProtocolViolation = 11;

    // The connection for a request that specifies the Keep-alive header was
    // closed unexpectedly.
    public static final int KeepAliveFailure = 12;

    // An internal asynchronous request is pending.
    public static final int Pending = 13;

    // No response was received during the time-out period for a request.
    public static final int Timeout = 14;

    // The name resolver service could not resolve the proxy host name.
    public static final int ProxyNameResolutionFailure = 15;

    // An unclassifiable error occurred.
    public static final int UnknownError = 16;

    // A message was received that exceeded the specified limit when sending a
    // request or receiving a response from the server.
    public static final int MessageLengthLimitExceeded = 17;

    // The specified cache entry was not found.
    public static final int CacheEntryNotFound = 18;

    // The request was not permitted by the cache policy.
    public static final int RequestProhibitedByCachePolicy = 19;

    // This request was not permitted by the proxy.
    public static final int RequestProhibitedByProxy = 20;
}
