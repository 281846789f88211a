package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies how to treat source rectangles that lie outside the bounds of the destination rectangles.
 */
public final class WrapMode2 extends EnumBase {
    /**
     * The gradient or texture is tiled.
     */
    public static final int Tile = 0;
    /**
     * The gradient is flipped horizontally.
     */
    public static final int TileFlipX = 1;
    /**
     * The gradient is flipped vertically.
     */
    public static final int TileFlipY = 2;
    /**
     * The gradient is tiled by flipping horizontally and vertically.
     */
    public static final int TileFlipXY = 3;
    /**
     * The area outside the gradient is colored with the last color on the corresponding edge of the gradient.
     */
    public static final int Clamp = 4;

    static {
        // Registration runs in the static initializer, so the constants are known to EnumBase as
        // soon as this class loads.
        register(new WrapModeType());
    }

    /**
     * This class only holds int constants and is never instantiated.
     */
    private WrapMode2() {
    }

    /**
     * Each string passed to addConstant is the name registered for that value. Keep it in step
     * with the field name when adding or renaming a mode.
     */
    private static final class WrapModeType extends ConstantEnumBuilder {
        WrapModeType() {
            super(WrapMode2.class, Integer.class);
            addConstant("Tile", Tile);
            addConstant("TileFlipX", TileFlipX);
            addConstant("TileFlipY", TileFlipY);
            addConstant("TileFlipXY", TileFlipXY);
            addConstant("Clamp", Clamp);
        }
    }
}
