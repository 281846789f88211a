/*
 * Holds a page reference and a point, and writes them as an /XYZ destination array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

public class PageDestination {
    private final String pageRef;
    private FloatPoint destinationPoint;

    public PageDestination(String pageRef, FloatPoint point) {
        this.destinationPoint = FloatPoint.ORIGIN.copy();
        this.pageRef = pageRef;
        point.copyTo(this.destinationPoint);
    }

    public void write(PdfWriter writer) {
        // The cast truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3. The trailing 0
        // zoom tells the viewer to keep its current zoom.
        String x = FormatHelper.formatInt((int)this.destinationPoint.getX());
        String y = FormatHelper.formatInt((int)this.destinationPoint.getY());
        writer.writeFormattedTriple("[{0} /XYZ {1} {2} 0]", this.pageRef, x, y);
    }
}
