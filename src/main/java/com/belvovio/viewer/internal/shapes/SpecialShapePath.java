/*
 * Draws a shape made of a full-height central panel with a shaft running out to an arrowhead on
 * each side, and places its text inside that panel. createPath takes shaft thickness, arrowhead
 * half-height and arrowhead length from the element's first three data links, scaled by the
 * smaller side of the bounds, and the panel width from the fourth, scaled by the width;
 * drawContent derives the same panel width to position the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.render.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class SpecialShapePath extends ElementRenderer {
    SpecialShapePath(DrawingCanvas canvas, float z, float defHeight, ShapeElement shape) throws Exception {
        super(canvas, z, defHeight, shape);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();


        float text_dec = 0;

        float onStroke = 0;
        float ARROW_END = 0;
        float ARROW_OFFSET = 0;

        PointF2[] points = new PointF2[18];

        // Data-link values count in 1/100000 of min_side, or of the width for the panel, so 50000
        // on a 200 by 100 box gives 50.
        float min_side = Math.min(bounds.getWidth(), bounds.getHeight());

        if (element.getDataLinks() != null) {
            if (element.getDataLinks().items.size() > 0) {
                onStroke = min_side *
                        (UnitConverter.toFloat(element.getDataLinks().items.get(0)) / 100000);
                ARROW_OFFSET = (min_side * UnitConverter.toFloat(element.getDataLinks().items.get(1))) / 100000;
                ARROW_END = (min_side * UnitConverter.toFloat(element.getDataLinks().items.get(2))) / 100000;
                text_dec =
                        (bounds.getWidth() * UnitConverter.toFloat(element.getDataLinks().items.get(3))) / 100000;
            } else {
                // With an empty list the shaft, head half-height and head length each take a
                // quarter of min_side, 25 on a 200 by 100 box, and the panel takes width * 48123 /
                // 100000.
                onStroke = min_side * 0.25F;
                ARROW_OFFSET = (min_side * 25000F) / 100000;
                ARROW_END = (min_side * 25000F) / 100000;
                text_dec = (bounds.getWidth() * 48123.0F) / 100000;
            }
        } else {
            // Same defaults when the element has no data-link list at all.
            onStroke = min_side * 0.25F;
            ARROW_OFFSET = (min_side * 25000F) / 100000;
            ARROW_END = (min_side * 25000F) / 100000;
            text_dec = (bounds.getWidth() * 48123.0F) / 100000;
        }

        // Points run from the left tip along the upper outline to the right tip, then back along
        // the lower outline, which mirrors the upper one about the vertical middle.
        points[0] = new PointF2(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2));    // Идем по ч.с.
        points[1] = new PointF2(bounds.getX() + ARROW_END,   // Начало стрелки
                bounds.getY() + (bounds.getHeight() / 2) - ARROW_OFFSET);
        points[2] = new PointF2(bounds.getX() + ARROW_END,  // край стрелки
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2));
        // The panel is centred, with its left edge (width - text_dec) / 2 in from the left, so a
        // 200-wide box with a 100-wide panel starts it at x + 50.
        points[3] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2), // лев. край текста
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2));
        points[4] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2),  // лев верхн
                bounds.getY());
        points[5] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2) + text_dec,// прав верхн
                bounds.getY());
        points[6] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2) + text_dec,
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2));
        points[7] = new PointF2(bounds.getX() + bounds.getWidth() - ARROW_END,
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2));
        points[8] = new PointF2(bounds.getX() + bounds.getWidth() - ARROW_END,
                bounds.getY() + (bounds.getHeight() / 2) - ARROW_OFFSET);
        points[9] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() / 2));
        points[10] = new PointF2(bounds.getX() + bounds.getWidth() - ARROW_END,
                bounds.getY() + (bounds.getHeight() / 2) + ARROW_OFFSET);
        // mid - onStroke / 2 + onStroke is the lower shaft edge, mid + onStroke / 2.
        points[11] = new PointF2(bounds.getX() + bounds.getWidth() - ARROW_END,
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2) + onStroke);
        points[12] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2) + text_dec,
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2) + onStroke);
        points[13] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2) + text_dec, // прав. нижн
                bounds.getY() + bounds.getHeight());
        points[14] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2), // лев. нижн
                bounds.getY() + bounds.getHeight());
        points[15] = new PointF2(bounds.getX() + ((bounds.getWidth() - text_dec) / 2),
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2) + onStroke);
        points[16] = new PointF2(bounds.getX() + ARROW_END,
                bounds.getY() + (bounds.getHeight() / 2) - (onStroke / 2) + onStroke);
        points[17] = new PointF2(bounds.getX() + ARROW_END,
                bounds.getY() + (bounds.getHeight() / 2) + ARROW_OFFSET);

        // All 18 points form a single polygon.
        path.addPolygon(points);

        return path;
    }

    @Override
    void drawContent() throws Exception {
        // A new rectangle is built from the element's bounds so that narrowing it below leaves
        // those bounds unchanged.
        RectangleF2 bounds =
                new RectangleF2(element.getBounds().getX(), element.getBounds().getY(),
                        element.getBounds().getWidth(), element.getBounds().getHeight());

        float size = 0;
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().items.size() > 0) {
                size =
                        (bounds.getWidth() * UnitConverter.toFloat(element.getDataLinks().items.get(3))) / 100000;

            } else {
                size = (bounds.getWidth() * 48123.0F) / 100000;
            }
        } else {
            size = (bounds.getWidth() * 48123.0F) / 100000;
        }
        // x is shifted before the width is replaced because the shift needs the old width; the
        // text area then matches the panel from createPath.
        bounds.setX(bounds.getX() + (bounds.getWidth() - size) / 2);
        bounds.setWidth(size);
        super.drawText(bounds);
    }
}
