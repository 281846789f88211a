/*
 * Registers with EnumBase an Integer-backed enum type that holds the three values -1, 0 and 1.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class SignFunctions extends EnumBase {
    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(SignFunctions.class, Integer.class) {
            {
                this.defineValue(StringDecoder.decode(new byte[] {}), -1L);
                this.defineValue(StringDecoder.decode(new byte[] {}), 0L);
                this.defineValue(StringDecoder.decode(new byte[] {}), 1L);
            }
        });
    }

    /**
     * The constructor is private, so no instance is created outside this class.
     */
    private SignFunctions() {
    }
}
