/*
 * Defines a frame element whose clip outline is a diamond inscribed in its box and whose text is
 * laid out in the middle half of that box. newClip builds the closed four-sided path, and drawText
 * hands a shrunken rectangle to the inherited layoutText.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.api.shapes.platform.system.drawing.drawing2d.GraphicsPath2;

class DiamondShape3 extends FrameElement {
    DiamondShape3(final DrawingCanvas canvas, final float n, final float n2,
                  final ShapeStyle8 shapeStyle) {
        super(canvas, n, n2, shapeStyle);
    }

    @Override
    GraphicsPath2 newClip(final RectangleF2 rectangleF2) {
        final GraphicsPath2 path = new GraphicsPath2();
        final PointF2[] array = new PointF2[4];
        array[0] = new PointF2(this.startX + rectangleF2.getWidth() / 2.0f,
                this.startY);
        array[1] = new PointF2(this.startX + rectangleF2.getWidth(), this.startY
                + rectangleF2.getHeight() / 2.0f);
        array[2] = new PointF2(this.startX + rectangleF2.getWidth() / 2.0f,
                this.startY + rectangleF2.getHeight());
        array[3] = new PointF2(this.startX, this.startY
                + rectangleF2.getHeight() / 2.0f);
        path.addLine(array[0], array[1]);
        path.addLine(array[1], array[2]);
        path.addLine(array[2], array[3]);
        path.addLine(array[3], array[0]);
        path.closeIfOpen();
        return path;
    }

    @Override
    void drawText() throws Exception {
        super.layoutText(new RectangleF2(this.textItem.getBounds().getX()
                + this.textItem.getBounds().getWidth() * 0.25f,
                this.textItem.getBounds().getY() + this.textItem.getBounds().getHeight() * 0.25f,
                this.textItem.getBounds().getWidth() * 0.5f, this.textItem.getBounds().getHeight() * 0.5f));
    }
}
