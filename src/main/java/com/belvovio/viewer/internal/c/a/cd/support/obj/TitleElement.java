/*
 * Holds two floats and writes them as one text line prefixed by vt.
 */
package com.belvovio.viewer.internal.c.a.cd.support.obj;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.system.io.TextWriter;

public class TitleElement {
    private float x;
    private float y;

    public TitleElement(float x, float y) {
        this.x = x;
        this.y = y;
    }

    // Writes the values as a "vt" line
    public void write(TextWriter writer) {
        // Uses the same four-decimal pattern as CellValue2; for example, 0.25, 1 gives vt 0.2500
        // 1.0000.
        writer.writeLine(Strings.format(Binder.getFormatProvider(), "vt {0:0.0000} {1:0.0000}",
                new Object[]{x, y}));
    }
}
