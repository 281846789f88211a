package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;

/**
 * Explicit destination written as an /XYZ array.
 */
public class Destination2 {
    private final String name;
    private FloatPoint position;

    public Destination2(String name, FloatPoint point) {
        this.position = FloatPoint.ORIGIN.copy();
        this.name = name;
        // point must be non-null.
        point.copyTo(this.position);
    }

    /**
     * Coordinates are truncated toward zero, e.g. 12.9 gives 12 and -0.5 gives 0. A zoom of 0
     * leaves the viewer's zoom unchanged.
     */
    public void write(PdfStreamWriter writer) {
        // X-coordinate of the point to be displayed at the left edge of the window
        String x = StringFormatter.formatInt((int) position.getX());

        // Y-coordinate of the point to be displayed at the upper edge of the window.
        String y = StringFormatter.formatInt((int) position.getY());

        writer.writeFormatted("[{0} /XYZ {1} {2} 0]", this.name, x, y);
    }
}
