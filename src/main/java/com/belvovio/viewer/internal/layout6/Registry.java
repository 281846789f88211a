/*
 * Registers seven Integer-typed values, numbered 0 through 6, with EnumBase through a static
 * initializer that runs when the class is first loaded. Each name comes from StringDecoder. The
 * private constructor prevents instances, so the class acts only as the key for these registered
 * values.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * Registers the named values of this enumeration.
 */
public final class Registry extends EnumBase {
    static {
        register(new EnumBase.PlainEnumInfo(Registry.class, Integer.class) {
            {
                defineValue(StringDecoder.decode(new byte[]{}), 0L);
                defineValue(StringDecoder.decode(new byte[]{}), 1L);
                defineValue(StringDecoder.decode(new byte[]{}), 2L);
                defineValue(StringDecoder.decode(new byte[]{}), 3L);
                defineValue(StringDecoder.decode(new byte[]{}), 4L);
                defineValue(StringDecoder.decode(new byte[]{}), 5L);
                defineValue(StringDecoder.decode(new byte[]{}), 6L);
            }
        });
    }

    private Registry() {
    }
}
