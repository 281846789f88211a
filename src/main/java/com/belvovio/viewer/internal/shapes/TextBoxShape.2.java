/*
 * Draws a text box shape from fixed geometry tables scaled to the item's bounds, then draws its
 * text. Eight adjustment values are read from the layout by codes 327 to 334, the same codes
 * listed in the guide defaults, and fall back to literal defaults. The geometry object combines
 * them with the connection points, types and path rect in a 21600 by 21600 space. Canvas state is
 * saved before drawing and restored afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.office.shapes.platform.system.drawing.drawing2d.GraphicsState;

class TextBoxShape extends ShapeRenderer4 {
    static final Point2[] CONNECTION_POINTS = {
            new Point2(0, 0),
            new Point2(21600, 0),
            new Point2(21600, 21600),
            new Point2(0, 21600),
            new Point2(0, 0),
            new Point2(Integer.MIN_VALUE, -2147483647),
            new Point2(-2147483646, -2147483645),
            new Point2(-2147483644, -2147483643),
            new Point2(-2147483642, -2147483641),
            new Point2(-2147483642, 0),
            new Point2(-2147483642, 21600) };

    static final int[] CONNECTION_TYPES = { 4, 24576, 32784, 3, 43520, 32768, 1, 43520, 32803 };
    static final Point2[] TEXT_RECTS = {
            new Point2(10800, 0),
            new Point2(0, 10800),
            new Point2(10800, 21600),
            new Point2(21600, 10800),
            new Point2(Integer.MIN_VALUE, -2147483647) };

    static final ConnectorSite[] GUIDE_DEFAULTS = {
            new ConnectorSite(8192, 327, 0, 0),
            new ConnectorSite(8192, 328, 0, 0),
            new ConnectorSite(8192, 329, 0, 0),
            new ConnectorSite(8192, 330, 0, 0),
            new ConnectorSite(8192, 331, 0, 0),
            new ConnectorSite(8192, 332, 0, 0),
            new ConnectorSite(8192, 333, 0, 0),
            new ConnectorSite(8192, 334, 0, 0) };

    /**
     * Kept on the instance, so values set by one render are reused by later renders whose layout
     * lists no items.
     */
    private int[] adjustments = new int[] { 23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050 };

    static final PointPair[] PATH_RECTS = { new PointPair(0, 0, 21600, 21600) };

    TextBoxShape(DrawingCanvas canvas, float grid, float span, ShapeStyle8 style) {
        super(canvas, grid, span, style);
    }

    @Override
    void render() throws Exception {
        // Item bounds are truncated to int, so 10.7 becomes 10, for both the renderer and the
        // drawing rectangle.
        final int left1 = (int)textItem.getLeft();
        final int top1 = (int)textItem.getTop();
        final int width1 = (int)textItem.getWidth();
        final int height1 = (int)textItem.getHeight();
        final RectangleF2 bounds = new RectangleF2(left1, top1, width1, height1);
        // Saved here and restored at the end, so the flag set next and any changes made while
        // drawing do not carry over to later shapes.
        GraphicsState oldState1 = canvas.saveState();
        canvas.setFlag(4, true);

        // Codes absent from a non-empty layout take these literals, not the values left in
        // adjustments.
        int adj1 = 23400;
        int adj2 = 24400;
        int adj3 = 25200;
        int adj4 = 21600;
        int adj5 = 25200;
        int adj6 = 4050;
        int adj7 = 23400;
        int adj8 = 4050;

        // the previous adjustments stay when the layout lists none
        if (textItem.layout.items.size() > 0) {
            // If a code appears more than once, the last item with that code wins.
            for (LayoutItem item : textItem.layout.items) {
                if (item.getCode() == 327) {
                    adj1 = UnitConverter.toInt(item.getValue());
                }
                if (item.getCode() == 328) {
                    adj2 = UnitConverter.toInt(item.getValue());
                }
                if (item.getCode() == 329) {
                    adj3 = UnitConverter.toInt(item.getValue());
                }
                if (item.getCode() == 330) {
                    adj4 = UnitConverter.toInt(item.getValue());
                }
                if (item.getCode() == 331) {
                    adj5 = UnitConverter.toInt(item.getValue());
                }
                if (item.getCode() == 332) {
                    adj6 = UnitConverter.toInt(item.getValue());
                }
                if (item.getCode() == 333) {
                    adj7 = UnitConverter.toInt(item.getValue());
                }
                if (item.getCode() == 334) {
                    adj8 = UnitConverter.toInt(item.getValue());
                }
            }
            adjustments = new int[] { adj1, adj2, adj3, adj4, adj5, adj6, adj7, adj8 };
        }

        ShapeGeometry7 geometry = new ShapeGeometry7(
            CONNECTION_POINTS,
            CONNECTION_TYPES,
            GUIDE_DEFAULTS,
            adjustments,
            PATH_RECTS,
            21600,
            21600,
            Integer.MIN_VALUE,
            Integer.MIN_VALUE,
            TEXT_RECTS);

        // A format that is not set gets white as its colour before drawing.
        if (!textItem.getFormat().isSet()) {
            textItem.getFormat().setColor(ArgbColor.white());
        }

        ShapeGeometry2 renderer = new ShapeGeometry2(46, left1, top1, width1, height1,
            textItem.getOutline().getWidthValue(), textItem.getOutline().getHeightValue(),
            textItem.getFormat().getStyleIndex(),
            geometry);
        renderer.adjustBounds(textItem.getTextBounds());

        renderer.draw(canvas, textItem, bounds);

        // Text is drawn after the shape, still under the saved canvas state.
        super.drawText();

        canvas.restore(oldState1);
    }
}
