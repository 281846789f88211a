/*
 * Draws a zigzag ring inside the bounds. createPath places 24 outer points on the ellipse that
 * fills the bounds and, between each pair, an inner point on a smaller concentric ellipse, joining
 * them with straight lines. The inner ellipse's size comes from the first adjustment value, read
 * as a fraction of 100000, or from a preset fraction when there is none.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.system.util.UnitConverter;
import com.belvovio.viewer.internal.cells.engine.system.util.drawing.Point;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class EllipseBorderBuilder extends ElementRenderer {
   EllipseBorderBuilder(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception {
      super(canvas, x, y, shape);
   }

   @Override
   PathBuilder createPath(RectangleF2 bounds) {
      float left = bounds.getX();
      float top = bounds.getY();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      float innerSize = 0.0F;
      // In every branch the side picked is the height (min when width exceeds height, max
      // otherwise), so innerSize is always height times the fraction. For example, height 100 with
      // no adjustments gives 38.542.
      if (this.element.getDataLinks() != null) {
         if (this.element.getDataLinks().adjustments.size() > 0) {
            if (width > height) {
               innerSize = Math.min(width, height) * UnitConverter.toFloat(this.element.getDataLinks().adjustments.get(0)) / 100000.0F;
            } else {
               innerSize = Math.max(width, height) * UnitConverter.toFloat(this.element.getDataLinks().adjustments.get(0)) / 100000.0F;
            }
         } else if (width > height) {
            innerSize = Math.min(width, height) * 38542.0F / 100000.0F;
         } else {
            innerSize = Math.max(width, height) * 38542.0F / 100000.0F;
         }
      } else if (width > height) {
         innerSize = Math.min(width, height) * 38542.0F / 100000.0F;
      } else {
         innerSize = Math.max(width, height) * 38542.0F / 100000.0F;
      }

      // This reduces to 2 * innerSize, so innerSize acts as the inner ellipse's vertical radius.
      // innerWidth keeps the bounds' aspect ratio: a 200 by 100 box gives an inner ellipse 154.168
      // by 77.084.
      float innerHeight = height - 2.0F * (bounds.getHeight() / 2.0F - innerSize);
      float innerWidth = innerHeight * width / height;
      PathBuilder path = new PathBuilder();
      Point[] points = new Point[3];

      // 24 segments of 15 degrees, each with an inner point at its middle angle
      for(int index = 0; index < 24; ++index) {
         // The sine is negated, so angles from 0 to 180 move the y offset toward smaller values.
         // Each coordinate is truncated to int.
         points[0] = new Point((int)((double)(left + width / 2.0F) + Math.cos(AngleMath.toRadians(15 * index)) * (double)width / 2.0D), (int)((double)(top + height / 2.0F) + -Math.sin(AngleMath.toRadians(15 * index)) * (double)height / 2.0D));
         points[2] = new Point((int)((double)(left + width / 2.0F) + Math.cos(AngleMath.toRadians(15 * (index + 1))) * (double)width / 2.0D), (int)((double)(top + height / 2.0F) + -Math.sin(AngleMath.toRadians(15 * (index + 1))) * (double)height / 2.0D));
         points[1] = new Point((int)((double)(left + width / 2.0F) + Math.cos(AngleMath.toRadians(7.5D + (double)(15 * index))) * (double)innerWidth / 2.0D), (int)((double)(top + height / 2.0F) + -Math.sin(AngleMath.toRadians(7.5D + (double)(15 * index))) * (double)innerHeight / 2.0D));
         // Each segment adds two lines, from outer start to inner middle to outer end, giving 48
         // lines in all; the path is returned without a close call.
         path.addLine(points[0], points[1]);
         path.addLine(points[1], points[2]);
      }

      return path;
   }
}
