/*
 * Draws a shape from static geometry tables in a 21600 by 21600 coordinate space, then draws its
 * text. The shape's first adjustment value is its single adjustable input, with 1800 used when
 * there is none. render saves the canvas state, builds the geometry, gives an unset fill the
 * colour white, draws the outline and fill, calls renderText and restores the state. renderText
 * shrinks the text rectangle by an inset taken from the adjustment and the line weight, then pads
 * one side depending on alignment.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.port.system.drawing.drawing2d.GraphicsState;

class TextFrameLayout extends ShapeRenderer4 {
   /**
    * These static tables are passed unchanged to ShapeGeometry7 in render; only columnWidths
    * varies between shapes.
    */
   static final ConnectorSite[] shapeTable = new ConnectorSite[]{new ConnectorSite(24576, 320, 327, 0), new ConnectorSite(24576, 321, 327, 0), new ConnectorSite(40960, 323, 0, 327), new ConnectorSite(40960, 322, 0, 327), new ConnectorSite(8193, 1024, 2, 1), new ConnectorSite(8193, 327, 2, 1), new ConnectorSite(32768, 10800, 0, 327), new ConnectorSite(32768, 21600, 0, 1030), new ConnectorSite(40960, 322, 0, 1029), new ConnectorSite(8193, 327, 1, 3), new ConnectorSite(24576, 1033, 327, 0), new ConnectorSite(24576, 320, 1034, 0), new ConnectorSite(24576, 321, 1033, 0), new ConnectorSite(40960, 322, 0, 1034), new ConnectorSite(40960, 323, 0, 1033)};
   static final PointPair[] anchorTable = new PointPair[]{new PointPair(new Point2(-2147483637, -2147483636), new Point2(-2147483635, -2147483634))};
   static final Point2[] ruleSetB = new Point2[]{new Point2(10800, 0), new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800)};
   static final Point2[] ruleSetA = new Point2[]{new Point2(-2147483644, 0), new Point2(Integer.MIN_VALUE, -2147483647), new Point2(Integer.MIN_VALUE, -2147483642), new Point2(0, 10800), new Point2(Integer.MIN_VALUE, -2147483641), new Point2(Integer.MIN_VALUE, -2147483646), new Point2(-2147483644, 21600), new Point2(-2147483640, 21600), new Point2(-2147483645, -2147483646), new Point2(-2147483645, -2147483641), new Point2(21600, 10800), new Point2(-2147483645, -2147483642), new Point2(-2147483645, -2147483647), new Point2(-2147483640, 0), new Point2(-2147483644, 0), new Point2(-2147483644, 0), new Point2(Integer.MIN_VALUE, -2147483647), new Point2(Integer.MIN_VALUE, -2147483642), new Point2(0, 10800), new Point2(Integer.MIN_VALUE, -2147483641), new Point2(Integer.MIN_VALUE, -2147483646), new Point2(-2147483644, 21600), new Point2(-2147483640, 21600), new Point2(-2147483645, -2147483646), new Point2(-2147483645, -2147483641), new Point2(21600, 10800), new Point2(-2147483645, -2147483642), new Point2(-2147483645, -2147483647), new Point2(-2147483640, 0)};
   static final int[] codeTable = new int[]{42753, 1, 43009, 42753, 1, 43009, 1, 42753, 1, 43009, 42753, 1, 43009, 1, 24576, 32784, 42753, 1, 43009, 42753, 1, 43009, 32768, 42753, 1, 43009, 42753, 1, 43009, 32768};
   /**
    * Replaced on every render call, so the initial value only matters before the first render.
    */
   private int[] columnWidths = new int[]{1800};

   TextFrameLayout(DrawingCanvas canvas, float x, float y, Style style) {
      super(canvas, x, y, style);
   }

   @Override
   void render() throws Exception {
      int left = (int)this.textItem.getLeft();
      int top = (int)this.textItem.getTop();
      int width = (int)this.textItem.getWidth();
      int height = (int)this.textItem.getHeight();
      RectangleF2 bounds = new RectangleF2(left, top, width, height);
      GraphicsState state = this.canvas.save();
      this.canvas.setOption(4, true);
      if (this.textItem.shapeData.adjustments.size() > 0) {
         // The first adjustment value replaces the default for this render.
         int adjustment = UnitConverter.toInt32(((ShapeProperty)this.textItem.shapeData.adjustments.get(0)).getValue());
         this.columnWidths = new int[]{adjustment};
      } else {
         this.columnWidths = new int[]{1800};
      }

      ShapeGeometry7 geometry = new ShapeGeometry7(ruleSetA, codeTable, shapeTable, this.columnWidths, anchorTable, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ruleSetB);
      if (this.textItem.getFill().isUnset()) {
         // Writes white into the item's own fill, so later reads of the fill see white, not an
         // unset value.
         this.textItem.getFill().setColor(ArgbColor.white());
      }

      ShapeGeometry2 shape = new ShapeGeometry2(186, left, top, width, height, this.textItem.getLine().getColor(), this.textItem.getLine().getWeight(), this.textItem.getFill().getColor(), geometry);
      shape.adjustBounds(this.textItem.getTransform());
      shape.draw(this.canvas, this.textItem, bounds);
      this.renderText();
      this.canvas.restore(state);
   }

   @Override
   void renderText() throws Exception {
      this.canvas.prepare();
      RectangleF2 bounds = this.textItem.getTextBounds();
      float width = this.textItem.getTextBounds().getWidth();
      float height = this.textItem.getTextBounds().getHeight();
      float adjustment;
      if (this.textItem.shapeData.adjustments.size() > 0) {
         // Without adjustments the inset here is based on 1736, while the geometry in render falls
         // back to 1800.
         adjustment = UnitConverter.toSingle(Integer.valueOf(((ShapeProperty)this.textItem.shapeData.adjustments.get(0)).getValue()));
      } else {
         adjustment = 1736.0F;
      }

      // the adjustment is given in 1/21600 of the shorter side
      float inset = adjustment * (width > height ? height : width) / 21600.0F;
      if (!this.textItem.getLine().isHidden()) {
         // Example: with 200 by 100 text bounds, an adjustment of 1736 and line weight 1, the
         // inset is 1736*100/21600 ≈ 8.04, and inflate receives about -12.02 horizontally and -8
         // vertically. A hidden line skips this shrink entirely.
         bounds.inflate(-((inset + this.textItem.getLine().getWeight() * 16.0F) / 2.0F), -(this.textItem.getLine().getWeight() * 16.0F / 2.0F));
      }

      float padding = TextRenderer.getPadding(this.textItem.getFont().getSize());
      // Alignments 7 and 9 move the left edge right by the font padding, and 0 and 8 narrow the
      // width, but only when the matching margin is zero.
      if (this.textItem.getAlignment() == 7 || this.textItem.getAlignment() == 9) {
         if ((int)this.textItem.getMargins().getLeft() == 0) {
            bounds.setX(bounds.getX() + padding);
         }
      } else if ((this.textItem.getAlignment() == 0 || this.textItem.getAlignment() == 8) && (int)this.textItem.getMargins().getRight() == 0) {
         bounds.setWidth(bounds.getWidth() - padding);
      }

      // Text that is exactly one newline draws nothing; the bounds above are still computed before
      // this check.
      if (this.textItem.getText().equals("\n")) {
         return;
      }

      TextRenderer.drawText(this.canvas, this.textItem, bounds, this.textItem.getText(), this.textItem.getTextStyle(), this.textItem.getFont(), this.textItem.getTextFormat(), this.textItem.getAlignment(), this.textItem.getAnchor());
   }
}
