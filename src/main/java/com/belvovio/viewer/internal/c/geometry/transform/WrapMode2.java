/*
 * Registers the five wrap modes with EnumBase as the integers 0 to 4 (Tile, TileFlipX, TileFlipY,
 * TileFlipXY, Clamp), which EnumBase.isDefined checks wrap mode arguments against.
 */
package com.belvovio.viewer.internal.c.geometry.transform;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/// <summary>
/// Specifies how fills are tiled.
/// </summary>
public final class WrapMode2 extends EnumBase {
    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(WrapMode2.class, Integer.class) {{
            defineValue("Tile", 0L);
            defineValue("TileFlipX", 1L);
            defineValue("TileFlipY", 2L);
            defineValue("TileFlipXY", 3L);
            defineValue("Clamp", 4L);
        }});
    }
}
