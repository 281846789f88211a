/*
 * Draws one preset shape: it reads the item's bounds, takes up to four adjustment values from the
 * item's properties, and builds a path from the static point, flag and control-point tables. The
 * path is laid out in a 0–21600 coordinate space. It is filled, given the item's stroke and
 * opacity, and drawn on the canvas, followed by the item's text. Canvas state is saved before
 * drawing and restored afterwards.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.model.shapes.base.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ShapeRenderer5 extends FrameElement
{
    /**
     * Path points in the 21600 by 21600 coordinate space that is also given in VIEW_BOUNDS and
     * passed to ShapeGeometry7.
     */
    final static Point2[] ARC_POINTS = {
            new Point2(0,0),
            new Point2(21600,0),
            new Point2(21600, 21600),
            new Point2(0,21600),
            new Point2(0,0),
            new Point2(-2147483648,-2147483647),
            new Point2(-2147483646,-2147483645),
            new Point2(-2147483646,0),
            new Point2(-2147483646, 21600)
    };

    final static int[] ARC_FLAGS = {
            0x04,
            0x6000,
            0x8000,
            0x01,
            0xaa00,
            0x8000,
            0x01,
            0xaa00,
            0x8023,
    };

    final static Point2[] ARC_CONTROL_POINTS = {
            new Point2(10800,0),
            new Point2(0,10800),
            new Point2(10800,21600),
            new Point2(21600,10800),
            new Point2(-2147483648,-2147483647),
    };

    /**
     * Eight entries for property ids 327 to 334; render only reads ids 327 to 330 from the item.
     */
    static final ConnectorSite[] SHAPE_PROPERTIES = new ConnectorSite[] {
            new ConnectorSite(8192, 327, 0, 0),
            new ConnectorSite(8192, 328, 0, 0),
            new ConnectorSite(8192, 329, 0, 0),
            new ConnectorSite(8192, 330, 0, 0),
            new ConnectorSite(8192, 331, 0, 0),
            new ConnectorSite(8192, 332, 0, 0),
            new ConnectorSite(8192, 333, 0, 0),
            new ConnectorSite(8192, 334, 0, 0),
    };

    /**
     * Default adjustments, the same values render starts from. render overwrites this field
     * whenever the item has properties, so a later render with an empty property list reuses the
     * last stored values rather than these.
     */
    private int[] margins = new int[] { -8280, 24300, -1800, 4050 };

    final static PointPair[] VIEW_BOUNDS = new PointPair[]
            {
                    new PointPair(0, 0, 21600, 21600)
            };

    ShapeRenderer5(DrawingCanvas canvas, float x, float y, ShapeStyle8 textItem)
    {
        super(canvas, x, y, textItem);
    }

    @Override
    void render() throws Exception
    {
        // The bounds are cut to whole numbers, so fractional positions and sizes are dropped
        // before drawing.
        int left = (int)textItem.getX();
        int top = (int)textItem.getY();
        int width = (int)textItem.getWidth();
        int height = (int)textItem.getHeight();

        RectangleF2 contextBounds = new RectangleF2(left, top, width, height);

        GraphicsState graphicsState = canvas.saveState();
        canvas.setRenderHint(4, true);

        Iterable items = textItem.data.items;

        int adj1 = -8280;
        int adj2 = 24300;
        int adj3 = -1800;
        int adj4 = 4050;

        // Scans every property, so if an id appears twice the last one wins; ids that are missing
        // keep their default.
        if (textItem.data.items.size() > 0)
        {
            for (ShapeProperty item : (Iterable<ShapeProperty>) items)
            {
                if (item.getId() == 327)
                {
                    adj1 = UnitConverter.convert(item.getValue());
                }

                if (item.getId() == 328)
                {
                    adj2 = UnitConverter.convert(item.getValue());
                }

                if (item.getId() == 329)
                {
                    adj3 = UnitConverter.convert(item.getValue());
                }

                if (item.getId() == 330)
                {
                    adj4 = UnitConverter.convert(item.getValue());
                }
            }

            // All four values are stored at once, so any adjustment absent from the item falls
            // back to its default, not to a value from an earlier render.
            margins = new int[]{adj1, adj2, adj3, adj4};
        }

        ShapeGeometry7 geometry = new ShapeGeometry7(ARC_POINTS, ARC_FLAGS, SHAPE_PROPERTIES, margins, VIEW_BOUNDS, 21600, 21600, -2147483648, -2147483648, ARC_CONTROL_POINTS);
        // An empty fill is replaced with white on the item itself, so the change is still there
        // after this call.
        if (textItem.getFillFormat().isEmpty())
        {
            textItem.getFillFormat().setFillColor(ArgbColor.white());
        }
        ShapeGeometry2 shape = new ShapeGeometry2(50, left, top, width, height,
                textItem.getLineFormat().getStrokeWidth(), textItem.getLineFormat().getScale(), textItem.getFillFormat().getFillColor(), geometry);

        shape.setOpacity(textItem.getOpacity());

        shape.draw(canvas, textItem, contextBounds);

        // Text is drawn after the shape so that it appears on top, and before the state is
        // restored so that it uses the same canvas settings.
        super.drawText();

        canvas.restoreState(graphicsState);
    }
}
