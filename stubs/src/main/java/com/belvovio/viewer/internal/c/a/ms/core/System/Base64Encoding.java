// Stand-in for an absent class of the bundled engine: the runtime's base64 codec, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.core.System;

import java.util.Base64;

/**
 * Base64 (RFC 4648) encoding and decoding.
 */
public final class Base64Encoding {
    private Base64Encoding() {
    }

    /**
     * The bytes of the base64 text; white space is ignored.
     *
     * @throws IllegalArgumentException when the text is not base64
     */
    public static byte[] decode(final String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
