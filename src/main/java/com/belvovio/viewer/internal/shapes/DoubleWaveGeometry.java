/*
 * Builds a closed outline with a wavy top and bottom edge for a frame element, returned from
 * newClip. newClip passes textItem's bounds to buildPath, which reads up to two adjust values from
 * textItem.geometry to get the wave height ca1 and the horizontal shift ca2, each scaled from the
 * 21600 unit space to the bounds. Each edge is two cubic Bézier half-waves. The shift narrows both
 * edges to width w and offsets one of them, and comparing textItem's orientation with its base
 * orientation picks which edge moves and the drawing direction.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.api.shapes.system.common.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class DoubleWaveGeometry extends FrameElement {
    DoubleWaveGeometry(DrawingCanvas page, float left, float top, ShapeStyle8 shapeBase) {
        super(page, left, top, shapeBase);
    }

    @Override
    PathBuilder newClip(RectangleF2 area) {
        // Sizes the wave outline to textItem's current left, top, width and height.
        return buildPath(textItem.getLeft(), textItem.getTop(), textItem.getWidth(), textItem.getHeight());
    }

    /**
     * Returns the graphics path.
     * <p>
     * The adjustment #1 determines how high the wave is, 0 for no waves, more for bigger waves.
     * #2 shifts the wave left-the-right.
     */
    public PathBuilder buildPath(float x, float y, float xadd, float yadd) {
        PathBuilder halftone = new PathBuilder();
        // ca1 is the wave height in output units and ca2 the signed horizontal shift; every switch
        // branch overwrites both.
        float ca1 = 0f, ca2 = 0f;

        // Const 21600 is the AutoShape "coordinate space"

        switch (textItem.geometry.adjustValues.size()) {
            // With one adjust value, id 327 marks it as the height with no shift; any other id
            // makes it the shift around the centre 10800, with the default height 2880.
            case 1:
                if (((AdjustValue) textItem.geometry.adjustValues.get(0)).getId() == 327)
                {
                    // Example: a converted value of 2160 with yadd 100 gives ca1 = 2160 × 100 /
                    // 21600 = 10.
                    ca1 = UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustValues.get(0)).getValue())) * yadd / 21600f;
                    ca2 = 0f * xadd /
                            21600f;
                } else {
                    ca1 = 2880f * yadd / 21600f;
                    // Subtracting 10800 centres the shift: a converted value of 10800 gives no
                    // shift, smaller values give a negative ca2 and larger values a positive one.
                    ca2 =
                            (UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustValues.get(0)).getValue())) - 10800f) *
                                    xadd / 21600f;
                }
                break;
            case 2:
                // Two values: the first is the height and the second the shift, scaled as in the
                // single-value cases.
                ca1 = UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustValues.get(0)).getValue())) * yadd / 21600f;
                // Example: a converted second value of 12960 with xadd 216 gives ca2 = 2160 × 216
                // / 21600 = 21.6.
                ca2 =
                        (UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustValues.get(1)).getValue())) - 10800f)
                                * xadd / 21600f;
                break;
            default:
                // No adjust values, or more than two: default height 2880 units and no shift.
                ca1 = 2880f * yadd / 21600f;
                ca2 = 0f * xadd / 21600f;
                break;
        }


        // Each edge's waves span w, the width left after reserving twice the shift; with xadd 216
        // and ca2 21.6, w is 172.8, so one edge starts at x and the other at x + 43.2.
        float w = xadd - (2 * Math.abs(ca2));

        // Matching orientations draw the top edge left to right and the bottom edge right to left;
        // otherwise each edge's direction is mirrored, and so is which edge the shift moves.
        if (textItem.getOrientation() == textItem.getBaseOrientation())
        {
            // Non-negative shift: the top waves run from x to x + w, while the bottom waves run
            // from x + xadd back to x + 2|ca2|, so the bottom edge sits further right.
            if (ca2 >= 0) {
                // Each half-wave is one cubic whose control points sit 3·ca1 above and 3·ca1 below
                // the edge line at y + ca1, giving an S shape; a ca1 of 0 makes the edge straight.
                halftone.addBezier(x, y + ca1, x + (w / 4), y - 2 * ca1, x + (1 * w / 4), y + (4 * ca1), x + w / 2, y + ca1);
                halftone.addBezier(x + (1 * w / 2), y + ca1, x + (1 * w / 2) + (w / 4), y - 2 * ca1, x + (1 * w / 2) + (1 * w / 4), y + (4 * ca1), x + w, y + ca1);
                // The bottom edge line is y + yadd − ca1, and its controls come in the opposite
                // order (below, then above), mirroring the top wave.
                halftone.addBezier(x + xadd, y + yadd - ca1, x + (2 * Math.abs(ca2)) + (3 * w / 4), y + yadd + (2 * ca1), x + (2 * Math.abs(ca2)) +
                        (3 * w / 4), y + yadd - (4 * ca1), x + (2 * Math.abs(ca2)) + w / 2, y + yadd - ca1);
                halftone.addBezier(x + (2 * Math.abs(ca2)) + w / 2, y + yadd - ca1, x + (2 * Math.abs(ca2)) + (1 * w / 4), y + yadd + (2 * ca1), x + (2 * Math.abs(ca2)) + (1 * w / 4), y + yadd - (4 * ca1), x + (2 * Math.abs(ca2)), y + yadd - ca1);
                halftone.closeIfOpen();
            } else {
                // Negative shift: the top waves move right, running from x + 2|ca2| to x + xadd,
                // while the bottom runs from x + w back to x.
                halftone.addBezier(x + (2 *
                        Math.abs(ca2)), y + ca1, x + (2 * Math.abs(ca2)) + (w / 4), y - 2 * ca1, x + (2 *
                        Math.abs(ca2)) + (1 * w / 4), y + (4 * ca1), x + (2 * Math.abs(ca2)) + w / 2, y + ca1);
                halftone.addBezier(x + (2 * Math.abs(ca2)) + (1 * w / 2), y + ca1, x + (2 * Math.abs(ca2)) + (1 * w / 2) + (w / 4), y - 2 * ca1, x + (2 * Math.abs(ca2)) + (1 * w / 2) + (1 * w / 4), y + (4 * ca1), x + xadd, y + ca1);
                halftone.addBezier(x + w, y + yadd - ca1, x + (3 * w / 4),
                        y + yadd + (2 * ca1), x + (3 * w / 4), y + yadd - (4 * ca1), x + w / 2, y + yadd -
                                ca1);
                halftone.addBezier(x + w / 2, y + yadd - ca1, x + (1 * w / 4), y + yadd + (2 * ca1), x + (1 *
                        w / 4), y + yadd - (4 * ca1), x, y + yadd - ca1);
                halftone.closeIfOpen();
            }
        } else
        {
            // Mirrored orientation with non-negative shift: the top runs right to left from x +
            // xadd to x + 2|ca2|, and the bottom runs left to right from x to x + w, so the top
            // edge sits further right.
            if (ca2 >= 0) {
                halftone.addBezier(x + xadd, y + ca1, x + (2 * Math.abs(ca2)) + (3 * w / 4), y - (2 * ca1), x + (2 *
                        Math.abs(ca2)) + (3 * w / 4), y + (4 * ca1), x + (2 * Math.abs(ca2)) + w / 2, y + ca1);
                halftone.addBezier(x + (2 * Math.abs(ca2)) + (1 * w / 2), y + ca1, x + (2 * Math.abs(ca2)) + (w / 4), y - (2 * ca1), x + (2 * Math.abs(ca2)) + (w / 4), y + (4 * ca1), x + (2 * Math.abs(ca2)), y + ca1);
                halftone.addBezier(x, y + yadd - ca1, x + (w / 4), y + yadd + (2 * ca1), x + (w / 4), y +
                        yadd - (4 * ca1), x + w / 2, y + yadd - ca1);
                halftone.addBezier(x + w / 2, y + yadd - ca1, x + (3 * w / 4), y + yadd + (2 * ca1), x + (3 *
                        w / 4), y + yadd - (4 * ca1), x + w, y + yadd - ca1);
                halftone.closeIfOpen();
            } else {
                // Mirrored orientation with negative shift: the top runs from x + w back to x, and
                // the bottom runs from x + 2|ca2| to x + xadd.
                halftone.addBezier(x + w, y + ca1, x + (3 * w / 4), y - (2 * ca1), x + (3 * w / 4), y + (4 *
                        ca1), x + w / 2, y + ca1);
                halftone.addBezier(x + w / 2, y + ca1, x + (w / 4), y - (2 * ca1), x + (w / 4),
                        y + (4 * ca1), x, y + ca1);
                halftone.addBezier(x + (2 * Math.abs(ca2)), y + yadd - ca1, x + (2 * Math.abs(ca2)) +
                        (w / 4), y + yadd + (2 * ca1), x + (2 * Math.abs(ca2)) + (w / 4), y + yadd - (4 *
                        ca1), x + (2 * Math.abs(ca2)) + w / 2, y + yadd - ca1);
                halftone.addBezier(x + (2 * Math.abs(ca2)) + w / 2, y + yadd - ca1, x + (2 * Math.abs(ca2)) +
                        (3 * w / 4), y + yadd + (2 * ca1), x + (2 * Math.abs(ca2)) + (3 * w / 4), y + yadd - (4 *
                        ca1), x + xadd, y + yadd - ca1);
                halftone.closeIfOpen();
            }
        }

        return halftone;
    }
}
