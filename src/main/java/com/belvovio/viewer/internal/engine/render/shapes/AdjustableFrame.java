/*
 * Builds the clipping outline for an adjustable frame shape as one 32-point polygon inside a given
 * rectangle. The constructor passes everything to FrameElement, and newClip reads up to four
 * ShapeParameter entries from Layout2.geometry.adjustments. It turns them into four inset pairs
 * (x4/y4 through x7/y7), each a fraction of 21600 scaled by the rectangle's width and height.
 * Slots without a matching adjustment get fixed default fractions. The points lie at the four side
 * midpoints, around a centred rectangle and along the arms that join them, and the 32 points are
 * mirror images across both centre lines.
 */
package com.belvovio.viewer.internal.engine.render.shapes;

import com.belvovio.viewer.internal.engine.render.shapes.platform.runtime.Converter;
import com.belvovio.viewer.internal.engine.render.shapes.platform.runtime.drawing.PointF;
import com.belvovio.viewer.internal.engine.render.shapes.platform.runtime.drawing.RectangleF;
import com.belvovio.viewer.internal.engine.render.shapes.platform.runtime.drawing.paths.GraphicsPath;

/**
 * The Class AdjustableFrame.
 */
class AdjustableFrame extends FrameElement {
    /**
     * Instantiates a new adjustable frame.
     *
     * @param context the render context
     * @param x the x
     * @param y the y
     * @param style the style
     */
    AdjustableFrame(RenderContext context, float x, float y, Style style) {
        // All state is held by FrameElement; this subclass adds no fields, so newClip takes its
        // adjustment values from Layout2.geometry rather than from the constructor arguments.
        super(context, x, y, style);

    }

    /**
     * Builds the frame outline as a 32-point polygon within the given bounds.
     * Each adjustment replaces one of four default insets, chosen by its type (327 to 330).
     */
    @Override
    GraphicsPath newClip(RectangleF rect) {
        GraphicsPath clip;
        // A new path is built on every call, so a change to the adjustments between calls shows up
        // in the next clip.
        clip = new GraphicsPath();
        // Each pair shares one fraction, with x scaled by width and y by height: x4/y4 is half the
        // size of the centred rectangle, x5/y5 is the outer edge of each arm's pointed end, x6/y6
        // is how far that end's base sits from the rectangle's edge, and x7/y7 is the edge of each
        // arm's shaft.
        float y4, x4, x5, y5, y6, x6, y7, x7;
        // Java's definite-assignment rule requires these starting values, and they also remain in
        // effect when a 2- or 3-entry list matches none of the listed type orders, which leaves
        // every inset at 0.
        x4 = 0;
        y4 = 0;
        x5 = 0;
        y5 = 0;
        x6 = 0;
        y6 = 0;
        x7 = 0;
        y7 = 0;
        // Every index from 0 to 31 is filled below before addPolygon reads the array, so no slot
        // stays null.
        PointF[] ps = new PointF[32];
        // Dispatch is on how many adjustments there are; a count of 0, or more than 4, falls
        // through to default.
        switch (Layout2.geometry.adjustments.size()) {
            // With four entries the slot is decided by list position alone (index 0 to x4/y4, 1 to
            // x5/y5, 2 to x6/y6, 3 to x7/y7), and getType is not checked.
            case 4:

                // The value is read as a fraction of 21600: a value of 10800 gives 10800/21600 =
                // 0.5, so a rectangle 108 high gets y4 = 54.
                y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();


                // Multiplying before dividing, unlike the two lines above, gives the same value
                // apart from float rounding.
                y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;


                y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;
                x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;


                y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(3)).getValue())) / 21600f;
                x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(3)).getValue())) / 21600f;

                break;
            // Each accepted order lists three of the types 327 to 330 in ascending order, and the
            // missing type's slot takes its default; the same three types in any other order reach
            // no branch.
            case 3:


                if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 327
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 328
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(2)).getType() == 329) {

                    y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                    x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();

                    y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;

                    y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;
                    x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;

                    // Type 330 is absent here, so x7/y7 use the default fraction 9468/21600 (about
                    // 0.438); a width of 216 gives x7 = 94.68.
                    y7 = rect.getHeight() * 9468f / 21600;
                    x7 = rect.getWidth() * 9468f / 21600;

                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 327
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 328
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(2)).getType() == 330) {


                    y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                    x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();

                    y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;

                    // Type 329 is absent, so x6/y6 use 2716/21600; a width of 216 gives x6 =
                    // 27.16.
                    y6 = rect.getHeight() * 2716f / 21600;
                    x6 = rect.getWidth() * 2716f / 21600;

                    y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;
                    x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;

                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 327
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 329
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(2)).getType() == 330) {


                    y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                    x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();

                    // Type 328 is absent, so x5/y5 use 8048/21600; a width of 216 gives x5 =
                    // 80.48.
                    y5 = rect.getHeight() * 8048f / 21600;
                    x5 = rect.getWidth() * 8048f / 21600;

                    y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;

                    y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;
                    x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;

                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 328
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 329
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(2)).getType() == 330) {

                    // Type 327 is absent, so x4/y4 use 5368/21600; a width of 216 gives x4 =
                    // 53.68, and list indexes 0 to 2 move up to fill slots 5 to 7.
                    y4 = (5368f / 21600) * rect.getHeight();
                    x4 = rect.getWidth() * 5368f / 21600;

                    y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;

                    y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;

                    y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;
                    x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(2)).getValue())) / 21600f;

                }

                break;
            case 2:
                // The six ascending pairs of types are tested; the first entry fills the
                // lower-numbered slot and the second fills the higher one, while the two remaining
                // slots keep their defaults.
                if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 327
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 328) {

                    y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                    x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();

                    y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;

                    y6 = rect.getHeight() * 2716f / 21600;
                    x6 = rect.getWidth() * 2716f / 21600;

                    y7 = rect.getHeight() * 9468f / 21600;
                    x7 = rect.getWidth() * 9468f / 21600;

                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 327
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 329) {

                    y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                    x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();

                    y5 = rect.getHeight() * 8048f / 21600;
                    x5 = rect.getWidth() * 8048f / 21600;

                    y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;

                    y7 = rect.getHeight() * 9468f / 21600;
                    x7 = rect.getWidth() * 9468f / 21600;
                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 327
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 330) {
                    y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                    x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();

                    y5 = rect.getHeight() * 8048f / 21600;
                    x5 = rect.getWidth() * 8048f / 21600;

                    y6 = rect.getHeight() * 2716f / 21600;
                    x6 = rect.getWidth() * 2716f / 21600;

                    y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 328
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 329) {

                    // Here neither entry is type 327, so index 0 fills x5/y5 rather than x4/y4.
                    y4 = (5368f / 21600) * rect.getHeight();
                    x4 = rect.getWidth() * 5368f / 21600;

                    y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;

                    y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;

                    y7 = rect.getHeight() * 9468f / 21600;
                    x7 = rect.getWidth() * 9468f / 21600;

                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 328
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 330) {


                    y4 = (5368f / 21600) * rect.getHeight();
                    x4 = rect.getWidth() * 5368f / 21600;

                    y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;

                    y6 = rect.getHeight() * 2716f / 21600;
                    x6 = rect.getWidth() * 2716f / 21600;

                    y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 329
                        && ((ShapeParameter) Layout2.geometry.adjustments.get(1)).getType() == 330) {

                    y4 = (5368f / 21600) * rect.getHeight();
                    x4 = rect.getWidth() * 5368f / 21600;

                    y5 = rect.getHeight() * 8048f / 21600;
                    x5 = rect.getWidth() * 8048f / 21600;

                    y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;

                    y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                    x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(1)).getValue())) / 21600f;
                }
                break;
            case 1:
                // Only types 327 to 329 are tested; the final else sends any other type, 330
                // included, to the x7/y7 slot, so a single entry always sets one inset.
                if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 327) {

                    y4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getHeight();
                    x4 = (Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f) * rect.getWidth();

                    y5 = rect.getHeight() * 8048f / 21600;
                    x5 = rect.getWidth() * 8048f / 21600;

                    y6 = rect.getHeight() * 2716f / 21600;
                    x6 = rect.getWidth() * 2716f / 21600;

                    y7 = rect.getHeight() * 9468f / 21600;
                    x7 = rect.getWidth() * 9468f / 21600;

                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 328) {


                    y4 = (5368f / 21600) * rect.getHeight();
                    x4 = rect.getWidth() * 5368f / 21600;

                    y5 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x5 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;

                    y6 = rect.getHeight() * 2716f / 21600;
                    x6 = rect.getWidth() * 2716f / 21600;

                    y7 = rect.getHeight() * 9468f / 21600;
                    x7 = rect.getWidth() * 9468f / 21600;


                } else if (((ShapeParameter) Layout2.geometry.adjustments.get(0)).getType() == 329) {


                    y4 = (5368f / 21600) * rect.getHeight();
                    x4 = rect.getWidth() * 5368f / 21600;

                    y5 = rect.getHeight() * 8048f / 21600;
                    x5 = rect.getWidth() * 8048f / 21600;

                    y6 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x6 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;

                    y7 = rect.getHeight() * 9468f / 21600;
                    x7 = rect.getWidth() * 9468f / 21600;

                } else {

                    // Fallback branch: the one value becomes x7/y7 and the other three slots keep
                    // their defaults.
                    y4 = (5368f / 21600) * rect.getHeight();
                    x4 = rect.getWidth() * 5368f / 21600;

                    y5 = rect.getHeight() * 8048f / 21600;
                    x5 = rect.getWidth() * 8048f / 21600;

                    y6 = rect.getHeight() * 2716f / 21600;
                    x6 = rect.getWidth() * 2716f / 21600;

                    y7 = rect.getHeight() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;
                    x7 = rect.getWidth() * Converter.toFloat(Integer.valueOf(((ShapeParameter) Layout2.geometry.adjustments.get(0)).getValue())) / 21600f;

                }
                break;
            default:

                // Every slot takes its default; for a 216 by 108 rectangle this gives x4 = 53.68,
                // y4 = 26.84, x5 = 80.48, y5 = 40.24, x6 = 27.16, y6 = 13.58, x7 = 94.68, y7 =
                // 47.34.
                y4 = (5368f / 21600) * rect.getHeight();
                x4 = rect.getWidth() * 5368f / 21600;

                y5 = rect.getHeight() * 8048f / 21600;
                x5 = rect.getWidth() * 8048f / 21600;

                y6 = rect.getHeight() * 2716f / 21600;
                x6 = rect.getWidth() * 2716f / 21600;

                y7 = rect.getHeight() * 9468f / 21600;
                x7 = rect.getWidth() * 9468f / 21600;


                break;
        }


        // The walk starts at the left side's midpoint and passes the top (ps[8]), right (ps[16])
        // and bottom (ps[24]) midpoints, with seven points between each pair of midpoints.
        ps[0] = new PointF(rect.getX(), rect.getY() + rect.getHeight() / 2);
        // The left arm's pointed end has its base at x6, running from y5 down to height minus y5
        // (ps[31]); with the defaults above this point is (27.16, 40.24) from the rectangle's
        // origin.
        ps[1] = new PointF(rect.getX() + x6, rect.getY() + y5);
        // The left shaft's upper edge lies at y7 and runs from x6 in to the side of the centred
        // rectangle.
        ps[2] = new PointF(rect.getX() + x6, rect.getY() + y7);
        // (width - 2*x4)/2 equals width/2 - x4, the left side of the centred rectangle: 108 -
        // 53.68 = 54.32 for width 216.
        ps[3] = new PointF(rect.getX() + (rect.getWidth() - x4 * 2) / 2, rect.getY() + y7);
        // Top-left corner of the centred rectangle, 2*x4 wide and 2*y4 tall; ps[12], ps[20] and
        // ps[28] are its other corners, at (54.32, 27.16) and its mirrors with the defaults.
        ps[4] = new PointF(rect.getX() + (rect.getWidth() - x4 * 2) / 2, rect.getY() + (rect.getHeight() - y4 * 2) / 2);
        // The top arm's shaft edges lie at x7 and width minus x7 (ps[11]), so the top and bottom
        // arms are 2*(width/2 - x7) wide.
        ps[5] = new PointF(rect.getX() + x7, rect.getY() + (rect.getHeight() - y4 * 2) / 2);
        ps[6] = new PointF(rect.getX() + x7, rect.getY() + y6);
        // The top arm's pointed end has its base at y6 and spans x5 to width minus x5 (ps[9]),
        // narrowing to the top midpoint in ps[8].
        ps[7] = new PointF(rect.getX() + x5, rect.getY() + y6);
        ps[8] = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY());
        // Points 9 to 15 mirror points 7 down to 1 across the vertical centre line (x becomes
        // width minus x); ps[9] is (135.52, 13.58) with the defaults.
        ps[9] = new PointF(rect.getX() + rect.getWidth() - x5, rect.getY() + y6);
        ps[10] = new PointF(rect.getX() + rect.getWidth() - x7, rect.getY() + y6);
        ps[11] = new PointF(rect.getX() + rect.getWidth() - x7, rect.getY() + (rect.getHeight() - y4 * 2) / 2);
        // width - (width - 2*x4)/2 equals width/2 + x4, the right side of the centred rectangle:
        // 108 + 53.68 = 161.68 for width 216.
        ps[12] = new PointF(rect.getX() + (rect.getWidth() - (rect.getWidth() - x4 * 2) / 2), rect.getY() + (rect.getHeight() - y4 * 2) / 2);
        ps[13] = new PointF(rect.getX() + (rect.getWidth() - (rect.getWidth() - x4 * 2) / 2), rect.getY() + y7);
        ps[14] = new PointF(rect.getX() + rect.getWidth() - x6, rect.getY() + y7);
        ps[15] = new PointF(rect.getX() + rect.getWidth() - x6, rect.getY() + y5);
        // Right midpoint; points 17 to 23 mirror points 15 down to 9 across the horizontal centre
        // line (y becomes height minus y).
        ps[16] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2);
        ps[17] = new PointF(rect.getX() + rect.getWidth() - x6, rect.getY() + rect.getHeight() - y5);
        ps[18] = new PointF(rect.getX() + rect.getWidth() - x6, rect.getY() + rect.getHeight() - y7);
        ps[19] = new PointF(rect.getX() + rect.getWidth() - (rect.getWidth() - x4 * 2) / 2, rect.getY() + rect.getHeight() - y7);
        // height - (height - 2*y4)/2 equals height/2 + y4, the lower side of the centred
        // rectangle: 54 + 26.84 = 80.84 for height 108.
        ps[20] = new PointF(rect.getX() + (rect.getWidth() - (rect.getWidth() - x4 * 2) / 2), rect.getY() + rect.getHeight() - (rect.getHeight() - y4 * 2) / 2);
        ps[21] = new PointF(rect.getX() + (rect.getWidth() - x7), rect.getY() + rect.getHeight() - (rect.getHeight() - y4 * 2) / 2);
        ps[22] = new PointF(rect.getX() + rect.getWidth() - x7, rect.getY() + rect.getHeight() - y6);
        ps[23] = new PointF(rect.getX() + rect.getWidth() - x5, rect.getY() + rect.getHeight() - y6);
        // Bottom midpoint; points 25 to 31 mirror points 7 down to 1 across the horizontal centre
        // line, ending beside the starting point ps[0].
        ps[24] = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight());
        ps[25] = new PointF(rect.getX() + x5, rect.getY() + rect.getHeight() - y6);
        ps[26] = new PointF(rect.getX() + x7, rect.getY() + rect.getHeight() - y6);
        ps[27] = new PointF(rect.getX() + x7, rect.getY() + rect.getHeight() - (rect.getHeight() - y4 * 2) / 2);
        ps[28] = new PointF(rect.getX() + (rect.getWidth() - x4 * 2) / 2, rect.getY() + rect.getHeight() - (rect.getHeight() - y4 * 2) / 2);
        ps[29] = new PointF(rect.getX() + (rect.getWidth() - x4 * 2) / 2, rect.getY() + rect.getHeight() - y7);
        ps[30] = new PointF(rect.getX() + x6, rect.getY() + rect.getHeight() - y7);
        ps[31] = new PointF(rect.getX() + x6, rect.getY() + rect.getHeight() - y5);


        // All 32 points go into one polygon in index order, so any reordering of ps changes the
        // outline.
        clip.addPolygon(ps);


        return clip;
    }

}
