/*
 * Declares a drawing surface whose operations take positions and sizes as PointF2, SizeF2 and
 * Rectangle2 values: shapes, four-point curves, strings, images with an optional RectTransform,
 * polygons, text runs, wrapped text lines, fields, rectangles, labels and bitmap shapes. Each
 * writer can be linked to a parent writer given at construction, and callers reach that parent
 * through getParent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render2;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;

import java.util.List;

public class ContentWriter {
    /**
     * Enclosing writer passed to the constructor. It may be null, and nothing in this class
     * reassigns it afterwards.
     */
    private ContentWriter parent;

    public ContentWriter getParent() {
        return parent;
    }

    /**
     * Stores the parent link only and sets up no drawing state.
     */
    public ContentWriter(ContentWriter parent) {
        this.parent = parent;
    }

    public void drawShape(DrRectangle rect, DrColor brushColor, DrColor penColor, PointF2 location,
                          String shapeType, SizeF2 size, float rotation, String backgroundColor) {

    }

    public void drawCurve(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {

    }

    public void drawString(PointF2 location, String text) {

    }

    public void drawImage(SizeF2 size, PointF2 location, byte[] imageData,
                          RectTransform transform, String comments) {

    }

    public void drawPolygon(List<PointF2> polygonPoints) {

    }

    public void drawTextRun(PointF2 location, String text, SizeF2 size, boolean wrapText) {

    }

    public void drawTextLines(PointF2 location, String text, List<String> lines,
                              int lineHeight, Rectangle2 layoutRectangle) {

    }

    public void drawField(PointF2 location, String name, boolean selected, Rectangle2 layoutRectangle) {

    }

    public void drawRectangle(PointF2 location, SizeF2 size, float borderWidth, float cornerRadius) {

    }

    public void addShape(RtfBitmapCanvas bitmapGraphics) {

    }

    public void drawLabel(PointF2 location, String text, int pageNumber) {

    }
}
