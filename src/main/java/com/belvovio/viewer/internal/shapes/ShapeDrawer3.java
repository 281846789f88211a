/*
 * Draws a preset shape for a text item. It picks fill and line colors from the item's extension
 * properties, combines them with static geometry tables laid out on a 21600 by 21600 grid, and
 * hands the result to ShapeGeometry2 to draw inside the item's bounds. The static tables are
 * shared by all instances, and only the colors array changes per render. Canvas state is saved
 * before drawing and restored after it, so the rendering flag set here does not remain on the
 * canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;

class ShapeDrawer3 extends ShapeRenderer4 {
    /**
     * Coordinates are on the 21600 grid that is also passed to ShapeGeometry7, where 10800 is the
     * center.
     */
    static final Point2[] bounds = {
            new Point2(0, 0),
            new Point2(21600, 21600),

            new Point2(Integer.MIN_VALUE, -2147483647),
            new Point2(-2147483646, -2147483645),

            new Point2(10800, 10800),
            new Point2(Integer.MIN_VALUE, -2147483647),

            new Point2(0, 0),
            new Point2(21600, 21600),

            new Point2(Integer.MIN_VALUE, -2147483647),
            new Point2(-2147483646, -2147483645),
    };

    static final int[] flags = {
            42244, 2,
            24576, 32788,
            42244, 32768,
    };

    static final Point2[] limits = {
            new Point2(Integer.MIN_VALUE, -2147483647),
            new Point2(-2147483646, -2147483645),
            new Point2(10800, 10800),
    };

    /**
     * The last four entries use the same ids, 327 and 328, that render looks for in the extension
     * properties.
     */
    static final ConnectorSite[] fontSpecs = {
            new ConnectorSite(16384, 10800, 1028, 0),
            new ConnectorSite(16384, 10800, 1029, 0),
            new ConnectorSite(16384, 10800, 1030, 0),
            new ConnectorSite(16384, 10800, 1031, 0),
            new ConnectorSite(16394, 10800, 327, 0),
            new ConnectorSite(16393, 10800, 327, 0),
            new ConnectorSite(16394, 10800, 328, 0),
            new ConnectorSite(16393, 10800, 328, 0),
    };

    private int[] colors = new int[] {
            17694720, 0x000000
    };

    ShapeDrawer3(DrawingCanvas canvas, float scale, float translate, ShapeStyle8 textItem) {
        super(canvas, scale, translate, textItem);
    }

    @Override
    void render() throws Exception {
        // Casting to int drops fractions, so a left of 10.7 becomes 10.
        int x = (int) textItem.getLeft();
        int y = (int) textItem.getTop();
        int w = (int) textItem.getWidth();
        int h = (int) textItem.getHeight();
        RectangleF2 rect = new RectangleF2(x, y, w, h);

        int fillColor = 0x000000, lineColor = 0x000000;
        GraphicsState state = canvas.save();
        canvas.setRenderingFlag(4, true);
        ArrayList Extensions = textItem.extensions.items;

        // Id 327 supplies the fill color and 328 the line color, and 329 is accepted only as the
        // second of two entries. With zero or more than two entries, the fill is 17694720 and the
        // line is 0. A single entry or a pair not matched below leaves both colors at 0, for
        // example ids 328 then 327.
        switch (Extensions.size()) {
            default:
                fillColor = 17694720;
                lineColor = (((0)));

                break;
            case 1:
                if (((ShapeProperty) Extensions.get(0)).getId() == 327) {
                    fillColor = UnitConverter.toInt(((ShapeProperty) Extensions.get(0)).getValue());
                    lineColor = (((0)));
                } else if (((ShapeProperty) Extensions.get(0)).getId() == 328) {
                    fillColor = 17694720;
                    lineColor = UnitConverter.toInt(((ShapeProperty) Extensions.get(0)).getValue());
                }

                break;
            case 2:
                if ((((ShapeProperty) Extensions.get(0)).getId() == 327) && (((ShapeProperty) Extensions.get(1)).getId() == 328)) {
                    fillColor = UnitConverter.toInt(((ShapeProperty) Extensions.get(0)).getValue());
                    lineColor = UnitConverter.toInt(((ShapeProperty) Extensions.get(1)).getValue());
                } else if ((((ShapeProperty) Extensions.get(0)).getId() == 327) && (((ShapeProperty) Extensions.get(1)).getId() == 329)) {
                    fillColor = UnitConverter.toInt(((ShapeProperty) Extensions.get(0)).getValue());
                    lineColor = (((0)));
                } else if ((((ShapeProperty) Extensions.get(0)).getId() == 328) && (((ShapeProperty) Extensions.get(1)).getId() == 329)) {
                    // When 328 comes first, the line color is read from entry 0 and the fill keeps
                    // the default.
                    fillColor = 17694720;
                    lineColor = UnitConverter.toInt(((ShapeProperty) Extensions.get(0)).getValue());
                }

                break;
        }

        // A new array replaces the field on each render, so no colors carry over from an earlier
        // item.
        colors = new int[] {
                fillColor, lineColor
        };

        ShapeGeometry7 path = new ShapeGeometry7(bounds, flags, fontSpecs, colors, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, limits);
        // The item's rotation is set on the renderer before draw so that the drawing uses it.
        ShapeGeometry2 renderer = new ShapeGeometry2(19, x, y, w, h, textItem.getLineFormat().getPen(),
                textItem.getLineFormat().getWeight(), textItem.getFillFormat().getBrush(), path);
        renderer.setRotation(textItem.getRotation());
        renderer.draw(canvas, textItem, rect);

        canvas.restore(state);
    }
}
