/*
 * Renders a shape built from five separately built sub-paths, then draws the item's text on top.
 * draw() asks buildCornerPath for each sub-path by part number (0 the outline, 1 and 3 the curls,
 * 2 and 4 the shades, as the local names pair them). It gets a plain or shaded brush for each from
 * the text renderer, fills all five when the item has a fill, and strokes all five with one pen
 * when it has a line. buildCornerPath scales every coordinate by one size value, taken from the
 * first adjust value and the shorter side, and lays the parts out by the item's orientation.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * Only supplies draw(); textItem, textRenderer and canvas are not declared here, so they come from
 * ShapeRenderer4.
 */
class CornerBorderShape extends ShapeRenderer4 {
   CornerBorderShape(DrawingCanvas drawingCanvas, float offsetX, float offsetY, ShapeStyle8 style) {
      super(drawingCanvas, offsetX, offsetY, style);
   }

   @Override
   void draw() throws Exception {
      // Every path and brush is built before either emptiness test, so that work happens even when
      // nothing is filled or stroked. The fill and line tests are independent, so a shape can be
      // filled only, stroked only, both, or neither.
      float left = this.textItem.getLeft();
      float top = this.textItem.getTop();
      float width = this.textItem.getWidth();
      float height = this.textItem.getHeight();
      new RectangleF2(left, top, width, height);
      // One pen from the item's line serves all five strokes.
      GraphicsState2 pen = this.textRenderer.createPen(this.textItem.getLine());
      PathBuilder outlinePath = this.buildCornerPath(left, top, width, height, 0);
      Brush2 outlineBrush = this.textRenderer.createBrush(this.textItem.getFill(), outlinePath);
      PathBuilder firstCurlPath = this.buildCornerPath(left, top, width, height, 1);
      Brush2 firstCurlBrush = this.textRenderer.createBrush(this.textItem.getFill(), firstCurlPath);
      PathBuilder firstShadePath = this.buildCornerPath(left, top, width, height, 2);
      // Both shade parts get a shaded variant of the fill brush with the same fixed arguments,
      // while the outline and the curls use the plain fill brush.
      Brush2 firstShadeBrush = this.textRenderer.createShadedBrush(this.textItem.getFill(), firstShadePath, 0.8F, 0.0F);
      PathBuilder secondCurlPath = this.buildCornerPath(left, top, width, height, 3);
      Brush2 secondCurlBrush = this.textRenderer.createBrush(this.textItem.getFill(), secondCurlPath);
      PathBuilder secondShadePath = this.buildCornerPath(left, top, width, height, 4);
      Brush2 secondShadeBrush = this.textRenderer.createShadedBrush(this.textItem.getFill(), secondShadePath, 0.8F, 0.0F);
      // Fill order matters: the outline goes first as the base, the curls next, and the shades
      // last, so shades paint over anything they share with the curls.
      if (!this.textItem.getFill().isEmpty()) {
         this.canvas.fillPath(outlineBrush, outlinePath);
         this.canvas.fillPath(firstCurlBrush, firstCurlPath);
         this.canvas.fillPath(secondCurlBrush, secondCurlPath);
         this.canvas.fillPath(firstShadeBrush, firstShadePath);
         this.canvas.fillPath(secondShadeBrush, secondShadePath);
      }

      // Strokes run only after every fill, so no fill covers an outline.
      if (!this.textItem.getLine().isEmpty()) {
         this.canvas.drawPath(pen, outlinePath);
         this.canvas.drawPath(pen, firstCurlPath);
         this.canvas.drawPath(pen, firstShadePath);
         this.canvas.drawPath(pen, secondCurlPath);
         this.canvas.drawPath(pen, secondShadePath);
      }

      // Text is drawn last, above both fills and strokes.
      super.drawText();
   }

   /**
    * Returns the sub-path for one part in the box (x, y, w, h). The size scale is recomputed on
    * every call from textItem's own width and height, not from w and h, so a caller passing
    * another box still gets the item's scale.
    */
   private PathBuilder buildCornerPath(float x, float y, float w, float h, int part) {
      PathBuilder path = new PathBuilder();
      float size = 0.0F;
      // the adjust value is relative to the shorter side, in units of 1/21600; 2588 is the default
      if (this.textItem.geometry.adjustValues.size() > 0) {
         // Example: a first adjust value of 4320 on a 300 by 150 item gives 4320 * 150 / 21600 =
         // 30. The ternary takes the height whenever the width is larger, and the width otherwise,
         // including when they are equal.
         size = UnitConverter.toFloat(((ShapeProperty)this.textItem.geometry.adjustValues.get(0)).getValue()) * (this.textItem.getWidth() > this.textItem.getHeight() ? this.textItem.getHeight() : this.textItem.getWidth()) / 21600.0F;
      } else {
         // With no adjust values, a 216 by 216 item gets 2588 * 216 / 21600 = 25.88.
         size = 2588.0F * (this.textItem.getWidth() > this.textItem.getHeight() ? this.textItem.getHeight() : this.textItem.getWidth()) / 21600.0F;
      }

      // Only orientations 1 to 4 produce geometry; any other value matches no case, and the empty
      // path is returned.
      switch(this.textItem.orientation) {
      case 1:
         // Part 0 traces the outline as one run: the top-right arc, across at y + size, around the
         // left arcs, along y + h - size, then up the right edge from y + h - 1.5 * size to y +
         // size / 2.
         if (part == 0) {
            path.addArc(x + w - size, y, size, size, 0.0F, 90.0F);
            path.addLine(x + w - size / 2.0F, y + size, x + size / 2.0F, y + size);
            path.addArc(x, y + size, size, size, 270.0F, -180.0F);
            path.addLine(x + size / 2.0F, y + 2.0F * size, x + size / 2.0F, y + 1.5F * size);
            path.addArc(x + 0.5F * size, y + 1.25F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
            path.addLine(x + size, y + h - size, x + w - size / 2.0F, y + h - size);
            path.addArc(x + w - size, y + h - 2.0F * size, size, size, 90.0F, -90.0F);
            path.addLine(x + w, y + h - 1.5F * size, x + w, y + size / 2.0F);
         } else if (part == 1) {
            path.addArc(x + w - size, y + 0.25F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
            path.clear();
            // The three lines returned for this part trace an open U, size / 2 wide, between x + w
            // - size and x + w - size / 2, reaching from y + size / 2 down to y + size.
            path.addLine(x + w - size / 2.0F, y + size / 2.0F, x + w - size / 2.0F, y + size);
            path.addLine(x + w - size / 2.0F, y + size, x + w - size, y + size);
            path.addLine(x + w - size, y + size, x + w - size, y + size / 2.0F);
         } else if (part == 2) {
            path.addArc(x + w - size, y + 0.25F * size, size / 2.0F, size / 2.0F, 0.0F, 180.0F);
            path.addArc(x + w - size, y, size, size, 180.0F, 270.0F);
            path.clear();
            path.addLine(x + w - size / 2.0F, y + size, x + w - size / 2.0F, y + size / 2.0F);
         } else if (part == 3) {
            path.addLine(x + size, y + 1.5F * size, x + size, y + h - size / 2.0F);
            path.addArc(x, y + h - size, size, size, 0.0F, 180.0F);
            path.addLine(x, y + h - size / 2.0F, x, y + 1.5F * size);
            path.clear();
            path.addArc(x, y + size, size, size, 180.0F, -180.0F);
         } else {
            path.addArc(x + 0.5F * size, y + 1.25F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
            path.addArc(x, y + size, size, size, 0.0F, 90.0F);
            path.closeIfOpen();
         }
         break;
      // Case 2 reflects case 1 top to bottom. Each feature sits the same distance from the bottom
      // edge, with arc start angles reflected and sweeps negated.
      case 2:
         if (part == 0) {
            path.addArc(x + w - size, y + h - size, size, size, 0.0F, -90.0F);
            path.addLine(x + w - size / 2.0F, y + h - size, x + size / 2.0F, y + h - size);
            path.addArc(x, y + h - 2.0F * size, size, size, 90.0F, 180.0F);
            path.addLine(x + size / 2.0F, y + h - 2.0F * size, x + size / 2.0F, y + h - 1.5F * size);
            path.addArc(x + 0.5F * size, y + h - 1.75F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
            path.addLine(x + size, y + size, x + w - size / 2.0F, y + size);
            path.addArc(x + w - size, y + size, size, size, 270.0F, 90.0F);
            path.addLine(x + w, y + 1.5F * size, x + w, y + h - size / 2.0F);
         } else if (part == 1) {
            path.addArc(x + w - size, y + h - 0.75F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
            path.clear();
            path.addLine(x + w - size / 2.0F, y + h - size / 2.0F, x + w - size / 2.0F, y + h - size);
            path.addLine(x + w - size / 2.0F, y + h - size, x + w - size, y + h - size);
            path.addLine(x + w - size, y + h - size, x + w - size, y + h - size / 2.0F);
         } else if (part == 2) {
            path.addArc(x + w - size, y + h - 0.75F * size, size / 2.0F, size / 2.0F, 0.0F, -180.0F);
            path.addArc(x + w - size, y + h - size, size, size, 180.0F, -270.0F);
            path.addLine(x + w - size / 2.0F, y + h - size, x + w - size / 2.0F, y + h - size / 2.0F);
         } else if (part == 3) {
            path.addLine(x, y + h - 1.5F * size, x, y + size / 2.0F);
            path.addArc(x, y, size, size, 180.0F, 180.0F);
            path.addLine(x + size, y + size / 2.0F, x + size, y + h - 1.5F * size);
            path.clear();
            path.addArc(x, y + h - 2.0F * size, size, size, 0.0F, -180.0F);
         } else {
            path.addArc(x + 0.5F * size, y + h - 1.75F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
            path.addArc(x, y + h - 2.0F * size, size, size, 0.0F, -90.0F);
            path.closeIfOpen();
         }
         break;
      // Case 3 reflects case 2 left to right, measuring from the left edge instead of the right,
      // again with reflected start angles and negated sweeps.
      case 3:
         if (part == 0) {
            path.addArc(x, y + h - size, size, size, 180.0F, 90.0F);
            path.addLine(x + size / 2.0F, y + h - size, x + w - size / 2.0F, y + h - size);
            path.addArc(x + w - size, y + h - 2.0F * size, size, size, 90.0F, -180.0F);
            path.addLine(x + w - size / 2.0F, y + h - 2.0F * size, x + w - size / 2.0F, y + h - 1.5F * size);
            path.addArc(x + w - size, y + h - 1.75F * size, size / 2.0F, size / 2.0F, 0.0F, 180.0F);
            path.addLine(x + w - size, y + size, x + size / 2.0F, y + size);
            path.addArc(x, y + size, size, size, 270.0F, -90.0F);
            path.addLine(x, y + 1.5F * size, x, y + h - size / 2.0F);
         } else if (part == 1) {
            path.addArc(x + 0.5F * size, y + h - 0.75F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
            path.clear();
            path.addLine(x + size, y + h - size / 2.0F, x + size, y + h - size);
            path.addLine(x + size, y + h - size, x + size / 2.0F, y + h - size);
            path.addLine(x + size / 2.0F, y + h - size, x + size / 2.0F, y + h - size / 2.0F);
         } else if (part == 2) {
            path.addArc(x + size / 2.0F, y + h - 0.75F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
            path.addArc(x, y + h - size, size, size, 0.0F, 270.0F);
         } else if (part == 3) {
            path.addLine(x + w, y + h - 1.5F * size, x + w, y + size / 2.0F);
            path.addArc(x + w - size, y, size, size, 0.0F, -180.0F);
            path.addLine(x + w - size, y + size / 2.0F, x + w - size, y + h - 1.5F * size);
            path.clear();
            path.addArc(x + w - size, y + h - 2.0F * size, size, size, 180.0F, 180.0F);
         } else {
            path.addArc(x + w - size, y + h - 1.75F * size, size / 2.0F, size / 2.0F, 0.0F, 180.0F);
            path.addArc(x + w - size, y + h - 2.0F * size, size, size, 180.0F, 90.0F);
            path.closeIfOpen();
         }
         break;
      // Case 4 reflects case 1 left to right in the same way.
      case 4:
         if (part == 0) {
            path.addArc(x, y, size, size, 180.0F, -90.0F);
            path.addLine(x + size / 2.0F, y + size, x + w - size / 2.0F, y + size);
            path.addArc(x + w - size, y + size, size, size, 270.0F, 180.0F);
            path.addLine(x + w - size / 2.0F, y + 2.0F * size, x + w - size / 2.0F, y + 1.5F * size);
            path.addArc(x + w - size, y + 1.25F * size, size / 2.0F, size / 2.0F, 0.0F, -180.0F);
            path.addLine(x + w - size, y + h - size, x + size / 2.0F, y + h - size);
            path.addArc(x, y + h - 2.0F * size, size, size, 90.0F, 90.0F);
            path.addLine(x, y + h - 1.5F * size, x, y + size / 2.0F);
         } else if (part == 1) {
            path.addArc(x + 0.5F * size, y + 0.25F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
            path.clear();
            path.addLine(x + size, y + size / 2.0F, x + size, y + size);
            path.addLine(x + size, y + size, x + size / 2.0F, y + size);
            path.addLine(x + size / 2.0F, y + size, x + size / 2.0F, y + size / 2.0F);
         } else if (part == 2) {
            path.addArc(x + size / 2.0F, y + 0.25F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
            path.addArc(x, y, size, size, 0.0F, -270.0F);
         } else if (part == 3) {
            path.addLine(x + w, y + 1.5F * size, x + w, y + h - size / 2.0F);
            path.addArc(x + w - size, y + h - size, size, size, 0.0F, 180.0F);
            path.addLine(x + w - size, y + h - size / 2.0F, x + w - size, y + 1.5F * size);
            path.clear();
            path.addArc(x + w - size, y + size, size, size, 180.0F, -180.0F);
         } else {
            path.addArc(x + w - size, y + 1.25F * size, size / 2.0F, size / 2.0F, 0.0F, -180.0F);
            path.addArc(x + w - size, y + size, size, size, 180.0F, -90.0F);
            path.closeIfOpen();
         }
      }

      return path;
   }
}
