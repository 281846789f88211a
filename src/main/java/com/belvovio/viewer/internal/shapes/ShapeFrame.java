/*
 * Draws a preset shape whose geometry lives in a 21600 by 21600 space and uses three adjust
 * values. drawShape reads the adjust values from shape-info items with ids 327, 328 and 329. It
 * builds a ShapeGeometry7 from the static tables and a kind-36 ShapeGeometry2 sized to the text
 * item. It then copies over the closed, filled and opacity settings and draws onto the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.documents.spreadsheet.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import java.util.ArrayList;
import java.util.Iterator;

class ShapeFrame extends FrameElement {
    static final Point2[] vertices = new Point2[]{new Point2(0, 0), new Point2(Integer.MIN_VALUE, 0),
            new Point2(Integer.MIN_VALUE, -2147483647), new Point2(-2147483646,
            -2147483647), new Point2(-2147483646, 21600), new Point2(21600, 21600)};
    static final int[] extraValues = new int[]{5, 32768};
    /**
     * The three connector sites carry the same ids, 327 to 329, that drawShape matches when it
     * reads adjustments.
     */
    static final ConnectorSite[] sites = new ConnectorSite[]{new ConnectorSite(8192, 327, 0, 0),
            new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0)};
    /**
     * Replaced whenever drawShape finds any adjustment items. When the list is empty, drawing uses
     * this field as it stands: 10800 each for a new frame, or whatever an earlier call stored.
     */
    private int[] adjusts = new int[]{10800, 10800, 10800};
    static final Point2[] noVertices = new Point2[0];

    ShapeFrame(DrawingCanvas canvas, float x, float y, Style style) {
        super(canvas, x, y, style);
    }

    @Override
    void drawShape() throws Exception {
        // The shape is placed at (1, 1) with width and height truncated to int, so 120.7 becomes
        // 120.
        int left = 1;
        int top = 1;
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(left, top, width, height);
        ArrayList adjustList = this.textItem.shapeInfo.adjustments;
        // Each call starts from 10800, so a list that lacks id 328 resets the second value to
        // 10800 rather than keeping the earlier one.
        int adjust1 = 10800;
        int adjust2 = 10800;
        int adjust3 = 10800;
        if (adjustList.size() > 0) {
            Iterator iterator = adjustList.iterator();

            // The inner loop skips ids other than 327 to 329. If an id repeats, the later item
            // wins. When the iterator runs out, the values are stored, the shape is drawn and the
            // method returns.
            while (true) {
                LayoutItem item;
                do {
                    if (!iterator.hasNext()) {
                        this.adjusts = new int[]{adjust1, adjust2, adjust3};
                        ShapeGeometry7 geometry = new ShapeGeometry7(vertices, extraValues, sites, this.adjusts, null,
                                21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, noVertices);
                        ShapeGeometry2 shape = new ShapeGeometry2(36, left, top, width, height,
                                this.textItem.getLine().getColor(), this.textItem.getLine().getWidth(), this.textItem.getFill().getColor(), geometry);
                        shape.setClosed(this.textItem.isClosed());
                        shape.setFilled(this.textItem.isFilled());
                        shape.setOpacity(this.textItem.getOpacity());
                        shape.draw(this.canvas, this.textItem, bounds);
                        return;
                    }

                    item = (LayoutItem) iterator.next();
                } while (item.getId() != 327 && item.getId() != 328 && item.getId() != 329);

                if (item.getId() == 327) {
                    adjust1 = UnitConverter.toInt(item.getValue());
                }

                if (item.getId() == 328) {
                    adjust2 = UnitConverter.toInt(item.getValue());
                }

                if (item.getId() == 329) {
                    adjust3 = UnitConverter.toInt(item.getValue());
                }
            }
        } else {
            // Without adjustments, the same drawing is done using the current adjusts field.
            ShapeGeometry7 geometry = new ShapeGeometry7(vertices, extraValues, sites, this.adjusts, null, 21600,
                    21600, Integer.MIN_VALUE, Integer.MIN_VALUE, noVertices);
            ShapeGeometry2 shape = new ShapeGeometry2(36, left, top, width, height, this.textItem.getLine().getColor(),
                    this.textItem.getLine().getWidth(), this.textItem.getFill().getColor(), geometry);
            shape.setClosed(this.textItem.isClosed());
            shape.setFilled(this.textItem.isFilled());
            shape.setOpacity(this.textItem.getOpacity());
            shape.draw(this.canvas, this.textItem, bounds);
        }

    }
}
