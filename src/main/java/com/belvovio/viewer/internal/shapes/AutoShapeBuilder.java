/*
 * Draws a shape from fixed preset geometry, using the shape's frame, adjustment values, line and
 * fill. render saves the canvas state and picks the adjustment values. It builds a ShapeGeometry7
 * from the static preset tables and wraps it, with the frame position, size and colors, in a
 * ShapeGeometry2. That shape is adjusted by the transform and drawn, then the text is drawn and
 * the saved state restored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.engine.model.shapes.common.system.drawing.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class AutoShapeBuilder extends FrameElement {
    /**
     * Vertex coordinates run from 0 to 21600, the same value passed twice as a size to
     * ShapeGeometry7 in render.
     */
    static final Point2[] presetVertices = new Point2[]{new Point2(0, 0), new Point2(21600, 0),
            new Point2(21600, 21600), new Point2(0, 21600), new Point2(0, 0),
            new Point2(Integer.MIN_VALUE, -2147483647), new Point2(-2147483646, -2147483645)};
    static final int[] presetCommands = new int[]{4, 24576, 32768, 1, 43520, 32768};
    static final Point2[] presetVerticesSecond = new Point2[]{new Point2(10800, 0),
            new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800), new Point2(Integer.MIN_VALUE, -2147483647)
    };
    static final PointPair[] presetRects = new PointPair[]{new PointPair(0, 0, 21600, 21600)};
    static final ConnectorSite[] presetProperties = new ConnectorSite[]{new ConnectorSite(8192, 327, 0, 0),
            new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(8192, 330,
            0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0),
            new ConnectorSite(8192, 333, 0, 0), new ConnectorSite(8192, 334, 0, 0)};
    /**
     * This field persists across render calls and is replaced only when the shape has adjustments,
     * so a shape with none reuses whatever an earlier render stored.
     */
    private int[] adjustValues = new int[]{-8280, 24300, -1800, 4050};

    AutoShapeBuilder(DrawingCanvas canvas, float layoutX, float layoutY, ShapeStyle8 defaultStyle) {
        super(canvas, layoutX, layoutY, defaultStyle);
    }

    @Override
    void render() throws Exception {
        // Casting truncates the frame values, so a left of 10.7 gives 10; the same integers feed
        // both the bounds rectangle and the ShapeGeometry2.
        int x = (int) _shape.getLeft();
        int y = (int) _shape.getTop();
        int width = (int) _shape.getFrameWidth();
        int height = (int) _shape.getFrameHeight();

        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        GraphicsState state = _canvas.save();

        _canvas.setOption(4, true);

        // The defaults match the field's initial values. Each is replaced only by an item with the
        // matching id, and a later duplicate id wins.
        int adj0 = -8280, adj1 = 24300, adj2 = -1800, adj3 = 4050;
        Iterable<LayoutItem> elements = _shape.shapeData.adjustments;
        // Adjustment properties 327-330 override the default values.
        if (_shape.shapeData.adjustments.size() > 0) {
            for (LayoutItem item : elements) {
                if (item.getId() == 327) {
                    adj0 = UnitConverter.toInt(item.getValue());
                }
                if (item.getId() == 328) {
                    adj1 = UnitConverter.toInt(item.getValue());
                }
                if (item.getId() == 329) {
                    adj2 = UnitConverter.toInt(item.getValue());
                }
                if (item.getId() == 330) {
                    adj3 = UnitConverter.toInt(item.getValue());
                }
            }
            adjustValues = new int[]{adj0, adj1, adj2, adj3};
        }

        ShapeGeometry7 geometry = new ShapeGeometry7(presetVertices, presetCommands, presetProperties,
                adjustValues, presetRects, 21600, 21600,
                Integer.MIN_VALUE, Integer.MIN_VALUE, presetVerticesSecond);

        // Setting white here changes the shape's own fill format, so the fill color read just
        // below, and any later read, is white.
        if (_shape.getFillFormat().isEmpty()) {
            _shape.getFillFormat().setColor(ArgbColor.white());
        }
        ShapeGeometry2 shape = new ShapeGeometry2(47, x, y, width, height,
                _shape.getLineFormat().getLineColor(), _shape.getLineFormat().getLineWidth(),
                _shape.getFillFormat().getFillColor(), geometry);

        // Bounds are adjusted by the transform before drawing; the text comes after so it paints
        // over the shape, and the saved state is restored last.
        shape.adjustBounds(_shape.getTransform());
        shape.draw(_canvas, _shape, bounds);
        super.drawText();

        _canvas.restore(state);
    }
}
