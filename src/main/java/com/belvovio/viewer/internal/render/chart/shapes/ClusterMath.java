/*
 * Draws major and minor tick marks along a chart axis onto the axis's graphics. Both methods take
 * the axis line's two end points from CalloutLayout and measure its slope with atan. They then run
 * one of two mirrored branches: a shallow axis gets vertical ticks walked along x, and a steep one
 * gets horizontal ticks walked along y. drawHatchLines spaces ticks by a fixed division count,
 * while drawDashLines takes its division count and step sizes from dateDifference and
 * addDateInterval. In both, a positive offset draws a second pass by moving the end points in
 * place.
 */
package com.belvovio.viewer.internal.render.chart.shapes;

import com.belvovio.viewer.internal.render.chart.shapes.graphics.core.FloatUtil;
import com.belvovio.viewer.internal.color.PointF2;

final class ClusterMath {
    private static double labelScale = 0.98;
    private static double epsilon = 1e-10;
    private static float DEFAULT_WIDTH = 0.01F;
    /**
     * Threshold on the ratio |dx/dy| that drawHatchLines uses when add1 is 1. A ratio above it
     * keeps a second-side major tick vertical, and a ratio at or below it lets the tick turn
     * horizontal. For dx = 3 and dy = 2 the ratio is 1.5, which is below 1.9.
     */
    private static float LABEL_SPACING_FACTOR = 1.9F;
    private static float labelGap = 2.2F;

    /**
     * Splits the axis into axisLength equal divisions, puts a major tick every getStep() divisions
     * and minor ticks offset by half a step. add is a vertical offset: with a negative cell gap it
     * shifts the line once before drawing, and otherwise a positive value triggers a second,
     * shifted pass. add1 and flag1 affect only the second-side major ticks of a shallow axis,
     * where add1 == 1 lets those ticks run horizontally instead of vertically.
     */
    private static void drawHatchLines(DrawingCanvas canvas, Axis axis , int add, int axisLength, int add1 , boolean flag1) {
        PageView pageView = axis.getPageView();
        pageView.getPanelP();
        // Placement 2 and alignment 2 both fall to the default case of their switches below, so
        // neither major nor minor ticks would get a side; the method also stops when the axis
        // graphics is disabled.
        if (axis.getPlacement() == 2 && axis.getAlignment() == 2 || !axis.getGraphics().isEnabled()) {
            return;
        }

        // Inside axes, or an enabled page view, keep the full division count; otherwise the count
        // drops by one below.
        boolean flag = axis.isInside() || axis.getPageView().isEnabled();
        double atan;
        PointF2[] points;
        // Orientation 4 measures from the edge points instead of the corners and always keeps the
        // full division count.
        if (axis.getOrientation() == 4) {
            points = CalloutLayout.getEdges(pageView);
            // The abs folds the slope angle into the range 0 to pi/2, and a vertical line gets
            // pi/2 directly instead of a division by zero. For points (0,100) and (200,80) this is
            // atan(20/200), about 0.0997 rad.
            atan = points[1].getX() == points[0].getX() ? 1.5707963267948966 : Math.atan(Math.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));
            flag = true;
        } else {
            points = CalloutLayout.getCorners(pageView);
            atan = points[1].getX() == points[0].getX() ? 1.5707963267948966 : Math.atan(Math.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));
        }

        if (!flag) {
            axisLength -= 1;
            // With one division removed, a count of 1 would become 0; it is set back to 1 so the
            // per-division deltas below stay finite.
            if (axisLength == 0) {
                axisLength = 1;
            }
        }
        // With a negative cell gap, the offset is applied once up front and then cleared, so the
        // loop below makes a single pass on the shifted line instead of two. setY changes the
        // PointF2 objects returned by CalloutLayout in place.
        if (pageView.getCellGap() < 0 && add > 0) {
            points[0].setY(points[0].getY() - add);
            points[1].setY(points[1].getY() - add);
            add = 0;
        }
        // A positive offset draws the ticks a second time, moved up by that offset
        while ( true){
            // pi/4 splits the branches, and an axis at exactly 45 degrees counts as shallow. Here
            // |dy| <= |dx|, so dx is nonzero unless both deltas are zero, and the walk can be
            // driven by x.
            if (atan <= Math.PI / 4) {
                // Near-horizontal axis: ticks run vertically
                boolean drawFirst = false;
                boolean drawSecond = false;
                // Placement picks the major-tick side. 0 gives both sides. 1 gives the first side
                // (y - getTagA() to y) for a non-negative cell gap, and the second side (y to y +
                // getTagA()) otherwise. 3 is the reverse of 1, and any other value gives neither
                // side.
                switch (axis.getPlacement()) {
                    case 0:
                        drawSecond = true;
                        drawFirst = true;
                        break;
                    case 1:
                        if (pageView.getCellGap() >= 0) {
                            drawFirst = true;
                        } else {
                            drawSecond = true;
                        }

                        break;
                    case 3:
                        if (pageView.getCellGap() >= 0) {
                            drawSecond = true;
                        } else {
                            drawFirst = true;
                        }
                        break;
                    default:
                        break;
                }

                PointF2 startPoint;
                PointF2 endPoint;
                // A reversed axis walks from points[1] to points[0], so ticks are counted from the
                // other end.
                if (!axis.isReversed()) {
                    startPoint = points[0];
                    endPoint = points[1];
                } else {
                    startPoint = points[1];
                    endPoint = points[0];
                }

                // Per-division deltas: from (0,100) to (200,80) with axisLength 10, dx is 20 and
                // dy is -2.
                float dx = (endPoint.getX() - startPoint.getX()) / axisLength;
                float dy = (endPoint.getY() - startPoint.getY()) / axisLength;
                // Computed before the zero check; when dy is 0 and dx is not, the ratio is
                // infinite and so exceeds LABEL_SPACING_FACTOR.
                float ratio = Math.abs(dx / dy);
                // Coincident end points give no direction to walk. Returning here also skips any
                // pending shifted pass.
                if (dx == 0.0F && dy == 0.0F) {
                    return;
                }

                float x = startPoint.getX();
                float y = startPoint.getY();
                // The walk continues while x lies between the end points in either direction, or
                // rounds to an end point's x so float drift does not drop the last tick. Each pass
                // moves getStep() divisions, so with step 2 and 10 divisions, ticks fall at
                // divisions 0, 2, 4, 6, 8 and 10.
                while (startPoint.getX() <= x && x <= endPoint.getX() ||
                       startPoint.getX() >= x && x >= endPoint.getX() ||
                       FloatUtil.round(x) == FloatUtil.round(startPoint.getX()) ||
                       FloatUtil.round(x) == FloatUtil.round(endPoint.getX())) {
                    if (drawFirst) {
                        axis.getGraphics().drawLine(x, y - axis.getTagA(), x, y);
                    }
                    if (drawSecond) {
                        // For dx > 0, the tick turns horizontal toward larger x only when the
                        // ratio is at most LABEL_SPACING_FACTOR and flag1 is set. For dx <= 0, it
                        // turns horizontal toward smaller x whenever the ratio is at most that
                        // factor, whatever flag1 is.
                        if (add1 == 1) {
                            if (dx > 0.0F) {
                                if (!(ratio > LABEL_SPACING_FACTOR) && flag1) {
                                    axis.getGraphics().drawLine(x, y, x + axis.getTagA(), y);
                                } else {
                                    axis.getGraphics().drawLine(x, y, x, y + axis.getTagA());
                                }
                            } else if (ratio > LABEL_SPACING_FACTOR) {
                                axis.getGraphics().drawLine(x, y, x, y + axis.getTagA());
                            } else {
                                axis.getGraphics().drawLine(x, y, x - axis.getTagA(), y);
                            }
                        } else {
                            axis.getGraphics().drawLine(x, y, x, y + axis.getTagA());
                        }
                    }

                    x += axis.getStep() * dx;
                    y += axis.getStep() * dy;
                }

                boolean minorFirst = false;
                boolean minorSecond = false;
                // Alignment chooses minor-tick sides with the same rule that placement uses for
                // major ticks, with getTagB() as the tick length.
                switch (axis.getAlignment()) {
                    case 0:
                        minorFirst = true;
                        minorSecond = true;
                        break;
                    case 1:
                        if (pageView.getCellGap() >= 0) {
                            minorFirst = true;
                        } else {
                            minorSecond = true;
                        }

                        break;
                    case 3:
                        if (pageView.getCellGap() >= 0) {
                            minorSecond = true;
                        } else {
                            minorFirst = true;
                        }
                        break;
                    default:
                        break;
                }

                // Minor ticks sit halfway between the major ones
                x = startPoint.getX() + axis.getStep() * dx / 2.0F;
                y = startPoint.getY() + axis.getStep() * dy / 2.0F;
                while (startPoint.getX() <= x && x <= endPoint.getX() ||
                       startPoint.getX() >= x && x >= endPoint.getX() ||
                       FloatUtil.round(x) == FloatUtil.round(startPoint.getX()) ||
                       FloatUtil.round(x) == FloatUtil.round(endPoint.getX())) {
                    if (minorFirst) {
                        axis.getGraphics().drawLine(x, y - axis.getTagB(), x, y);
                    }
                    if (minorSecond) {
                        axis.getGraphics().drawLine(x, y, x, y + axis.getTagB());
                    }

                    // When placement 2 has turned major ticks off, an extra minor tick is drawn a
                    // further half step on, at each major position. With start s and half step h,
                    // ticks land at s + h, s + 2h, s + 3h and so on, and s itself gets none.
                    if (axis.getPlacement() == 2) {
                        x += axis.getStep() * dx / 2.0F;
                        y += axis.getStep() * dy / 2.0F;
                        // The extra tick is range-checked separately, because it can pass the end
                        // point even when the half-step tick before it did not.
                        if (startPoint.getX() <= x && x <= endPoint.getX() ||
                            startPoint.getX() >= x && x >= endPoint.getX() ||
                            FloatUtil.round(x) == FloatUtil.round(startPoint.getX()) ||
                            FloatUtil.round(x) == FloatUtil.round(endPoint.getX())) {
                            if (minorFirst) {
                                axis.getGraphics().drawLine(x, y - axis.getTagB(), x, y);
                            }
                            if (minorSecond) {
                                axis.getGraphics().drawLine(x, y, x, y + axis.getTagB());
                            }
                        }

                        // Undoing the extra half step keeps the main stride measured from the
                        // half-step positions.
                        x -= axis.getStep() * dx / 2.0F;
                        y -= axis.getStep() * dy / 2.0F;
                    }

                    x += axis.getStep() * dx;
                    y += axis.getStep() * dy;
                }
            } else {
                // Steep axis: ticks run horizontally
                boolean drawFirst = false;
                boolean drawSecond = false;
                // A steep axis chooses sides from the bottom gap instead of the cell gap. For
                // placement 1, a bottom gap in [90, 225) or of at least 270 gives the second side
                // (x - getTagA() to x), and any other value gives the first side (x to x +
                // getTagA()). Placement 3 does the reverse. A gap of 180 selects the second side
                // for placement 1, and a gap of 240 the first.
                switch (axis.getPlacement()) {
                    case 0:
                        drawFirst = true;
                        drawSecond = true;
                        break;
                    case 1:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            drawSecond = true;
                        } else {
                            drawFirst = true;
                        }

                        break;
                    case 3:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            drawFirst = true;
                        } else {
                            drawSecond = true;
                        }
                        break;
                    default:
                        break;
                }

                PointF2 startPoint;
                PointF2 endPoint;
                if (!axis.isReversed()) {
                    startPoint = points[0];
                    endPoint = points[1];
                } else {
                    startPoint = points[1];
                    endPoint = points[0];
                }

                // Same per-division deltas as the shallow branch. Here |dy| > |dx| between the
                // points, so only coincident points make both deltas zero.
                float dx = (endPoint.getX() - startPoint.getX()) / axisLength;
                float dy = (endPoint.getY() - startPoint.getY()) / axisLength;
                if (dx == 0.0F && dy == 0.0F) {
                    return;
                }

                float x = startPoint.getX();
                float y = startPoint.getY();
                // Walks along y with the same two-direction test and rounded end-point test that
                // the shallow branch applies to x.
                while (startPoint.getY() <= y && y <= endPoint.getY() ||
                       startPoint.getY() >= y && y >= endPoint.getY() ||
                       FloatUtil.round(y) == FloatUtil.round(startPoint.getY()) ||
                       FloatUtil.round(y) == FloatUtil.round(endPoint.getY())) {
                    if (drawFirst) {
                        axis.getGraphics().drawLine(x, y, x + axis.getTagA(), y);
                    }
                    if (drawSecond) {
                        axis.getGraphics().drawLine(x - axis.getTagA(), y, x, y);
                    }

                    x += axis.getStep() * dx;
                    y += axis.getStep() * dy;
                }

                boolean minorFirst = false;
                boolean minorSecond = false;
                // The minor-side rule mirrors the major one above, with getTagB() as the length.
                switch (axis.getAlignment()) {
                    case 0:
                        minorFirst = true;
                        minorSecond = true;
                        break;
                    case 1:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            minorSecond = true;
                        } else {
                            minorFirst = true;
                        }

                        break;
                    case 3:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            minorFirst = true;
                        } else {
                            minorSecond = true;
                        }
                        break;
                    default:
                        break;
                }

                x = startPoint.getX() + axis.getStep() * dx / 2.0F;
                y = startPoint.getY() + axis.getStep() * dy / 2.0F;
                while (startPoint.getY() <= y && y <= endPoint.getY() ||
                       startPoint.getY() >= y && y >= endPoint.getY() ||
                       FloatUtil.round(y) == FloatUtil.round(startPoint.getY()) ||
                       FloatUtil.round(y) == FloatUtil.round(endPoint.getY())) {
                    if (minorFirst) {
                        axis.getGraphics().drawLine(x, y, x + axis.getTagB(), y);
                    }
                    if (minorSecond) {
                        axis.getGraphics().drawLine(x - axis.getTagB(), y, x, y);
                    }

                    // Same extra half-step minor tick as in the shallow branch when major ticks
                    // are off.
                    if (axis.getPlacement() == 2) {
                        x += axis.getStep() * dx / 2.0F;
                        y += axis.getStep() * dy / 2.0F;
                        if (startPoint.getY() <= y && y <= endPoint.getY() ||
                            startPoint.getY() >= y && y >= endPoint.getY() ||
                            FloatUtil.round(y) == FloatUtil.round(startPoint.getY()) ||
                            FloatUtil.round(y) == FloatUtil.round(endPoint.getY())) {
                            if (minorFirst) {
                                axis.getGraphics().drawLine(x, y, x + axis.getTagB(), y);
                            }
                            if (minorSecond) {
                                axis.getGraphics().drawLine(x - axis.getTagB(), y, x, y);
                            }
                        }

                        x -= axis.getStep() * dx / 2.0F;
                        y -= axis.getStep() * dy / 2.0F;
                    }

                    x += axis.getStep() * dx;
                    y += axis.getStep() * dy;
                }
            }

            // After the first pass, a positive offset moves both end points up by that amount and
            // the loop repeats. Clearing add limits this to one extra pass.
            if (add <= 0) {
                break;
            }

            points[0].setY(points[0].getY() - add);
            points[1].setY(points[1].getY() - add);
            add = 0;
        }

    }

    /**
     * Draws ticks as drawHatchLines does, but always measures from the corner points and takes
     * uneven spacing from dateDifference and addDateInterval. The division count comes from the
     * axis length, the truncated end angle and shadow offset, and the anchored flag. Major ticks
     * advance by a count based on the start value and extent, and minor ticks by one based on the
     * span and span length. add behaves as in drawHatchLines.
     */
    private static void drawDashLines(DrawingCanvas canvas, Axis axis , int add) {
        PageView pageView = axis.getPageView();
        pageView.getPanelP();
        if (axis.getPlacement() == 2 && axis.getAlignment() == 2 || !axis.getGraphics().isEnabled()) {
            return;
        }

        double atan;
        PointF2[] points = CalloutLayout.getCorners(pageView);
        atan = points[1].getX() == points[0].getX() ? 1.5707963267948966 : Math.atan(Math.abs((points[0].getY() - points[1].getY()) / (points[1].getX() - points[0].getX())));
        // Both float getters are cast to int, which drops any fraction before they reach
        // dateDifference.
        int setupPos = (int) axis.getEndAngle();
        int startPos = (int) axis.getShadowOffset();
        int axisLength = axis.getLength();
        boolean flag = axis.isInside() || pageView.isEnabled();
        int add1 ;
        // Inside axes, or an enabled page view, get one extra division. Otherwise a count of zero
        // is raised to 1 so the deltas below stay finite.
        if (flag) {
            add1 = dateDifference(axisLength, setupPos, startPos, axis.getPageView().isAnchored()) + 1;
        } else {
            add1 = dateDifference(axisLength, setupPos, startPos, axis.getPageView().isAnchored());
            if (add1 == 0) {
                add1 = 1;
            }
        }
        if (pageView.getCellGap() < 0 && add > 0) {
            points[0].setY(points[0].getY() - add);
            points[1].setY(points[1].getY() - add);
            add = 0;
        }
        // A positive offset draws the ticks a second time, moved up by that offset
        while (true)
        {
            // Same slope split as drawHatchLines, but here the second-side major tick is always
            // vertical and no ratio test applies.
            if (atan <= Math.PI / 4) {
                boolean drawFirst = false;
                boolean drawSecond = false;
                switch (axis.getPlacement()) {
                    case 0:
                        drawSecond = true;
                        drawFirst = true;
                        break;
                    case 1:
                        if (pageView.getCellGap() >= 0) {
                            drawFirst = true;
                        } else {
                            drawSecond = true;
                        }

                        break;
                    case 3:
                        if (pageView.getCellGap() >= 0) {
                            drawSecond = true;
                        } else {
                            drawFirst = true;
                        }
                        break;
                    default:
                        break;
                }

                PointF2 startPoint;
                PointF2 endPoint;
                if (!axis.isReversed()) {
                    startPoint = points[0];
                    endPoint = points[1];
                } else {
                    startPoint = points[1];
                    endPoint = points[0];
                }

                // These deltas cover a single division; each step below multiplies them by a
                // division count.
                float dx = (endPoint.getX() - startPoint.getX()) / add1;
                float dy = (endPoint.getY() - startPoint.getY()) / add1;
                if (dx == 0.0F && dy == 0.0F) {
                    return;
                }
                float x = startPoint.getX();
                float y = startPoint.getY();
                while (startPoint.getX() <= x && x <= endPoint.getX() ||
                       startPoint.getX() >= x && x >= endPoint.getX() ||
                       FloatUtil.round(x) == FloatUtil.round(startPoint.getX()) ||
                       FloatUtil.round(x) == FloatUtil.round(endPoint.getX())) {
                    if (drawFirst) {
                        axis.getGraphics().drawLine(x, y - axis.getTagA(), x, y);
                    }

                    if (drawSecond) {
                        axis.getGraphics().drawLine(x, y, x, y + axis.getTagA());
                    }

                    // The advance is dx times the count that dateDifference returns for the
                    // position addDateInterval derives from the start value and extent. It is
                    // recomputed on every pass, separately for x and y. For dx = 20 and a count of
                    // 3, x moves 60.
                    x += dx * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getStartValue(), (int) axis.getExtent(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                    y += dy * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getStartValue(), (int) axis.getExtent(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                }

                boolean minorFirst = false;
                boolean minorSecond = false;
                switch (axis.getAlignment()) {
                    case 0:
                        minorFirst = true;
                        minorSecond = true;
                        break;
                    case 1:
                        if (pageView.getCellGap() >= 0) {
                            minorFirst = true;
                        } else {
                            minorSecond = true;
                        }

                        break;
                    case 3:
                        if (pageView.getCellGap() >= 0) {
                            minorSecond = true;
                        } else {
                            minorFirst = true;
                        }
                        break;
                    default:
                        break;
                }

                // Unlike drawHatchLines, minor ticks start at the start point itself, so the first
                // minor tick shares its position with the first major tick.
                x = startPoint.getX();
                y = startPoint.getY();
                while (startPoint.getX() <= x && x <= endPoint.getX() ||
                       startPoint.getX() >= x && x >= endPoint.getX() ||
                       FloatUtil.round(x) == FloatUtil.round(startPoint.getX()) ||
                       FloatUtil.round(x) == FloatUtil.round(endPoint.getX())) {
                    if (minorFirst) {
                        axis.getGraphics().drawLine(x, y - axis.getTagB(), x, y);
                    }

                    if (minorSecond) {
                        axis.getGraphics().drawLine(x, y, x, y + axis.getTagB());
                    }

                    // The minor advance uses the span and span length where the major advance uses
                    // the start value and extent.
                    x += dx * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getSpan(), (int) axis.getSpanLength(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                    y += dy * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getSpan(), (int) axis.getSpanLength(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                }
            } else {
                // Steep branch: horizontal ticks, with sides chosen from the bottom gap as in
                // drawHatchLines.
                boolean drawFirst = false;
                boolean drawSecond = false;
                switch (axis.getPlacement()) {
                    case 0:
                        drawSecond = true;
                        drawFirst = true;
                        break;
                    case 1:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            drawSecond = true;
                        } else {
                            drawFirst = true;
                        }

                        break;
                    case 3:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            drawFirst = true;
                        } else {
                            drawSecond = true;
                        }
                        break;
                    default:
                        break;
                }

                PointF2 startPoint;
                PointF2 endPoint;
                if (!axis.isReversed()) {
                    startPoint = points[0];
                    endPoint = points[1];
                } else {
                    startPoint = points[1];
                    endPoint = points[0];
                }

                float dx = (endPoint.getX() - startPoint.getX()) / add1;
                float dy = (endPoint.getY() - startPoint.getY()) / add1;
                if (dx == 0.0F && dy == 0.0F) {
                    return;
                }
                float x = startPoint.getX();
                float y = startPoint.getY();
                // Walks along y and stops once y leaves the end-point range and no longer rounds
                // to either end point's y.
                while (startPoint.getY() <= y && y <= endPoint.getY() ||
                       startPoint.getY() >= y && y >= endPoint.getY() ||
                       FloatUtil.round(y) == FloatUtil.round(startPoint.getY()) ||
                       FloatUtil.round(y) == FloatUtil.round(endPoint.getY())) {
                    if (drawFirst) {
                        axis.getGraphics().drawLine(x, y, x + axis.getTagA(), y);
                    }

                    if (drawSecond) {
                        axis.getGraphics().drawLine(x - axis.getTagA(), y, x, y);
                    }

                    // Same major advance as in the shallow branch; because dy is the larger delta
                    // here, it is the one that drives the loop test.
                    x += dx * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getStartValue(), (int) axis.getExtent(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                    y += dy * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getStartValue(), (int) axis.getExtent(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                }

                boolean minorFirst = false;
                boolean minorSecond = false;
                switch (axis.getAlignment()) {
                    case 0:
                        minorFirst = true;
                        minorSecond = true;
                        break;
                    case 1:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            minorSecond = true;
                        } else {
                            minorFirst = true;
                        }

                        break;
                    case 3:
                        if (pageView.getBottomGap() >= 90 && (pageView.getBottomGap() < 225 || pageView.getBottomGap() >= 270)) {
                            minorFirst = true;
                        } else {
                            minorSecond = true;
                        }
                        break;
                    default:
                        break;
                }

                x = startPoint.getX();
                y = startPoint.getY();
                while (startPoint.getY() <= y && y <= endPoint.getY() ||
                       startPoint.getY() >= y && y >= endPoint.getY() ||
                       FloatUtil.round(y) == FloatUtil.round(startPoint.getY()) ||
                       FloatUtil.round(y) == FloatUtil.round(endPoint.getY())) {
                    if (minorFirst) {
                        axis.getGraphics().drawLine(x, y, x + axis.getTagB(), y);
                    }

                    if (minorSecond) {
                        axis.getGraphics().drawLine(x - axis.getTagB(), y, x, y);
                    }

                    // Same minor advance as in the shallow branch, based on the span and span
                    // length.
                    x += dx * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getSpan(), (int) axis.getSpanLength(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                    y += dy * dateDifference(axisLength, addDateInterval(axis.getLength(), axis.getSpan(), (int) axis.getSpanLength(), (int) axis.getShadowOffset(), axis.getPageView().isAnchored()), (int) axis.getShadowOffset(), axis.getPageView().isAnchored());
                }
            }

            // Same single extra pass for a positive offset as in drawHatchLines.
            if (add <= 0) {
                break;
            }
            points[0].setY(points[0].getY() - add);
            points[1].setY(points[1].getY() - add);
            add = 0;

        }

    }

}
