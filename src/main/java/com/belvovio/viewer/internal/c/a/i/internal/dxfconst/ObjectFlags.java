/*
 * Defines int bit values from 0 to 16 and registers them with EnumBase as a flags enumeration,
 * marked FlagsAttribute2, under names such as "Outermost".
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class ObjectFlags extends EnumBase {

    /**
     * DEFAULT is 0 and sets no bit. The other five are distinct powers of two, so EXTERNAL |
     * DERIVED | OUTERMOST = 1 + 4 + 16 = 21, and each one can be tested by masking.
     */
    public static final int DEFAULT = 0;
    public static final int EXTERNAL = 1;
    public static final int POLYLINE = 2;
    public static final int DERIVED = 4;
    public static final int TEXTBOX = 8;
    public static final int OUTERMOST = 16;

    private ObjectFlags() {
    }

    static {
        EnumBase.register(new Registration());
    }

    private static final class Registration extends FlagsEnumInfo {
        public Registration() {
            super(ObjectFlags.class, Integer.class);

            addConstant("Default", DEFAULT);
            addConstant("External", EXTERNAL);
            addConstant("Polyline", POLYLINE);
            addConstant("Derived", DERIVED);
            addConstant("Textbox", TEXTBOX);
            addConstant("Outermost", OUTERMOST);
        }
    }
}
