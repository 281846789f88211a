/*
 * Registers four integer-valued layout constants with EnumBase when the class loads.
 * PaletteFactory.readPalette takes the bit depth from the first bit count for 0 and 1, and triples
 * the second count for 2 and 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class DataLayout extends EnumBase {
    private DataLayout() {
    }

    private static final class DataLayoutConstants extends EnumBase.SimpleEnumInfo {
        DataLayoutConstants() {
            super(DataLayout.class, Integer.class);

            addConstant("INDEXED_BY_PLANE", 0L);
            addConstant("INDEXED_BY_PIXEL", 1L);
            addConstant("DIRECT_BY_PLANE", 2L);
            addConstant("DIRECT_BY_PIXEL", 3L);
        }
    }

    static {
        register(new DataLayoutConstants());
    }
}
