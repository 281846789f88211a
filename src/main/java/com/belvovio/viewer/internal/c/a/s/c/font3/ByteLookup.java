/*
 * Maps a byte to an int through a 256-entry table that subclasses fill.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class ByteLookup {
    protected int[] values = new int[256];

    public final int getValue(byte c) {
        return values[TypeUtil.toInt(c, 6)];
    }
}
