/*
 * Holds three floats and writes them as one text line prefixed by vn.
 */
package com.belvovio.viewer.internal.c.a.cd.support.obj;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.system.io.TextWriter;

public class CellValue2 {

    private float x;
    private float y;
    private float z;

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float getZ() {
        return z;
    }

    public CellValue2(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Writes the values as a "vn" line
    public final void write(TextWriter writer)

    {
        // Each value is written with four decimals through Binder's format provider. For example,
        // 1, 0.5, 0 gives vn 1.0000 0.5000 0.0000 when that provider uses a dot separator.
        writer.writeLine(Strings.format(Binder.getFormatProvider(), "vn {0:0.0000} {1:0.0000} {2:0.0000}",
                new Object[]{x, y, z}));
    }
}
