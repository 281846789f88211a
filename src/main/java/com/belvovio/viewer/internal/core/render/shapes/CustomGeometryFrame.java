/*
 * Renders a shape from fixed path, flag, connector and handle tables in a 21600 by 21600
 * coordinate space, using two adjust values taken from the text item's layout items. render saves
 * the canvas state, sets flag 4 and picks the adjust pair. It then wraps the tables in a
 * ShapeGeometry7 and a ShapeGeometry2 of kind 95 over the item's integer bounds, draws it and
 * restores the state. The static tables are shared by every instance; only adjustValues belongs to
 * each frame.
 */
package com.belvovio.viewer.internal.core.render.shapes;

import com.belvovio.viewer.internal.core.render.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class CustomGeometryFrame extends FrameElement {
  static final Point2[] pathPoints = new Point2[]{new Point2(0, 0), new Point2(21600, 21600), new Point2(-2147483644, -2147483645), new Point2(-2147483646, -2147483645), new Point2(-2147483643, -2147483643), new Point2(-2147483642, -2147483642), new Point2(-2147483646, -2147483645), new Point2(-2147483644, -2147483645), new Point2(0, 0), new Point2(21600, 21600)};
  static final int[] pathFlags = new int[]{41988, 42244, 24576, 32768};
  static final Point2[] adjustHandles = new Point2[]{new Point2(10800, -2147483633), new Point2(-2147483636, -2147483635), new Point2(10800, -2147483632), new Point2(-2147483634, -2147483635)};
  static final ConnectorSite[] connectors = new ConnectorSite[]{new ConnectorSite(16394, 10800, 327, 0), new ConnectorSite(16393, 10800, 327, 0), new ConnectorSite(8192, 1024, 10800, 0), new ConnectorSite(8192, 1025, 10800, 0), new ConnectorSite(32768, 21600, 0, 1026), new ConnectorSite(32768, 10800, 0, 328), new ConnectorSite(16384, 10800, 328, 0), new ConnectorSite(24586, 1029, 327, 0), new ConnectorSite(24585, 1029, 327, 0), new ConnectorSite(24586, 1035, 327, 0), new ConnectorSite(24585, 1035, 327, 0), new ConnectorSite(16386, 10800, 328, 0), new ConnectorSite(8192, 1033, 10800, 0), new ConnectorSite(8192, 1034, 10800, 0), new ConnectorSite(32768, 21600, 0, 1036), new ConnectorSite(8198, 1024, 21600, 0), new ConnectorSite(57350, 1024, 1030, 1029)};
  /**
   * Default pair. render replaces it only when the layout has items, so an item-less layout keeps
   * whatever pair an earlier render left.
   */
  private int[] adjustValues = new int[]{11796480, 5400};

  CustomGeometryFrame(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
    super(canvas, x, y, style);
  }

  @Override
  void render() throws Exception {
    int left = (int) textItem.getX();
    int top = (int) textItem.getY();
    int width = (int) textItem.getWidth();
    int height = (int) textItem.getHeight();
    // Position and size are truncated to int before use, so a width of 99.7 becomes 99.
    RectangleF2 bounds = new RectangleF2(left, top, width, height);
    GraphicsState savedState = canvas.saveState();
    canvas.setFlag(4, true);
    int firstAdjust = 0;
    int secondAdjust = 0;
    // Layout items of kind 327 and 328 override the default adjust values.
    if (textItem.layout.items.size() > 0) {
      // With one item, kind 327 sets the first value and keeps 5400 as the second, while kind 328
      // keeps 11796480 as the first and sets the second. With two items, 327+328 sets both,
      // 327+329 sets only the first, and 328+329 sets the second from item 0. Any other kind or
      // pair leaves both values at 0, and three or more items restore the defaults.
      switch (textItem.layout.items.size()) {
        case 1:
          if (((LayoutItem) textItem.layout.items.get(0)).getKind() == 327) {
            firstAdjust = UnitConverter.toInt(((LayoutItem) textItem.layout.items.get(0)).getValue());
            secondAdjust = 5400;
            break;
          }

          if (((LayoutItem) textItem.layout.items.get(0)).getKind() == 328) {
            firstAdjust = 11796480;
            secondAdjust = UnitConverter.toInt(((LayoutItem) textItem.layout.items.get(0)).getValue());
          }
          break;
        case 2:
          if (((LayoutItem) textItem.layout.items.get(0)).getKind() == 327 && ((LayoutItem) textItem.layout.items.get(1)).getKind() == 328) {
            firstAdjust = UnitConverter.toInt(((LayoutItem) textItem.layout.items.get(0)).getValue());
            secondAdjust = UnitConverter.toInt(((LayoutItem) textItem.layout.items.get(1)).getValue());
            break;
          }

          if (((LayoutItem) textItem.layout.items.get(0)).getKind() == 327 && ((LayoutItem) textItem.layout.items.get(1)).getKind() == 329) {
            firstAdjust = UnitConverter.toInt(((LayoutItem) textItem.layout.items.get(0)).getValue());
            secondAdjust = 5400;
            break;
          }

          if (((LayoutItem) textItem.layout.items.get(0)).getKind() == 328 && ((LayoutItem) textItem.layout.items.get(1)).getKind() == 329) {
            firstAdjust = 11796480;
            secondAdjust = UnitConverter.toInt(((LayoutItem) textItem.layout.items.get(0)).getValue());
          }
          break;
        default:
          firstAdjust = 11796480;
          secondAdjust = 5400;
          break;
      }

      adjustValues = new int[]{firstAdjust, secondAdjust};
    }

    // The tables and adjustValues go in with a 21600 by 21600 frame; the two Integer.MIN_VALUE
    // arguments are passed as they are.
    ShapeGeometry7 geometry = new ShapeGeometry7(CustomGeometryFrame.pathPoints, CustomGeometryFrame.pathFlags, CustomGeometryFrame.connectors, adjustValues, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, CustomGeometryFrame.adjustHandles);
    // A fill that is not set defaults to white before the shape is built.
    if (!textItem.getFill().isSet()) {
      textItem.getFill().setColor(ArgbColor.white());
    }

    // Fill flags are read after the white default above, so an unset fill reaches the shape as
    // white.
    ShapeGeometry2 shape = new ShapeGeometry2(95, left, top, width, height, textItem.getOutline().getColorSpace(), textItem.getOutline().getPaint(), textItem.getFill().getFlags(), geometry);
    shape.setClosed(textItem.isClosed());
    shape.draw(canvas, textItem, bounds);
    // Restores the state saved at the start, undoing flag 4; an exception in draw skips this line.
    canvas.restoreState(savedState);
  }
}
