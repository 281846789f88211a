/*
 * Appends PDF path construction operators (m, l, c, re, h) to a content stream; points are
 * formatted by PointF2 and numbers by PdfStreamWriter, and painting the path is left to the
 * caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;

public class PathWriter {
    private final ContentStream writer;
    private boolean isOpen;

    public PathWriter(ContentStream writer) {
        this.writer = writer;
    }

    public void closePath() {
        writer.writeToken(" h");
    }

    public void moveTo(PointF2 pt) {
        writer.writeRaw(pt.toPdfString());
        writer.writeToken(" m");
    }

    public void lineTo(PointF2 pt) {
        writer.writeRaw(pt.toPdfString());
        writer.writeToken(" l");
    }

    /**
     * Writes x, y, width and height followed by re, which adds a closed rectangle subpath.
     */
    public void appendRectangle(Rectangle2 rect) {
        writer.writeToken(PdfStreamWriter.floatToString(rect.getX()));
        writer.writeToken(PdfStreamWriter.floatToString(rect.getY()));
        writer.writeToken(PdfStreamWriter.floatToString(rect.getWidth()));
        writer.writeToken(PdfStreamWriter.floatToString(rect.getHeight()));
        writer.writeToken(" re");
    }

    /**
     * Writes the points space-separated, then c; callers must pass two control points and the end
     * point, three in total, as the c operator expects.
     */
    public void appendCurve(PointF2[] points) {
        for (int i = 0; i < points.length; i++) {
            writer.writeRaw(points[i].toPdfString());
            if (i < points.length - 1) {
                writer.writeRaw(" ");
            }
        }
        writer.writeRaw(" c ");
    }
}
