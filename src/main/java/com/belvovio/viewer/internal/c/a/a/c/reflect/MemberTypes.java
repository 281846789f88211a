/*
 * Registers integer flag values for the kinds of member, one power of two each from 1 to 128, so
 * values can be combined bitwise.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class MemberTypes extends EnumBase {
    static {
        register(new FlagsEnumInfo(MemberTypes.class, Integer.class) {

            {
                this.addValue("Constructor", 1L);
                this.addValue("Event", 2L);
                this.addValue("Field", 4L);
                this.addValue("Method", 8L);
                this.addValue("Property", 16L);
                this.addValue("TypeInfo", 32L);
                this.addValue("Custom", 64L);
                this.addValue("NestedType", 128L);
                // 191 is 1+2+4+8+16+32+128, every flag except Custom (64).
                this.addValue("All", 191L);
            }
        });
    }

    /**
     * The private constructor means no instances exist; the values live only in the registered
     * enum info.
     */
    private MemberTypes() {
    }
}
