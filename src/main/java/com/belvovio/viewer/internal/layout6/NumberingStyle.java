/*
 * Registers four Integer-backed enum values, numbered 0 to 3, with the shared enum registry; the
 * class only carries that registration, and the private constructor keeps it from being
 * instantiated.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/// <summary>
/// Represents possible styles of <see cref="Page"/> numbering.
/// </summary>
public final class NumberingStyle extends EnumBase {
    static {
        register(new PlainEnumInfo(NumberingStyle.class, Integer.class) {
            {
                defineValue(StringDecoder.decode(new byte[]{}), 0L);
                defineValue(StringDecoder.decode(new byte[]{}), 1L);
                defineValue(StringDecoder.decode(new byte[]{}), 2L);
                defineValue(StringDecoder.decode(new byte[]{}), 3L);
            }
        });
    }

    private NumberingStyle() {
    }
}
