/*
 * Hatch style codes 0 through 5 are kept as short constants and registered with EnumBase as Short
 * values by a descriptor created in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class HatchStyle extends EnumBase {
    public static final short HORIZONTAL = 0x0000;

    public static final short VERTICAL = 0x0001;

    public static final short FDIAGONAL = 0x0002;

    public static final short BDIAGONAL = 0x0003;

    public static final short CROSS = 0x0004;

    public static final short DIAGCROSS = 0x0005;

    private HatchStyle() {
    }

    static {
        // The constructor being declared above this block does not change when it runs: the block
        // runs once on class initialization, and the descriptor repeats the values as int
        // literals.
        EnumBase.register(new HatchStyleDescriptor());
    }

    private static final class HatchStyleDescriptor extends EnumBase.ConstantEnumBuilder {

        HatchStyleDescriptor() {
            super(HatchStyle.class, Short.class);

            addConstant("Horizontal", 0x0000);
            addConstant("Vertical", 0x0001);
            addConstant("Fdiagonal", 0x0002);
            addConstant("Bdiagonal", 0x0003);
            addConstant("Cross", 0x0004);
            addConstant("Diagcross", 0x0005);
        }
    }
}
