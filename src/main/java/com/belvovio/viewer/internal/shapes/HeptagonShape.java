/*
 * Draws a seven-sided shape inside a box: createPath turns the box's width and height into
 * fixed-fraction vertices measured from the renderer's current position and joins them into one
 * closed outline, choosing between two vertically mirrored layouts by the element's orientation,
 * while getRotatedBounds shrinks the box before the base class works on it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class HeptagonShape extends ElementRenderer {
   HeptagonShape(RenderContext6 context, float x, float y, ShapeElement element) throws Exception {
      super(context, x, y, element);
   }

   @Override
   PathBuilder createPath(RectangleF2 bounds) {
      PathBuilder path = new PathBuilder();
      // The origin comes from currentX and currentY rather than from the bounds' own X and Y; only
      // the bounds' width and height are read.
      float left = this.currentX;
      float top = this.currentY;
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      PointF2[] points = new PointF2[7];
      switch(this.element.orientation) {
      // Orientations 2 and 3 put a flat edge across the top, from 28% to 72% of the width, with a
      // single apex at the bottom centre; orientations 1 and 4 use the same shape flipped top to
      // bottom.
      case 2:
      case 3:
         points[0] = new PointF2(left + 0.28F * width, top);
         points[1] = new PointF2(left + 0.72F * width, top);
         points[2] = new PointF2(left + width, top + 0.36F * height);
         points[3] = new PointF2(left + 0.9F * width, top + 0.8F * height);
         points[4] = new PointF2(left + 0.5F * width, top + height);
         points[5] = new PointF2(left + 0.1F * width, top + 0.8F * height);
         points[6] = new PointF2(left, top + 0.36F * height);
         break;
      case 1:
      case 4:
         points[0] = new PointF2(left + 0.5F * width, top);
         points[1] = new PointF2(left + 0.9F * width, top + 0.2F * height);
         points[2] = new PointF2(left + width, top + 0.64F * height);
         points[3] = new PointF2(left + 0.72F * width, top + height);
         points[4] = new PointF2(left + 0.28F * width, top + height);
         points[5] = new PointF2(left, top + 0.64F * height);
         points[6] = new PointF2(left + 0.1F * width, top + 0.2F * height);
      }

      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addLine(points[2], points[3]);
      path.addLine(points[3], points[4]);
      path.addLine(points[4], points[5]);
      path.addLine(points[5], points[6]);
      path.addLine(points[6], points[0]);
      path.closeIfOpen();
      return path;
   }

   @Override
   RectangleF2 getRotatedBounds(RectangleF2 bounds) {
      // Inset by 10% of the width and 20% of the height on each side
      float insetX = bounds.getWidth() * 0.1F;
      float insetY = bounds.getHeight() * 0.2F;
      // For a 100 by 50 box at (0,0) this gives x 10, y 10, width 80 and height 30; the passed
      // bounds object itself is changed before the base call.
      bounds.setX(bounds.getX() + insetX);
      bounds.setY(bounds.getY() + insetY);
      bounds.setWidth(bounds.getWidth() - 2.0F * insetX);
      bounds.setHeight(bounds.getHeight() - 2.0F * insetY);
      return super.getRotatedBounds(bounds);
   }
}
