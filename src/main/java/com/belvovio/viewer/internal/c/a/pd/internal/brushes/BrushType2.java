/*
 * Defines brush kinds as short constants and, from a static initializer, registers a display name
 * for each with the shared EnumBase registry; the class has no instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes;

/**
 * BrushType enumeration.
 */
public final class BrushType2 extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {
    /**
     * None
     */
    public final static short NONE = 0;
    /**
     * Solid color
     */
    public final static short SOLID = 1;
    /**
     * The codes are not contiguous: 3 to 6 have no constant in this class.
     */
    public final static short GRADIENT = 2;
    public final static short PATTERN = 7;
    public final static short PATTERN1 = 8;
    /**
     * Bitmap image
     */
    public final static short BITMAP = 9;
    public final static short FULL_COLOR = 10;
    public final static short TEXTURE = 11;

    /**
     * Private constructor
     */
    private BrushType2() {
    }

    static {
        // Register named constants for this enumeration
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new BrushType2.BrushTypeRegistry());
    }

    /**
     * Builds the name-to-value table with Short as the value type, matching the fields. Reading
     * the compile-time constant fields does not initialize the class, so this builder is
     * registered only when the class is initialized some other way.
     */
    private final static class BrushTypeRegistry extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        BrushTypeRegistry() {
            super(BrushType2.class, Short.class);
            addConstant("None", NONE);
            addConstant("Solid", SOLID);
            addConstant("Gradient", GRADIENT);
            addConstant("Pattern", PATTERN);
            addConstant("Pattern1", PATTERN1);
            addConstant("Bitmap", BITMAP);
            addConstant("FullColor", FULL_COLOR);
            addConstant("Texture", TEXTURE);
        }
    }
}
