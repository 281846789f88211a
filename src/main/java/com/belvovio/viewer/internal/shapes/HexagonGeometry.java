/*
 * Builds a hexagon-shaped clip path for a frame element and narrows the text layout area by the
 * same horizontal inset. newClip computes the inset and stores it in a field, and layoutText reads
 * that field. newClip must therefore run first, or the inset is still 0 and text gets the full
 * bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

class HexagonGeometry extends FrameElement {
   /**
    * Written by newClip and read by shrinkRect; it stays 0 until newClip runs.
    */
   private float inset = 0.0F;

   HexagonGeometry(DrawingCanvas canvas, float x, float y, Style style) {
      super(canvas, x, y, style);
   }

   @Override
   PathBuilder newClip(RectangleF2 bounds) {
      PathBuilder path = new PathBuilder();
      // The left and right points are inset by 24% of the shorter side.
      this.inset = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.24F;
      // A zero or negative width or height makes the inset at most zero, and the path falls back
      // to a plain rectangle.
      if (this.inset <= 0.0F) {
         path.addRectangle(bounds);
         path.closeFigure();
         return path;
      } else {
         // For a 100 by 50 box the inset is 12, so the top and bottom edges run from x 12 to 88
         // and the side points sit at x 0 and 100 at height 25, all offset by startX and startY
         // rather than by the bounds' own x and y.
         PointF2[] points = new PointF2[]{new PointF2(this.inset + this.startX, this.startY), new PointF2(bounds.getWidth() - this.inset + this.startX, this.startY), new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() / 2.0F + this.startY), new PointF2(bounds.getWidth() - this.inset + this.startX, bounds.getHeight() + this.startY), new PointF2(this.inset + this.startX, bounds.getHeight() + this.startY), new PointF2(this.startX, bounds.getHeight() / 2.0F + this.startY)};
         path.addLine(points[0], points[1]);
         path.addLine(points[1], points[2]);
         path.addLine(points[2], points[3]);
         path.addLine(points[3], points[4]);
         path.addLine(points[4], points[5]);
         path.addLine(points[5], points[0]);
         path.closeFigure();
         return path;
      }
   }

   @Override
   void layoutText(RectangleF2 bounds) throws Exception {
      super.layoutText(this.shrinkRect(bounds));
   }

   /**
    * Removes the inset from both sides and keeps the height, so a 100-wide box with inset 12
    * becomes x + 12 with width 76.
    */
   private RectangleF2 shrinkRect(RectangleF2 bounds) {
      float x = bounds.getX() + this.inset;
      float y = bounds.getY();
      float width = bounds.getWidth() - 2.0F * this.inset;
      float height = bounds.getHeight();
      return new RectangleF2(x, y, width, height);
   }
}
