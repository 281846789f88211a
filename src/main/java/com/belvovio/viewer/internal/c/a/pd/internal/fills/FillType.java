/*
 * Defines integer codes for the kinds of fill, from NONE (0) to PATTERN (4), and registers a
 * display name for each with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fills;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FillType extends EnumBase {
    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int HATCHED = 2;
    public static final int GRADIENT = 3;
    public static final int PATTERN = 4;
    
    private FillType() { }
    
    static {
        // Registration sits in the static initializer, so it runs once, the first time FillType is
        // initialized.
        EnumBase.register(new FillTypeInfo());
    }
    
    private static final class FillTypeInfo extends EnumBase.ConstantEnumBuilder {
        FillTypeInfo() {
            super(FillType.class, Integer.class);
            addConstant("None", FillType.NONE);
            addConstant("Solid", FillType.SOLID);
            addConstant("Hatched", FillType.HATCHED);
            addConstant("Gradient", FillType.GRADIENT);
            addConstant("Pattern", FillType.PATTERN);
        }
    }
}
