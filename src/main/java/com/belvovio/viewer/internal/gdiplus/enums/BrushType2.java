/*
 * Lists the five brush kinds as consecutive int codes 0 to 4 and registers them under their names
 * when the class initializes. The private constructor leaves the class as a holder of constants
 * only.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BrushType2 extends EnumBase {

    public static final int brushTypeSolidColor = 0;
    public static final int brushTypeHatchFill = 1;
    public static final int brushTypeTextureFill = 2;
    public static final int brushTypePathGradient = 3;
    public static final int brushTypeLinearGradient = 4;

    // <summary>
    // Enumeration type that contains members that specify the type of derived Brush object.
    // </summary>
    static {
        register(new BrushTypeRegistration());
    }

    private BrushType2() {
    }

    /**
     * Registration names match the fields with an upper-case first letter, and each value repeats
     * the field's value as a long. Changing one without the other makes them disagree.
     */
    private static final class BrushTypeRegistration extends PlainEnumInfo {
        BrushTypeRegistration() {
            super(BrushType2.class, Integer.class);
            addConstant("BrushTypeSolidColor", 0L);
            addConstant("BrushTypeHatchFill", 1L);
            addConstant("BrushTypeTextureFill", 2L);
            addConstant("BrushTypePathGradient", 3L);
            addConstant("BrushTypeLinearGradient", 4L);
        }
    }
}
