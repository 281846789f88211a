/*
 * Draws a preset shape through the generic geometry classes. It reads the item's box, saves the
 * canvas state and sets canvas flag 4, then lets properties 327 to 334 override eight adjust
 * values. From the static tables it builds a ShapeGeometry7 in a 21600 by 21600 space and draws it
 * as ShapeGeometry2 type 52. The item's text is drawn on top, and then the saved state is
 * restored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.platform.system.color.drawing2.CanvasState;

class PresetShapeRenderer5 extends FrameElement
{
  static final Point2[] vertices = { new Point2(0, 0), new Point2(21600, 0), 
    new Point2(21600, 21600), 
    new Point2(0, 21600), 
    new Point2(0, 0), 
    new Point2(-2147483648, -2147483647), 
    new Point2(-2147483646, -2147483645), 
    new Point2(-2147483644, -2147483643), new Point2(-2147483642, -2147483641), 
    new Point2(-2147483642, 0), 
    new Point2(-2147483642, 21600) };

  static final int[] pathTypes = { 4, 24576, 32768, 3, 43520, 32768, 1, 43520, 32803 };

  static final Point2[] connectionSites = { new Point2(10800, 0), new Point2(0, 10800), 
    new Point2(10800, 21600), 
    new Point2(21600, 10800), 
    new Point2(-2147483648, -2147483647) };

  static final ConnectorSite[] shapeGuides = { new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), 
    new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(8192, 330, 0, 0), 
    new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), 
    new ConnectorSite(8192, 333, 0, 0), new ConnectorSite(8192, 334, 0, 0) };

  /**
   * Keeps these defaults until a render sees properties; the replacement array then stays in place
   * for later renders too.
   */
  private int[] adjustments = { 23400, 24400, 25200, 21600, 25200, 4050, 
    23400, 4050 };

  static final PointPair[] textRects = { new PointPair(0, 0, 21600, 21600) };

  PresetShapeRenderer5(DrawingCanvas canvas, float x, float y, Style style)
  {
    super(canvas, x, y, style);
  }

  @Override
  void render()
    throws Exception
  {
    // The casts drop any fraction, so a width of 99.9 is drawn as 99.
    int x = (int)this.textItem.getLeft();
    int y = (int)this.textItem.getTop();
    int w = (int)this.textItem.getWidth();
    int h = (int)this.textItem.getHeight();
    RectangleF2 bounds = new RectangleF2(x, y, w, h);
    CanvasState saveState = this.canvas.saveState();
    this.canvas.setFlag(4, true);

    int adj888 = 23400; int adj888a = 24400; int adj889 = 25200; int adj999 = 21600; int adj1000 = 25200; int adj1001 = 4050; int adj1002 = 
      23400; int adj1002a = 4050;

    // adjust values 327..334 from the shape override the defaults
    if (this.textItem.shapeOptions.propertyList.size() > 0)
    {
      // If an id appears twice, the later entry wins; ids outside 327 to 334 are ignored.
      for (LayoutItem autoshape : (Iterable<LayoutItem>) this.textItem.shapeOptions.propertyList) {
        if (autoshape.getPropertyId() == 327) adj888 = UnitConverter.toInt(autoshape.getValue());
        if (autoshape.getPropertyId() == 328) adj888a = UnitConverter.toInt(autoshape.getValue());
        if (autoshape.getPropertyId() == 329) adj889 = UnitConverter.toInt(autoshape.getValue());
        if (autoshape.getPropertyId() == 330) adj999 = UnitConverter.toInt(autoshape.getValue());
        if (autoshape.getPropertyId() == 331) adj1000 = UnitConverter.toInt(autoshape.getValue());
        if (autoshape.getPropertyId() == 332) adj1001 = UnitConverter.toInt(autoshape.getValue());
        if (autoshape.getPropertyId() == 333) adj1002 = UnitConverter.toInt(autoshape.getValue());
        if (autoshape.getPropertyId() == 334) adj1002a = UnitConverter.toInt(autoshape.getValue());
      }
      // This order must match shapeGuides, which lists ids 327 to 334 in the same sequence.
      this.adjustments = new int[] { adj888, adj888a, adj889, adj999, adj1000, adj1001, adj1002, adj1002a };
    }

    // The two 21600 arguments match the 0 to 21600 range used by the vertices and textRects
    // tables.
    ShapeGeometry7 geom = new ShapeGeometry7(
      vertices, pathTypes, shapeGuides, this.adjustments, textRects, 21600, 21600, 
      -2147483648, 
      -2147483648, 
      connectionSites);
    // A default fill is replaced with white on the item itself, so the item keeps the white color
    // after this call.
    if (this.textItem.getFill().isDefault()) {
      this.textItem.getFill().setColor(ArgbColor.white());
    }
    ShapeGeometry2 geometry2D = new ShapeGeometry2(52, x, y, w, h, this.textItem.getStroke().getColor(), this.textItem.getStroke().getWidth(), this.textItem.getFill().getColor(), geom);
    geometry2D.setTransform(this.textItem.getTransform());
    geometry2D.draw(this.canvas, this.textItem, bounds);
    // Text is drawn after the shape so it sits on top, and before the restore so flag 4 still
    // applies.
    super.drawText();
    this.canvas.restoreState(saveState);
  }
}
