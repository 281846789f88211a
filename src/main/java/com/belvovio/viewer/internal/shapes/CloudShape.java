/*
 * Draws a cloud-like outline scaled to a rectangle and lays out its text in a box well inside it.
 * createPath places the outline, and renderText narrows the element's bounds, applies line width,
 * alignment indent and text offset, then hands everything to ShapeGeometry4.drawText.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CloudShape extends ElementRenderer {
    CloudShape(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
    }

    /**
     * Each of the 28 points is a fixed fraction of width and height added to the corner, so the
     * outline stretches with the bounds in each axis; points 6, 10, 22 and 26 touch the top,
     * right, bottom and left edges. For bounds (10, 20, 200, 100), point 0 is (10 + 0.0557*200, 20
     * + 0.3832*100) = (21.14, 58.32).
     */
    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[28];
        points[0] = new PointF2(x + 0.0557F * width, y + 0.3832F * height);
        points[1] = new PointF2(x + 0.2516F * width, y + 0.3641F * height);
        points[2] = new PointF2(x + 0.2103F * width, y + 0.1712F * height);
        points[3] = new PointF2(x + 0.3979F * width, y + 0.2962F * height);
        points[4] = new PointF2(x + 0.4516F * width, y + 0.0898F * height);
        points[5] = new PointF2(x + 0.532F * width, y + 0.2038F * height);
        points[6] = new PointF2(x + 0.6866F * width, y + 0.0F * height);
        points[7] = new PointF2(x + 0.6742F * width, y + 0.269F * height);
        points[8] = new PointF2(x + 0.8351F * width, y + 0.1495F * height);
        points[9] = new PointF2(x + 0.7588F * width, y + 0.3044F * height);
        points[10] = new PointF2(x + 1.0F * width, y + 0.3098F * height);
        points[11] = new PointF2(x + 0.7876F * width, y + 0.4375F * height);
        points[12] = new PointF2(x + 0.8474F * width, y + 0.5245F * height);
        points[13] = new PointF2(x + 0.7588F * width, y + 0.5734F * height);
        points[14] = new PointF2(x + 0.8742F * width, y + 0.7228F * height);
        points[15] = new PointF2(x + 0.6784F * width, y + 0.6658F * height);
        points[16] = new PointF2(x + 0.6928F * width, y + 0.8043F * height);
        points[17] = new PointF2(x + 0.5649F * width, y + 0.7391F * height);
        points[18] = new PointF2(x + 0.5402F * width, y + 0.875F * height);
        points[19] = new PointF2(x + 0.4598F * width, y + 0.8043F * height);
        points[20] = new PointF2(x + 0.4062F * width, y + 0.913F * height);
        points[21] = new PointF2(x + 0.3505F * width, y + 0.8397F * height);
        points[22] = new PointF2(x + 0.2287F * width, y + 1.0F * height);
        points[23] = new PointF2(x + 0.2247F * width, y + 0.8451F * height);
        points[24] = new PointF2(x + 0.0619F * width, y + 0.8261F * height);
        points[25] = new PointF2(x + 0.1567F * width, y + 0.712F * height);
        points[26] = new PointF2(x + 0.0F * width, y + 0.5978F * height);
        points[27] = new PointF2(x + 0.1835F * width, y + 0.538F * height);
        path.addPoints(points);
        return path;
    }

    @Override
    void renderText() throws Exception {
        // The text box covers 37% of the width and 40% of the height, starting 28% across and 36%
        // down, so a 200x100 element at the origin gives (56, 36, 74, 40).
        RectangleF2 textBounds = new RectangleF2(this.element.getBounds().getX() + this.element.getBounds().getWidth() * 0.28F, this.element.getBounds().getY() + this.element.getBounds().getHeight() * 0.36F, this.element.getBounds().getWidth() * 0.37F, this.element.getBounds().getHeight() * 0.4F);
        // A non-empty line pulls each side in by half its width so the text keeps off the stroke.
        if (!this.element.getLine().isEmpty()) {
            textBounds.inflate(-(this.element.getLine().getWidth() / 2.0F), -(this.element.getLine().getWidth() / 2.0F));
        }

        float indent = ShapeGeometry4.getIndent(this.element.getFont());
        // Alignments 7 and 9 move the box right by the font indent, while 0 and 8 take the indent
        // off its width instead.
        if (this.element.getAlignment() == 7 || this.element.getAlignment() == 9) {
            textBounds.setX(textBounds.getX() + indent);
        }

        if (this.element.getAlignment() == 0 || this.element.getAlignment() == 8) {
            textBounds.setWidth(textBounds.getWidth() - indent);
        }

        // The element's text offset shifts the box after the indent adjustments.
        textBounds.setX(textBounds.getX() + (float) this.element.getTextOffset().getX());
        textBounds.setY(textBounds.getY() + (float) this.element.getTextOffset().getY());
        // Text that is exactly one newline draws nothing, though the box has already been
        // computed.
        if (this.element.getText().equals("\n")) {
            return;
        }

        ShapeGeometry4.drawText(this.canvas, this.element, textBounds, this.element.getText(), this.element.getTextOptions(), this.element.getFont(), this.element.getTextColor(), this.element.getAlignment(), this.element.getVerticalAlignment(), this.element.getTextDirection());
    }
}
