/*
 * Registers the named status codes for web failures with EnumBase, so they can be handled as an
 * enumeration though the class itself is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.net;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class WebExceptionStatus extends EnumBase {
    /**
     * Private so no instance is ever created; the class exists only for the registration in the
     * static block.
     */
    private WebExceptionStatus() {
    }

    static {
        // Runs once when the class is initialized; the 21 constants take consecutive values 0 to
        // 20 with Integer as the underlying type, and 16, UnknownError, matches WebException2's
        // default status.
        register(new SimpleEnumInfo(WebExceptionStatus.class, Integer.class) {
            {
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
                addConstant("UnknownError", 16L);
                addConstant("MessageLengthLimitExceeded", 17L);
                addConstant("CacheEntryNotFound", 18L);
                addConstant("RequestProhibitedByCachePolicy", 19L);
                addConstant("RequestProhibitedByProxy", 20L);
            }
        });
    }
}
