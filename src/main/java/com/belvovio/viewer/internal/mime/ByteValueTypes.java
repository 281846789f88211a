/*
 * Registers four named Byte-backed values with EnumDefinitions once, when the class is first
 * initialized. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

final class ByteValueTypes extends EnumDefinitions {
    static {
        EnumDefinitions.register(new EnumValueBuilder(ByteValueTypes.class, Byte.class) {
            {
                defineValue(XorStrings.decode(new byte[]{}), 3L);
                defineValue(XorStrings.decode(new byte[]{}), 1L);
                defineValue(XorStrings.decode(new byte[]{}), 0L);
                defineValue(XorStrings.decode(new byte[]{}), 2L);
            }
        });
    }

    private ByteValueTypes() {
    }
}
