/*
 * Maps an Encoding2 to a Java Charset. A null encoding gives null, code page 38598 is looked up by
 * a decoded charset name, and every other code page goes through Encoding2.getCharset.
 */
package com.belvovio.viewer.internal.mime;

import java.nio.charset.Charset;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class CharsetResolver {
    public static Charset resolveCharset(Encoding2 encoding) {
        if (encoding == null) {
            return null;
        }
        if (encoding.getCodePage() == 38598) {
            // Charset.forName throws an unchecked exception when the name is illegal or
            // unsupported by the runtime, so this branch never returns null.
            return Charset.forName(XorStrings.decode(new byte[]{}));
        }
        return Encoding2.getCharset(encoding);
    }
}
