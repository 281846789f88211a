/*
 * Registers 27 named integer constants, valued consecutively from -1 to 25, with the EnumBase
 * registry through a static initializer. The initializer runs once, when the class is first
 * initialized. The class exists only to carry that registration, so its constructor is private and
 * nothing creates instances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class IntegerCodeTable extends EnumBase {

    /**
     * Private, so the only use of the class is the registration in its static block.
     */
    private IntegerCodeTable() {
    }

    // Registers the named constants of this enum.
    static {
        // The inner braces form an instance initializer of the anonymous PlainEnumInfo subclass.
        // Every addConstant call therefore runs during construction, and the table is complete
        // before register receives it. Integer.class fixes the underlying type the constants are
        // registered under.
        register(new PlainEnumInfo(IntegerCodeTable.class, Integer.class) {{
            // Values begin at -1, and no constant is registered for any value outside -1 through
            // 25.
            addConstant(StringDecoder.decode(new byte[]{}), -1L);
            addConstant(StringDecoder.decode(new byte[]{}), 0L);
            addConstant(StringDecoder.decode(new byte[]{}), 1L);
            addConstant(StringDecoder.decode(new byte[]{}), 2L);
            addConstant(StringDecoder.decode(new byte[]{}), 3L);
            addConstant(StringDecoder.decode(new byte[]{}), 4L);
            addConstant(StringDecoder.decode(new byte[]{}), 5L);
            addConstant(StringDecoder.decode(new byte[]{}), 6L);
            addConstant(StringDecoder.decode(new byte[]{}), 7L);
            addConstant(StringDecoder.decode(new byte[]{}), 8L);
            addConstant(StringDecoder.decode(new byte[]{}), 9L);
            addConstant(StringDecoder.decode(new byte[]{}), 10L);
            addConstant(StringDecoder.decode(new byte[]{}), 11L);
            addConstant(StringDecoder.decode(new byte[]{}), 12L);
            addConstant(StringDecoder.decode(new byte[]{}), 13L);
            addConstant(StringDecoder.decode(new byte[]{}), 14L);
            addConstant(StringDecoder.decode(new byte[]{}), 15L);
            addConstant(StringDecoder.decode(new byte[]{}), 16L);
            addConstant(StringDecoder.decode(new byte[]{}), 17L);
            addConstant(StringDecoder.decode(new byte[]{}), 18L);
            addConstant(StringDecoder.decode(new byte[]{}), 19L);
            addConstant(StringDecoder.decode(new byte[]{}), 20L);
            addConstant(StringDecoder.decode(new byte[]{}), 21L);
            addConstant(StringDecoder.decode(new byte[]{}), 22L);
            addConstant(StringDecoder.decode(new byte[]{}), 23L);
            addConstant(StringDecoder.decode(new byte[]{}), 24L);
            addConstant(StringDecoder.decode(new byte[]{}), 25L);
        }});
    }
}
