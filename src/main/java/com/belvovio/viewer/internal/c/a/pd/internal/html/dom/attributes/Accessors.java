/*
 * Defines combinable bit flags for the accessors a member has, and registers their names with
 * EnumBase so each value is paired with a name. Flags combine bitwise, so Getter|Setter gives 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute
public final class Accessors extends EnumBase {
    public static final byte None = 0;
    public static final byte Getter = 1;
    public static final byte Setter = 2;
    public static final byte Deleter = 4;

    private Accessors() {
    }

    static {
        // The names and values registered here must match the byte fields above.
        register(new EnumBase.FlagsEnumBuilder(Accessors.class, Byte.class) {
            {
                addConstant("None", 0L);
                addConstant("Getter", 1L);
                addConstant("Setter", 2L);
                addConstant("Deleter", 4L);
            }
        });
    }
}
