/*
 * Draws a four-sided shape whose path is a trapezoid inside its bounds. createPath picks which
 * edge is narrow from the element's orientation. drawText narrows the text box to the middle 60%
 * of the width before handing it to the base drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowShape extends ShapeBase {
   ArrowShape(DrawingCanvas canvas, float first, float second, ShapeElement element) throws Exception {
      super(canvas, first, second, element);
   }

   @Override
   PathBuilder createPath(RectangleF2 bounds) {
      float x = bounds.getX();
      float y = bounds.getY();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      PointF2[] corners = new PointF2[4];
      // Orientations 1 and 4 keep the full-width edge on top and narrow the bottom to 20%–80% of
      // the width; 2 and 3 flip this, e.g. x=0, width=100 gives a top edge running from 20 to 80.
      switch (this.element.orientation) {
      case 1:
      case 4:
         corners[0] = new PointF2(x, y);
         corners[1] = new PointF2(x + width, y);
         corners[2] = new PointF2(x + 0.8F * width, y + height);
         corners[3] = new PointF2(x + 0.2F * width, y + height);
         break;
      case 2:
      case 3:
         corners[0] = new PointF2(x + bounds.getWidth() * 0.2F, y);
         corners[1] = new PointF2(x + width * 0.8F, y);
         corners[2] = new PointF2(x + width, y + height);
         corners[3] = new PointF2(x, y + height);
      }

      PathBuilder path = new PathBuilder();
      path.addPolygon(corners);
      return path;
   }

   @Override
   void drawText(RectangleF2 bounds) throws Exception {
      super.drawText(this.shrinkBounds(bounds));
   }

   private RectangleF2 shrinkBounds(RectangleF2 bounds) {
      // Starting a fifth of the width in, with 0.6 of the width, puts the text box over 20%–80%,
      // the span of the narrow edge.
      float x = bounds.getX() + bounds.getWidth() / 5.0F;
      float y = bounds.getY();
      return new RectangleF2(x, y, 0.6F * bounds.getWidth(), bounds.getHeight());
   }
}
