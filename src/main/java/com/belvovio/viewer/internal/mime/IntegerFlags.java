/*
 * Registers six named integer constants for IntegerFlags in the shared EnumDefinitions registry
 * when the class loads, among them 1, 2, 3, -1 and the sign bit as -2147483648. The private
 * constructor prevents instances.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class IntegerFlags extends EnumDefinitions {
    static {
        EnumDefinitions.register(new EnumValueBuilder(IntegerFlags.class,
                Integer.class) {
            {
                addValue(XorStrings.decode(new byte[]{}), 3L);
                addValue(XorStrings.decode(new byte[]{}), 2L);
                addValue(XorStrings.decode(new byte[]{}), 268435456L);
                addValue(XorStrings.decode(new byte[]{}), -2147483648L);
                addValue(XorStrings.decode(new byte[]{}), 1L);
                addValue(XorStrings.decode(new byte[]{}), -1L);
            }
        });
    }

    private IntegerFlags() {
    }
}
