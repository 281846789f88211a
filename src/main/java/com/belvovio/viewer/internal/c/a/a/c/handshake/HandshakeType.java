/*
 * Registers the handshake message kinds with EnumBase as named constants backed by Byte; the codes
 * follow the TLS handshake type numbers, with None as -1.
 */
package com.belvovio.viewer.internal.c.a.a.c.handshake;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

@ArrayMarker
public final class HandshakeType extends EnumBase {
    static {
        EnumBase.register(new EnumBase.EnumInfo(HandshakeType.class, Byte.class) {{
            addValue("HelloRequest", 0L);
            addValue("ClientHello", 1L);
            addValue("ServerHello", 2L);
            addValue("Certificate", 11L);
            addValue("ServerKeyExchange", 12L);
            addValue("CertificateRequest", 13L);
            addValue("ServerHelloDone", 14L);
            addValue("CertificateVerify", 15L);
            addValue("ClientKeyExchange", 16L);
            addValue("Finished", 20L);
            addValue("None", -1L);
        }});
    }

    /**
     * Private so the type is never instantiated; its values exist only through the registration
     * above.
     */
    private HandshakeType() {
    }
}
