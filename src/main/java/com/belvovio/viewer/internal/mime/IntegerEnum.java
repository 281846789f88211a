/*
 * Registers five named integer values, 0 through 4, for IntegerEnum in the shared EnumDefinitions
 * registry when the class is first initialized.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class IntegerEnum extends EnumDefinitions {
    static {
        EnumDefinitions.register(new EnumValueBuilder(IntegerEnum.class,
                Integer.class) {
            {
                addValue(XorStrings.decode(new byte[]{}), 0L);
                addValue(XorStrings.decode(new byte[]{}), 1L);
                addValue(XorStrings.decode(new byte[]{}), 2L);
                addValue(XorStrings.decode(new byte[]{}), 3L);
                addValue(XorStrings.decode(new byte[]{}), 4L);
            }
        });
    }
}
