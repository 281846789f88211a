/*
 * Draws a triangle inside the given bounds and derives an inner rectangle from it. The apex lies
 * at a horizontal offset equal to the width times the first adjust value from the element's data
 * links, converted and divided by 100000, or at mid-width when there is none. The element's
 * zOrder, 1 to 4, chooses which edge holds the apex and whether the offset is measured from the
 * left or the right. createPath joins the three sides into a closed PathBuilder, and
 * getRotatedBounds returns the inner rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.base.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class TriangleGeometry3 extends ElementRenderer {
   TriangleGeometry3(DrawingCanvas canvas, float width, float height, ShapeElement shape) throws Exception {
      super(canvas, width, height, shape);
   }

   @Override
   PathBuilder createPath(RectangleF2 bounds) {
      PathBuilder path = new PathBuilder();
      PointF2[] points = new PointF2[3];
      float apex;
      if(this.element.getDataLinks() != null) {
         if(this.element.getDataLinks().adjustValues.size() > 0) {
            // A converted value of 50000 gives width * 50000 / 100000, the same point as the
            // mid-width default.
            apex = bounds.getWidth() * UnitConverter.convert(this.element.getDataLinks().adjustValues.get(0)) / 100000.0F;
         } else {
            apex = bounds.getWidth() / 2.0F;
         }
      } else {
         apex = bounds.getWidth() / 2.0F;
      }

      // Case 1 points up from the top edge, 2 down to the bottom edge, 3 down with the apex
      // measured from the right, and 4 up measured from the right.
      switch(this.element.zOrder) {
      case 1:
         points[0] = new PointF2(apex + bounds.getX(), bounds.getY());
         points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
         points[2] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());
         break;
      case 2:
         points[0] = new PointF2(bounds.getX(), bounds.getY());
         points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
         points[2] = new PointF2(apex + bounds.getX(), bounds.getHeight() + bounds.getY());
         break;
      case 3:
         points[0] = new PointF2(bounds.getWidth() + bounds.getX() - apex, bounds.getHeight() + bounds.getY());
         points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
         points[2] = new PointF2(bounds.getX(), bounds.getY());
         break;
      case 4:
         points[0] = new PointF2(bounds.getWidth() + bounds.getX() - apex, bounds.getY());
         points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
         points[2] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());
      }

      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addLine(points[2], points[0]);
      path.closeIfOpen();
      return path;
   }

   @Override
   RectangleF2 getRotatedBounds(RectangleF2 bounds) {
      return this.computeLabelArea(bounds);
   }

   private RectangleF2 computeLabelArea(RectangleF2 bounds) {
      new PathBuilder();
      PointF2[] points = new PointF2[3];
      float apex;
      if(this.element.getDataLinks() != null) {
         if(this.element.getDataLinks().adjustValues.size() > 0) {
            apex = bounds.getWidth() * UnitConverter.convert(this.element.getDataLinks().adjustValues.get(0)) / 100000.0F;
         } else {
            apex = bounds.getWidth() / 2.0F;
         }
      } else {
         apex = bounds.getWidth() / 2.0F;
      }

      // Only two shapes are used here: 1 and 4 take the upward triangle, 2 and 3 the downward one,
      // and both measure the apex from the left.
      switch(this.element.zOrder) {
      case 1:
      case 4:
         points[0] = new PointF2(apex + bounds.getX(), bounds.getY());
         points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
         points[2] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());
         break;
      case 2:
      case 3:
         points[0] = new PointF2(bounds.getX(), bounds.getY());
         points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
         points[2] = new PointF2(apex + bounds.getX(), bounds.getHeight() + bounds.getY());
      }

      // With bounds (0,0,100,80), zOrder 1 and a mid apex, the points are (50,0), (100,80) and
      // (0,80), giving left 25, top 40, width 50 and height 40.
      float left = (points[2].getX() + points[0].getX()) / 2.0F;
      float top = (points[2].getY() + points[0].getY()) / 2.0F;
      float width = (points[1].getX() + points[0].getX()) / 2.0F - left;
      float height = bounds.getHeight() / 2.0F;
      return new RectangleF2(left, top, width, height);
   }
}
