/*
 * Draws a right triangle in one of four orientations, chosen by the element's zOrder, over a box
 * at (currentX, currentY). createPath uses the frame's size for that box, joins three of its
 * corners and closes the path. getRotatedBounds uses the element's own size and writes into the
 * passed frame a box half as wide and three tenths as high, placed inside the triangle next to its
 * right-angle corner.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class TriangleShape extends ElementRenderer {
    TriangleShape(DrawingCanvas page, float x, float y, ShapeElement frame) throws Exception {
        super(page, x, y, frame);
    }

    @Override
    PathBuilder createPath(RectangleF2 frame) {
        PathBuilder path = new PathBuilder();
        PointF2[] array = new PointF2[3];
        // zOrder picks the corner that holds the right angle: 1 bottom-left, 2 top-left, 3
        // top-right, 4 bottom-right. The frame's own position is not used.
        switch (this.element.zOrder) {
            case 1:
                array[0] = new PointF2(this.currentX, this.currentY);
                array[1] = new PointF2(frame.getWidth() + this.currentX, frame.getHeight() + this.currentY);
                array[2] = new PointF2(this.currentX, frame.getHeight() + this.currentY);
                break;
            case 2:
                array[0] = new PointF2(this.currentX, this.currentY);
                array[1] = new PointF2(frame.getWidth() + this.currentX, this.currentY);
                array[2] = new PointF2(this.currentX, frame.getHeight() + this.currentY);
                break;
            case 3:
                array[0] = new PointF2(this.currentX, this.currentY);
                array[1] = new PointF2(frame.getWidth() + this.currentX, this.currentY);
                array[2] = new PointF2(frame.getWidth() + this.currentX, frame.getHeight() + this.currentY);
                break;
            case 4:
                array[0] = new PointF2(frame.getWidth() + this.currentX, this.currentY);
                array[1] = new PointF2(frame.getWidth() + this.currentX, frame.getHeight() + this.currentY);
                array[2] = new PointF2(this.currentX, frame.getHeight() + this.currentY);
                break;
        }
        // Three explicit edges plus closeIfOpen give a closed outline.
        path.addLine(array[0], array[1]);
        path.addLine(array[1], array[2]);
        path.addLine(array[2], array[0]);
        path.closeIfOpen();
        return path;
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 frame) {
        PointF2[] array = new PointF2[3];
        RectangleF2 rect = new RectangleF2(this.x, this.y, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
        switch (this.element.zOrder) {
            case 1:
                array[0] = new PointF2(this.currentX, this.currentY);
                array[1] = new PointF2(rect.getWidth() + this.currentX, rect.getHeight() + this.currentY);
                array[2] = new PointF2(this.currentX, rect.getHeight() + this.currentY);
                // For example, a 100 by 50 element with currentX 10 and currentY 20 gives the box
                // (20, 50, 50, 15), in the lower-left of the triangle.
                frame.setX(array[0].getX() + rect.getWidth() * 0.1f);
                frame.setY(array[0].getY() + rect.getHeight() * 0.6f);
                frame.setWidth(rect.getWidth() * 0.5f);
                frame.setHeight(rect.getHeight() * 0.3f);
                break;
            case 2:
                array[0] = new PointF2(this.currentX, this.currentY);
                array[1] = new PointF2(rect.getWidth() + this.currentX, this.currentY);
                array[2] = new PointF2(this.currentX, rect.getHeight() + this.currentY);
                frame.setX(array[0].getX() + rect.getWidth() * 0.1f);
                frame.setY(array[0].getY() + rect.getHeight() * 0.1f);
                frame.setWidth(rect.getWidth() * 0.5f);
                frame.setHeight(rect.getHeight() * 0.3f);
                break;
            case 3:
                array[0] = new PointF2(this.currentX, this.currentY);
                array[1] = new PointF2(rect.getWidth() + this.currentX, this.currentY);
                array[2] = new PointF2(rect.getWidth() + this.currentX, rect.getHeight() + this.currentY);
                frame.setX(array[0].getX() + rect.getWidth() * 0.4f);
                frame.setY(array[0].getY() + rect.getHeight() * 0.1f);
                frame.setWidth(rect.getWidth() * 0.5f);
                frame.setHeight(rect.getHeight() * 0.3f);
                break;
            case 4:
                array[0] = new PointF2(rect.getWidth() + this.currentX, this.currentY);
                array[1] = new PointF2(rect.getWidth() + this.currentX, rect.getHeight() + this.currentY);
                array[2] = new PointF2(this.currentX, rect.getHeight() + this.currentY);
                // array[2].getX() equals currentX here, so the box spans 0.4 to 0.9 of the width,
                // along the right edge.
                frame.setX(array[2].getX() + rect.getWidth() * 0.4f);
                frame.setY(array[0].getY() + rect.getHeight() * 0.6f);
                frame.setWidth(rect.getWidth() * 0.5f);
                frame.setHeight(rect.getHeight() * 0.3f);
                break;
        }
        // The same frame instance that was passed in is returned, now modified.
        return frame;
    }
}
