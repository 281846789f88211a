/*
 * Registers an enum type backed by Integer, with values 0, 1, 10 and 30, in a static initializer;
 * the private constructor stops instances from being made.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class IntervalPresets extends EnumBase {
    static {
        register(new PlainEnumInfo(IntervalPresets.class, Integer.class) {
            {
                this.defineValue(StringDecoder.decode(new byte[]{}), 0L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 1L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 10L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 30L);
            }
        });
    }

    private IntervalPresets() {
    }
}
