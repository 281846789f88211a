package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Integer constants, registered below under the same numbers, so a change to one must be made to
 * both.
 */
public final class WrapMode2 {
    /**
     * Tiling without flipping
     */
    public static final int TILE = 0;
    /**
     * Tiles are flipped horizontally
     */
    public static final int TILE_FLIP_X = 1;
    /**
     * Tiles are flipped vertically
     */
    public static final int TILE_FLIP_Y = 2;
    /**
     * Tiles are flipped horizontally and vertically
     */
    public static final int TILE_FLIP_XY = 3;
    /**
     * No tiling
     */
    public static final int CLAMP = 4;

    static {
        // Names are registered with the same numbers 0 to 4 as the constants above.
        EnumBase.register(new EnumBase.EnumBuilder(WrapMode2.class, Integer.class) {{
            addMember("Tile", 0L);
            addMember("TileFlipX", 1L);
            addMember("TileFlipY", 2L);
            addMember("TileFlipXY", 3L);
            addMember("Clamp", 4L);
        }});
    }
}
