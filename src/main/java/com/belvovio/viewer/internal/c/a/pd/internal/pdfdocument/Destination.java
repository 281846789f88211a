/*
 * Holds a named target point and writes it as an explicit destination array of the form "[name
 * /XYZ x y 0]".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class Destination {
    private final String name;
    private PointF2 point = PointF2.EMPTY.copy();

    public Destination(String name, PointF2 point) {
        this.name = name;
        point.copyTo(this.point);
    }

    public String getName() {
        return name;
    }

    public PointF2 getPoint() {
        return point;
    }

    public void write(PdfPrimitiveWriter writer) {
        // The cast truncates toward zero before formatting, so a point at (12.7, -3.9) is written
        // as 12 and -3.
        String x = ValueFormatter.formatIntegerDefault((int) point.getX());
        String y = ValueFormatter.formatIntegerDefault((int) point.getY());
        writer.writeFormatted("[{0} /XYZ {1} {2} 0]", name, x, y);
    }
}
