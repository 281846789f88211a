/*
 * Draws a preset shape whose geometry lives in a 21600 by 21600 coordinate square, with fixed path
 * points, text points, guides and a view rectangle, plus four adjustment values that the shape's
 * items can override. render takes the text item's bounds and saves the canvas state. It collects
 * any overrides from items with ids 0x0147 to 0x014A and bundles everything into a ShapeGeometry7
 * inside a PresetShape. It then draws the shape, draws the text over it and restores the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.drawing2d.GraphicsState;

class ArcShape2 extends ShapeRenderer4
{
    /**
     * The first five points trace the corners of the 21600 square and close back at the origin.
     */
    static final Point2[] pathPoints = new Point2[]{new Point2(0,
        0), new Point2(21600, 0),
        new Point2(21600, 21600),
        new Point2(0, 21600),
        new Point2(0, 0),
        new Point2(Integer.MIN_VALUE, -2147483647),
        new Point2(-2147483646, -2147483645)};

    static final int[] pathFlags = new int[]{4, 24576, 32784, 1, 43520, 32768};

    /**
     * The text points are the midpoints of the square's four sides.
     */
    static final Point2[] textPoints = new Point2[]{new Point2(10800,
        0), new Point2(0, 10800),
        new Point2(10800, 21600),
        new Point2(21600, 10800),
        new Point2(Integer.MIN_VALUE, -2147483647)};

    /**
     * The first four numbers here, 327 to 330, equal the item ids 0x0147 to 0x014A that render
     * reads adjustment overrides from.
     */
    static final ConnectorSite[] guideParams = new ConnectorSite[]{new ConnectorSite(8192, 327, 0, 0),
        new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0),
        new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0),
        new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0),
        new ConnectorSite(8192, 334, 0, 0)};

    /**
     * This field keeps its value between calls and is replaced only when the text box has items,
     * so a render with no items reuses the last array.
     */
    private int[] adjustments = new int[]{-8280, 24300, -1800, 4050};

    /**
     * A single view rectangle covering the whole 21600 square.
     */
    static final PointPair[] viewRects = new PointPair[]{new PointPair(0,
        0, 21600, 21600)};

    ArcShape2(DrawingCanvas canvas, float x, float y, Style style)
    {
        super(canvas, x, y, style);
    }

    @Override
    void render() throws Exception
    {
        // The casts truncate the float bounds, so an x of 10.7 becomes 10.
        int x0 = (int) textItem.getX();
        int y0 = (int) textItem.getY();
        int width = (int) textItem.getWidth();
        int height = (int) textItem.getHeight();

        RectangleF2 textBoxRect = new RectangleF2(x0, y0, width, height);
        // The saved state lets the restore at the end undo the flag set next and any drawing
        // changes.
        GraphicsState state = canvas.saveState();
        canvas.setFlag(4, true);

        // These match the field's initial values, so an id absent from the items falls back to
        // them.
        int adj1 = -8280;
        int adj2 = 24300;
        int adj3 = -1800;
        int adj4 = 4050;

        // take adjustment values from the shape's items when present
        if (textItem.box.items.size() > 0)
        {
            // Every item is checked against all four ids, so a later item with a repeated id
            // overrides an earlier one.
            for (LayoutItem adjItem : (Iterable<LayoutItem>) textItem.box.items)
            {
                if (adjItem.getId() == 0x0147)
                {
                    adj1 = UnitConverter.toInt(adjItem.getValue());
                }
                if (adjItem.getId() == 0x0148)
                {
                    adj2 = UnitConverter.toInt(adjItem.getValue());
                }
                if (adjItem.getId() == 0x0149)
                {
                    adj3 = UnitConverter.toInt(adjItem.getValue());
                }
                if (adjItem.getId() == 0x014A)
                {
                    adj4 = UnitConverter.toInt(adjItem.getValue());
                }
            }

            // The array is rebuilt even when no item matched, which resets it to the four
            // defaults.
            adjustments = new int[]{adj1, adj2, adj3, adj4};
        }

        ShapeGeometry7 bucket = new ShapeGeometry7(pathPoints,
            pathFlags, guideParams, adjustments,
            viewRects, 21600, 21600,
            Integer.MIN_VALUE,
            Integer.MIN_VALUE,
            textPoints);

        // Any text colour already set is replaced with white.
        if (this.textItem.getTextStyle().hasColor())
        {
            this.textItem.getTextStyle().setColor(ArgbColor.white());
        }

        PresetShape shape = new PresetShape(
            41, x0, y0,
            width, height,
            this.textItem.getMargins().getLeft(),
            this.textItem.getMargins().getTop(),
            this.textItem.getTextStyle().getStyleId(),
            bucket);
        shape.setOpacity(this.textItem.getOpacity());
        shape.draw(canvas, this.textItem, textBoxRect);

        // The text is drawn after the shape so it appears above it.
        super.drawText();

        canvas.restore(state);
    }
}
