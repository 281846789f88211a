/*
 * Outlines a bent arrow: a shaft leaves one edge of the bounds, turns through a quarter circle,
 * runs straight and ends in a triangular head. createPath sizes the shaft width, head half-height,
 * head length and bend radius as fractions of the shorter side. The element's zOrder then picks
 * one of four mirrored layouts; any other zOrder adds no segments before closeIfOpen.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.system.util.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedBorderBuilder extends ElementRenderer {
   RoundedBorderBuilder(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception {
      super(canvas, x, y, shape);
   }

   @Override
   PathBuilder createPath(RectangleF2 bounds) {
      float left = bounds.getX();
      float top = bounds.getY();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      float rawShaft = 0.0F;
      float rawHeadHalf = 0.0F;
      float rawHeadLength = 0.0F;
      float rawRadius = 0.0F;
      // All four sizes scale with the shorter side. For example, a 200 by 100 box with the presets
      // gives a shaft of 23.83, a head half of 25, a head length of 25 and a radius of 43.75.
      float minSide = Math.min(width, height);
      // With no data links, or an empty adjustment list, the preset fractions below apply. A
      // non-empty list is read at indexes 0 to 3; an index past its end keeps its preset fraction.
      if (this.element.getDataLinks() != null) {
         if (this.element.getDataLinks().adjustments.size() > 0) {
            rawShaft = minSide * (UnitConverter.toFloat(this.element.getDataLinks().adjustments.get(0)) / 100000.0F);
            rawHeadHalf = this.element.getDataLinks().adjustments.size() > 1
                  ? minSide * UnitConverter.toFloat(this.element.getDataLinks().adjustments.get(1)) / 100000.0F
                  : minSide * 0.25F;
            rawHeadLength = this.element.getDataLinks().adjustments.size() > 2
                  ? minSide * UnitConverter.toFloat(this.element.getDataLinks().adjustments.get(2)) / 100000.0F
                  : minSide * 0.25F;
            rawRadius = this.element.getDataLinks().adjustments.size() > 3
                  ? minSide * UnitConverter.toFloat(this.element.getDataLinks().adjustments.get(3)) / 100000.0F
                  : minSide * 0.4375F;
         } else {
            rawShaft = minSide * 0.2383F;
            rawHeadHalf = minSide * 0.25F;
            rawHeadLength = minSide * 0.25F;
            rawRadius = minSide * 0.4375F;
         }
      } else {
         rawShaft = minSide * 0.2383F;
         rawHeadHalf = minSide * 0.25F;
         rawHeadLength = minSide * 0.25F;
         rawRadius = minSide * 0.4375F;
      }

      // Zero sizes are replaced by a small value so the arcs stay valid
      float shaft = rawShaft == 0.0F ? 0.1F : rawShaft;
      float headHalf = rawHeadHalf == 0.0F ? 0.1F : rawHeadHalf;
      float headLength = rawHeadLength == 0.0F ? 0.1F : rawHeadLength;
      float radius = rawRadius == 0.0F ? 0.1F : rawRadius;
      // The inner bend's radius is the outer radius less the shaft width, taken as an absolute
      // value so a shaft wider than the radius still gives a positive size; with the presets above
      // it is 19.92.
      float innerRadius = Math.abs(radius - shaft);
      if (innerRadius == 0.0F) {
         innerRadius = 0.1F;
      }

      // Centers the shaft within the head's full height of 2 * headHalf. With the presets, 25 -
      // 11.915 = 13.085, so the shaft spans 13.085 to 36.915 from the head's edge.
      float shaftOffset = headHalf - shaft / 2.0F;
      PathBuilder path = new PathBuilder();
      switch(this.element.zOrder) {
      // Places the head at the right near the top. The outer arc starts at the left edge, the
      // shaft runs right, and the head's tip sits at top + headHalf. The return path runs back
      // through the inner arc down to the bottom edge, where the tail is one shaft wide.
      case 1:
         path.addArc(left, top + shaftOffset, 2.0F * radius, 2.0F * radius, 180.0F, 90.0F);
         path.addLine(left + radius, top + shaftOffset, left + (width - headLength), top + shaftOffset);
         path.addLine(left + (width - headLength), top + shaftOffset, left + (width - headLength), top);
         path.addLine(left + (width - headLength), top, left + width, top + headHalf);
         path.addLine(left + width, top + headHalf, left + (width - headLength), top + 2.0F * headHalf);
         path.addLine(left + (width - headLength), top + headHalf + shaft / 2.0F, left + radius, top + 2.0F * headHalf - shaftOffset);
         path.addArc(left + shaft, top + headHalf + shaft / 2.0F, 2.0F * innerRadius, 2.0F * innerRadius, 270.0F, -90.0F);
         path.addLine(left + shaft, top + height, left, top + height);
         break;
      // Mirrors case 1 top to bottom: the head is at the right near the bottom and the tail lies
      // along the top edge.
      case 2:
         path.addArc(left, top + height - shaftOffset - 2.0F * radius, 2.0F * radius, 2.0F * radius, 180.0F, -90.0F);
         path.addLine(left + radius, top + height - shaftOffset, left + (width - headLength), top + height - shaftOffset);
         path.addLine(left + (width - headLength), top + height - shaftOffset, left + (width - headLength), top + height);
         path.addLine(left + (width - headLength), top + height, left + width, top + height - headHalf);
         path.addLine(left + width, top + height - headHalf, left + (width - headLength), top + height - 2.0F * headHalf);
         path.addLine(left + (width - headLength), top + height - shaft - shaftOffset, left + radius, top + height - shaft - shaftOffset);
         path.addArc(left + shaft, top + height - shaft - shaftOffset - 2.0F * innerRadius, 2.0F * innerRadius, 2.0F * innerRadius, 90.0F, 90.0F);
         path.addLine(left + shaft, top, left, top);
         break;
      // Mirrors case 2 left to right: the head is at the left near the bottom and the tail is at
      // the top right.
      case 3:
         path.addArc(left + width - 2.0F * radius, top + height - shaftOffset - 2.0F * radius, 2.0F * radius, 2.0F * radius, 0.0F, 90.0F);
         path.addLine(left + width - radius, top + height - shaftOffset, left + headLength, top + height - shaftOffset);
         path.addLine(left + headLength, top + height - shaftOffset, left + headLength, top + height);
         path.addLine(left + headLength, top + height, left, top + height - headHalf);
         path.addLine(left, top + height - headHalf, left + headLength, top + height - 2.0F * headHalf);
         path.addLine(left + headLength, top + height - shaft - shaftOffset, left + width - radius, top + height - shaft - shaftOffset);
         path.addArc(left + width - shaft - 2.0F * innerRadius, top + height - shaft - shaftOffset - 2.0F * innerRadius, 2.0F * innerRadius, 2.0F * innerRadius, 90.0F, -90.0F);
         path.addLine(left + width - shaft, top, left + width, top);
         break;
      // Mirrors case 1 left to right: the head is at the left near the top and the tail is at the
      // bottom right.
      case 4:
         path.addArc(left + width - 2.0F * radius, top + shaftOffset, 2.0F * radius, 2.0F * radius, 0.0F, -90.0F);
         path.addLine(left + width - radius, top + shaftOffset, left + headLength, top + shaftOffset);
         path.addLine(left + headLength, top + shaftOffset, left + headLength, top);
         path.addLine(left + headLength, top, left, top + headHalf);
         path.addLine(left, top + headHalf, left + headLength, top + 2.0F * headHalf);
         path.addLine(left + headLength, top + shaft + shaftOffset, left + width - radius, top + shaft + shaftOffset);
         path.addArc(left + width - shaft - 2.0F * innerRadius, top + shaft + shaftOffset, 2.0F * innerRadius, 2.0F * innerRadius, 270.0F, 90.0F);
         path.addLine(left + width - shaft, top + height, left + width, top + height);
      }

      // Joins the tail's last point back to the outer arc's start when the figure is still open.
      path.closeIfOpen();
      return path;
   }
}
