/*
 * Renders one preset shape defined on a 21600 × 21600 grid. The static path, fill, formula and
 * connection tables are combined with a single adjust value to build a ShapeGeometry7. That
 * geometry is then drawn through a ShapeGeometry2, and the item's text is drawn over it, all
 * inside a saved and restored canvas state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.runtime.UnitConverter;

class PresetShape4 extends ShapeRenderer4 {
    /**
     * Path vertices, given in the shape's 21600-unit grid; entries beside MIN_VALUE are passed on
     * unchanged to ShapeGeometry7.
     */
    static final Point2[] pathPoints = new Point2[]
            {new Point2(21600, 0), new Point2(-2147483645, -2147483644),
                    new Point2(Integer.MIN_VALUE, 5080), new Point2(Integer.MIN_VALUE, 10800),
                    new Point2(Integer.MIN_VALUE, 16520), new Point2(-2147483645, -2147483643),
                    new Point2(21600, 21600), new Point2(9740, 21600),
                    new Point2(0, 16730), new Point2(0, 10800),
                    new Point2(0, 4870), new Point2(9740, 0),
                    new Point2(21600, 0)};

    static final int[] fillModes = new int[]{8196, 24576, 32768};

    static final Point2[] connectionPoints = new Point2[]
            {new Point2(21600, 0), new Point2(0, 10800),
                    new Point2(21600, 21600), new Point2(Integer.MIN_VALUE, 10800)};
    static final ConnectorSite[] shapeDefs = new ConnectorSite[]
            {new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(32768, 21600, 0, 327),
                    new ConnectorSite(8193, 1025, 1, 2), new ConnectorSite(24576, 1026, 327, 0),
                    new ConnectorSite(8193, 327, 1794, '\u2710'), new ConnectorSite(32768, 21600, 0, 1028),
                    new ConnectorSite(8193, 327, 4000, 18900), new ConnectorSite(32897, 0, 10800, 1030),
                    new ConnectorSite(32898, 0, 10800, 1030), new ConnectorSite(24576, 1031, 1031, 0),
                    new ConnectorSite(32768, 21600, 0, 1032)};
    /**
     * Replaced on every render, so its value only reflects the latest call.
     */
    private int[] defaultAdjust = new int[]{10800};

    static final PointPair[] connectionSites = new PointPair[]
            {new PointPair(new Point2(-2147483639, -2147483640),
                    new Point2(Integer.MIN_VALUE, -2147483638))};

    static final int[] pathOrder = new int[]{2, 3, 4, 1};

    PresetShape4(DrawingCanvas g, float x, float y, ShapeStyle8 adapter) {
        super(g, x, y, adapter);
    }

    @Override
    void render() throws Exception {
        // The item's bounds are truncated to whole units. For example, a left edge of 12.7 becomes
        // 12.
        int x = (int) this.textItem.getLeft();
        int y = (int) this.textItem.getTop();
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        GraphicsState state = this.canvas.saveState();
        // The smoothing change applies only until the restoreState call at the end of render.
        this.canvas.setSmoothingMode(4, true);
        int val;
        // Only the first adjust value is used, after conversion by UnitConverter. With none
        // present, the adjust falls back to 10800, the midpoint of the 21600 grid.
        if (textItem.geometry.adjustValues.size() > 0) {
            val = ((ShapeProperty) textItem.geometry.adjustValues.get(0)).getValue();
            val = UnitConverter.convert(val);
            this.defaultAdjust = new int[]{val};
        } else {
            this.defaultAdjust = new int[]{10800};
        }
        // The two 21600 arguments set the coordinate space the tables are written in.
        // ShapeGeometry7 scales that space to the bounds when drawing.
        ShapeGeometry7 geometry = new ShapeGeometry7(pathPoints, fillModes, shapeDefs, defaultAdjust, connectionSites, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionPoints, pathOrder);
        // An empty fill is drawn white.
        if (this.textItem.getFill().isEmpty())
            this.textItem.getFill().setColor(ArgbColor.white());

        // Shape type 184 is drawn with the item's line colour and width and its fill as an ARGB
        // value. The fill is read after the white default above has been applied.
        ShapeGeometry2 shape = new ShapeGeometry2(184, x, y, width, height, this.textItem.getLine().getColor(), this.textItem.getLine().getWidth(), this.textItem.getFill().getArgb(), geometry);
        int alpha = this.textItem.getAlpha();
        shape.setOpacity(alpha);
        shape.draw(this.canvas, this.textItem, bounds);
        // Text is drawn after the shape so it lies on top. State is restored last so the smoothing
        // setting does not carry over to later drawing.
        super.drawText();
        this.canvas.restoreState(state);
    }

}
