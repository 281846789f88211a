/*
 * Draws a shape element from a fixed path description: the static vertices, flags and segments
 * define the outline, and two adjust values taken from the element's layout items tune it. render
 * reads the element's bounds as whole numbers and collects the adjust values. It wraps them in a
 * ShapeGeometry7 and passes that, with the line and fill settings, to a ShapeGeometry2 that draws
 * onto the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.office.cells.bridge.runtime.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import java.util.ArrayList;

class TextPathLayout extends FrameElement
{
    static final Point2[] pathVertices = {
            new Point2(0, 0),
            new Point2(Integer.MIN_VALUE, 0),
            new Point2(-2147483647, -2147483646),
            new Point2(-2147483647, -2147483645),
            new Point2(-2147483647, -2147483644),
            new Point2(-2147483643, -2147483642),
            new Point2(-2147483641, -2147483642),
            new Point2(-2147483640, -2147483642),
            new Point2(21600, -2147483639),
            new Point2(21600, 21600)
    };

    static final int[] pathFlags =
            {8195, 32768};

    static final PathSegment[] pathSegments = {
            new PathSegment(8193, 327, 1, 2),
            new PathSegment(8192, 327, 0, 0),
            new PathSegment(8193, 328, 1, 4),
            new PathSegment(8193, 328, 1, 2),
            new PathSegment(8193, 328, 3, 4),
            new PathSegment(24578, 327, 1031, 0),
            new PathSegment(8192, 328, 0, 0),
            new PathSegment(8194, 327, 21600, 0),
            new PathSegment(8194, 1031, 21600, 0),
            new PathSegment(8194, 328, 21600, 0)
    };

    static final Point2[] emptyVertices =
            new Point2[0];

    /**
     * Kept between render calls: when the element has no layout items, the previous values,
     * initially both zero, are reused.
     */
    private int[] adjustValues =
            {0, 0};


    TextPathLayout(DrawingCanvas canvas, float Top,
                   float Left, Style Style)
    {
        super(canvas, Top, Left, Style);
    }


    @Override
    void render() throws Exception
    {
        // Casting to int drops the fraction, so a left of 10.7 becomes 10; the rectangle passed to
        // draw uses these truncated values too.
        int x1 = (int) this.textItem.getLeft();
        int y1 = (int) this.textItem.getTop();
        int translatedWidth = (int) this.textItem.getWidth();
        int translatedHeight = (int) this.textItem.getHeight();
        RectangleF2 rectangle = new RectangleF2(x1, y1, translatedWidth,
                translatedHeight);

        ArrayList textItems = this.textItem.data.items;

        if (textItems.size() > 0)
        {
            int adjust1 = 0;
            int adjust2 = 0;

            // If several items carry the same type the last one wins; 327 and 328 are the same
            // numbers the pathSegments entries refer to.
            for (LayoutItem item : (ArrayList<LayoutItem>) textItems)
            {
                if (item.getType() == 327)
                    adjust1 =
                            UnitConverter.toInt(item.getValue());

                if (item.getType() == 328)
                    adjust2 =
                            UnitConverter.toInt(item.getValue());
            }

            // A fresh array is assigned only when items exist, so a non-empty list holding neither
            // type resets both values to zero.
            adjustValues = new int[]{adjust1, adjust2};
        }

        ShapeGeometry7 geom =
                new ShapeGeometry7(pathVertices, pathFlags, pathSegments,
                        adjustValues, null, 21600, 21600, Integer.MIN_VALUE,
                        Integer.MIN_VALUE, emptyVertices);

        final int shapeistArtCode = 39;
        ShapeGeometry2 shape = new ShapeGeometry2(shapeistArtCode, x1, y1,
                translatedWidth, translatedHeight, textItem.getLineFormat().getLineColor(),
                textItem.getLineFormat().getLineWidth(), textItem.getFillFormat().getFillColor(), geom);

        shape.setOpacity(this.textItem.getOpacity());
        shape.setFilled(this.textItem.isFilled());
        shape.setClosed(this.textItem.isClosed());
        shape.draw(this.canvas, this.textItem, rectangle);
    }
}
