/*
 * A holder that cannot be instantiated. Its static initializer registers seven named constants
 * with EnumDefinitions, keyed to this class with Integer as the value type. The constants are 16,
 * 17, 20, 41, 43, 48 and 51.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/*internal*/ final class IntegerPropertyTypes extends EnumDefinitions
{
    static
    {
        register(new EnumValueBuilder(IntegerPropertyTypes.class, Integer.class)
        {
            {
                addConstant(XorStrings.decode(new byte[] {}), 16L);
                addConstant(XorStrings.decode(new byte[] {}), 17L);
                addConstant(XorStrings.decode(new byte[] {}), 20L);
                addConstant(XorStrings.decode(new byte[] {}), 41L);
                addConstant(XorStrings.decode(new byte[] {}), 43L);
                addConstant(XorStrings.decode(new byte[] {}), 48L);
                addConstant(XorStrings.decode(new byte[] {}), 51L);
            }
        });
    }

    /**
     * The private constructor stops instances from being made; the class is used only for what its
     * static block registers.
     */
    private IntegerPropertyTypes() {
    }
}
