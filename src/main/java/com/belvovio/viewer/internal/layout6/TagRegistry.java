/*
 * Enumeration-style type that cannot be instantiated and exists only to register its named values
 * with EnumBase when the class is first initialized. Each name comes from
 * StringDecoder.decodeLegacy and is paired with a long code.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class TagRegistry
        extends EnumBase {
    private TagRegistry() {
    }

    static {
        // Registers fourteen values backed by Integer, in the order listed here, which is not the
        // order of their codes. Any new value belongs inside this initializer block.
        EnumBase.register(new EnumBase.PlainEnumInfo(TagRegistry.class, Integer.class) {
            {
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 13L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 1L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 2L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 3L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 6L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 8L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 12L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 7L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 15L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 10L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 4L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 11L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 5L);
                defineValue(StringDecoder.decodeLegacy(new byte[]{}), 14L);
            }
        });
    }
}
