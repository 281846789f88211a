/*
 * Registers with EnumDefinitions, once when the class loads, three named Integer values 0, 1 and 2
 * under IntegerTypeHandler; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class IntegerTypeHandler extends EnumDefinitions {
    private IntegerTypeHandler() {
    }

    static {
        EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(IntegerTypeHandler.class, Integer.class) {{
            addValue(XorStrings.decodeBytes(new byte[]{}), 0L);
            addValue(XorStrings.decodeBytes(new byte[]{}), 1L);
            addValue(XorStrings.decodeBytes(new byte[]{}), 2L);
        }});
    }
}
