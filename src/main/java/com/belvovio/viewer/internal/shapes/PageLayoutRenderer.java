/*
 * Draws a shape from fixed path tables laid out in a 21600 by 21600 coordinate space. render takes
 * one adjust value (the first adjust value, or 1800 when there is none) and wraps it with the
 * tables in a ShapeGeometry7. It then draws a kind 85 geometry using the item's line colour and
 * width, fill colour and rotation. The canvas state is saved before the quality change and
 * restored afterwards, so drawing that follows starts from the earlier state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class PageLayoutRenderer extends ShapeRenderer4 {

    /**
     * The first eight points repeat after the ninth; all entries pass to ShapeGeometry7 exactly as
     * written.
     */
    static final Point2[] pathPoints = new Point2[] { 
        new Point2(21600, 0), new Point2(10800, 0), new Point2(0, -2147483645),
        new Point2(0, -2147483647), new Point2(0, -2147483646), new Point2(0, -2147483644),
        new Point2(10800, 21600), new Point2(21600, 21600), new Point2(21600, 0),
        new Point2(21600, 0), new Point2(10800, 0), new Point2(0, -2147483645),
        new Point2(0, -2147483647), new Point2(0, -2147483646), new Point2(0, -2147483644),
        new Point2(10800, 21600), new Point2(21600, 21600) 
    };

    static final int[] pathFlags = new int[] 
    { 
        8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768 
    };

    static final Point2[] anglePoints = new Point2[] { new Point2(21600, 0), new Point2(0, 10800), new Point2(21600, 21600) };

    static final ConnectorSite[] arcParams = new ConnectorSite[] {
        new ConnectorSite(8193, 327, 1, 2),
        new ConnectorSite(8192, 327, 0, 0),
        new ConnectorSite(32768, 21600, 0, 327),
        new ConnectorSite(8192, 1024, 0, 0),
        new ConnectorSite(32768, 21600, 0, 1024)
    };
    
    /**
     * Holds the single adjust value for the geometry; render replaces it on every call, so this
     * 1800 only lasts until the first render.
     */
    private int[] pageSizes = new int[]{1800};

    static final PointPair[] clipShapes = new PointPair[] { 
        new PointPair(new Point2(6350, -2147483645), new Point2(21600, -2147483644)) };

    PageLayoutRenderer(DrawingCanvas canvas, float widthRatio, float heightRatio, ShapeStyle8 shapeStyle) {
        super(canvas, widthRatio, heightRatio, shapeStyle);
    }

    @Override
    void render() throws Exception {
        // The int casts truncate the bounds to whole units before anything is drawn.
        int x = (int) textItem.getX();
        int y = (int) textItem.getY();
        int width = (int) textItem.getWidth();
        int height = (int) textItem.getHeight();

        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        GraphicsState originalState = this.canvas.saveState();
        this.canvas.setRenderingQuality(4, true);
        int count = 0;

        // Only the first adjust value is used, converted to an int; any further values are
        // ignored.
        if (textItem.properties.adjustValues.size() > 0) {
            int adjust1 = UnitConverter.toInt32(((AdjustValue) textItem.properties.adjustValues.get(0)).getValue());
            pageSizes = new int[]{adjust1};
        }
        else
            pageSizes = new int[]{1800};

        ShapeGeometry7 formula = new ShapeGeometry7(pathPoints, pathFlags, arcParams,
                pageSizes, clipShapes, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, anglePoints);

        // An unset fill is set to white on the item's own fill, not on a local copy.
        if (textItem.getFill().isUnset())
            textItem.getFill().setColor(ArgbColor.white());

        ShapeGeometry2 headerItem = new ShapeGeometry2(85, x, y, width, height,
                textItem.getLine().getColor(), textItem.getLine().getWidth(), textItem.getFill().getColor(), formula);
        headerItem.setRotation(textItem.getRotation());
        headerItem.draw(canvas, textItem, bounds);

        canvas.restoreState(originalState);
    }
}
