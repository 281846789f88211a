/*
 * Registers the five wrap modes, Tile through Clamp as 0 to 4, with EnumDefinitions;
 * LinearGradientBrush2 rejects wrap modes not registered here and defaults to 4.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class WrapMode2 extends EnumDefinitions
{
    static
    {
        EnumDefinitions.register(new EnumValueBuilder(WrapMode2.class, Integer.class)
        {
            {
                addConstant("Tile", 0L);
                addConstant("TileFlipX", 1L);
                addConstant("TileFlipY", 2L);
                addConstant("TileFlipXY", 3L);
                addConstant("Clamp", 4L);
            }
        });
    }
}
