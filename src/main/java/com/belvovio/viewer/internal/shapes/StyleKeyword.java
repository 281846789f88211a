/*
 * Draws a frame element as a ShapeGeometry2 of kind 34, built around a ShapeGeometry7 path in a
 * 21600 by 21600 space, taking position, size, line, fill, opacity and the filled and closed
 * states from the text item. Each render call rereads a single adjustment value from the item's
 * geometry and passes it into the path together with the shared static path data.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.base.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import java.util.ArrayList;

class StyleKeyword extends FrameElement {

  StyleKeyword(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
    super(canvas, x, y, style);
  }

  /**
   * Adjustment values for the path. They are reassigned on every render call and default to 10800,
   * half of the 21600 path size.
   */
  private int[] adj = {10800};

  @Override
  void render() throws Exception {

    int renderX = (int)this.textItem.getX();
    int renderY = (int)this.textItem.getY();
    int width = (int)this.textItem.getWidth();
    int height = (int)this.textItem.getHeight();

    int j = 0;
    ArrayList<LayoutItem> layouts = this.textItem.geometry.adjustments;
    // Only the first adjustment is read, and only when its type is 327; any other type or an empty
    // list falls back to 10800.
    if (layouts.size() > 0) {
      if (layouts.get(j).getType() == 327) {
        adj = new int[]{UnitConverter.toInt(layouts.get(j).getValue())};
      } else {
        adj = new int[]{10800};
      }
    } else {
      adj = new int[]{10800};
    }

    ShapeGeometry7 path = new ShapeGeometry7(DEFAULT_TRANSITIONS, DEFAULT_FLAGS, DEFAULT_TOKENS, adj, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, NO_TRANSITIONS);
    ShapeGeometry2 shapekey = new ShapeGeometry2(34, renderX, renderY, width, height, this.textItem.getLineFormat().getColor(), this.textItem.getLineFormat().getWeight(),
        this.textItem.getFillFormat().getColor(), path);
    shapekey.setOpacity(this.textItem.getOpacity());
    shapekey.setFilled(this.textItem.isFilled());
    shapekey.setClosed(this.textItem.isClosed());
    // The draw rectangle starts at startX and startY, while the shape bounds above use the item's
    // own x and y truncated to int.
    RectangleF2 rect = new RectangleF2(this.startX, this.startY, this.textItem.getWidth(), this.textItem.getHeight());
    shapekey
        .draw(this.canvas, this.textItem, rect);
  }

  static final Point2[] DEFAULT_TRANSITIONS =
      new Point2[]{
        new Point2(0, 0),
        new Point2(Integer.MIN_VALUE, 0),
        new Point2(Integer.MIN_VALUE, 21600),
        new Point2(21600, 21600)
      };

  static final int[] DEFAULT_FLAGS =
      new int[]{
        1 | 2,
        8 * 4096
      };

  static final ConnectorSite[] DEFAULT_TOKENS =
      new ConnectorSite[]{
          new ConnectorSite(
              1 * 8192,
              109 * 3,
              0,
              0)
      };

  static final Point2[] NO_TRANSITIONS = new Point2[]{};

}
