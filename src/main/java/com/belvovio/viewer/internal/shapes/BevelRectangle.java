/*
 * Draws a beveled rectangle: an outer rectangle and an inset inner one, joined by four trapezoid
 * faces. The inset depth comes from the shape's first adjust value. Each face is filled with a
 * differently shaded brush from the fill and outlined with the line pen. The text is then laid out
 * inside the inner rectangle, and all of this runs between a canvas save and restore.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.engine.office.model.runtime.core.UnitConverter;
import com.belvovio.viewer.internal.engine.office.model.runtime.core.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;

class BevelRectangle extends FrameElement {
    BevelRectangle(DrawingCanvas canvas, float x, float y, Style style) {
        super(canvas, x, y, style);
    }

    @Override
    void draw() throws Exception {
        GraphicsState gState = canvas.save();
        canvas.setFlag(4, true);

        float x = startX;
        float y = startY;
        float width = textItem.getSize().getWidth();
        float height = textItem.getSize().getHeight();
        float a = 0.0f;
        GraphicsState2 hifFill = ShapeFills.createPen(textItem.getLine());

        // The bevel depth is the first adjust value in 1/21600 of the shorter side.
        ArrayList adjustments = textItem.geometry.adjustValues;
        if (adjustments.size() > 0) {
            a = UnitConverter.toFloat(Integer.valueOf(((AdjustValue) adjustments.get(0)).getValue())) / 21600.0f;
        } else {
            // Without adjust values the depth defaults to one eighth, which matches an adjust
            // value of 2700 (2700 / 21600 = 0.125).
            a = 1 / 8.0f;
        }

        // m is the inset in drawing units. For a 200 by 100 shape with a = 0.125, m = 100 * 0.125
        // = 12.5, so the inner rectangle is 175 by 75.
        float m = (width > height ? height : width) * a;

        PointF2 TL = new PointF2(x, y);
        PointF2 TR = new PointF2(x + width, y);
        PointF2 BR = new PointF2(x + width, y + height);
        PointF2 BL = new PointF2(x, y + height);

        // The lower-case corners are the matching outer corners moved m inward on both axes.
        PointF2 tl = new PointF2(x + m, y + m);
        PointF2 tr = new PointF2(x + width - m, y + m);
        PointF2 br = new PointF2(x + width - m, y + height - m);
        PointF2 bl = new PointF2(x + m, y + height - m);

        // Each face lists two outer corners and then the matching inner ones, giving the top,
        // right, bottom and left trapezoids; _c is the inner rectangle itself.
        PointF2[] t = {TL, TR, tr, tl};
        PointF2[] _t = {TR, BR, br, tr};
        PointF2[] b = {BR, BL, bl, br};
        PointF2[] _b = {BL, TL, tl, bl};
        PointF2[] _c = {tl, tr, br, bl};

        PathBuilder path = new PathBuilder();
        path.addPolygon(_c);
        RectangleF2 rect = new RectangleF2(x, y, width, height);
        // The factors 0.6, 0.8 and 1.0 shade the faces differently: the top and left faces use the
        // 1.0 brush, the right face 0.6 and the bottom face 0.8.
        Brush2 brush = ShapeFills.createBrush(textItem.getFill(), rect, 0.6f, 0);
        Brush2 t_brush = ShapeFills.createBrush(textItem.getFill(), rect, 0.8f, 0);
        Brush2 b_brush = ShapeFills.createBrush(textItem.getFill(), rect, 1.00f, 0);
        // The inner face's brush is built from the inner-rectangle path rather than from the outer
        // bounds.
        Brush2 circleBrush = ShapeFills.createPathBrush(textItem.getFill(), path);

        if (!textItem.getFill().isEmpty()) {
            canvas.fillPolygon(b_brush, t);
            canvas.fillPolygon(brush, _t);
            canvas.fillPolygon(t_brush, b);
            canvas.fillPolygon(b_brush, _b);
            canvas.fillPolygon(circleBrush, _c);
        }

        // Outlines are drawn after all fills, so no fill paints over an edge.
        if (!textItem.getLine().isEmpty()) {
            canvas.drawPolygon(hifFill, t);
            canvas.drawPolygon(hifFill, _t);
            canvas.drawPolygon(hifFill, b);
            canvas.drawPolygon(hifFill, _b);
            canvas.drawPolygon(hifFill, _c);
        }


        // The text area is the inner rectangle, whose size is the shape size minus 2m on each
        // axis.
        super.layoutText(new RectangleF2(tl.getX(), tl.getY(), tr.getX() - tl.getX(), bl.getY() - tl.getY()));

        canvas.restore(gState);
    }

}
