/*
 * Integer status codes for network failures, numbered 0 through 20 and exposed as int constants. A
 * static block also registers them with EnumBase as name and value pairs, with Integer as the
 * underlying type, so they can be handled like enum members. The class only holds constants and
 * cannot be instantiated from outside.
 */
package com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.Net;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class WebExceptionStatus extends EnumBase {
    /**
     * Values run consecutively from 0, and each must equal the number given to addConstant under
     * the same name below.
     */
    public static final int Success = 0;
    public static final int NameResolutionFailure = 1;
    public static final int ConnectFailure = 2;
    public static final int ReceiveFailure = 3;
    public static final int SendFailure = 4;
    public static final int PipelineFailure = 5;
    public static final int RequestCanceled = 6;
    public static final int ProtocolError = 7;
    public static final int ConnectionClosed = 8;
    public static final int TrustFailure = 9;
    public static final int SecureChannelFailure = 10;
    public static final int ServerProtocolViolation = 11;
    public static final int KeepAliveFailure = 12;
    public static final int Pending = 13;
    public static final int Timeout = 14;
    public static final int ProxyNameResolutionFailure = 15;
    /**
     * WebException uses this as its status when none is given.
     */
    public static final int UnknownError = 16;
    public static final int MessageLengthLimitExceeded = 17;
    public static final int CacheEntryNotFound = 18;
    public static final int RequestProhibitedByCachePolicy = 19;
    public static final int RequestProhibitedByProxy = 20;

    /**
     * Private, so the class serves only as a holder for the constants.
     */
    private WebExceptionStatus() {

    }

    static {
        // Runs once when the class is initialised; the anonymous subclass's instance initializer
        // adds each name with its value as a long. Adding or renumbering a constant therefore
        // needs a matching change here, spelled exactly as the field is.
        register(new PlainEnumInfo(WebExceptionStatus.class, Integer.class) {
            {
                addConstant("Success", 0L); //$NON-NLS-1$
                addConstant("NameResolutionFailure", 1L); //$NON-NLS-1$
                addConstant("ConnectFailure", 2L); //$NON-NLS-1$
                addConstant("ReceiveFailure", 3L); //$NON-NLS-1$
                addConstant("SendFailure", 4L); //$NON-NLS-1$
                addConstant("PipelineFailure", 5L); //$NON-NLS-1$
                addConstant("RequestCanceled", 6L); //$NON-NLS-1$
                addConstant("ProtocolError", 7L); //$NON-NLS-1$
                addConstant("ConnectionClosed", 8L); //$NON-NLS-1$
                addConstant("TrustFailure", 9L); //$NON-NLS-1$
                addConstant("SecureChannelFailure", 10L); //$NON-NLS-1$
                addConstant("ServerProtocolViolation", 11L); //$NON-NLS-1$
                addConstant("KeepAliveFailure", 12L); //$NON-NLS-1$
                addConstant("Pending", 13L); //$NON-NLS-1$
                addConstant("Timeout", 14L); //$NON-NLS-1$
                addConstant("ProxyNameResolutionFailure", 15L); //$NON-NLS-1$
                addConstant("UnknownError", 16L); //$NON-NLS-1$
                addConstant("MessageLengthLimitExceeded", 17L); //$NON-NLS-1$
                addConstant("CacheEntryNotFound", 18L); //$NON-NLS-1$
                addConstant("RequestProhibitedByCachePolicy", 19L); //$NON-NLS-1$
                addConstant("RequestProhibitedByProxy", 20L); //$NON-NLS-1$
            }
        });
    }
}
