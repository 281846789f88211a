/*
 * Draws an arrow-like shape into the element's box: two thin vertical bars at the left, and a
 * seven-point polygon made of a horizontal band that ends in a pointed head at the right edge. Up
 * to two adjust values from getDataLinks set how tall the band is and how far the head reaches in.
 * Fill and stroke are drawn only when the element's fill and stroke sources are not empty, and the
 * element's own content is drawn last.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.UnitConverter;

class ScrollShape extends ElementRenderer
{
    ScrollShape(final DrawingCanvas canvas, final float left, final float top, final ShapeElement el) throws Exception
    {
        super(canvas, left, top, el);
    }

    @Override
    void draw() throws Exception
    {
        final float currentX = this.currentX;
        final float currentY = this.currentY;
        final float width = this.element.getWidth();
        final float height = this.element.getHeight();
        float leftOffset = 0.0f;
        float topOffset = 0.0f;
        // Horizontal sizes use the smaller side, so the bars and the head keep their proportions
        // in a narrow box.
        final float min = Math.min(width, height);
        final RectangleF2 bounds = new RectangleF2(currentX, currentY, width, height);
        final PathBuilder frame = new PathBuilder();
        frame.addRectangle(bounds);
        final Brush2 brush = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), frame);
        final GraphicsState2 strokeState = ShapeGeometry4.createStroke(this.element.getSizing());
        // Adjust values are stored in units of 1/100000
        if (this.element.getDataLinks() != null)
        {
            if (this.element.getDataLinks().els.size() > 0)
            {
                // The first adjust value sets the band's half-height as a fraction of half the box
                // height, and the second sets the head length as a fraction of min. A missing
                // value falls back to 0.5, the same as the defaults below.
                topOffset = height / 2.0f * (UnitConverter.convert(this.element.getDataLinks().els.get(0)) / 100000.0f);
                leftOffset = this.element.getDataLinks().els.size() > 1 ? min * UnitConverter.convert(this.element.getDataLinks().els.get(1)) / 100000.0f : min * 0.5f;
            } else
            {
                topOffset = height / 2.0f * 0.5f;
                leftOffset = min * 0.5f;
            }
        } else
        {
            topOffset = height / 2.0f * 0.5f;
            leftOffset = min * 0.5f;
        }
        // Default example for a 200x100 box: min 100, topOffset 25, leftOffset 50, so rightX 150,
        // topY 25, and the band runs from y 25 to 75.
        final float rightX = width - leftOffset;
        final float topY = height / 2.0f - topOffset;
        float innerHeight = height - 2.0f * topY;
        // innerHeight equals 2 * topOffset; a zero or negative first adjust value would make it
        // non-positive, so it is clamped to 1 to keep the bars drawable.
        if (innerHeight <= 0.0f)
        {
            innerHeight = 1.0f;
        }
        final float rectWidth1 = 0.03333f * min;
        final float rectWidth2 = 0.06065f * min;
        // Both bars span the band's height, and a small gap is left between them.
        final RectangleF2[] rects = {new RectangleF2(currentX, currentY + topY, rectWidth1, innerHeight), new RectangleF2(currentX + 0.06444f * min, currentY + topY, rectWidth2, innerHeight)};
        final PointF2[] points = new PointF2[7];
        final PathBuilder shape = new PathBuilder();
        // Points trace the band from just past the bars to the head base, up to the box top, out
        // to the tip at mid-height on the right edge, back down, and return along the band's lower
        // edge.
        points[0] = new PointF2(currentX + 0.15777f * min, currentY + topY);
        points[1] = new PointF2(currentX + rightX, currentY + topY);
        points[2] = new PointF2(currentX + rightX, currentY);
        points[3] = new PointF2(currentX + width, currentY + height / 2.0f);
        points[4] = new PointF2(currentX + rightX, currentY + height);
        points[5] = new PointF2(currentX + rightX, currentY + height - topY);
        points[6] = new PointF2(currentX + 0.15777f * min, currentY + height - topY);
        shape.addPolygon(points);
        // The fill is drawn only when getShapeTransform() is non-empty, and the stroke only when
        // getSizing() is non-empty.
        if (!this.element.getShapeTransform().isEmpty())
        {
            this.canvas.fillRect(brush, rects[0]);
            this.canvas.fillRect(brush, rects[1]);
            this.canvas.fillPath(brush, shape);
        }
        if (!this.element.getSizing().isEmpty())
        {
            this.canvas.strokeRects(strokeState, rects);
            this.canvas.strokePath(strokeState, shape);
        }
        super.drawContent();
    }
}
