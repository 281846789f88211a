/*
 * Defines nine fill pattern type codes, 0 to 8, and registers a descriptor naming each one at
 * class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PatternType extends EnumBase {
    /**
     * Zero is UNKNOWN, so an int field that was never set reads as this code rather than as
     * NO_FILL, which is 1.
     */
    public static final int UNKNOWN = 0;
    public static final int NO_FILL = 1;
    public static final int UNIFORM = 2;
    public static final int FOUNTAIN = 3;
    public static final int POSTSCRIPT = 4;
    public static final int TWO_COLOR_PATTERN = 5;
    public static final int IMPORTED_BITMAP = 6;
    public static final int FULL_COLOR_PATTERN = 7;
    public static final int TEXTURE = 8;

    private PatternType() {
    }

    static {
        register(new PatternType.PatternTypeDescriptor());
    }

    /**
     * Private nested builder created once by the static block. Each addConstant call pairs a
     * display name with the long form of the matching constant, so renumbering must touch both.
     */
    private static final class PatternTypeDescriptor extends ConstantEnumBuilder {
        PatternTypeDescriptor() {
            super(PatternType.class, Integer.class);
            this.addConstant("Unknown", 0L);
            this.addConstant("NoFill", 1L);
            this.addConstant("Uniform", 2L);
            this.addConstant("Fountain", 3L);
            this.addConstant("Postscript", 4L);
            this.addConstant("TwoColorPattern", 5L);
            this.addConstant("ImportedBitmap", 6L);
            this.addConstant("FullColorPattern", 7L);
            this.addConstant("Texture", 8L);
        }
    }
}
