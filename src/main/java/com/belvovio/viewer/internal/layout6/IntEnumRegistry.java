/*
 * Registers an Integer-backed enum description for IntEnumRegistry with EnumBase. It defines five
 * values numbered 0 through 4, and the private constructor leaves the class with no instances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

final class IntEnumRegistry extends EnumBase {
    private IntEnumRegistry() {
    }

    static {
        // Because this runs in the static initializer, registration happens once, when the class
        // is first initialized.
        EnumBase.register(new EnumBase.PlainEnumInfo(IntEnumRegistry.class, Integer.class) {
            {
                defineValue(StringDecoder.decode(new byte[0]), 0L);
                defineValue(StringDecoder.decode(new byte[0]), 1L);
                defineValue(StringDecoder.decode(new byte[0]), 2L);
                defineValue(StringDecoder.decode(new byte[0]), 3L);
                defineValue(StringDecoder.decode(new byte[0]), 4L);
            }
        });
    }
}
