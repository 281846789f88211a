/*
 * Declares the drawing surface that layout output is painted on: text with or without a reference
 * string, raw image bytes within bounds, rectangles, borders, fills and paths through a sequence
 * of points in ARGB colours, plus text measurement and access to font resources. The interface
 * holds no state, and each implementation decides how a call is rendered.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PaintBase;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;

interface GraphicsRenderer {
    FontResolver getResourceMap();
    /**
     * drawText carries a reference string along with the text; drawTextNoLabel takes the same
     * arguments without it.
     */
    public void drawText(String text, FontMetricsHolder font, PaintBase color, FloatPoint location, SizeF2 size, String reference) ;
    void drawTextNoLabel(String text, FontMetricsHolder font, PaintBase color, FloatPoint location, SizeF2 size);

    public void drawImageFlagged(byte[] data, Rectangle2 bounds, String reference, boolean flag) ;
    void drawImage(byte[] data, Rectangle2 bounds, String reference);
    public void drawLink(RasterImage2 image, Rectangle2 sourceBounds, Rectangle2 targetBounds) ;
    public void drawRectangle(ArgbColor strokeColor, float x, float y, float width, float height);
    public void drawBorder(ArgbColor strokeColor, float x, float y, float width, float height);
    SizeF2 measureFont(String text, FontMetricsHolder fontFamily);
    void fillRectangle(ArgbColor fillColor, float x, float y, float width, float height);
    void drawPath(ArgbColor color, float weight, IGenericEnumerable<FloatPoint> points);
}
