/*
 * Draws a rectangle with one corner cut off diagonally and a small triangle laid over the cut, the
 * corner picked by element.zOrder. The cut size is a fraction of the shorter side, taken from the
 * first data-link value or a default. draw saves the canvas state, fills the five-point body and
 * then the triangle with one brush, strokes both, draws the content on top and restores the state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.render.shapes.platform.imaging.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowShape3 extends ElementRenderer {
    ArrowShape3(DrawingCanvas canvas1, float x, float y, ShapeStyle style) throws Exception {
        super(canvas1, x, y, style);
    }

    @Override
    void draw() throws Exception {
        float x = currentX;
        float y = currentY;
        float w = element.getBounds().getWidth();
        float h = element.getBounds().getHeight();
        // headRatio is the first data-link value over 100000, so 25000 gives 0.25; a null or empty
        // data-link list falls back to 0.17.
        float headRatio = 0f;
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 0) {
                headRatio = UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000.0F;
            } else {
                headRatio = 0.17F;
            }
        } else {
            headRatio = 0.17F;
        }
        RectangleF2 bounds = new RectangleF2(x, y, w, h);
        GraphicsState2 strokeState = ShapeGeometry4.createStroke(element.getSizing());
        // The cut is measured on the shorter side: with w = 200, h = 100 and the default 0.17,
        // arrowSize = 17, so the cut edge joins points 17 units from the chosen corner along each
        // side.
        float arrowSize = headRatio * ((w > h) ? h : w);

        // Every drawing step below, drawContent included, runs between this save and the
        // restoreState at the end, so the antialiasing hint does not outlast this shape.
        GraphicsState savedState = canvas.saveState();
        canvas.setRenderingHint(4, true);
        PointF2[] headTrinagle = null, body = null;
        body = new PointF2[5];
        headTrinagle = new PointF2[3];
        // Only zOrder 1 to 4 fill the two arrays; any other value leaves every slot null when they
        // reach the canvas calls.
        switch (element.zOrder) {
            case 1:
                // corner folded at the bottom right
                PointF2 p11 = new PointF2(x, y);
                PointF2 p12 = new PointF2(x + w, y);
                PointF2 p13 = new PointF2(x + w, y + h - arrowSize);
                PointF2 p14 = new PointF2(x + w - arrowSize, y + h);
                PointF2 p15 = new PointF2(x, y + h);
                // The third triangle point sits 0.8 * arrowSize in from the corner on both axes,
                // on the body side of the cut edge: with arrowSize = 17 it is 13.6 in from each
                // edge, so the triangle overlaps the body rather than sticking out.
                PointF2 t1 = new PointF2(x + w - arrowSize * 0.8f, y + h - arrowSize * 0.8f);

                body[0] = p11;
                body[1] = p12;
                body[2] = p13;
                body[3] = p14;
                body[4] = p15;

                headTrinagle[0] = p13;
                headTrinagle[1] = p14;
                headTrinagle[2] = t1;
                break;
            case 2:
                // corner folded at the top right
                PointF2 p21 = new PointF2(x, y);
                PointF2 p22 = new PointF2(x + w - arrowSize, y);
                PointF2 p23 = new PointF2(x + w, y + arrowSize);
                PointF2 p24 = new PointF2(x + w, y + h);
                PointF2 p25 = new PointF2(x, y + h);
                PointF2 t2 = new PointF2(x + w - arrowSize * 0.8f, y + arrowSize * 0.8f);

                body[0] = p21;
                body[1] = p22;
                body[2] = p23;
                body[3] = p24;
                body[4] = p25;

                headTrinagle[0] = p22;
                headTrinagle[1] = p23;
                headTrinagle[2] = t2;
                break;
            case 3:
                // corner folded at the top left
                PointF2 p31 = new PointF2(x + arrowSize, y);
                PointF2 p32 = new PointF2(x + w, y);
                PointF2 p33 = new PointF2(x + w, y + h);
                PointF2 p34 = new PointF2(x, y + h);
                PointF2 p35 = new PointF2(x, y + arrowSize);
                PointF2 t3 = new PointF2(x + (arrowSize * 0.8f), y + arrowSize * 0.8f);

                body[0] = p31;
                body[1] = p32;
                body[2] = p33;
                body[3] = p34;
                body[4] = p35;

                headTrinagle[0] = p31;
                headTrinagle[1] = p35;
                headTrinagle[2] = t3;
                break;
            case 4:
                // corner folded at the bottom left
                PointF2 p41 = new PointF2(x, y);
                PointF2 p42 = new PointF2(x + w, y);
                PointF2 p43 = new PointF2(x + w, y + h);
                PointF2 p44 = new PointF2(x + arrowSize, y + h);
                PointF2 p45 = new PointF2(x, y + h - arrowSize);
                PointF2 t4 = new PointF2(x + (arrowSize * 0.8f), y + h - arrowSize * 0.8f);

                body[0] = p41;
                body[1] = p42;
                body[2] = p43;
                body[3] = p44;
                body[4] = p45;

                headTrinagle[0] = p44;
                headTrinagle[1] = p45;
                headTrinagle[2] = t4;
                break;
        }

        // 3. Fill body and folded corner
        if (!element.getShapeTransform().isEmpty()) {
            PathBuilder path = new PathBuilder();
            path.addRectangle(bounds);
            Brush2 fill = ShapeGeometry4.createFillFor(element.getShapeTransform(), path);
            canvas.fillPolygon(fill, body);
            canvas.fillPolygon(fill, headTrinagle);
        }

        // 4. Stroke body and folded corner
        if (!element.getSizing().isEmpty())
        {
            canvas.drawPolygon(strokeState, body);
            canvas.drawPolygon(strokeState, headTrinagle);
        }

        // 5. Draw the content
        super.drawContent();

        canvas.restoreState(savedState);

    }
}
