/*
 * Registers five named Integer values, Tile 0 through Clamp 4, with EnumHelper; PathGradientBrush
 * checks wrap modes against this set, and its default of 4 is Clamp.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class WrapMode2 extends EnumHelper {
    static {
        register(
                new SimpleEnumInfo(WrapMode2.class, Integer.class) {
                    {
                        addValue("Tile", (long)0);
                        addValue("TileFlipX", (long)1);
                        addValue("TileFlipY", (long)2);
                        addValue("TileFlipXY", (long)3);
                        addValue("Clamp", (long)4);
                    }
                }
        );
    }
}
