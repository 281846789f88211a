/*
 * Registers two named values, mapped to 0 and 1, for the Integer type with the enum registry when
 * the class loads.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class IntegerConverter extends EnumDefinitions {
    static {
        register(new EnumDefinitions.EnumValueBuilder(IntegerConverter.class, Integer.class) {{
            addValue(XorStrings.decode(new byte[]{}), 0L);
            addValue(XorStrings.decode(new byte[]{}), 1L);
        }});
    }
    private IntegerConverter() {
    }
}
