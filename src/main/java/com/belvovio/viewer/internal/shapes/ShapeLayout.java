/*
 * Sizes and draws the three-dimensional box behind a chart's plot area. layoutShape must run
 * first: it derives a width-to-depth ratio from slot, series and gap settings, then fits the
 * largest box that rotation and elevation leave room for inside the given bounds, writing width,
 * height, depth and position into the chart's plot area. renderShape then takes eight projected
 * corners from CornerFinder, fills floor and walls, draws gridlines across wall faces through
 * drawEdgeMarks, and outlines the floor and walls. Finally it moves the category axis line to
 * where the value axis crosses. Chart types 45 and 48 skip both steps.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.charting.shapes.common.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

final class ShapeLayout {
    /**
     * Fills the plot area's width, height, depth, X and Y from bounds. The horizontal flag swaps
     * which dimension the depth and the rotation and elevation terms attach to.
     */
    static void layoutShape(PageView chart, Rectangle2 bounds, boolean horizontal) {
        if (!isHiddenType(chart)) {
            // Percent settings become fractions: a depth percent of 100 gives 1.0, and a gap width
            // of 150 gives 1.5.
            double depth = (double)chart.getDepthPercent() / (double)100.0F;
            double gapDepth = (double)chart.getGapDepth() / (double)100.0F;
            double gapWidth = (double)chart.getGapWidth() / (double)100.0F;
            int foldedAngle = 0;
            int categoryCount = chart.getSeries().getCategoryCount();
            int seriesCount = chart.getSeries().getCount();
            // These types count as a single series, so only slot count and gaps shape the ratio
            // below.
            if (isTextFrameType(chart.getType())) {
                seriesCount = 1;
            }

            // slotCount is the number of category positions along the box's long edge, and it is
            // the numerator of ratio.
            int slotCount;
            // Category type 2 measures the axis span in base units with ClusterMath.countUnits
            // between the axis minimum and maximum, instead of counting categories.
            if (chart.getCategoryAxis().getCategoryType() == 2) {
                if (isScaledType(chart.getType())) {
                    // With between-categories placement or a data table, each unit gets its own
                    // slot, so one is added and the result is capped at categoryCount; a span of 9
                    // units with 6 categories gives min(10, 6) = 6.
                    if (chart.getCategoryAxis().isBetweenCategories() || chart.hasDataTable()) {
                        slotCount = ClusterMath.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaxValue(), (int)chart.getCategoryAxis().getMinValue(), chart.getDateSystem()) + 1;
                        if (slotCount > categoryCount) {
                            slotCount = categoryCount;
                        }
                    } else {
                        // Here the span itself is the slot count, raised to 1 when it counts zero
                        // units, because a zero slotCount would make ratio 0 and the later
                        // divisions by ratio infinite.
                        slotCount = ClusterMath.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaxValue(), (int)chart.getCategoryAxis().getMinValue(), chart.getDateSystem());
                        if (slotCount == 0) {
                            slotCount = 1;
                        }
                    }
                } else {
                    slotCount = ClusterMath.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaxValue(), (int)chart.getCategoryAxis().getMinValue(), chart.getDateSystem()) + 1;
                }
            } else if (isScaledType(chart.getType())) {
                // Same rule for plain categories: 5 categories give 5 slots with
                // between-categories placement or a data table, otherwise 4.
                if (chart.getCategoryAxis().isBetweenCategories() || chart.hasDataTable()) {
                    slotCount = categoryCount;
                } else {
                    // A single category would give 0 here and is raised to 1 for the same reason
                    // as above.
                    slotCount = categoryCount - 1;
                    if (slotCount == 0) {
                        slotCount = 1;
                    }
                }
            } else {
                slotCount = categoryCount;
            }

            double baseOffset = (double)0.0F;
            double ratio;
            // ratio is box width over depth. Unrotated example: 4 slots, 2 series, gap width 1.5,
            // depth 1.0 and gap depth 1.5 give 4 × 3.5 / (1.0 + 1.5) = 5.6.
            if (!isRotatedType(chart)) {
                ratio = (double)(slotCount * (seriesCount + gapWidth)) / (double)(depth + gapDepth * depth);
            } else {
                // Rotated types ignore both gaps: 4 slots, 2 series and depth 1.0 give 4 / 2 = 2.
                ratio = (double)slotCount / (double)(seriesCount * depth);
            }

            // Absolute sine of the elevation, so 15 and -15 degrees both give about 0.259; it
            // scales how much of the depth adds to the projected height (vertical) or width
            // (horizontal).
            double elevationSin = Math.abs(Math.sin((double)chart.getElevation() * Math.PI / (double)180.0F));
            int rotationRemainder = chart.getRotation() % 90;
            if (rotationRemainder >= 45) {
                foldedAngle = 90 - rotationRemainder;
            }

            // Rotation is taken modulo 180, so 200 degrees acts like 20 and gives a sine of about
            // 0.342.
            double rotationSin = Math.sin((double)(chart.getRotation() % 180) * Math.PI / (double)180.0F);
            // Right-angle axes keep the face at the bounds' aspect ratio; the other branch shapes
            // it from the chart's height percent instead.
            if (chart.isRightAngleAxes()) {
                float heightFactor = 1.0F;
                // Single-series charts of these four types keep 0.67 of the fitted height, and
                // types 3, 4 and 5 without a data table keep 0.65; all others keep full height.
                if (chart.getSeries().getCount() == 1 && (chart.getType() == 17 || chart.getType() == 27 || chart.getType() == 34 || chart.getType() == 56)) {
                    heightFactor = 0.67F;
                } else if ((chart.getType() == 3 || chart.getType() == 5 || chart.getType() == 4) && !chart.hasDataTable()) {
                    heightFactor = 0.65F;
                }

                double reservedLeft = (double)0.0F;
                double reservedTop = (double)0.0F;
                double reservedRight = (double)0.0F;
                double reservedBottom = (double)0.0F;
                double widthByRotation;
                double widthByElevation;
                // Each candidate is the widest face that still leaves room for the projected
                // depth, which adds width / ratio × sine to one dimension. Vertical example,
                // bounds 400 × 300, ratio 5.6, rotationSin 0.342, elevationSin 0.259:
                // widthByRotation = 400 / 1.061 ≈ 377.0 and widthByElevation = 120000 / (18.5 +
                // 300) ≈ 376.8.
                if (!horizontal) {
                    widthByRotation = (double)bounds.getWidth() / ((double)1.0F + rotationSin / ratio);
                    widthByElevation = bounds.getHeight() * bounds.getWidth() / ((double)bounds.getWidth() * elevationSin / ratio + (double)bounds.getHeight());
                } else {
                    widthByRotation = bounds.getWidth() * bounds.getWidth() / ((double)bounds.getHeight() * rotationSin / ratio + (double)bounds.getWidth());
                    widthByElevation = (double)bounds.getWidth() / ((double)1.0F + elevationSin / ratio);
                }

                // Both candidates keep the bounds' aspect ratio, so the one with the smaller
                // height is also the narrower and meets both limits. In the example the elevation
                // candidate wins at about 376.8 × 282.6.
                double heightByRotation = widthByRotation * (double)bounds.getHeight() / (double)bounds.getWidth();
                double heightByElevation = widthByElevation * (double)bounds.getHeight() / (double)bounds.getWidth();
                if (heightByRotation < heightByElevation) {
                    chart.getPlotArea().setWidth((float)widthByRotation);
                    chart.getPlotArea().setHeight((float)heightByRotation);
                } else {
                    chart.getPlotArea().setWidth((float)widthByElevation);
                    chart.getPlotArea().setHeight((float)heightByElevation);
                }

                // The type-dependent shrink is applied after the fit, so width stays as fitted.
                chart.getPlotArea().setHeight((float)((double)chart.getPlotArea().getHeight() * (double)heightFactor));
                // Depth is the final width (vertical) or the already shrunk height (horizontal)
                // divided by ratio; in the example 376.8 / 5.6 ≈ 67.3.
                if (!horizontal) {
                    chart.getPlotArea().setDepth((float)((double)chart.getPlotArea().getWidth() / ratio));
                } else {
                    chart.getPlotArea().setDepth((float)((double)chart.getPlotArea().getHeight() / ratio));
                }

                // The data table's height is removed after depth is fixed, so it shortens the box
                // without changing its depth; this happens only in right-angle mode.
                if (chart.hasDataTable()) {
                    chart.getPlotArea().setHeight(chart.getPlotArea().getHeight() - chart.getDataTable().bounds.getHeight());
                }

                // Centres the box horizontally. Y is set to y + (height + plotHeight) / 2, the
                // larger-Y edge of a box centred vertically in the bounds.
                chart.getPlotArea().setX(bounds.getX() + (bounds.getWidth() - chart.getPlotArea().getWidth()) / 2.0F);
                chart.getPlotArea().setY(bounds.getY() + bounds.getHeight() - (bounds.getHeight() - chart.getPlotArea().getHeight()) / 2.0F);
            } else {
                // A height percent of 100 makes the face as tall as it is wide in vertical mode.
                double heightRatio = chart.getHeightPercent() / (double)100.0F;
                // The same shrink as above, except that type 43 is also shrunk to 0.65 and types
                // 3, 4 and 5 are shrunk even with a data table.
                if (chart.getSeries().getCount() == 1 && (chart.getType() == 17 || chart.getType() == 27 || chart.getType() == 34 || chart.getType() == 56)) {
                    heightRatio *= (double)0.67F;
                } else if (chart.getType() != 3 && chart.getType() != 5 && chart.getType() != 4) {
                    if (chart.getType() == 43) {
                        heightRatio *= (double)0.65F;
                    }
                } else {
                    heightRatio *= (double)0.65F;
                }

                double reservedLeft = (double)0.0F;
                double reservedTop = (double)0.0F;
                double reservedRight = (double)0.0F;
                double reservedBottom = (double)0.0F;
                double widthByRotation;
                double widthByElevation;
                // Vertical mode limits width by rotation spilling depth sideways and by height,
                // where heightRatio × width plus the elevation term must fit. Horizontal mode
                // divides the rotation term by heightRatio and multiplies the height by it,
                // matching the inverted height relation below.
                if (!horizontal) {
                    widthByRotation = (double)bounds.getWidth() / ((double)1.0F + rotationSin / ratio);
                    widthByElevation = (double)bounds.getHeight() / (heightRatio + elevationSin / ratio);
                } else {
                    widthByRotation = (double)bounds.getWidth() / ((double)1.0F + rotationSin / ratio / heightRatio);
                    widthByElevation = (double)bounds.getHeight() * heightRatio / ((double)1.0F + elevationSin / ratio);
                }

                double heightByRotation;
                double heightByElevation;
                // Vertical height is width × heightRatio; horizontal height is width /
                // heightRatio, so a heightRatio of 0.5 gives a face twice as tall as it is wide.
                if (!horizontal) {
                    heightByRotation = widthByRotation * heightRatio;
                    heightByElevation = widthByElevation * heightRatio;
                } else {
                    heightByRotation = widthByRotation / heightRatio;
                    heightByElevation = widthByElevation / heightRatio;
                }

                // As in the right-angle branch, the candidate with the smaller height is kept.
                if (heightByRotation < heightByElevation) {
                    chart.getPlotArea().setWidth((float)widthByRotation);
                    chart.getPlotArea().setHeight((float)heightByRotation);
                } else {
                    chart.getPlotArea().setWidth((float)widthByElevation);
                    chart.getPlotArea().setHeight((float)heightByElevation);
                }

                if (!horizontal) {
                    chart.getPlotArea().setDepth((float)((double)chart.getPlotArea().getWidth() / ratio));
                } else {
                    chart.getPlotArea().setDepth((float)((double)chart.getPlotArea().getHeight() / ratio));
                }

                chart.getPlotArea().setX(bounds.getX() + (bounds.getWidth() - chart.getPlotArea().getWidth()) / 2.0F);
                // Y is placed half the leftover height above the bounds' bottom.
                chart.getPlotArea().setY(bounds.getBottom() - (bounds.getHeight() - chart.getPlotArea().getHeight()) / 2.0F);
            }

        }
    }

    /**
     * Types for which layoutShape treats the chart as having one series.
     */
    private static boolean isTextFrameType(int type) {
        switch (type) {
            case 10:
            case 11:
            case 19:
            case 20:
            case 22:
            case 23:
            case 25:
            case 26:
            case 29:
            case 30:
            case 32:
            case 33:
            case 51:
            case 52:
            case 54:
            case 55:
                return true;
            default:
                return false;
        }
    }

    /**
     * Types whose slot count depends on between-categories placement and the data table. Types 3,
     * 4 and 5, plus 43 outside right-angle mode, also take the 0.65 height shrink.
     */
    private static boolean isScaledType(int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * Expects layoutShape to have run, because the final step reads the plot area's height and
     * width. Returns at once for hidden types or hidden walls.
     */
    static void renderShape(DrawingCanvas canvas, PageView chart, boolean horizontal) throws Exception {
        if (!isHiddenType(chart) && !chart.getWalls().isHidden()) {
            // The code pairs corner i with corner i + 4 along shared box edges (0–4, 3–7, 2–6);
            // the back wall is always 2–3–7–6.
            PointF2[] corners = CornerFinder.findCorners(chart);

            // Each call appends eight fresh copies to the plot area's point list, so repeated
            // renders grow the list unless it is cleared elsewhere.
            for(int index = 0; index <= 7; ++index) {
                PointF2 corner = new PointF2(corners[index].getX(), corners[index].getY());
                ListUtils.add(chart.getPlotArea().points, corner);
            }

            // facePoints is refilled before each drawEdgeMarks call. Indices 0→1 give the axis
            // direction, and 0, 2 and 4 are the corners of the bent gridline drawn across two
            // faces.
            PointF2[] facePoints = new PointF2[6];
            MathUtil.initPoints(facePoints);
            // Floor and side wall are filled with shading factor 0.7; the back wall gets a plain
            // fill.
            float shade = 0.7F;
            if (horizontal) {
                // Horizontal mode fills the floor at elevation 0 as well, while vertical mode
                // needs a positive elevation.
                if (chart.getElevation() >= 0) {
                    PathBuilder floorPath = new PathBuilder();
                    floorPath.addPolygon(new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                    chart.getFloor().getArea().fillShaded(floorPath, shade);
                    floorPath.flush();
                }

                PathBuilder sidePath = new PathBuilder();
                sidePath.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
                chart.getSideWall().getArea().fillShaded(sidePath, shade);
                PathBuilder backPath = new PathBuilder();
                backPath.addPolygon(new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
                chart.getBackWall().getArea().fill(backPath);
                // Reversing an axis swaps each pair, so gridlines are stepped from the other end
                // of the edge.
                if (!chart.getValueAxis().isReversed()) {
                    facePoints[0] = corners[0];
                    facePoints[1] = corners[1];
                    facePoints[2] = corners[3];
                    facePoints[3] = corners[2];
                    facePoints[4] = corners[7];
                    facePoints[5] = corners[6];
                } else {
                    facePoints[0] = corners[1];
                    facePoints[1] = corners[0];
                    facePoints[2] = corners[2];
                    facePoints[3] = corners[3];
                    facePoints[4] = corners[6];
                    facePoints[5] = corners[7];
                }

                // Gridlines come after the wall fills so they stay visible, and before the wall
                // borders so the borders sit on top.
                drawEdgeMarks(canvas, chart.getValueAxis(), facePoints);
                if (!chart.getCategoryAxis().isReversed()) {
                    facePoints[0] = corners[0];
                    facePoints[1] = corners[4];
                    facePoints[2] = corners[3];
                    facePoints[3] = corners[7];
                    facePoints[4] = corners[2];
                    facePoints[5] = corners[6];
                } else {
                    facePoints[0] = corners[4];
                    facePoints[1] = corners[0];
                    facePoints[2] = corners[7];
                    facePoints[3] = corners[3];
                    facePoints[4] = corners[6];
                    facePoints[5] = corners[2];
                }

                drawEdgeMarks(canvas, chart.getCategoryAxis(), facePoints);
                drawConnectorPath(canvas, chart, corners, horizontal);
                chart.getBackWall().getBorder().draw(backPath);
                chart.getSideWall().getBorder().draw(sidePath);
                // Paths are flushed only after their borders are drawn, because the same paths
                // serve both fill and outline.
                backPath.flush();
                sidePath.flush();
            } else {
                Object firstPlaceholder = null;
                Object secondPlaceholder = null;
                if (chart.getElevation() > 0) {
                    PathBuilder floorPath = new PathBuilder();
                    floorPath.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
                    chart.getFloor().getArea().fillShaded(floorPath, shade);
                    floorPath.flush();
                }

                // Below 180 degrees of rotation the side wall is the 0–3–7–4 face; otherwise it
                // moves to 1–2–6–5, and the value-axis gridlines move with it.
                if (chart.getRotation() < 180) {
                    PathBuilder sidePath = new PathBuilder();
                    sidePath.addPolygon(new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                    chart.getSideWall().getArea().fillShaded(sidePath, shade);
                    PathBuilder backPath = new PathBuilder();
                    backPath.addPolygon(new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
                    chart.getBackWall().getArea().fill(backPath);
                    if (!chart.getValueAxis().isReversed()) {
                        facePoints[0] = corners[0];
                        facePoints[1] = corners[4];
                        facePoints[2] = corners[3];
                        facePoints[3] = corners[7];
                        facePoints[4] = corners[2];
                        facePoints[5] = corners[6];
                    } else {
                        facePoints[0] = corners[4];
                        facePoints[1] = corners[0];
                        facePoints[2] = corners[7];
                        facePoints[3] = corners[3];
                        facePoints[4] = corners[6];
                        facePoints[5] = corners[2];
                    }

                    drawEdgeMarks(canvas, chart.getValueAxis(), facePoints);
                    if (!chart.getCategoryAxis().isReversed()) {
                        facePoints[0] = corners[0];
                        facePoints[1] = corners[1];
                        facePoints[2] = corners[3];
                        facePoints[3] = corners[2];
                        facePoints[4] = corners[7];
                        facePoints[5] = corners[6];
                    } else {
                        facePoints[0] = corners[1];
                        facePoints[1] = corners[0];
                        facePoints[2] = corners[2];
                        facePoints[3] = corners[3];
                        facePoints[4] = corners[6];
                        facePoints[5] = corners[7];
                    }

                    drawEdgeMarks(canvas, chart.getCategoryAxis(), facePoints);
                    // Vertical mode also draws series-axis gridlines, which the horizontal branch
                    // does not.
                    if (!chart.getSeriesAxis().isReversed()) {
                        facePoints[0] = corners[1];
                        facePoints[1] = corners[2];
                        facePoints[2] = corners[0];
                        facePoints[3] = corners[3];
                        facePoints[4] = corners[4];
                        facePoints[5] = corners[7];
                    } else {
                        facePoints[0] = corners[2];
                        facePoints[1] = corners[1];
                        facePoints[2] = corners[3];
                        facePoints[3] = corners[0];
                        facePoints[4] = corners[7];
                        facePoints[5] = corners[4];
                    }

                    drawEdgeMarks(canvas, chart.getSeriesAxis(), facePoints);
                    drawConnectorPath(canvas, chart, corners, horizontal);
                    chart.getBackWall().getBorder().draw(backPath);
                    chart.getSideWall().getBorder().draw(sidePath);
                    backPath.flush();
                    sidePath.flush();
                } else {
                    PathBuilder sidePath = new PathBuilder();
                    sidePath.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
                    chart.getSideWall().getArea().fillShaded(sidePath, shade);
                    PathBuilder backPath = new PathBuilder();
                    backPath.addPolygon(new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
                    chart.getBackWall().getArea().fill(backPath);
                    if (!chart.getValueAxis().isReversed()) {
                        facePoints[0] = corners[1];
                        facePoints[1] = corners[5];
                        facePoints[2] = corners[2];
                        facePoints[3] = corners[6];
                        facePoints[4] = corners[3];
                        facePoints[5] = corners[7];
                    } else {
                        facePoints[0] = corners[5];
                        facePoints[1] = corners[1];
                        facePoints[2] = corners[6];
                        facePoints[3] = corners[2];
                        facePoints[4] = corners[7];
                        facePoints[5] = corners[3];
                    }

                    drawEdgeMarks(canvas, chart.getValueAxis(), facePoints);
                    if (!chart.getCategoryAxis().isReversed()) {
                        facePoints[0] = corners[0];
                        facePoints[1] = corners[1];
                        facePoints[2] = corners[3];
                        facePoints[3] = corners[2];
                        facePoints[4] = corners[7];
                        facePoints[5] = corners[6];
                    } else {
                        facePoints[0] = corners[1];
                        facePoints[1] = corners[0];
                        facePoints[2] = corners[2];
                        facePoints[3] = corners[3];
                        facePoints[4] = corners[6];
                        facePoints[5] = corners[7];
                    }

                    drawEdgeMarks(canvas, chart.getCategoryAxis(), facePoints);
                    if (!chart.getSeriesAxis().isReversed()) {
                        facePoints[0] = corners[1];
                        facePoints[1] = corners[2];
                        facePoints[2] = corners[0];
                        facePoints[3] = corners[3];
                        facePoints[4] = corners[4];
                        facePoints[5] = corners[7];
                    } else {
                        facePoints[0] = corners[2];
                        facePoints[1] = corners[1];
                        facePoints[2] = corners[3];
                        facePoints[3] = corners[0];
                        facePoints[4] = corners[7];
                        facePoints[5] = corners[4];
                    }

                    drawEdgeMarks(canvas, chart.getSeriesAxis(), facePoints);
                    drawConnectorPath(canvas, chart, corners, horizontal);
                    chart.getBackWall().getBorder().draw(backPath);
                    chart.getSideWall().getBorder().draw(sidePath);
                    backPath.flush();
                    sidePath.flush();
                }
            }

            // A zero offset leaves the category axis line where it is; otherwise it is moved from
            // plot corner 2 by the offset.
            int tickOffset = computeTickOffset(chart.getValueAxis(), horizontal);
            if (tickOffset != 0) {
                PointF2[] plotCorners = CalloutLayout.getCorners(chart);
                if (horizontal) {
                    // Horizontal: the line runs up the plot height at x shifted by the offset.
                    // Vertical: it joins corners 2 and 3, raised by the offset.
                    chart.getCategoryAxis().getAxisLine().setLine(plotCorners[2].getX() + tickOffset, plotCorners[2].getY(), plotCorners[2].getX() + tickOffset, plotCorners[2].getY() - chart.getPlotArea().getHeight());
                } else {
                    chart.getCategoryAxis().getAxisLine().setLine(plotCorners[2].getX(), plotCorners[2].getY() - tickOffset, plotCorners[3].getX(), plotCorners[3].getY() - tickOffset);
                }
            }

        }
    }

    /**
     * Pixel distance from the axis start to the cross point: the fraction of the value range times
     * plot height, or plot width when horizontal, truncated to int. Example: min 0, max 100, cross
     * 25 and height 200 give 50, or 150 when the axis is reversed.
     */
    private static int computeTickOffset(Axis axis, boolean horizontal) {
        PageView chart = axis.getParent();
        // Log axes are measured in log space, so the fraction matches the drawn scale.
        double crossValue = axis.isLogScale() ? axis.toLogValue(axis.getCrossAt()) : axis.getCrossAt();
        double maxValue = axis.isLogScale() ? axis.toLogValue(axis.getMaxValue()) : axis.getMaxValue();
        double minValue = axis.isLogScale() ? axis.toLogValue(axis.getMinValue()) : axis.getMinValue();
        double offset = !axis.isReversed() ? crossValue - minValue : maxValue - crossValue;
        float length = chart.getPlotArea().getHeight();
        if (horizontal) {
            length = chart.getPlotArea().getWidth();
        }

        return (int)(offset / (maxValue - minValue) * (double)length);
    }

    /**
     * Outlines the floor with its own border only for positive elevation; the corner loop matches
     * the floor polygon filled in renderShape for the same mode.
     */
    private static void drawConnectorPath(DrawingCanvas canvas, PageView chart, PointF2[] corners, boolean horizontal) {
        if (chart.getElevation() > 0) {
            PathBuilder borderPath = new PathBuilder();
            if (horizontal) {
                borderPath.addLine(corners[0], corners[3]);
                borderPath.addLine(corners[3], corners[7]);
                borderPath.addLine(corners[7], corners[4]);
                borderPath.addLine(corners[4], corners[0]);
            } else {
                borderPath.addLine(corners[0], corners[1]);
                borderPath.addLine(corners[1], corners[2]);
                borderPath.addLine(corners[2], corners[3]);
                borderPath.addLine(corners[3], corners[0]);
            }

            chart.getFloor().getBorder().draw(borderPath);
            borderPath.flush();
        }
    }

    /**
     * Draws major and then minor gridlines for one axis as two segments per value,
     * points[0]→points[2]→points[4], each shifted along the points[0]→points[1] edge by that
     * value's offset.
     */
    private static void drawEdgeMarks(DrawingCanvas canvas, Axis axis, PointF2[] points) {
        PageView chart = axis.getParent();
        int baseUnit = axis.getBaseUnit();
        double maxValue = axis.isLogScale() ? axis.toLogValue(axis.getMaxValue()) : axis.getMaxValue();
        double minValue = axis.isLogScale() ? axis.toLogValue(axis.getMinValue()) : axis.getMinValue();
        double majorUnit = axis.isLogScale() ? axis.toLogValue(axis.getMajorUnit()) : axis.getMajorUnit();
        double minorUnit = axis.isLogScale() ? axis.toLogValue(axis.getMinorUnit()) : axis.getMinorUnit();
        double span;
        // Axis group 0 with category type 2 counts base units, plus one so the last unit has its
        // own share of the edge.
        if (axis.getAxisGroup() == 0 && axis.getCategoryType() == 2) {
            span = (double)(ClusterMath.countUnits(baseUnit, (int)maxValue, (int)minValue, chart.getDateSystem()) + 1);
        } else {
            span = maxValue - minValue;
        }

        // Step per unit along the edge: min 0 and max 10 on a 200-pixel edge give 20 pixels per
        // unit.
        double stepX = (points[1].getX() - points[0].getX()) / span;
        double stepY = (points[1].getY() - points[0].getY()) / span;
        // A positive major unit is required, because zero or a negative value would never move the
        // loop past maxValue.
        if (axis.getMajorGridLines().isVisible() && majorUnit > (double)0.0F) {
            double value;
            // Date-style axes take their first value from ClusterMath.addUnits on the minimum;
            // numeric axes start at the minimum itself, so a line is drawn at the axis start.
            if (axis.getAxisGroup() == 0 && axis.getCategoryType() == 2) {
                value = (double)ClusterMath.addUnits(axis.getBaseUnit(), axis.getMajorUnitScale(), (int)majorUnit, (int)minValue, chart.getDateSystem());
            } else {
                value = minValue;
            }

            // These three points are reused for every line; only their coordinates change each
            // iteration.
            PointF2 start = MathUtil.copy(points[0]);
            PointF2 middle = MathUtil.copy(points[2]);
            PointF2 end = MathUtil.copy(points[4]);

            // The bound is inclusive: min 0, max 10 and major unit 2 give six lines at 0, 2, 4, 6,
            // 8 and 10.
            while (value <= maxValue || axis.getAxisGroup() == 0 && axis.getCategoryType() == 2 && value <= maxValue) {
                double offset;
                if (axis.getAxisGroup() == 0 && axis.getCategoryType() == 2) {
                    offset = (double)ClusterMath.countUnits(baseUnit, (int)value, (int)minValue, chart.getDateSystem());
                } else {
                    offset = value - minValue;
                }

                start.setX(points[0].getX() + (float)(stepX * offset));
                start.setY(points[0].getY() + (float)(stepY * offset));
                middle.setX(points[2].getX() + (float)(stepX * offset));
                middle.setY(points[2].getY() + (float)(stepY * offset));
                end.setX(points[4].getX() + (float)(stepX * offset));
                end.setY(points[4].getY() + (float)(stepY * offset));
                axis.getMajorGridLines().drawLine(start, middle);
                axis.getMajorGridLines().drawLine(middle, end);
                if (axis.getAxisGroup() == 0 && axis.getCategoryType() == 2) {
                    value = (double)ClusterMath.addUnits(axis.getBaseUnit(), axis.getMajorUnitScale(), (int)majorUnit, (int)value, chart.getDateSystem());
                    continue;
                }

                value += majorUnit;
            }
        }

        if (axis.getMinorGridLines().isVisible() && minorUnit > (double)0.0F) {
            double value;
            if (axis.getAxisGroup() == 0 && axis.getCategoryType() == 2) {
                value = (double)ClusterMath.addUnits(axis.getBaseUnit(), axis.getMinorUnitScale(), (int)minorUnit, (int)minValue, chart.getDateSystem());
            } else {
                // Minor lines start one minor unit past the minimum, so none is drawn at the axis
                // start; min 0, max 1 and minor 0.25 give lines at 0.25, 0.5, 0.75 and 1.0.
                value = minValue + minorUnit;
            }

            PointF2 start = MathUtil.copy(points[0]);
            PointF2 middle = MathUtil.copy(points[2]);
            PointF2 end = MathUtil.copy(points[4]);

            while (value <= maxValue || axis.getAxisGroup() == 0 && axis.getCategoryType() == 2 && value <= maxValue) {
                double offset;
                if (axis.getAxisGroup() == 0 && axis.getCategoryType() == 2) {
                    offset = (double)ClusterMath.countUnits(baseUnit, (int)value, (int)minValue, chart.getDateSystem());
                } else {
                    offset = value - minValue;
                }

                start.setX(points[0].getX() + (float)(stepX * offset));
                start.setY(points[0].getY() + (float)(stepY * offset));
                middle.setX(points[2].getX() + (float)(stepX * offset));
                middle.setY(points[2].getY() + (float)(stepY * offset));
                end.setX(points[4].getX() + (float)(stepX * offset));
                end.setY(points[4].getY() + (float)(stepY * offset));
                axis.getMinorGridLines().drawLine(start, middle);
                axis.getMinorGridLines().drawLine(middle, end);
                if (axis.getAxisGroup() == 0 && axis.getCategoryType() == 2) {
                    value = (double)ClusterMath.addUnits(axis.getBaseUnit(), axis.getMinorUnitScale(), (int)minorUnit, (int)value, axis.getParent().getDateSystem());
                    continue;
                }

                value += minorUnit;
            }
        }

    }

    /**
     * For types 45 and 48, layoutShape and renderShape return without doing anything.
     */
    private static boolean isHiddenType(PageView chart) {
        switch (chart.getType()) {
            case 45:
            case 48:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the six listed types; layoutShape then computes ratio without the gap terms.
     */
    static boolean isRotatedType(PageView chart) {
        boolean result = false;
        switch (chart.getType()) {
            case 3:
            case 17:
            case 27:
            case 34:
            case 43:
            case 56:
                result = true;
            default:
                return result;
        }
    }
}
