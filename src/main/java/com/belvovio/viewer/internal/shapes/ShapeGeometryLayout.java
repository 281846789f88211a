/*
 * Draws a shape from a fixed path in a 21600-by-21600 coordinate space with six adjustable values.
 * render reads the item's adjustments, replacing the defaults by guide id 327 to 332, builds a
 * ShapeGeometry7 from the static path tables, wraps it in a ShapeGeometry2 of type 45 with the
 * item's bounds, line and fill, and draws it. The item's text is then drawn over the shape. All
 * drawing runs between a canvas save and restore.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.Iterator;

class ShapeGeometryLayout extends FrameElement {

    static final Point2[] defaultPathVertices = new Point2[]{new Point2(0, 0), new Point2(21600, 0), new Point2(21600, 21600),
            new Point2(0, 21600), new Point2(0, 0), new Point2(Integer.MIN_VALUE, -2147483647),
            new Point2(-2147483646, -2147483645), new Point2(-2147483644, -2147483643),
            new Point2(-2147483644, 0), new Point2(-2147483644, 21600)};
    static final int[] defaultPathSegments = new int[]{4, 24576, 32784, 2, 43520, 32768, 1, 43520, 32803};
    static final Point2[] alternatePathVertices = new Point2[]{new Point2(10800, 0), new Point2(0, 10800),
            new Point2(10800, 21600), new Point2(21600, 10800), new Point2(Integer.MIN_VALUE, -2147483647)};
    static final ConnectorSite[] adjustmentGuides = new ConnectorSite[]{new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0),
            new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0),
            new ConnectorSite(8192, 334, 0, 0)};
    /**
     * Instance state: it is replaced only when the item has at least one adjustment, so otherwise
     * the values left here, initially the same defaults as the locals below, are used.
     */
    private int[] adjustValues = new int[]{-10080, 24300, -3600, 4050, -1800, 4050};
    static final PointPair[] defaultPathRects = new PointPair[]{new PointPair(0, 0, 21600, 21600)};

    ShapeGeometryLayout(DrawingCanvas drawingCanvas, float x, float y, Style format) {
        super(drawingCanvas, x, y, format);
    }

    @Override
    void render() throws Exception {
        // Float bounds are cast to int, so fractional parts are dropped.
        int graphX = (int) textItem.getX();
        int graphY = (int) textItem.getY();
        int width = (int) textItem.getWidth();
        int height = (int) textItem.getHeight();

        RectangleF2 rect = new RectangleF2(graphX, graphY, width, height);
        // The canvas state is saved before the smoothing mode changes and restored after the text,
        // so the change does not carry over to later drawing.
        GraphicsState gs = canvas.save();
        canvas.setSmoothingMode(4, true);
        int index = -10080;
        int index2 = 24300;
        int index3 = -3600;
        int index4 = 4050;
        int index5 = -1800;
        int index6 = 4050;
        // Each of ids 327 to 332 sets one slot, a repeated id keeps its last value, other ids are
        // ignored, and ids absent from a non-empty list keep the defaults above.
        Iterator iter = textItem.geometry.adjustments.iterator();
        if (textItem.geometry.adjustments.size() > 0) {
            while (iter.hasNext()) {
                LayoutItem guide = (LayoutItem) iter.next();
                if (guide.getId() == 327) {
                    index = UnitConverter.toInt(guide.getValue());
                }
                if (guide.getId() == 328) {
                    index2 = UnitConverter.toInt(guide.getValue());
                }
                if (guide.getId() == 329) {
                    index3 = UnitConverter.toInt(guide.getValue());
                }
                if (guide.getId() == 330) {
                    index4 = UnitConverter.toInt(guide.getValue());
                }
                if (guide.getId() == 331) {
                    index5 = UnitConverter.toInt(guide.getValue());
                }
                if (guide.getId() == 332) {
                    index6 = UnitConverter.toInt(guide.getValue());
                }
            }
            adjustValues = new int[]{index, index2, index3, index4, index5, index6};
        }

        ShapeGeometry7 geometry = new ShapeGeometry7(defaultPathVertices, defaultPathSegments, adjustmentGuides, adjustValues,
                defaultPathRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, alternatePathVertices);
        // A default fill is set to white on the item itself before its colour is read, so the
        // change stays on the item.
        if (textItem.getFillFormat().isDefault()) {
            textItem.getFillFormat().setColor(ArgbColor.white());
        }
        // Line weight, dash style and fill colour come from the item, and opacity is set before
        // drawing.
        ShapeGeometry2 shape = new ShapeGeometry2(45, graphX, graphY, width, height, textItem.getLineFormat().getWeight(),
                textItem.getLineFormat().getDashStyle(), textItem.getFillFormat().getColor(), geometry);
        shape.setOpacity(textItem.getOpacity());
        shape.draw(canvas, textItem, rect);
        // Text is drawn after the shape so it sits on top of it.
        super.drawText();
        canvas.restore(gs);
    }
}
