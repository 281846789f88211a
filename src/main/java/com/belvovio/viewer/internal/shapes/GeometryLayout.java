/*
 * Draws one preset shape whose geometry comes from static tables on a 21600 by 21600 coordinate
 * space, then draws its text. render reads the shape's integer bounds and saves the graphics
 * state. It lays any adjustment values stored on the shape (types 327 to 334) over the defaults
 * and builds a ShapeGeometry7 from the tables. It then hands that to a ShapeGeometry2 of kind 49
 * with the shape's rotation, flip flags and line style. Solid fills are set to white before
 * drawing, and the saved state is restored at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.core.system.runtime.ValueConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.spreadsheet.engine.core.system.runtime.drawing.drawing2d.GraphicsState;

class GeometryLayout extends FrameElement {

    /**
     * The first five points run round the full 21600 square and back to the origin; the remaining
     * entries are passed through to the geometry unchanged.
     */
    final static Point2[] pathPoints = {
        new Point2(0, 0),
        new Point2(21600, 0),
        new Point2(21600, 21600),
        new Point2(0, 21600),
        new Point2(0, 0),
        new Point2(Integer.MIN_VALUE, -2147483647),
        new Point2(-2147483646, -2147483645),
        new Point2(-2147483644, -2147483643),
        new Point2(-2147483642, -2147483641)
    };

    // path types
    final static int[] pathTypes =
                    { 4, 24576,
                      32768, 3,
                      43520, 32768
    };

    final static Point2[] adjustPoints = {
        new Point2(10800, 0),
        new Point2(0, 10800),
        new Point2(10800, 21600),
        new Point2(21600, 10800),
        new Point2(Integer.MIN_VALUE, -2147483647)
    };

    final static ConnectorSite[] textPropertyRecords = {
        new ConnectorSite(8192, 327, 0, 0),
        new ConnectorSite(8192, 328, 0, 0),
        new ConnectorSite(8192, 329, 0, 0),
        new ConnectorSite(8192, 330, 0, 0),
        new ConnectorSite(8192, 331, 0, 0),
        new ConnectorSite(8192, 332, 0, 0),
        new ConnectorSite(8192, 333, 0, 0),
        new ConnectorSite(8192, 334, 0, 0)
    };

    /**
     * Holds the same values as the local defaults in render. It is replaced only when the shape
     * has layout items, so a render without items reuses whatever array the previous render
     * stored.
     */
    private int[] defaultValues = { 23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050 };

    final static PointPair[] bounds = {
            new PointPair(0, 0, 21600, 21600)
    };

    GeometryLayout(DrawingCanvas drawingCanvas, float parentWidth, float parentHeight, Style style)
    {
        super(drawingCanvas, parentWidth, parentHeight, style);
    }

    @Override
    void render() throws Exception {
        int l, t, w, h;
        l = (int) this.shape.getLeft();
        t = (int) this.shape.getTop();
        w = (int) this.shape.getWidth();
        h = (int) this.shape.getHeight();

        RectangleF2 layoutRect = new RectangleF2(l, t, w, h);
        // The state is saved before the option change and restored after the text, so the option
        // does not carry past this shape.
        GraphicsState graphicsState = this.graphics.saveState();
        this.graphics.setOption(4, true);

        Iterable<LayoutItem> items = this.shape.collection.items;
        int adjustment1 = 23400, adjustment2 = 24400, adjustment3 = 25200, adjustment4 = 21600,
            adjustment5 = 25200, adjustment6 = 4050, adjustment7 = 23400, adjustment8 = 4050;
        // override the default adjustments with the shape's own values (properties 327-334)
        if (this.shape.collection.items.size() > 0) {

            // Each item is tested against every type. A later item of the same type overwrites an
            // earlier one, and every value goes through ValueConverter.fromPercent.
            for (final LayoutItem value : items) {
                if (value.getType() == 327) {
                    adjustment1 = ValueConverter.fromPercent(value.getValue());
                }
                if (value.getType() == 328) {
                    adjustment2 = ValueConverter.fromPercent(value.getValue());
                }
                if (value.getType() == 329) {
                    adjustment3 = ValueConverter.fromPercent(value.getValue());
                }
                if (value.getType() == 330) {
                    adjustment4 = ValueConverter.fromPercent(value.getValue());
                }
                if (value.getType() == 331) {
                    adjustment5 = ValueConverter.fromPercent(value.getValue());
                }
                if (value.getType() == 332) {
                    adjustment6 = ValueConverter.fromPercent(value.getValue());
                }
                if (value.getType() == 333) {
                    adjustment7 = ValueConverter.fromPercent(value.getValue());
                }
                if (value.getType() == 334) {
                    adjustment8 = ValueConverter.fromPercent(value.getValue());
                }
            }
            defaultValues= new int[]{ adjustment1,adjustment2,adjustment3,adjustment4, adjustment5,adjustment6,adjustment7,adjustment8 };
        }

        // Built anew on each render from the shared static tables and the current adjustment
        // array.
        ShapeGeometry7 geometry = new ShapeGeometry7(pathPoints, pathTypes, textPropertyRecords, defaultValues,
                bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, adjustPoints);

        // Only a solid fill's color is changed; other fill kinds are drawn as they are.
        if (this.shape.getFill().isSolid()) {
            this.shape.getFill().setColor(ArgbColor.white());
        }

        ShapeGeometry2 shape = new ShapeGeometry2(49, l, t, w, h,
                this.shape.getTransform().getRotationAngle(), this.shape.getTransform().getFlipFlags(),
                this.shape.getFill().getLineStyle(), geometry);
        shape.setOpacity(this.shape.getOpacity());
        // The shape body is drawn before drawText, so the text lies on top of it.
        shape.draw(this.graphics, this.shape, layoutRect);

        super.drawText();

        this.graphics.restoreState(graphicsState);
    }
}
