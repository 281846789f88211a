/*
 * Registers HandshakeType with EnumHelper as a Byte-backed enumeration of eleven named values,
 * from HelloRequest at 0 to Finished at 20, plus None at -1. The private constructor prevents
 * instances.
 */
package com.belvovio.viewer.internal.tls.handshake;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

@ReflectedAttribute
public final class HandshakeType extends EnumHelper {
    static {
        EnumHelper.register(new SimpleEnumInfo(HandshakeType.class, Byte.class) {{
            addValue("HelloRequest", 0l);
            addValue("ClientHello", 1l);
            addValue("ServerHello", 2l);
            addValue("Certificate", 11l);
            addValue("ServerKeyExchange", 12l);
            addValue("CertificateRequest", 13l);
            addValue("ServerHelloDone", 14l);
            addValue("CertificateVerify", 15l);
            addValue("ClientKeyExchange", 16l);
            addValue("Finished", 20l);
            // None is the only negative value in the set.
            addValue("None", -1l);
        }});
    }

    private HandshakeType() {
    }
}
