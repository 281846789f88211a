/*
 * Sizes and draws a rotated three-dimensional box for a chart. layoutItem fits the box's width,
 * height and depth into a bounding rectangle and stores them, with its position, on the context's
 * tertiary markers. layoutSegments reads those values back from the same context to build the
 * eight projected corners, fill two or three faces, draw gridlines across them and draw a
 * baseline. The rotation around Y is split into 45-degree octants, and the octant picks both the
 * sizing formula and which corners and faces are used; the rotation around X sets the vertical
 * skew. Chart types 27 and 30 are skipped by both layout methods.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Has no fields. The instance members only provide the copy and equality overrides, so every
 * instance behaves the same; all layout work is done by the static methods.
 */
class ShapeLayout2 extends AbstractValueProvider {

    /**
     * Works out the ratio of box width to box depth (zoom) from the category count, series count
     * and group gap settings. It then solves for the largest width whose projected depth still
     * fits inside bounds. Width, height, depth and position are written to
     * context.getTertiaryMarkers(); nothing is returned. When inverted is true, the depth is
     * measured against the height instead of the width.
     */
    static void layoutItem(IntRect bounds, boolean inverted, ChartLayout3 context) {
        // Types 27 and 30 leave the tertiary markers untouched here, and layoutSegments returns
        // early for them too.
        if (isIgnoredType(context.getChartElement().getType())) {
            return;
        }

        // Percent settings become ratios, so a default width of 150 gives 1.5.
        double radius = context.getDefaultWidth() / 100.0;
        // The mask keeps the low 16 bits as an unsigned value before dividing by 100, so a gap
        // depth of 150 gives 1.5. The gap width on the next line is handled the same way.
        double lagSeries = (context.getChartElement().getPlotArea().getChartGroups().getGroup(0).getFormat().getGapDepth() & 0xffff) / 100f;
        double spaceWithin = (context.getChartElement().getPlotArea().getChartGroups().getGroup(0).getFormat().getGapWidth() & 0xffff) / 100d;
        int index = 0;
        // cnt is the largest point count of any series and sc is the number of series. Line-shaped
        // types count as a single series row, because of the override below.
        int cnt = ChartLayout3.getMaxPointCount(context.getAllPoints());
        int sc = context.getAllPoints().size();
        if (isLineShape(context.getChartElement().getType())) {
            sc = 1;
        }

        // For category type 1, the count comes from the axis span: monthsOrDaysBetween from start
        // to end, plus one so that both end values are counted. Types matched by isChartType use
        // the axis's own current index instead.
        if (context.getAxisA().getElement().getCategoryType() == 1) {
            if (isChartType(context.getChartElement().getType())) {
                index = context.getAxisA().getCurrentIndex();
            } else {
                index = AxisLabelLayout.monthsOrDaysBetween(context.getAxisA().getElement().getBaseUnit(), TypeUtil.toInt(context.getAxisA().getEndValue(), 14), TypeUtil.toInt(context.getAxisA().getStartValue(), 14), false) + 1;
            }

        } else {
            if (isChartType(context.getChartElement().getType())) {
                index = ShapeLayout4.adjustIndex(context.getAxisA(), cnt);
            } else {
                index = cnt;
            }
        }

        // zoom is the ratio of width to depth; later the depth is set to width / zoom. For
        // example, with index 4, sc 2, spaceWithin 1.5, radius 1.5 and lagSeries 1.5, the result
        // is 4 * 3.5 / (1.5 + 2.25) ≈ 3.73. The inverted types instead use index / (sc * radius).
        double zoom = 0;
        if (!isInvertedType(context.getChartElement().getType())) {
            zoom = index * (sc + spaceWithin) / (radius + radius * lagSeries);
        } else {
            zoom = index / (sc * radius);
        }

        // xx is the vertical share of the depth that rotation around X makes visible. The absolute
        // value makes negative tilts grow the box the same way as positive ones.
        double xx = MathUtils.absDouble(MathUtils.sin(context.getRotationX() * Math.PI / 180));
        // Folds the Y rotation into 0..45 degrees, which mirrors each quarter turn. For example,
        // 60 becomes 30 and 80 becomes 10, so the sine below gives the horizontal share of the
        // depth.
        double mult = context.getRotationY() % 90;
        if (mult >= 45) {
            mult = 90 - mult;
        }

        mult = MathUtils.sin(mult * Math.PI / 180);
        // cat is the 45-degree octant of the Y rotation. 0..359 gives 0..7, and 360 gives 8, which
        // every switch treats like 0.
        int cat = context.getRotationY() / 45;

        // For a single series of types 6, 10, 14 or 18, the final box height is scaled to 67%.
        float multHorizontal = 1;
        if (context.getAllPoints().size() == 1) {
            if (context.getChartElement().getType() == 6 || context.getChartElement().getType() == 14 || context.getChartElement().getType() == 10 || context.getChartElement().getType() == 18) {

                multHorizontal = 0.67f;
            }
        }

        double itemWidth = 0;
        double itemHeight = 0;
        double itemHeight2 = 0;
        double itemWidth2 = 0;
        // In octants 0, 3, 4, 7 and 8, the box width runs across the screen and its depth is
        // projected sideways by mult. Solving width + (width / zoom) * mult = W gives the formula
        // below. For example, W = 400, mult = 0.5 and zoom = 4 give a width of about 355.6, and
        // its projected depth is about 44.4.
        switch (cat) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8: {
                if (inverted == false) {
                    itemWidth = bounds.getWidth() / (1 + mult / zoom);
                    // itemHeight2 is a second width candidate, taken from the vertical fit: the
                    // depth, projected by xx, is scaled by W / H so that it can be compared in
                    // width units.
                    itemHeight2 = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * xx / zoom + bounds.getHeight());

                } else {
                    itemWidth = bounds.getWidth() * bounds.getWidth() / (bounds.getHeight() * mult / zoom + bounds.getWidth());
                    itemHeight2 = bounds.getWidth() / (1 + xx / zoom);
                }

                break;
            }
            case 1:
            case 2:
            case 5:
            case 6: {
                // In octants 1, 2, 5 and 6, layoutSegments swaps the width and depth, so the depth
                // runs across the screen. W = width / zoom + width * mult gives this formula. Any
                // other octant value leaves both candidates at 0.
                itemWidth = bounds.getWidth() / (1 / zoom + mult);

                itemHeight2 = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * xx + bounds.getHeight());
                break;
            }
        }

        // Each candidate width is converted to the height that keeps the bounds' aspect ratio. The
        // candidate with the smaller height is used, so that the box fits both horizontally and
        // vertically.
        double realXSize = itemWidth * bounds.getHeight() / bounds.getWidth();
        double realYSize = itemHeight2 * bounds.getHeight() / bounds.getWidth();

        if (realXSize < realYSize) {
            context.getTertiaryMarkers().setWidth((float) itemWidth);
            context.getTertiaryMarkers().setHeight((float) realXSize);
        } else {
            context.getTertiaryMarkers().setWidth((float) itemHeight2);
            context.getTertiaryMarkers().setHeight((float) realYSize);
        }

        // The 0.67 factor is applied only after the size has been chosen, so it shortens the box
        // without changing its width.
        context.getTertiaryMarkers().setHeight(context.getTertiaryMarkers().getHeight() * multHorizontal);

        // Depth is derived from whichever dimension runs along the categories: the width normally,
        // the height when inverted.
        context.getTertiaryMarkers().setDepth(!inverted ? (float) (context.getTertiaryMarkers().getWidth() / zoom) : (float) (context.getTertiaryMarkers().getHeight() / zoom));

        // Centres the box horizontally inside bounds.
        context.getTertiaryMarkers().setX(bounds.getX() + (bounds.getWidth() - context.getTertiaryMarkers().getWidth()) / 2f);
        // Y is the bottom edge of a vertically centred box. For example, bounds at y 0 with height
        // 300 and a box height of 200 give 300 - 50 = 250, so the box spans 50..250.
        context.getTertiaryMarkers().setY(bounds.getY() + bounds.getHeight() - (bounds.getHeight() - context.getTertiaryMarkers().getHeight()) / 2f); // bottom

    }


    /**
     * Types listed here make layoutItem count only one series when it works out the width-to-depth
     * ratio.
     */
    private static boolean isLineShape(int type) {
        switch (type) {
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 16:
            case 17:
            case 36:
            case 37:
            case 39:
            case 40:
            case 42:
            case 43:
            case 45:
            case 46:
                return true;
            default:
                return false;
        }
    }

    /**
     * Types 25, 50, 51 and 52 take their category count from the A axis: its current index, or
     * ShapeLayout4.adjustIndex, instead of the span or point count.
     */
    private static boolean isChartType(int type) {
        switch (type) {
            case 25:
            case 50:
            case 51:
            case 52: {
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Reads the size stored by layoutItem and builds the eight projected corners of the box around
     * the front point. It fills and outlines two side faces chosen by the octant, draws major and
     * minor gridlines on them for axes C, A and, when not inverted, E, and finally draws the
     * crossing baseline. Gridlines come before the face borders, so the borders are drawn on top.
     */
    static void layoutSegments(boolean inverted, ChartLayout3 context) {
        if (isIgnoredType(context.getChartElement().getType())) {
            return;
        }

        // The base quadrilateral is centred on this front point rather than anchored at a corner.
        float startX = context.getTertiaryMarkers().getFrontX();
        float startY = context.getTertiaryMarkers().getFrontY();
        FloatPoint current = new FloatPoint(startX, startY);
        // Same fold as in layoutItem, but in whole degrees: 60 becomes 30.
        int mult = context.getRotationY() % 90;
        if (mult >= 45) {
            mult = 90 - mult;
        }
        int cat = context.getRotationY() / 45;
        // tx is the on-screen extent across the view and ty is the extent projected into depth.
        // Octants other than 0, 3, 4, 7 and 8 swap them, to match the sizing used by layoutItem.
        float tx = context.getTertiaryMarkers().getWidth();
        float ty = context.getTertiaryMarkers().getDepth();
        switch (cat) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8: {
                break;
            }
            default: {
                float vt = tx;
                tx = ty;
                ty = vt;
                break;
            }
        }

        // bx and by are the horizontal and vertical screen offsets that the depth ty adds. For
        // example, ty = 40 with Y folded to 30 degrees and an X rotation of 30 gives bx = 20 and
        // by = 20.
        float bx = ty * (float) MathUtils.sin(mult * Math.PI / 180);
        float by = ty * (float) MathUtils.sin(context.getRotationX() * Math.PI / 180);
        // corners of the box; 4..7 are 0..3 shifted by the box height
        FloatPoint[] points = (FloatPoint[]) SystemArray.unbox(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), 8));

        // Lays out corners 0..3 so that the total horizontal extent tx + bx and the vertical
        // extent by are centred on the front point. For cat 0, front (100, 200), tx = 80, bx = 20
        // and by = 20 give corners (50, 210), (130, 210), (150, 190) and (70, 190). Each octant
        // orders the corners differently, so a given index lands on a different side of the
        // screen.
        switch (cat) {
            case 0:
            case 8: {
                points[0].setX(current.getX() - (tx + bx) / 2);
                points[1].setX(points[0].getX() + tx);
                points[2].setX(points[1].getX() + bx);
                points[3].setX(points[0].getX() + bx);
                points[0].setY(current.getY() + by / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - by);
                points[3].setY(points[2].getY());
                break;
            }
            // Here the skew is added before the width, so corner 1 is the depth-shifted neighbour
            // of corner 0. Octants 4..7 mirror octants 0..3 by starting to the right of the front
            // point and subtracting.
            case 1: {
                points[0].setX(current.getX() - (tx + bx) / 2);
                points[1].setX(points[0].getX() + bx);
                points[2].setX(points[1].getX() + tx);
                points[3].setX(points[0].getX() + tx);
                points[0].setY(current.getY() - by / 2);
                points[1].setY(points[0].getY() + by);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            }
            case 2: {
                points[1].setX(current.getX() - (tx + bx) / 2);
                points[0].setX(points[1].getX() + bx);
                points[2].setX(points[1].getX() + tx);
                points[3].setX(points[0].getX() + tx);
                points[0].setY(current.getY() - by / 2);
                points[1].setY(points[0].getY() + by);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            }
            case 3: {
                points[1].setX(current.getX() - (tx + bx) / 2);
                points[0].setX(points[1].getX() + tx);
                points[2].setX(points[1].getX() + bx);
                points[3].setX(points[2].getX() + tx);
                points[0].setY(current.getY() - by / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + by);
                points[3].setY(points[2].getY());
                break;
            }
            case 4: {
                points[0].setX(current.getX() + (tx + bx) / 2);
                points[1].setX(points[0].getX() - tx);
                points[2].setX(points[1].getX() - bx);
                points[3].setX(points[2].getX() + tx);
                points[0].setY(current.getY() - by / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + by);
                points[3].setY(points[2].getY());
                break;
            }
            case 5: {
                points[0].setX(current.getX() + (tx + bx) / 2);
                points[1].setX(points[0].getX() - bx);
                points[2].setX(points[1].getX() - tx);
                points[3].setX(points[0].getX() - tx);
                points[0].setY(current.getY() + by / 2);
                points[1].setY(points[0].getY() - by);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            }
            case 6: {
                points[1].setX(current.getX() + (tx + bx) / 2);
                points[0].setX(points[1].getX() - bx);
                points[2].setX(points[1].getX() - tx);
                points[3].setX(points[0].getX() - tx);
                points[0].setY(current.getY() + by / 2);
                points[1].setY(points[0].getY() - by);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            }
            case 7: {
                points[1].setX(current.getX() + (tx + bx) / 2);
                points[0].setX(points[1].getX() - tx);
                points[2].setX(points[1].getX() - bx);
                points[3].setX(points[2].getX() - tx);
                points[0].setY(current.getY() + by / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - by);
                points[3].setY(points[2].getY());
                break;
            }
        }

        points[4].setX(points[0].getX());
        points[5].setX(points[1].getX());
        points[6].setX(points[2].getX());
        points[7].setX(points[3].getX());
        points[4].setY(points[0].getY() - context.getTertiaryMarkers().getHeight());
        points[5].setY(points[1].getY() - context.getTertiaryMarkers().getHeight());
        points[6].setY(points[2].getY() - context.getTertiaryMarkers().getHeight());
        points[7].setY(points[3].getY() - context.getTertiaryMarkers().getHeight());

        // walls holds three parallel edges as pairs (0,1), (2,3) and (4,5). drawMarkings steps
        // along edge 0→1 and applies the same offset from corners 2 and 4, so each gridline runs
        // across two adjoining faces.
        FloatPoint[] walls = (FloatPoint[]) SystemArray.unbox(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), 6));

        // Face fills from the primary and quaternary markers use this alpha, while the secondary
        // face is filled fully opaque.
        float alpha = 0.7f;

        // Inverted layout: the floor 0-1-2-3 and the face 2-3-7-6 are drawn, and the face 0-3-7-4
        // is added when the X rotation is zero or more. Gridlines are drawn only for axes C and A.
        if (inverted) {
            if (context.getRotationX() >= 0) {
                GraphicsPath pathSouth = new GraphicsPath();
                pathSouth.addPolygon(new FloatPoint[]{points[0], points[3], points[7], points[4]});
                context.getQuaternaryMarkers().fillPath(pathSouth, alpha);
            }

            GraphicsPath path1 = new GraphicsPath();
            GraphicsPath path2 = new GraphicsPath();

            path1.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            context.getPrimaryMarkers().fillPath(path1, alpha);

            path2.addPolygon(new FloatPoint[]{points[2], points[3], points[7], points[6]});
            context.getSecondaryMarkers().fillPath(path2, 1.0f);

            // An axis without an element gets no gridlines. For a reversed axis, each wall pair is
            // swapped, so that stepping starts from the opposite end of the edge.
            if (context.getAxisC().getElement() != null) {
                if (!context.getAxisC().getElement().isReversed()) {
                    points[0].copyTo(walls[0]);
                    points[1].copyTo(walls[1]);
                    points[3].copyTo(walls[2]);
                    points[2].copyTo(walls[3]);
                    points[7].copyTo(walls[4]);
                    points[6].copyTo(walls[5]);
                } else {
                    points[1].copyTo(walls[0]);
                    points[0].copyTo(walls[1]);
                    points[2].copyTo(walls[2]);
                    points[3].copyTo(walls[3]);
                    points[6].copyTo(walls[4]);
                    points[7].copyTo(walls[5]);
                }

                drawMarkings(walls, context.getAxisC());
            }

            if (context.getAxisA().getElement() != null) {
                if (!context.getAxisA().getElement().isReversed()) {
                    points[0].copyTo(walls[0]);
                    points[4].copyTo(walls[1]);
                    points[3].copyTo(walls[2]);
                    points[7].copyTo(walls[3]);
                    points[2].copyTo(walls[4]);
                    points[6].copyTo(walls[5]);
                } else {
                    points[4].copyTo(walls[0]);
                    points[0].copyTo(walls[1]);
                    points[7].copyTo(walls[2]);
                    points[3].copyTo(walls[3]);
                    points[6].copyTo(walls[4]);
                    points[2].copyTo(walls[5]);
                }

                drawMarkings(walls, context.getAxisA());
            }

            // Outlines are drawn after the fills and gridlines, so they lie over both.
            addOutline(context, points, inverted);

            context.getSecondaryMarkers().drawPath(path2);
            context.getPrimaryMarkers().drawPath(path1);
        } else {
            FloatPoint backSide = null;
            FloatPoint frontSide = null;
            // Non-inverted: the floor 0-1-2-3 is filled only when the view is tilted above zero,
            // where it can be seen.
            if (context.getRotationX() > 0) {
                GraphicsPath pathNorth = new GraphicsPath();
                pathNorth.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                context.getQuaternaryMarkers().fillPath(pathNorth, alpha);
            }

            // The octant decides which two side faces face the viewer's back, and how each axis's
            // edges are ordered into walls. Octants 0, 1 and 8 use faces 0-3-7-4 and 2-3-7-6.
            switch (cat) {
                case 0:
                case 8:
                case 1: {
                    GraphicsPath path1 = new GraphicsPath();
                    GraphicsPath path2 = new GraphicsPath();

                    path1.addPolygon(new FloatPoint[]{points[0], points[3], points[7], points[4]});
                    context.getPrimaryMarkers().fillPath(path1, alpha);

                    path2.addPolygon(new FloatPoint[]{points[2], points[3], points[7], points[6]});
                    context.getSecondaryMarkers().fillPath(path2, 1.0f);

                    if (context.getAxisC().getElement() != null) {
                        if (!context.getAxisC().getElement().isReversed()) {
                            points[0].copyTo(walls[0]);
                            points[4].copyTo(walls[1]);
                            points[3].copyTo(walls[2]);
                            points[7].copyTo(walls[3]);
                            points[2].copyTo(walls[4]);
                            points[6].copyTo(walls[5]);
                        } else {
                            points[4].copyTo(walls[0]);
                            points[0].copyTo(walls[1]);
                            points[7].copyTo(walls[2]);
                            points[3].copyTo(walls[3]);
                            points[6].copyTo(walls[4]);
                            points[2].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisC());
                    }

                    if (context.getAxisA().getElement() != null) {
                        if (!context.getAxisA().getElement().isReversed()) {
                            points[0].copyTo(walls[0]);
                            points[1].copyTo(walls[1]);
                            points[3].copyTo(walls[2]);
                            points[2].copyTo(walls[3]);
                            points[7].copyTo(walls[4]);
                            points[6].copyTo(walls[5]);
                        } else {
                            points[1].copyTo(walls[0]);
                            points[0].copyTo(walls[1]);
                            points[2].copyTo(walls[2]);
                            points[3].copyTo(walls[3]);
                            points[6].copyTo(walls[4]);
                            points[7].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisA());
                    }

                    // Only the non-inverted layout draws gridlines for the E axis, here across
                    // faces built from corners 1-2, 0-3 and 4-7.
                    if (context.getAxisE().getElement() != null) {
                        if (!context.getAxisE().getElement().isReversed()) {
                            points[1].copyTo(walls[0]);
                            points[2].copyTo(walls[1]);
                            points[0].copyTo(walls[2]);
                            points[3].copyTo(walls[3]);
                            points[4].copyTo(walls[4]);
                            points[7].copyTo(walls[5]);
                        } else {
                            points[2].copyTo(walls[0]);
                            points[1].copyTo(walls[1]);
                            points[3].copyTo(walls[2]);
                            points[0].copyTo(walls[3]);
                            points[7].copyTo(walls[4]);
                            points[4].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisE());
                    }

                    addOutline(context, points, inverted);

                    context.getSecondaryMarkers().drawPath(path2);
                    context.getPrimaryMarkers().drawPath(path1);

                    break;
                }
                // Octants 2 and 3 use faces 0-3-7-4 and 0-1-5-4.
                case 2:
                case 3: {
                    GraphicsPath path1 = new GraphicsPath();
                    GraphicsPath path2 = new GraphicsPath();

                    path1.addPolygon(new FloatPoint[]{points[0], points[3], points[7], points[4]});
                    context.getPrimaryMarkers().fillPath(path1, alpha);

                    path2.addPolygon(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                    context.getSecondaryMarkers().fillPath(path2, 1.0f);

                    if (context.getAxisC().getElement() != null) {
                        if (!context.getAxisC().getElement().isReversed()) {
                            points[1].copyTo(walls[0]);
                            points[5].copyTo(walls[1]);
                            points[0].copyTo(walls[2]);
                            points[4].copyTo(walls[3]);
                            points[3].copyTo(walls[4]);
                            points[7].copyTo(walls[5]);
                        } else {
                            points[5].copyTo(walls[0]);
                            points[1].copyTo(walls[1]);
                            points[4].copyTo(walls[2]);
                            points[0].copyTo(walls[3]);
                            points[7].copyTo(walls[4]);
                            points[3].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisC());
                    }

                    if (context.getAxisA().getElement() != null) {
                        if (!context.getAxisA().getElement().isReversed()) {
                            points[3].copyTo(walls[0]);
                            points[2].copyTo(walls[1]);
                            points[0].copyTo(walls[2]);
                            points[1].copyTo(walls[3]);
                            points[4].copyTo(walls[4]);
                            points[5].copyTo(walls[5]);
                        } else {
                            points[2].copyTo(walls[0]);
                            points[3].copyTo(walls[1]);
                            points[1].copyTo(walls[2]);
                            points[0].copyTo(walls[3]);
                            points[5].copyTo(walls[4]);
                            points[4].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisA());
                    }

                    if (context.getAxisE().getElement() != null) {
                        if (!context.getAxisE().getElement().isReversed()) {
                            points[1].copyTo(walls[0]);
                            points[2].copyTo(walls[1]);
                            points[0].copyTo(walls[2]);
                            points[3].copyTo(walls[3]);
                            points[4].copyTo(walls[4]);
                            points[7].copyTo(walls[5]);
                        } else {
                            points[2].copyTo(walls[0]);
                            points[1].copyTo(walls[1]);
                            points[3].copyTo(walls[2]);
                            points[0].copyTo(walls[3]);
                            points[7].copyTo(walls[4]);
                            points[4].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisE());
                    }

                    addOutline(context, points, inverted);

                    context.getSecondaryMarkers().drawPath(path2);
                    context.getPrimaryMarkers().drawPath(path1);

                    break;
                }
                // Octants 4 and 5 use faces 0-1-5-4, which is opaque, and 1-2-6-5. Their stroke
                // order is the reverse of the other octants: the secondary path is drawn first.
                case 4:
                case 5: {
                    GraphicsPath path1 = new GraphicsPath();
                    GraphicsPath path2 = new GraphicsPath();

                    path1.addPolygon(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                    context.getSecondaryMarkers().fillPath(path1, 1.0f);

                    path2.addPolygon(new FloatPoint[]{points[1], points[2], points[6], points[5]});
                    context.getPrimaryMarkers().fillPath(path2, alpha);

                    if (context.getAxisC().getElement() != null) {
                        if (!context.getAxisC().getElement().isReversed()) {
                            points[0].copyTo(walls[0]);
                            points[4].copyTo(walls[1]);
                            points[1].copyTo(walls[2]);
                            points[5].copyTo(walls[3]);
                            points[2].copyTo(walls[4]);
                            points[6].copyTo(walls[5]);
                        } else {
                            points[4].copyTo(walls[0]);
                            points[0].copyTo(walls[1]);
                            points[5].copyTo(walls[2]);
                            points[1].copyTo(walls[3]);
                            points[6].copyTo(walls[4]);
                            points[2].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisC());
                    }

                    if (context.getAxisA().getElement() != null) {
                        if (!context.getAxisA().getElement().isReversed()) {
                            points[3].copyTo(walls[0]);
                            points[2].copyTo(walls[1]);
                            points[0].copyTo(walls[2]);
                            points[1].copyTo(walls[3]);
                            points[4].copyTo(walls[4]);
                            points[5].copyTo(walls[5]);
                        } else {
                            points[2].copyTo(walls[0]);
                            points[3].copyTo(walls[1]);
                            points[1].copyTo(walls[2]);
                            points[0].copyTo(walls[3]);
                            points[5].copyTo(walls[4]);
                            points[4].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisA());
                    }

                    if (context.getAxisE().getElement() != null) {
                        if (!context.getAxisE().getElement().isReversed()) {
                            points[3].copyTo(walls[0]);
                            points[0].copyTo(walls[1]);
                            points[2].copyTo(walls[2]);
                            points[1].copyTo(walls[3]);
                            points[6].copyTo(walls[4]);
                            points[5].copyTo(walls[5]);
                        } else {
                            points[0].copyTo(walls[0]);
                            points[3].copyTo(walls[1]);
                            points[1].copyTo(walls[2]);
                            points[2].copyTo(walls[3]);
                            points[5].copyTo(walls[4]);
                            points[6].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisE());
                    }

                    addOutline(context, points, inverted);

                    context.getSecondaryMarkers().drawPath(path1);
                    context.getPrimaryMarkers().drawPath(path2);

                    break;
                }
                // Octants 6 and 7 use faces 1-2-6-5 and 2-3-7-6.
                case 6:
                case 7: {
                    GraphicsPath path1 = new GraphicsPath();
                    GraphicsPath path2 = new GraphicsPath();

                    path1.addPolygon(new FloatPoint[]{points[1], points[2], points[6], points[5]});
                    context.getPrimaryMarkers().fillPath(path1, alpha);

                    path2.addPolygon(new FloatPoint[]{points[2], points[3], points[7], points[6]});
                    context.getSecondaryMarkers().fillPath(path2, 1.0f);

                    if (context.getAxisC().getElement() != null) {
                        if (!context.getAxisC().getElement().isReversed()) {
                            points[3].copyTo(walls[0]);
                            points[7].copyTo(walls[1]);
                            points[2].copyTo(walls[2]);
                            points[6].copyTo(walls[3]);
                            points[1].copyTo(walls[4]);
                            points[5].copyTo(walls[5]);
                        } else {
                            points[7].copyTo(walls[0]);
                            points[3].copyTo(walls[1]);
                            points[6].copyTo(walls[2]);
                            points[2].copyTo(walls[3]);
                            points[5].copyTo(walls[4]);
                            points[1].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisC());
                    }

                    if (context.getAxisA().getElement() != null) {
                        if (!context.getAxisA().getElement().isReversed()) {
                            points[0].copyTo(walls[0]);
                            points[1].copyTo(walls[1]);
                            points[3].copyTo(walls[2]);
                            points[2].copyTo(walls[3]);
                            points[7].copyTo(walls[4]);
                            points[6].copyTo(walls[5]);
                        } else {
                            points[1].copyTo(walls[0]);
                            points[0].copyTo(walls[1]);
                            points[2].copyTo(walls[2]);
                            points[3].copyTo(walls[3]);
                            points[6].copyTo(walls[4]);
                            points[7].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisA());
                    }

                    if (context.getAxisE().getElement() != null) {
                        if (!context.getAxisE().getElement().isReversed()) {
                            points[3].copyTo(walls[0]);
                            points[0].copyTo(walls[1]);
                            points[2].copyTo(walls[2]);
                            points[1].copyTo(walls[3]);
                            points[6].copyTo(walls[4]);
                            points[5].copyTo(walls[5]);
                        } else {
                            points[0].copyTo(walls[0]);
                            points[3].copyTo(walls[1]);
                            points[1].copyTo(walls[2]);
                            points[2].copyTo(walls[3]);
                            points[5].copyTo(walls[4]);
                            points[6].copyTo(walls[5]);
                        }

                        drawMarkings(walls, context.getAxisE());
                    }

                    addOutline(context, points, inverted);

                    context.getSecondaryMarkers().drawPath(path2);
                    context.getPrimaryMarkers().drawPath(path1);

                    break;
                }
                // Octant values outside 0..8 draw no faces or gridlines, but the baseline step
                // below still runs.
                default:
                    break;
            }
        }

        // A nonzero offset from the C axis gives the position at which the baseline is drawn on
        // the A axis. No baseline is drawn when the offset is 0.
        int offset = computeOffset(inverted, context.getAxisC());
        FloatPoint[] corners = null;
        if (offset != 0) {
            corners = ShapeLayout3.computeCorners(context);
            // Inverted: a vertical line at corner 2's x plus the offset, rising by the box height.
            // Otherwise: the edge from corner 2 to corner 3, raised by the offset.
            if (inverted) {
                context.getAxisA().drawBaseLine(corners[2].getX() + offset, corners[2].getY(),
                        corners[2].getX() + offset, corners[2].getY() - context.getTertiaryMarkers().getHeight());
            } else {
                context.getAxisA().drawBaseLine(corners[2].getX(), corners[2].getY() - offset, corners[3].getX(), corners[3].getY() - offset);
            }
        }
    }

    /**
     * Maps the axis's current limit to a pixel distance along the box height, or along the width
     * when inverted. For example, min 0, max 100, current 25 and height 200 give 25 / 100 * 200 =
     * 50. A reversed axis measures from the maximum instead: 75 / 100 * 200 = 150.
     */
    private static int computeOffset(boolean inverted, ShapeLayout4 p) {
        ChartLayout3 c = p.getContext();
        double value = p.getCurrentLimit();
        double endValue = p.getMaxLimit();
        double startValue = p.getMinLimit();
        double len = p.getElement().isReversed() ? endValue - value : value - startValue;
        float size = c.getTertiaryMarkers().getHeight();
        if (inverted) {
            size = c.getTertiaryMarkers().getWidth();
        }

        return TypeUtil.toInt(len / (endValue - startValue) * size, 14);
    }

    /**
     * Strokes a closed quadrilateral only when the X rotation is above zero: the floor 0-1-2-3
     * normally, or the face 0-3-7-4 when inverted. Each segment gets its own copies of the
     * corners.
     */
    private static void addOutline(ChartLayout3 context, FloatPoint[] points, boolean inverted) {
        if (context.getRotationX() > 0) {
            GraphicsPath path = new GraphicsPath();
            if (inverted == false) {
                path.addLine(points[0].copy(), points[1].copy());
                path.addLine(points[1].copy(), points[2].copy());
                path.addLine(points[2].copy(), points[3].copy());
                path.addLine(points[3].copy(), points[0].copy());

            } else {
                path.addLine(points[0].copy(), points[3].copy());
                path.addLine(points[3].copy(), points[7].copy());
                path.addLine(points[7].copy(), points[4].copy());
                path.addLine(points[4].copy(), points[0].copy());
            }

            context.getQuaternaryMarkers().drawPath(path);

        }
    }

    /**
     * Draws one axis's gridlines across two faces. The axis range is mapped onto edge
     * walls[0]→walls[1], and for each gridline value two segments are drawn, from the offset
     * walls[0] point to the offset walls[2] point and on to the offset walls[4] point. Major lines
     * use drawSecondBorder and minor lines use drawGuideLine.
     */
    private static void drawMarkings(FloatPoint[] walls, ShapeLayout4 p) {
        int units = p.getElement().getBaseUnit();
        // start holds the maximum limit and end holds the minimum, so the loops below run upward
        // from end to start.
        double start = p.getMaxLimit();
        double end = p.getMinLimit();
        // Major spacing comes from getExtentY and minor spacing from getExtentX. On a logarithmic
        // axis, both are passed through limitTop first.
        double step = p.getElement().isLogarithmic() ? p.limitTop(p.getExtentY()) : p.getExtentY();
        double gap = p.getElement().isLogarithmic() ? p.limitTop(p.getExtentX()) : p.getExtentX();
        // len is the axis length in value units. For type 0 with category type 1, it is the unit
        // span plus one, matching the count layoutItem uses.
        double len = p.getType() == 0 && p.getElement().getCategoryType() == 1 ? AxisLabelLayout.monthsOrDaysBetween(units, TypeUtil.toInt(start, 14), TypeUtil.toInt(end, 14), false) + 1 : start - end;
        // xa and ya are the screen distances per value unit. For example, walls[0] at (0, 0),
        // walls[1] at (200, 0) and len 100 give xa = 2.
        double xa = (walls[1].getX() - walls[0].getX()) / len;
        double ya = (walls[1].getY() - walls[0].getY()) / len;
        double value = 0;
        // The step > 0 check keeps the loop from running without advancing. The first major line
        // sits at the minimum, or at the first date step from it for category type 1.
        if (p.getElement().hasMajorGridlines() && step > 0) {
            value = p.getType() == 0 && p.getElement().getCategoryType() == 1 ? AxisLabelLayout.addDateUnits(p.getElement().getBaseUnit(), p.getSpacing(), TypeUtil.objectToInt(Double.valueOf(step), 14), TypeUtil.objectToInt(Double.valueOf(end), 14), false) : end;
            // The three scratch points are overwritten on every pass, so the walls entries
            // themselves are never moved.
            FloatPoint p0 = copyPoint(walls[0].copy()).copy();
            FloatPoint p2 = copyPoint(walls[2].copy()).copy();
            FloatPoint p4 = copyPoint(walls[4].copy()).copy();
            // With min 0, max 100, step 25 and xa 2, values 0, 25, 50, 75 and 100 give five lines
            // at x offsets 0, 50, 100, 150 and 200.
            while (value <= start || (p.getType() == 0 && p.getElement().getCategoryType() == 1 && value <= start)) {
                double position = p.getType() == 0 && p.getElement().getCategoryType() == 1 ? AxisLabelLayout.monthsOrDaysBetween(units, TypeUtil.toInt(value, 14), TypeUtil.toInt(end, 14), false) : value - end;

                p0.setX(walls[0].getX() + (float) (xa * position));
                p0.setY(walls[0].getY() + (float) (ya * position));
                p2.setX(walls[2].getX() + (float) (xa * position));
                p2.setY(walls[2].getY() + (float) (ya * position));
                p4.setX(walls[4].getX() + (float) (xa * position));
                p4.setY(walls[4].getY() + (float) (ya * position));
                p.drawSecondBorder(p0.getX(), p0.getY(), p2.getX(), p2.getY());
                p.drawSecondBorder(p2.getX(), p2.getY(), p4.getX(), p4.getY());

                // Date-based axes advance by addDateUnits using the spacing; all other axes add
                // step.
                value = p.getType() == 0 && p.getElement().getCategoryType() == 1 ? AxisLabelLayout.addDateUnits(p.getElement().getBaseUnit(), p.getSpacing(), TypeUtil.objectToInt(Double.valueOf(step), 14), TypeUtil.objectToInt(Double.valueOf(value), 14), false) : value + step;
            }
        }

        // Minor lines start one gap above the minimum, so none is drawn at the minimum itself.
        // With gap 5 and max 100, that gives 20 lines from 5 to 100.
        if (p.getElement().hasMinorGridlines() && gap > 0) {
            value = p.getType() == 0 && p.getElement().getCategoryType() == 1 ? AxisLabelLayout.addDateUnits(p.getElement().getBaseUnit(), p.getPadding(), TypeUtil.objectToInt(Double.valueOf(gap), 14), TypeUtil.objectToInt(Double.valueOf(end), 14), false) : end + gap;
            FloatPoint p0 = copyPoint(walls[0].copy()).copy();
            FloatPoint p2 = copyPoint(walls[2].copy()).copy();
            FloatPoint p4 = copyPoint(walls[4].copy()).copy();
            while (value <= start || (p.getType() == 0 && p.getElement().getCategoryType() == 1 && value <= start)) {
                double position = p.getType() == 0 && p.getElement().getCategoryType() == 1 ? AxisLabelLayout.monthsOrDaysBetween(units, TypeUtil.toInt(value, 14), TypeUtil.toInt(end, 14), false) : value - end;
                p0.setX(walls[0].getX() + (float) (xa * position));
                p0.setY(walls[0].getY() + (float) (ya * position));
                p2.setX(walls[2].getX() + (float) (xa * position));
                p2.setY(walls[2].getY() + (float) (ya * position));
                p4.setX(walls[4].getX() + (float) (xa * position));
                p4.setY(walls[4].getY() + (float) (ya * position));
                p.drawGuideLine(p0.getX(), p0.getY(), p2.getX(), p2.getY());
                p.drawGuideLine(p2.getX(), p2.getY(), p4.getX(), p4.getY());

                // Minor steps advance with the padding setting rather than the spacing used by the
                // major lines.
                value = p.getType() == 0 && p.getElement().getCategoryType() == 1 ? AxisLabelLayout.addDateUnits(p.getElement().getBaseUnit(), p.getPadding(), TypeUtil.objectToInt(Double.valueOf(gap), 14), TypeUtil.objectToInt(Double.valueOf(value), 14), false) : value + gap;
            }
        }
    }

    /**
     * Both layout methods return immediately for these two types.
     */
    private static boolean isIgnoredType(int type) {
        switch (type) {
            case 27:
            case 30: {
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Selects the zoom formula in layoutItem; it is separate from the inverted argument the layout
     * methods receive.
     */
    static boolean isInvertedType(int type) {
        switch (type) {
            case 6:
            case 10:
            case 14:
            case 18:
            case 25:
            case 50: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Returns a new point with the same coordinates. drawMarkings uses it to get independent
     * scratch points.
     */
    public static FloatPoint copyPoint(FloatPoint p) {
        return new FloatPoint(p.getX(), p.getY());
    }

    public ShapeLayout2() {
    }

    /**
     * Has no effect, since the class has no fields to transfer.
     */
    public void copyFrom(ShapeLayout2 og) {
    }

    /**
     * Because copyFrom does nothing, the copy is simply a fresh instance.
     */
    public ShapeLayout2 newCopy() {
        ShapeLayout2 og = new ShapeLayout2();
        copyFrom(og);
        return og;
    }

    @Override
    public Object clone() {
        return newCopy();
    }

    /**
     * Always true: with no fields, any two instances count as the same.
     */
    private boolean isSameKind(ShapeLayout2 og) {
        return true;
    }


    /**
     * After the null, identity and type checks, the result comes from isSameKind, so any two
     * ShapeLayout2 instances compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ShapeLayout2)) {
            return false;
        }

        return isSameKind((ShapeLayout2) obj);
    }

    /**
     * Capitalised override that returns the same fresh instance as clone.
     */
    @Override
    public Object Clone() {
        return newCopy();
    }

}
