/*
 * Draws shape kind 44 over the text item's bounds, using a fixed path in a 21600-unit square and
 * four adjust values that the item's body properties can override. render saves the canvas state,
 * reads the overrides, builds a ShapeGeometry7 from the static tables, wraps it in a
 * ShapeGeometry2 with the item's line and fill, draws it, runs completeRender, then restores the
 * state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ValueConverter;

/**
 * Draws shape type 44 from its path, adjust values and text rectangle.
 */
class ShapeBuilder extends FrameElement {

    /**
     * Path points in the 21600-unit square; the first five trace its corners from the origin back
     * to the origin, and the rest go to ShapeGeometry7 together with segmentFlags.
     */
    static final com.belvovio.viewer.internal.color.Point2[] vertices = { new com.belvovio.viewer.internal.color.Point2(0, 0),
            new com.belvovio.viewer.internal.color.Point2(21600, 0), new com.belvovio.viewer.internal.color.Point2(21600, 21600),
            new com.belvovio.viewer.internal.color.Point2(0, 21600), new com.belvovio.viewer.internal.color.Point2(0, 0),
            new com.belvovio.viewer.internal.color.Point2(Integer.MIN_VALUE, -2147483647), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483645),
            new com.belvovio.viewer.internal.color.Point2(-2147483646, 0), new com.belvovio.viewer.internal.color.Point2(-2147483646, 21600) };
    static final int[] segmentFlags = { 4, 24576, 32784, 1, 43520, 32768, 1, 43520, 32803 };

    /**
     * The first four points are the midpoints of the top, left, bottom and right edges of the
     * 21600 square.
     */
    static final com.belvovio.viewer.internal.color.Point2[] presetPoints = { new com.belvovio.viewer.internal.color.Point2(10800, 0), new com.belvovio.viewer.internal.color.Point2(0, 10800),
            new com.belvovio.viewer.internal.color.Point2(10800, 21600), new com.belvovio.viewer.internal.color.Point2(21600, 10800), new com.belvovio.viewer.internal.color.Point2(Integer.MIN_VALUE, -2147483647) };

    /**
     * Eight entries with ids 327 through 334, each built from 8192, its id and two zeros.
     */
    static final ConnectorSite[] shapeProperties = { new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0),
            new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0),
            new ConnectorSite(8192, 334, 0, 0) };

    /**
     * Starts as the same four defaults used in render; render replaces the array only when the
     * body has items, so after one such call, later renders with an empty body keep the last
     * overrides.
     */
    private int[] adjustValues = { -8280, 24300, -1800, 4050 };
    static final PointPair[] defaultRectangles = { new PointPair(0, 0, 21600, 21600) };

    ShapeBuilder(DrawingCanvas canvas, float left, float top, ShapeStyle8 style) {
        super(canvas, left, top, style);
    }

    @Override
    void render() throws Exception {
        // The int casts truncate the bounds to whole units, e.g. an x of 12.9 becomes 12.
        int xStart = (int) textItem.getX();
        int yStart = (int) textItem.getY();
        int width = (int) textItem.getWidth();
        int height = (int) textItem.getHeight();
        com.belvovio.viewer.internal.color.RectangleF2 clipRectangle = new com.belvovio.viewer.internal.color.RectangleF2(xStart, yStart, width, height);
        com.belvovio.viewer.internal.drawing2.GraphicsState state = canvas.saveState();
        canvas.setOption(4, true);
        Iterable properties = textItem.body.items;

        // Adjust values 327..330 override the defaults when present
        int a0 = -8280;
        int a1 = 24300;
        int a2 = -1800;
        int a3 = 4050;
        if (textItem.body.items.size() > 0) {
            // When a property id repeats, the last occurrence wins because each match simply
            // reassigns.
            for (ShapeProperty property : (Iterable<ShapeProperty>) properties) {
                if (property.getId() == 327) {
                    a0 = ValueConverter.toInt(property.getValue());
                }

                if (property.getId() == 328) {
                    a1 = ValueConverter.toInt(property.getValue());
                }

                if (property.getId() == 329) {
                    a2 = ValueConverter.toInt(property.getValue());
                }

                if (property.getId() == 330) {
                    a3 = ValueConverter.toInt(property.getValue());
                }
            }
            adjustValues = new int[] { a0, a1, a2, a3 };
        }

        ShapeGeometry7 geom;
        geom = new ShapeGeometry7(vertices, segmentFlags, shapeProperties, adjustValues, defaultRectangles, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, presetPoints);

        // An automatic fill is replaced with white on the text item itself, so the change remains
        // after rendering.
        if (textItem.getFill().isAutomatic()) {
            textItem.getFill().setColor(ArgbColor.white());
        }

        ShapeGeometry2 shape = new ShapeGeometry2(44, xStart, yStart, width, height, textItem.getLine().getColor(), textItem.getLine().getWeight(), textItem.getFill().getColor(), geom);
        shape.setClosed(textItem.isClosed());
        shape.draw(canvas, textItem, clipRectangle);
        super.completeRender();
        canvas.restoreState(state);
    }
}
