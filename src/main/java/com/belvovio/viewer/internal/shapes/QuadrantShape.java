/*
 * Draws a rectangle divided into four quadrants by lines through its edge midpoints, then the
 * item's text, with text layout confined to the inner bounds of the given area.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class QuadrantShape extends ShapeRenderer4 {
    QuadrantShape(DrawingCanvas drawingCanvas, float x, float y, ShapeStyle8 element) {
        super(drawingCanvas, x, y, element);
    }

    @Override
    void paint() throws Exception {
        GraphicsState gState = this.canvas.save();
        this.canvas.setSmoothing(4, true);

        {
            GraphicsState2 aPen = TextRenderer.createStroke(this.textItem.getLine());
            RectangleF2 bounds = new RectangleF2(this.x, this.y, this.textItem.getWidth(), this.textItem.getHeight());

            if (!this.textItem.getFill().isEmpty()) {
                PathBuilder b = new PathBuilder();
                b.addEllipse(bounds);
                Brush2 aBrush = TextRenderer.createFillFor(this.textItem.getFill(), b);
                this.canvas.fill(aBrush, bounds);
            }

            if (!this.textItem.getLine().isEmpty()) {
                // The points are the midpoints of the left, top, right and bottom edges. Bounds at
                // 0,0 of size 100 by 60 give a horizontal line from (0,30) to (100,30) and a
                // vertical one from (50,0) to (50,60).
                PointF2[] points = new PointF2[4];
                points[0] = new PointF2((bounds.getX()), (bounds.getY() + bounds.getBottom()) / 2f);
                points[1] = new PointF2((bounds.getX() + bounds.getRight()) / 2f, (bounds.getY()));
                points[2] = new PointF2((bounds.getRight()), (bounds.getY() + bounds.getBottom()) / 2f);
                points[3] = new PointF2((bounds.getX() + bounds.getRight()) / 2f, (bounds.getBottom()));
                this.canvas.draw(aPen, bounds);
                this.canvas.drawLine(aPen, points[0], points[2]);
                this.canvas.drawLine(aPen, points[1], points[3]);
            }
            // Text is drawn inside the saved state, so it shares the smoothing setting and is
            // painted over the lines.
            super.drawText(); // Draw text on top of quadrant
        }

        this.canvas.restore(gState);
    }

    @Override
    void layoutText(RectangleF2 layoutBounds) throws Exception {
        // Text layout uses Bounds2's inner bounds of the given area instead of the area itself.
        super.layoutText(Bounds2.getInnerBounds(layoutBounds));
    }
}
