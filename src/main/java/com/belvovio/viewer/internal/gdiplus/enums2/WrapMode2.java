/*
 * Registers five wrap mode names with codes 0x0 through 0x4 and Long as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies how an image is tiled when it is wrapped.
 */
public final class WrapMode2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(WrapMode2.class, Long.class) {
            {
                addValue("WrapModeTile", 0x0);
                addValue("WrapModeTileFlipX", 0x1);
                addValue("WrapModeTileFlipY", 0x2);
                // Numerically, TileFlipXY equals TileFlipX | TileFlipY, since 0x1 | 0x2 = 0x3,
                // though the set is registered as simple values, not flags.
                addValue("WrapModeTileFlipXY", 0x3);
                addValue("WrapModeClamp", 0x4);
            }
        });
    }

    private WrapMode2() {}
}
