/*
 * Drawing surface contract: it creates brushes and pens, sets up transforms and color, then fills,
 * outlines and places text. It extends Task, and BaseGraphics uses run2 to release its drawing
 * context.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

public interface Graphics2 extends Task {

    Size2 getSize();

    Brush2 createBrush(ArgbColor color);

    Pen createPen(ArgbColor color, float width);

    void translate(float x, float y);

    /**
     * BaseGraphics applies this factor only to x coordinates and widths.
     */
    void setScale(float scale);

    void rotate(float angle);

    void setColor(ArgbColor color);

    void fillPolygon(Brush2 brush, PointInt[] points);

    void fillRectangle(Brush2 brush, RectangleF2 rect);

    void fillRectangle(Brush2 brush, Rectangle2 rect);

    void drawRectangle(Pen pen, Rectangle2 rect);

    void drawRectangle(Brush2 brush, RectangleF2 rect);

    void drawString(String text, FontSpec font, Brush2 brush, float x, float y);

    void drawString(String text, FontSpec font, Brush2 brush, RectangleF2 rect);
}
