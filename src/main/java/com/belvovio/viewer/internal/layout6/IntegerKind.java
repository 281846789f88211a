/*
 * Registers an Integer-backed enumeration with EnumBase holding three named values, 0, 1 and 2;
 * Expression.toString names its precedence through this type. The private constructor means the
 * class has no instances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class IntegerKind extends EnumBase {
    /**
     * Static constructor.
     */
    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(IntegerKind.class, Integer.class) {
            {
                defineValue(StringDecoder.decode(new byte[]{}), 0L);
                defineValue(StringDecoder.decode(new byte[]{}), 1L);
                defineValue(StringDecoder.decode(new byte[]{}), 2L);

            }
        });
    }


    /**
     * Private constructor to suppress creation of unnecessary instances.
     */
    private IntegerKind() {
    }
}
