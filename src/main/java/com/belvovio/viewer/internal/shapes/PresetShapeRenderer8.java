/*
 * Draws one preset shape from fixed geometry tables. render reads the item's bounds, resolves two
 * adjust values from shape properties, and builds a ShapeGeometry7 from the static tables plus
 * those values. It then draws that geometry as shape type 91 with the item's stroke and fill,
 * followed by the inherited text. Canvas state is saved first and restored after the text, so the
 * option set at the start applies only to this drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing.UnitConverter;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class PresetShapeRenderer8 extends FrameElement {

    /**
     * These static tables go unchanged to ShapeGeometry7 in render and are shared by every
     * instance, so a change to any element affects every shape drawn by this class.
     */
    static final Point2[] pathVertices = {
            new Point2(0, 21600),
            new Point2(0, 12160),
            new Point2(12427, -2147483647),
            new Point2(Integer.MIN_VALUE, -2147483647),
            new Point2(Integer.MIN_VALUE, 0),
            new Point2(21600, 6079),
            new Point2(Integer.MIN_VALUE, 12158),
            new Point2(Integer.MIN_VALUE, -2147483646),
            new Point2(12427, -2147483646),
            new Point2(-2147483644, 12160),
            new Point2(-2147483644, 21600)
    };
    static final int[] pathSegmentTypes = {1, 43009, 6, 42753, 1, 24576, 32768};
    static final Point2[] closeVertices = {
            new Point2(Integer.MIN_VALUE, 0),
            new Point2(Integer.MIN_VALUE, 12158),
            new Point2(-2147483645, 21600),
            new Point2(21600, 6079)
    };
    static final ConnectorSite[] adjustHandles = {
            new ConnectorSite(8192, 327, 0, 0),
            new ConnectorSite(8192, 328, 0, 0),
            new ConnectorSite(32768, 12158, 0, 328),
            new ConnectorSite(32768, 6079, 0, 328),
            new ConnectorSite(8193, 1027, 2, 1),
            new ConnectorSite(32768, 21600, 0, 1030),
            new ConnectorSite(24576, 1032, 1031, 6079),
            new ConnectorSite(32768, 6079, 0, 328),
            new ConnectorSite(32768, 21600, 0, 327)
    };
    static final PointPair[] guideRefs = {new PointPair(12427, -2147483647, -2147483643, -2147483646)};
    static final int[] pointCounts = {2, 4, 4, 1};

    /**
     * These defaults are used when the item has no shape properties. render replaces the array
     * whenever properties exist, and the replacement stays on the instance for later calls.
     */
    private int[] adjustValues = {15100, 2900};

    PresetShapeRenderer8(DrawingCanvas drawingCanvas, float x, float y, ShapeStyle8 shapeStyle8) {
        super(drawingCanvas, x, y, shapeStyle8);
    }

    @Override
    void render() throws Exception {
        // Bounds are truncated to int, so fractional parts are dropped; an x of 10.7 becomes 10.
        int x = (int) this.textItem.getX();
        int y = (int) this.textItem.getY();
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        GraphicsState savedState = this.canvas.save();
        this.canvas.setOption(4, true);
        int firstAdjust = 0;
        int secondAdjust = 0;
        // Properties 327 and 328 supply the two adjust values.
        if (this.textItem.shapeProperties.entries.size() > 0) {
            int size = this.textItem.shapeProperties.entries.size();
            // With a single entry, its id decides which adjust it supplies and the other takes its
            // default (15100 or 2900). A single entry with any other id leaves both at 0.
            if (size == 1) {
                if (((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getId() == 327) {
                    firstAdjust = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getValue());
                    secondAdjust = 2900;
                } else if (((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getId() == 328) {
                    firstAdjust = 15100;
                    secondAdjust = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getValue());
                }
            } else if (size != 2) {
                firstAdjust = 15100;
                secondAdjust = 2900;
            } else if (((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.shapeProperties.entries.get(1)).getId() == 328) {
                firstAdjust = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getValue());
                secondAdjust = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.entries.get(1)).getValue());
            } else if (((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.shapeProperties.entries.get(1)).getId() == 329) {
                firstAdjust = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getValue());
                secondAdjust = 2900;
            } else if (((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getId() == 328 && ((ShapeProperty) this.textItem.shapeProperties.entries.get(1)).getId() == 329) {
                firstAdjust = 15100;
                secondAdjust = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.entries.get(0)).getValue());
            }
            this.adjustValues = new int[]{firstAdjust, secondAdjust};
        }
        ShapeGeometry7 geometry = new ShapeGeometry7(pathVertices, pathSegmentTypes, adjustHandles, this.adjustValues, guideRefs, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, closeVertices, pointCounts);
        // An empty fill is set to white on the item itself, so the change persists after this
        // call.
        if (this.textItem.getFill().isEmpty()) {
            this.textItem.getFill().setFillColor(ArgbColor.white());
        }
        // The fill color is read after the white default above, so an item with no fill draws
        // white.
        ShapeGeometry2 shape = new ShapeGeometry2(91, x, y, width, height, this.textItem.getStroke().getStrokeColor(), this.textItem.getStroke().getStrokeWidth(), this.textItem.getFill().getFillColor(), geometry);
        shape.setClosed(this.textItem.isClosed());
        shape.draw(this.canvas, this.textItem, bounds);
        // Text is drawn before the restore, so it uses the same canvas state as the shape.
        super.drawText();
        this.canvas.restore(savedState);
    }
}
