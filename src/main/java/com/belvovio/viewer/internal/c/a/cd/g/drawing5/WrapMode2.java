/*
 * Registers five wrap-mode constants, 0 to 4, with EnumBase. isDefined checks, such as
 * LinearGradientPaint3's, therefore accept only these values. Clamp (4) is that gradient's
 * default.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class WrapMode2 extends EnumBase {

    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(WrapMode2.class, Integer.class) {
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
