/*
 * Lays out the plot rectangle, axis titles, value ticks and an optional table for a chart drawn on
 * a rotated floor, then places each series' shapes by chart type. layoutShape starts from the
 * element bounds and passes one rectangle through a chain of steps: title, data grid, axis titles,
 * plot insets, tick generation, table space, and three label-measuring passes. Each step may grow
 * or shrink the rectangle; in auto or position-1 mode it then calls ShapeLayout2.layoutItem again
 * so the next step reads the layout's current marker geometry. Helpers receive the rectangle
 * through a one-element array and the caller copies the result back into r. performLayout runs
 * layoutShape first and then does the per-type shape layout and label arrangement. computeCorners,
 * computeEdgePoints and computeTailPoint build a floor parallelogram from the rotationY octant and
 * from rotationX.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.DoubleChecks;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.FloatChecks;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Holds no instance fields. All layout work is done by static methods that read and write the
 * ChartLayout3 they are given, so one instance can serve any number of charts. The instance
 * members exist only for the cloning and equality contract of the base class.
 */
class ShapeLayout3 extends AbstractValueProvider {
    public ShapeLayout3() {
    }

    /**
     * Sets the final plot rectangle in layout.plotLayout.fillColor. It also fills the tick labels
     * of axes A and C and sets the frames of the A, C and E axis titles and of the table area.
     * Every rectangle adjustment follows one rule: when the element layout is manual (not auto)
     * and its position is 0, the rectangle grows by the shortfall; in every other case it shrinks.
     * Growing leaves room for labels outside the stored area, and shrinking keeps the labels
     * inside it.
     */
    static void layoutShape(ChartLayout3 layout) {
        // There is nothing to lay out when the list is empty or no series has a point. The layout
        // is then returned untouched, and performLayout repeats the same test.
        if(layout.getAllPoints().size() == 0 || ChartLayout3.getMaxPointCount(layout.getAllPoints()) == 0)
            return;

        ItemList items = layout.getAllPoints();
        ShapeLayout4 axisA = layout.getAxisA();
        ShapeLayout4 axisC = layout.getAxisC();
        // Spacing is adjusted before any measurement so that the axes measured below see the
        // adjusted values. The first series is passed separately from the full list.
        ExcelNumericHelper.adjustCellSpacing(layout.getAllPoints(), (ChartSeries)layout.getAllPoints().get_Item(0), axisA, axisC);

        // isScattered comes from the element type. placeLabel and positionLabel invert it for an
        // axis of type 2, so the same flag picks opposite branches for the value axis and the
        // category axis.
        boolean isScattered = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());
        boolean isInvertedType = ShapeLayout2.isInvertedType(layout.getChartElement().getType());
        ChartSeries firstItem = (ChartSeries)layout.getAllPoints().get_Item(0);

        // The starting rectangle is the element bounds inset by 11 on every side, so width and
        // height each lose 22. For example, an element at x = 0 with width 500 gives r.x = 11 and
        // r.width = 478.
        IntRect r = new IntRect(TypeUtil.toInt(Float.valueOf(layout.getElementX()), 13) + 11,
                TypeUtil.toInt(Float.valueOf(layout.getElementY()), 13) + 11,
                TypeUtil.toInt(Float.valueOf(layout.getElementWidth()), 13) - 22,
                TypeUtil.toInt(Float.valueOf(layout.getElementHeight()), 13) - 22);

        // The one-element array lets a helper either change r in place or store a different
        // rectangle in slot 0. Copying slot 0 back into r after each call keeps r as the single
        // working rectangle in both cases. That is why every helper call below is wrapped in the
        // same set-slot, call, copy-back sequence.
        IntRect[] refR1 = new IntRect[1];
        refR1[0] = r;
        AxisTicks.positionTitle(layout, refR1);
        refR1[0].copyTo(r);
        // Where the data grid goes depends on chart type and axis orientation. Types 30 and 27, or
        // a flipped primary axis, anchor it to the first series; every other case places it within
        // the layout. performLayout later arranges the grid with the same test, so the two
        // branches must stay in step.
        if(layout.getChartElement().hasDataGrid()) {
            if(layout.getChartElement().getType() == 30 || layout.getChartElement().getType() == 27 || layout.getPrimaryAxisRenderer().isFlipped()) {
                ChartSeries firstItem2 = (ChartSeries)layout.getAllPoints().get_Item(0);
                refR1[0] = r;
                ItemLayoutHelper.placeAnchor(firstItem2, refR1, layout);
                refR1[0].copyTo(r);
            } else {
                refR1[0] = r;
                ItemLayoutHelper.placeAnchorWithin(refR1, layout);
                refR1[0].copyTo(r);
            }
        }
        // This first layout pass uses the rectangle left after the title and data grid. It gives
        // the label-placement steps below geometry to measure against.
        ShapeLayout2.layoutItem(r.copy(), isScattered, layout);

        // Layout scale labels extending the plot region
        IntRect plot = new IntRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        if(axisA.getRenderer() != null && axisA.getRenderer().isEnabled() && axisA.getRenderer().isVisible()) {
            refR1[0] = r;
            placeLabel(axisA, plot.copy(), refR1, isScattered, layout);
            refR1[0].copyTo(r);
        }

        if(axisC.getRenderer() != null && axisC.getRenderer().isEnabled() && axisC.getRenderer().isVisible()) {
            // An unset rotation on the axis C title becomes 90 degrees. A rotation that is already
            // set is left as it is.
            if(FloatChecks.isUnset(axisC.getTitle().getRotation()))
                axisC.getTitle().setRotation(90.0f);
            refR1[0] = r;
            placeLabel(axisC, plot.copy(), refR1, isScattered, layout);
            refR1[0].copyTo(r);
        }

        refR1[0] = r;
        // After the first-series insets, the rectangle is stored as the plot area. It is stored
        // again after the optional clamp, so fillColor holds the clamped rectangle when the layout
        // is manual.
        CalloutLayout2.insetPlotArea(refR1, firstItem);
        refR1[0].copyTo(r);
        layout.plotLayout.fillColor = new IntRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());

        // autoLayout is read once here. Together with getPosition() it decides, in every block
        // below, whether an adjustment grows or shrinks the rectangle.
        boolean autoLayout = TypeUtil.cast(layout.getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout();
        if(!TypeUtil.cast(layout.getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout()) {
            refR1[0] = r;
            AxisTicks.clampBounds(layout, refR1);
            refR1[0].copyTo(r);
        }
        layout.plotLayout.fillColor = new IntRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        // computeSeriesRange writes the minimum into refOutMin and the maximum into refOutMax.
        // minFirstSeries gets the minimum and min1 the maximum, and generateTicks receives them as
        // (min1, minFirstSeries). The tick regeneration further down passes the same pair in the
        // same order.
        double min1 = 0, minFirstSeries = 0;
        double[] refOutMin = {0.0};
        double[] refOutMax = {0.0};
        AxisTicks.computeSeriesRange(items, refOutMin, refOutMax, axisC);
        minFirstSeries = refOutMin[0];
        min1 = refOutMax[0];
        // Both flags are captured before any label work. If the ticks later have to be
        // regenerated, they are written back into the axis through setVisible and setAutoHeight. A
        // missing renderer makes both flags true.
        boolean autoHeight = axisC.getRenderer() == null || axisC.isVisible();
        boolean autoWidth = axisC.getRenderer() == null || axisC.isAutoHeight();
        // Ticks for axis C and labels for axis A are built from the rectangle after the insets and
        // the clamp, before the 2-pixel inset that follows.
        AxisTicks.generateTicks(min1, minFirstSeries, axisC.labels, layout.getChartElement().getType(), r.copy(), isScattered, (ChartSeries)items.get_Item(0), layout.getAxisC());
        AxisTicks.buildAxisLabels(axisA.labels, r.copy(), layout.getChartElement().getType(), items, isScattered, axisA);
        // For inverted types, the axis E labels are filled from the series data points before the
        // depth title is placed and before the base axis is measured.
        if(isInvertedType)
            copyDataPoints(layout);
        // A non-empty rectangle loses 2 pixels on each side before the real plot layout. For
        // example, x = 11 and width = 478 become x = 13 and width = 474. An empty rectangle skips
        // this layout pass.
        if(!ExcelNumericHelper.isEmpty(r.copy())) {
            r.setX(r.getX() + 2);
            r.setY(r.getY() + 2);
            r.setWidth(r.getWidth() - 4);
            r.setHeight(r.getHeight() - 4);
            // Layout the actual plot region
            ShapeLayout2.layoutItem(r.copy(), isScattered, layout);
        }

        // The depth axis title is placed only for inverted types whose axis E renderer exists, is
        // enabled and is visible.
        if(layout.getAxisE().getRenderer() != null && isInvertedType && layout.getAxisE().getRenderer().isEnabled() && layout.getAxisE().getRenderer().isVisible()) {
            refR1[0] = r;
            placeDepthLabel(layout.getAxisE(), refR1, layout);
            refR1[0].copyTo(r);
        }

        // Place the category labels and ensure that they will display properly
        // by adjusting the plot layout bounds appropriately
        int index = layout.getRotationY() / 45;
        refR1[0] = r;
        // expandBoundary reserves table space and sets the table frame before the axis labels are
        // measured, so later room checks already account for the table.
        expandBoundary(layout, refR1, index);
        refR1[0].copyTo(r);

        ShapeLayout4 baseAxis = layout.getAxisE();
        int maxCount = ChartLayout3.getMaxPointCount(layout.getAllPoints());
        IntSize arrowSize = ArrowRenderer.measureArrow(baseAxis.labels, r.copy(), baseAxis).copy();
        // The alignment offset scales the axis alignment by element height over 4000. It
        // multiplies first, so integer division truncates only the final value. For example,
        // alignment 100 and height 400 give 100 * 400 / 4000 = 10.
        int alignment = baseAxis.getAlignment() * TypeUtil.toInt(layout.getElementHeight(), 13) / 4000;
        // The base axis labels take space only when the rectangle is non-empty, the renderer
        // exists, its layout mode is not 3, and it is visible.
        if(!ExcelNumericHelper.isEmpty(r.copy()) && baseAxis.getRenderer() != null && baseAxis.getRenderer().getLayoutMode() != 3 && baseAxis.getRenderer().isVisible()) {
            IntSize labelSize = new IntSize(0, 0);
            // Without a title, labelSize stays 0 by 0, so the title adds nothing to the room
            // checks.
            if(baseAxis.getTitle() != null)
                baseAxis.getTitle().plotLayout.fillColor.getSize().copyTo(labelSize);
            if(!isScattered) {
                // max picks whichever edge point has the larger y, the lower one on screen. rstep
                // is the vertical drop per point along the edge. maxCount cannot be zero here
                // because the guard at the top returns first.
                FloatPoint[] baseAxisExtent = computeEdgePoints(layout);
                int max = 0;
                if(baseAxisExtent[0].getY() < baseAxisExtent[1].getY())
                    max = 1;
                // Result may need to be bigger...take the absolute value
                float rstep = MathUtils.absFloat((baseAxisExtent[1].getY() - baseAxisExtent[0].getY()) / maxCount);
                int totalHeight = arrowSize.getHeight() + alignment;
                if(layout.getRotationX() > 0) {
                    // When the edge is level, only vertical room is checked. For example, with
                    // bottom 400, title height 20, edge y 370 and totalHeight 30, the room is 10.
                    // That is a shortfall of 20, so the height changes by 20.
                    if(baseAxisExtent[0].getY() == baseAxisExtent[1].getY()) {
                        if(r.getBottom() - labelSize.getHeight() - TypeUtil.toInt(baseAxisExtent[0].getY(), 13) < totalHeight) {
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                r.setHeight(r.getHeight() + (totalHeight - (r.getBottom() - labelSize.getHeight() - TypeUtil.toInt(baseAxisExtent[0].getY(), 13))));
                            } else {
                                r.setHeight(r.getHeight() - (totalHeight - (r.getBottom() - labelSize.getHeight() - TypeUtil.toInt(baseAxisExtent[0].getY(), 13))));
                            }
                        }
                    } else {
                        // For a slanted edge, the horizontal room needed is the title width plus
                        // the projected label width. The label is widened by the alignment unless
                        // axis A's renderer uses layout mode 3.
                        IntSize arrowSizeTotalHeight = arrowSize.copy();
                        if(layout.getAxisA().getRenderer().getLayoutMode() != 3)
                            arrowSizeTotalHeight.setWidth(arrowSizeTotalHeight.getWidth() + alignment);
                        int f = labelSize.getWidth() + computeOffset(layout, arrowSizeTotalHeight.copy());
                        // Octants 0, 4 and 8 compare the room to the right of the edge midpoint;
                        // octants 3 and 7 compare the room to its left. The midpoint x is half the
                        // absolute sum of the two x values after integer conversion. Only the
                        // shortfall is applied, moving x as well when the room is on the left.
                        switch(index) {
                            case 0:
                            case 4:
                            case 8:
                                if(r.getRight() - TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2 < f) {
                                    f -= r.getRight() - TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2;
                                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0)
                                        r.setWidth(r.getWidth() + f);
                                    else
                                        r.setWidth(r.getWidth() - f);
                                }
                                break;
                            case 3:
                            case 7:
                                if(TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2 - r.getX() < f) {
                                    f -= TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2 - r.getX();
                                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                        r.setX(r.getX() - f);
                                        r.setWidth(r.getWidth() + f);
                                    } else {
                                        r.setX(r.getX() + f);
                                        r.setWidth(r.getWidth() - f);
                                    }
                                }
                                break;
                        }
                        // g adds the vertical drop of one point step at the current tilt. The
                        // lower edge point plus g must leave at least the label height above r's
                        // bottom; otherwise the height changes by the shortfall.
                        float g = rstep * (float)(MathUtils.sin(layout.getRotationX() * Math.PI / 180.0));
                        if(TypeUtil.toInt(r.getBottom() - baseAxisExtent[max].getY() + g, 13) < arrowSize.getHeight()) {
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                r.setHeight(r.getHeight() + (arrowSize.getHeight() - TypeUtil.toInt(r.getBottom() - baseAxisExtent[max].getY() + g, 13)));
                            } else {
                                r.setHeight(r.getHeight() - (arrowSize.getHeight() - TypeUtil.toInt(r.getBottom() - baseAxisExtent[max].getY() + g, 13)));
                            }
                        }
                    }
                }
            } else {
                // In the scattered case, the tail point's distance from r's left edge must cover
                // label width plus alignment. If it does not, the full totalWidth, not just the
                // shortfall, is added to or removed from the left side.
                FloatPoint edgePoint = computeTailPoint(layout).copy();
                int totalWidth = arrowSize.getWidth() + alignment;
                if(TypeUtil.toInt(edgePoint.getX() - r.getX(), 13) < totalWidth) {
                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                        r.setX(r.getX() - totalWidth);
                        r.setWidth(r.getWidth() + totalWidth);
                    } else {
                        r.setX(r.getX() + totalWidth);
                        r.setWidth(r.getWidth() - totalWidth);
                    }
                }
            }
            // The relayout runs only in auto or position-1 mode. Manual position 0 keeps the grown
            // rectangle without rebuilding the plot geometry.
            if(autoLayout || layout.getChartElement().getElementLayout().getPosition() == 1)
                ShapeLayout2.layoutItem(r.copy(), false, layout);
        }

        // Axis C label size is measured once and stored on the axis. positionLabel uses the same
        // value again at the end.
        IntSize axisMetrics = CellMetrics.measureLabels(axisC, (ChartSeries)items.get_Item(0), isScattered).copy();
        axisC.setFont(axisMetrics.copy());
        if(axisC.getRenderer() != null && !ExcelNumericHelper.isEmpty(r.copy()) && axisC.getRenderer().getLayoutMode() != 3 && axisC.getRenderer().isVisible()) {
            if(!isScattered) {
                // The tail point decides which side the value labels need room on: left of the
                // marker centre means the left side, otherwise the right. With a table, the table
                // shadow width is taken off the required label width. The label width, not the
                // shortfall, is what gets applied.
                FloatPoint valuedExtent = computeTailPoint(layout).copy();
                if(valuedExtent.getX() < layout.getTertiaryMarkers().getCenterX()) {
                    int totalWidth = TypeUtil.toInt(valuedExtent.getX() - r.getX(), 13);
                    if(axisC.getTitle() != null)
                        totalWidth -= axisC.getTitle().plotLayout.fillColor.getSize().getWidth();
                    int maxLabelWidth = axisMetrics.getWidth();
                    if(layout.getChartElement().hasTable())
                        maxLabelWidth -= layout.getSecondaryAxisRenderer().getShadow().getWidth();
                    if(totalWidth < maxLabelWidth) {
                        if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                            r.setX(r.getX() - maxLabelWidth);
                            r.setWidth(r.getWidth() + maxLabelWidth);
                        } else {
                            r.setX(r.getX() + maxLabelWidth);
                            r.setWidth(r.getWidth() - maxLabelWidth);
                        }
                    }
                } else {
                    if(TypeUtil.toInt(r.getRight() - valuedExtent.getX(), 13) < axisMetrics.getWidth()) {
                        if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0)
                            r.setWidth(r.getWidth() + axisMetrics.getWidth());
                        else
                            r.setWidth(r.getWidth() - axisMetrics.getWidth());
                    }
                }
                // For a non-negative tilt, only octants 1, 2, 5 and 6 check the bottom margin
                // against half a label height. For a negative tilt, the top margin is checked from
                // the tail point minus the inner radius. The height then changes by half a label
                // height whether or not the top check moved y.
                if(layout.getRotationX() >= 0) {
                    switch(index) {
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            if(r.getBottom() - valuedExtent.getY() < axisMetrics.getHeight() / 2) {
                                if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0)
                                    r.setHeight(r.getHeight() + axisMetrics.getHeight() / 2);
                                else
                                    r.setHeight(r.getHeight() - axisMetrics.getHeight() / 2);
                            }
                            break;
                    }
                } else {
                    if(valuedExtent.getY() - layout.getTertiaryMarkers().getInnerRadius() - r.getY() < axisMetrics.getHeight() / 2) {
                        if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0)
                            r.setY(r.getY() - axisMetrics.getHeight() / 2);
                        else
                            r.setY(r.getY() + axisMetrics.getHeight() / 2);
                    }
                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0)
                        r.setHeight(r.getHeight() + axisMetrics.getHeight() / 2);
                    else
                        r.setHeight(r.getHeight() - axisMetrics.getHeight() / 2);
                }
            } else {
                // In the scattered case the room below corner 0 is compared with the label height.
                // Because && binds tighter than ||, an anchor mode of 1 on axis A's renderer is
                // enough by itself to select the branch that shrinks the height and also moves y
                // down by the full label height.
                FloatPoint[] vExtent = computeCorners(layout);
                int axisHeight = axisMetrics.getHeight();
                if(r.getBottom() - TypeUtil.toInt(vExtent[0].getY(), 13) < axisHeight) {
                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                        r.setHeight(r.getHeight() + (axisHeight - (r.getBottom() - TypeUtil.toInt(vExtent[0].getY(), 13))));
                    } else if(ElementTypeUtils.isPrimitiveType(layout.getChartElement().getType()) && axisA.getRenderer().isFloating() || axisA.getRenderer().getAnchorMode() == 1) {
                        r.setHeight(r.getHeight() - (axisHeight - (r.getBottom() - TypeUtil.toInt(vExtent[0].getY(), 13))));
                        r.setY(r.getY() + axisHeight);
                    } else {
                        r.setHeight(r.getHeight() - (axisHeight - (r.getBottom() - TypeUtil.toInt(vExtent[0].getY(), 13))));
                    }
                }
            }
            if(autoLayout || layout.getChartElement().getElementLayout().getPosition() == 1)
                ShapeLayout2.layoutItem(r.copy(), isScattered, layout);
        }

        // Axis A labels are measured against the current rectangle and the largest point count,
        // then stored on the axis.
        IntSize vMetrics = CellMetrics.measureLabels(axisA, r.copy(), maxCount, isScattered, (ChartSeries)items.get_Item(0)).copy();
        axisA.setFont(vMetrics.copy());
        float axisFontSize = axisA.getRenderer() != null ? axisA.getScaledStyle().getSize() : 0.0F;
        // txtOffset is the anchor offset plus two scaled text margins, rounded with +0.5. Without
        // a renderer the font size is 0 and only the anchor offset remains.
        int txtOffset = TypeUtil.toInt(axisA.getAnchorX() + CellMetrics.scaleLargeText(axisFontSize) + CellMetrics.scaleSmallText(axisFontSize) + 0.5, 14);
        // Each category level adds another row of labels
        if(layout.getCategoryLevelArrays() != null)
            txtOffset += txtOffset * layout.getCategoryLevelArrays().length;

        if(axisA.getRenderer() != null && !ExcelNumericHelper.isEmpty(r.copy()) && axisA.getRenderer().getLayoutMode() != 3 && axisA.getRenderer().isVisible()) {
            IntSize labelSize = new IntSize(0, 0);
            // The axis A title size counts only when its renderer is enabled. Otherwise labelSize
            // stays 0 by 0.
            if(axisA.getRenderer() != null && axisA.getRenderer().isEnabled())
                axisA.getTitle().plotLayout.fillColor.getSize().copyTo(labelSize);
            if(!isScattered) {
                // This repeats the base-axis room check for axis A, using computeCorners instead
                // of computeEdgePoints. It applies for a rotationX of zero as well, where the base
                // axis needed a positive one. Octants 1 and 5 check the left side and octants 2
                // and 6 the right, the opposite groups from the base axis.
                FloatPoint[] baseAxisExtent = computeCorners(layout);
                int max = 0;
                if(baseAxisExtent[0].getY() < baseAxisExtent[1].getY())
                    max = 1;
                // Result may need to be bigger...take the absolute value
                float rstep = MathUtils.absFloat((baseAxisExtent[1].getY() - baseAxisExtent[0].getY()) / maxCount);
                int totalHeight = vMetrics.getHeight() + txtOffset;
                if(layout.getRotationX() >= 0) {
                    if(baseAxisExtent[0].getY() == baseAxisExtent[1].getY()) {
                        if(r.getBottom() - labelSize.getHeight() - TypeUtil.toInt(baseAxisExtent[0].getY(), 13) < totalHeight) {
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                r.setHeight(r.getHeight() + (totalHeight - (r.getBottom() - labelSize.getHeight() - TypeUtil.toInt(baseAxisExtent[0].getY(), 13))));
                            } else {
                                r.setHeight(r.getHeight() - (totalHeight - (r.getBottom() - labelSize.getHeight() - TypeUtil.toInt(baseAxisExtent[0].getY(), 13))));
                            }
                        }
                    } else {
                        IntSize r6 = vMetrics.copy();
                        if(axisA.getRenderer().getLayoutMode() != 3)
                            r6.setWidth(r6.getWidth() + txtOffset);
                        int f = labelSize.getWidth() + computeOffset(layout, r6.copy());
                        switch(index) {
                            case 1:
                            case 5:
                                if(TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2 - r.getX() < f) {
                                    f -= TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2 - r.getX();
                                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                        r.setX(r.getX() - f);
                                        r.setWidth(r.getWidth() + f);
                                    } else {
                                        r.setX(r.getX() + f);
                                        r.setWidth(r.getWidth() - f);
                                    }
                                }
                                break;
                            case 2:
                            case 6:
                                if(r.getRight() - TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2 < f) {
                                    f -= r.getRight() - TypeUtil.toInt(MathUtils.absFloat(baseAxisExtent[0].getX() + baseAxisExtent[1].getX()), 13) / 2;
                                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0)
                                        r.setWidth(r.getWidth() + f);
                                    else
                                        r.setWidth(r.getWidth() - f);
                                }
                                break;
                        }
                        float g = rstep * (float)(MathUtils.sin(layout.getRotationX() * Math.PI / 180.0));
                        if(TypeUtil.toInt(r.getBottom() - baseAxisExtent[max].getY() + g, 13) < vMetrics.getHeight()) {
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                r.setHeight(r.getHeight() + (vMetrics.getHeight() - TypeUtil.toInt(r.getBottom() - baseAxisExtent[max].getY() + g, 13)));
                            } else {
                                r.setHeight(r.getHeight() - (vMetrics.getHeight() - TypeUtil.toInt(r.getBottom() - baseAxisExtent[max].getY() + g, 13)));
                            }
                        }
                    }
                }
            } else {
                // For a scattered chart, axis A labels sit beside the tail point. The full width
                // of labels plus offset is applied to the left side when the gap is too small.
                FloatPoint tailPoint = computeTailPoint(layout).copy();
                int totalWidth = vMetrics.getWidth() + txtOffset;
                if(TypeUtil.toInt(tailPoint.getX() - r.getX(), 13) < totalWidth) {
                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                        r.setX(r.getX() - totalWidth);
                        r.setWidth(r.getWidth() + totalWidth);
                    } else {
                        r.setX(r.getX() + totalWidth);
                        r.setWidth(r.getWidth() - totalWidth);
                    }
                }
            }
            if(autoLayout || layout.getChartElement().getElementLayout().getPosition() == 1)
                ShapeLayout2.layoutItem(r.copy(), isScattered, layout);
        }

        refR1[0] = r;
        // Runs after the label passes because the table height is recomputed from the rectangle
        // those passes produced. placeLabelEdge only enlarges the table frame; it never shrinks
        // it.
        placeLabelEdge(layout, refR1, index);
        refR1[0].copyTo(r);

        if(axisC.getRenderer() != null && axisC.getRenderer().isVisible()) {
            // pixHeight is the measured label extent at the final rectangle. It is compared with
            // radiusX for scattered charts and with the inner radius otherwise.
            float pixHeight = AxisTicks.measureLabelExtent(isScattered, (ChartSeries)layout.getAllPoints().get_Item(0), r.copy(), layout.getAxisC());
            int pixHeightTotal = 0;
            int radius;
            if(isScattered) {
                radius = ExcelNumericHelper.toInt(layout.getTertiaryMarkers().getRadiusX());
            } else {
                radius = ExcelNumericHelper.toInt(layout.getTertiaryMarkers().getInnerRadius());
            }

            // Too many labels for the available space: regenerate the ticks
            if(autoHeight && (axisC.labels.size() > 3) && (pixHeight > radius) && radius != 0) {
                // Clearing first makes generateTicks rebuild the list instead of appending. The
                // flags captured earlier are written back, and the zeroed extents go to
                // generateTicks, which here takes its type from the first series model, not from
                // the element.
                axisC.labels.clear();
                axisC.setVisible(autoHeight);
                axisC.setAutoHeight(autoWidth);
                if(autoHeight)
                    axisC.setExtentY(0.0);
                if(autoWidth)
                    axisC.setExtentX(0.0);
                AxisTicks.generateTicks(min1, minFirstSeries, axisC.labels, ((ChartSeries)layout.getAllPoints().get_Item(0)).getModel().getType(), r.copy(), isScattered, (ChartSeries)layout.getAllPoints().get_Item(0), axisC);
            }
        }

        // In manual position-0 mode, the stored and working rectangles trade places. r goes back
        // to the plot area stored after the clamp, and fillColor takes the grown rectangle, so the
        // titles below are placed against the earlier rectangle.
        if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
            IntRect auxr1 = new IntRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            r = new IntRect(layout.plotLayout.fillColor.getX(), layout.plotLayout.fillColor.getY(),
                    layout.plotLayout.fillColor.getWidth(), layout.plotLayout.fillColor.getHeight());

            layout.plotLayout.fillColor = new IntRect(auxr1.getX(), auxr1.getY(),
                    auxr1.getWidth(), auxr1.getHeight());
        }

        // Both titles get both metrics. positionLabel picks axisMetrics for an axis of type 2 and
        // vMetrics, widened by txtOffset, for any other type.
        if(axisA.getRenderer() != null && axisA.getRenderer().isEnabled() && axisA.getRenderer().isVisible())
            positionLabel(axisA, r.copy(), isScattered, axisMetrics.copy(), vMetrics.copy(), txtOffset);

        if(axisC.getRenderer() != null && axisC.getRenderer().isEnabled() && axisC.getRenderer().isVisible())
            positionLabel(axisC, r.copy(), isScattered, axisMetrics.copy(), vMetrics.copy(), txtOffset);

        // Apply E axis appropriately
        if(layout.getAxisE().getRenderer() != null && layout.getAxisE().getRenderer().isEnabled() && layout.getAxisE().getRenderer().isVisible()) {
            // The E title offset reuses the base-axis label size, widened by the alignment unless
            // the E renderer uses layout mode 3.
            IntSize labelSize = arrowSize.copy();
            if(layout.getAxisE().getRenderer().getLayoutMode() != 3)
                labelSize.setWidth(labelSize.getWidth() + alignment);
            FloatPoint[] baseCorners = computeEdgePoints(layout);
            ChartTransform transform = layout.getAxisE().getTitle();
            // A level edge centres the E title horizontally, but only for a non-negative tilt. A
            // slanted edge puts it to the right of the midpoint in octants 0, 4 and 8, and to the
            // left in octants 3 and 7. y is then set to the edge midpoint, so octants 1, 2, 5 and
            // 6 get only y.
            if(baseCorners[0].getY() == baseCorners[1].getY()) {
                if(layout.getRotationX() >= 0)
                    transform.plotLayout.fillColor.setX(TypeUtil.toInt((baseCorners[0].getX() + baseCorners[1].getX()) / 2.0 - transform.plotLayout.fillColor.getWidth() / 2.0, 13));
            } else {
                switch(index) {
                    case 0:
                    case 4:
                    case 8:
                        transform.plotLayout.fillColor.setX(TypeUtil.toInt(MathUtils.absFloat(baseCorners[0].getX() + baseCorners[1].getX()) / 2.0F + computeOffset(layout, labelSize.copy()), 13));
                        break;
                    case 3:
                    case 7:
                        transform.plotLayout.fillColor.setX(TypeUtil.toInt(MathUtils.absFloat(baseCorners[0].getX() + baseCorners[1].getX()) / 2.0F - transform.plotLayout.fillColor.getWidth() - computeOffset(layout, labelSize.copy()), 13));
                        break;
                }
                transform.plotLayout.fillColor.setY(TypeUtil.toInt(MathUtils.absFloat(baseCorners[0].getY() + baseCorners[1].getY()) / 2.0F, 13));
            }
        }

        // With a table on a non-scattered chart tilted forward, in octants 0, 3, 4, 7 and 8, the
        // table frame starts at whichever of the first two floor corners has the smaller x. Its
        // width is their horizontal distance.
        if(layout.getChartElement().hasTable() && !isScattered) {
            FloatPoint[] edgeCorners = computeCorners(layout);
            if(layout.getRotationX() > 0) {
                switch(index) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8: {
                        int current = edgeCorners[0].getX() < edgeCorners[1].getX() ? 0 : 1;
                        layout.getSecondaryAxisRenderer().defaultLayout.setX(TypeUtil.toInt(edgeCorners[current].getX(), 13));
                        layout.getSecondaryAxisRenderer().defaultLayout.setY(TypeUtil.toInt(edgeCorners[current].getY(), 13));
                        layout.getSecondaryAxisRenderer().defaultLayout.setWidth(TypeUtil.toInt(MathUtils.absFloat(edgeCorners[1].getX() - edgeCorners[0].getX()), 13));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Grows the table frame when the table's height at the current rectangle exceeds the height
     * recorded in the row index. f is the increase. It is added to the frame height and the row
     * index is updated, so a second call with no change does nothing. The rectangle then gets f +
     * 2 in octants 0, 3, 4, 7 and 8 for a forward tilt, and f elsewhere, where the frame is also
     * moved by f.
     */
    private static void placeLabelEdge(ChartLayout3 layout, IntRect[] rclt, int index) {
        boolean isScattered = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());
        boolean autoLayout = TypeUtil.cast(layout.getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout();
        CellContext context = layout.getSecondaryAxisRenderer();
        // An empty rectangle or an element without a table leaves both the rectangle and the table
        // frame unchanged.
        if(!ExcelNumericHelper.isEmpty(rclt[0].copy()) && layout.getChartElement().hasTable()) {
            int h = TableRenderer.computeTableHeight(rclt[0].copy(), layout);
            if(h > context.getRowIndex()) {
                int f = h - context.getRowIndex();
                context.setRowIndex(h);
                context.defaultLayout.setHeight(context.defaultLayout.getHeight() + f);
                if(layout.getRotationX() > 0 && !isScattered) {
                    switch(index) {
                        case 0:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                            // In manual position-0 mode the rectangle grows by f + 2. Otherwise it
                            // shrinks by f + 2, and the break inside the if keeps the two paths
                            // from running together.
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                rclt[0].setHeight(rclt[0].getHeight() + (f + 2));
                                break;
                            }
                            rclt[0].setHeight(rclt[0].getHeight() - (f + 2));
                            break;
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            // Growing moves the table frame down by f, and shrinking moves it up
                            // by f. The frame stays at the rectangle's new bottom either way.
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                context.defaultLayout.setY(context.defaultLayout.getY() + f);
                                rclt[0].setHeight(rclt[0].getHeight() + f);
                                break;
                            }
                            rclt[0].setHeight(rclt[0].getHeight() - f);
                            context.defaultLayout.setY(context.defaultLayout.getY() - f);
                            break;
                    }
                } else if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                    context.defaultLayout.setY(context.defaultLayout.getY() + f);
                    rclt[0].setHeight(rclt[0].getHeight() + f);
                } else {
                    rclt[0].setHeight(rclt[0].getHeight() - f);
                    context.defaultLayout.setY(context.defaultLayout.getY() - f);
                }
                // As in layoutShape, the relayout runs only in auto or position-1 mode.
                if(autoLayout || layout.getChartElement().getElementLayout().getPosition() == 1)
                    ShapeLayout2.layoutItem(rclt[0].copy(), isScattered, layout);
            }
        }
    }

    /**
     * Reserves room for the table and sets its frame from the measured table size and the height
     * computed for the current rectangle. The total table height f is the measured height plus
     * that computed height. For example, a measured 30 and a computed 20 give f = 50, and the
     * rectangle changes by 52 in octants 0, 3, 4, 7 and 8 for a forward tilt. Other cases change
     * it by 50 and place the frame at the rectangle's bottom.
     */
    private static void expandBoundary(ChartLayout3 layout, IntRect[] rclt, int index) {
        boolean isScattered = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());
        boolean autoLayout = TypeUtil.cast(layout.getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout();
        CellContext context = layout.getSecondaryAxisRenderer();
        if(!ExcelNumericHelper.isEmpty(rclt[0].copy()) && layout.getChartElement().hasTable()) {
            IntSize sizeF = TableRenderer.measureTable(layout).copy();
            context.copyStyleFrom(sizeF.copy());
            int h = TableRenderer.computeTableHeight(rclt[0].copy(), layout);
            // The row index records the computed height that placeLabelEdge later compares
            // against.
            context.setRowIndex(h);
            int f = sizeF.getHeight() + h;
            context.defaultLayout.setHeight(f);
            if(layout.getRotationX() > 0 && !isScattered) {
                switch(index) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // The table width is also taken from the rectangle's left side, or added
                        // to it when growing. Height and width change together in this octant
                        // group.
                        if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                            rclt[0].setHeight(rclt[0].getHeight() + (f + 2));
                            rclt[0].setX(rclt[0].getX() - sizeF.getWidth());
                            rclt[0].setWidth(rclt[0].getWidth() + sizeF.getWidth());
                            break;
                        }
                        rclt[0].setHeight(rclt[0].getHeight() - (f + 2));
                        rclt[0].setX(rclt[0].getX() + sizeF.getWidth());
                        rclt[0].setWidth(rclt[0].getWidth() - sizeF.getWidth());
                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        // In this branch the frame starts at the rectangle's bottom. When growing
                        // it is set before the height changes, and when shrinking after, so it
                        // sits at the old bottom in one case and the new bottom in the other. Its
                        // x and width skip the measured table width.
                        if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                            context.defaultLayout.setX(rclt[0].getX() + sizeF.getWidth());
                            context.defaultLayout.setY(rclt[0].getBottom());
                            context.defaultLayout.setWidth(rclt[0].getWidth() - sizeF.getWidth());
                            rclt[0].setHeight(rclt[0].getHeight() + f);
                            break;
                        }
                        rclt[0].setHeight(rclt[0].getHeight() - f);
                        context.defaultLayout.setX(rclt[0].getX() + sizeF.getWidth());
                        context.defaultLayout.setY(rclt[0].getBottom());
                        context.defaultLayout.setWidth(rclt[0].getWidth() - sizeF.getWidth());
                        break;
                }
            } else if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                context.defaultLayout.setX(rclt[0].getX() + sizeF.getWidth());
                context.defaultLayout.setY(rclt[0].getBottom());
                context.defaultLayout.setWidth(rclt[0].getWidth() - sizeF.getWidth());
                rclt[0].setHeight(rclt[0].getHeight() + f);
            } else {
                rclt[0].setHeight(rclt[0].getHeight() - f);
                context.defaultLayout.setX(rclt[0].getX() + sizeF.getWidth());
                context.defaultLayout.setY(rclt[0].getBottom());
                context.defaultLayout.setWidth(rclt[0].getWidth() - sizeF.getWidth());
            }
            if(autoLayout || layout.getChartElement().getElementLayout().getPosition() == 1)
                ShapeLayout2.layoutItem(rclt[0].copy(), isScattered, layout);
        }
    }

    /**
     * Runs layoutShape, resets the completion flag, clears the layout, and then lays out the
     * shapes for the element type. After that it arranges labels, titles, the table and the data
     * grid. The completion flag becomes true only at the end, so the empty-data return leaves it
     * false. Scales and bounds are read after layoutShape because they depend on the rectangle and
     * markers it produced.
     */
    static void performLayout(ChartLayout3 layout) {
        layoutShape(layout);
        layout.setLayoutComplete(false);
        layout.clearLayout();
        if(layout.getAllPoints().size() == 0 || ChartLayout3.getMaxPointCount(layout.getAllPoints()) == 0)
            return;

        boolean isScattered = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());
        int pointCount = ChartLayout3.getMaxPointCount(layout.getAllPoints());
        // widthScale comes from startX and radiusX, and heightScale from the top of the inner
        // region (centerY minus inner radius) and the inner radius. Only the clustered solid
        // layouts use widthScale; the bar and surface layouts that take a scale use heightScale.
        float widthScale = AxisTicks.computeAxisScale(TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getStartX()), 13),
                TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getRadiusX()), 13), isScattered, layout.getAxisC());
        double spacing = layout.getAxisC().getSpacing();
        float heightScale = AxisTicks.computeAxisScale(TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getCenterY() - layout.getTertiaryMarkers().getInnerRadius()),
                13), TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getInnerRadius()), 13), isScattered, layout.getAxisC());
        layout.plotLayout.refresh();
        // bounds is taken after refresh and before applyLayout. The category labels are arranged
        // against this rectangle.
        IntRect bounds = layout.plotLayout.fillColor.copy();
        ShapeLayout2.applyLayout(isScattered, layout);
        ChartSeries firstItem = (ChartSeries)layout.getAllPoints().get_Item(0);
        // Chart types come in groups of four that share one layout routine. Types 27 and 30 use
        // the callout layout. Surface types 50, 51 and 52 differ only in the extra flag. Any type
        // not listed here gets no shape layout, but its labels and titles are still arranged
        // below.
        switch(layout.getChartElement().getType()) {
            case 3:
            case 7:
            case 11:
            case 15:
                BarLayout3D.layoutClustered(heightScale, spacing, pointCount, layout);
                break;
            case 4:
            case 8:
            case 12:
            case 16:
                BarLayout3D.layoutStacked(spacing, pointCount, layout);
                break;
            case 5:
            case 9:
            case 13:
            case 17:
                BarLayout3D.layoutPercentStacked(spacing, pointCount, layout);
                break;
            case 6:
            case 10:
            case 14:
            case 18:
                BarLayout3D.layoutStandard(heightScale, spacing, pointCount, layout);
                break;
            case 25:
                BarLayout3D.layoutSingle(heightScale, spacing, pointCount, layout);
                break;
            case 27:
            case 30:
                CalloutLayout2.layoutShapes(layout);
                break;
            case 33:
            case 38:
            case 41:
            case 44:
                SolidLayout3D.layoutClustered(widthScale, spacing, pointCount, layout);
                break;
            case 36:
            case 39:
            case 42:
            case 45:
                SolidLayout3D.layoutStacked(spacing, pointCount, layout);
                break;
            case 37:
            case 40:
            case 43:
            case 46:
                SolidLayout3D.layoutPercentStacked(spacing, pointCount, layout);
                break;
            case 50:
                SurfaceLayout3D.layoutSurface(heightScale, spacing, pointCount, layout);
                break;
            case 51:
                SurfaceLayout3D.layoutSurface(heightScale, spacing, pointCount, false, layout);
                break;
            case 52:
                SurfaceLayout3D.layoutSurface(heightScale, spacing, pointCount, true, layout);
                break;
            default:
                break;
        }
        // Value and category labels are arranged only for visible renderers. The scattered and
        // non-scattered overloads take different arguments.
        if(layout.getAxisC().getRenderer() != null && layout.getAxisC().getRenderer().isVisible()) {
            if(isScattered)
                ArrowRenderer.arrangeLabels(layout.getAxisC());
            else
                ArrowRenderer.arrangeLabels(layout.getAxisC(), layout);
        }
        if(layout.getAxisA().getRenderer() != null && layout.getAxisA().getRenderer().isVisible()) {
            if(isScattered)
                ArrowRenderer.arrangeCategoryLabels(pointCount, bounds.copy(), layout.getAxisA(), layout);
            else
                ArrowRenderer.arrangeCategoryLabels(pointCount, bounds.copy(), isScattered, layout.getAxisA(), layout);
        }
        if(layout.getAxisE().getRenderer() != null && layout.getAxisE().getRenderer().isVisible())
            ArrowRenderer.arrangeDepthLabels(layout.getAxisE(), layout);
        // Titles need the renderer enabled as well as visible, matching the tests layoutShape used
        // to place them.
        if(layout.getAxisC().getRenderer() != null && layout.getAxisC().getRenderer().isEnabled() && layout.getAxisC().getRenderer().isVisible())
            arrangeTitle(layout, layout.getAxisC());
        if(layout.getAxisA().getRenderer() != null && layout.getAxisA().getRenderer().isEnabled() && layout.getAxisA().getRenderer().isVisible())
            arrangeTitle(layout, layout.getAxisA());
        if(layout.getAxisE().getRenderer() != null && layout.getAxisE().getRenderer().isEnabled() && layout.getAxisE().getRenderer().isVisible())
            arrangeTitle(layout, layout.getAxisE());
        if(layout.getChartElement().isEnabled())
            layout.getTitle().arrange(layout);
        // The table is laid out at the frame x, y and width set by expandBoundary and
        // placeLabelEdge, and widened in layoutShape for the slanted octants.
        if(layout.getChartElement().hasTable()) {
            CellContext context = layout.getSecondaryAxisRenderer();
            TableRenderer.layoutTable(context.defaultLayout.getX(), context.defaultLayout.getY(), context.defaultLayout.getWidth(), isScattered, layout);
        }
        if(layout.getChartElement().hasDataGrid()) {
            // This uses the same test that layoutShape used to place the grid, so the arranging
            // routine matches the placement done there.
            if(layout.getChartElement().getType() != 30 && layout.getChartElement().getType() != 27 && !layout.getPrimaryAxisRenderer().isFlipped())
                ItemLayoutHelper.arrangeDataGrid(isScattered, firstItem, layout, (DataGrid)layout.getChartElement().getDataGrid());
            else
                ItemLayoutHelper.arrangeAnchoredDataGrid(firstItem, layout, (DataGrid)layout.getChartElement().getDataGrid(), (ChartSeries)layout.getAllPoints().get_Item(0));
        }
        layout.setLayoutComplete(true);
    }

    /**
     * Returns the four corners of the floor parallelogram, ordered so that elements 0 and 1 form
     * the edge the labels attach to. The angle is folded into 0–45: rotationY 60 gives 30, and 100
     * gives 10. In octants 1, 2, 5 and 6 the two radii swap roles. innerA is the horizontal skew
     * and innerB the vertical depth, so the shape is radius + innerA wide and innerB tall around
     * the centre.
     */
    static FloatPoint[] computeCorners(ChartLayout3 layout) {
        FloatPoint center = new FloatPoint(layout.getTertiaryMarkers().getCenterX(), layout.getTertiaryMarkers().getCenterY());
        int angle = layout.getRotationY() % 90;
        if(angle >= 45)
            angle = 90 - angle;
        int index = layout.getRotationY() / 45;
        float radius, innerRadius;
        switch(index) {
            case 0:
            case 8:
            case 3:
            case 7:
            case 4:
                radius = layout.getTertiaryMarkers().getRadiusX();
                innerRadius = layout.getTertiaryMarkers().getRadiusY();
                break;
            default:
                radius = layout.getTertiaryMarkers().getRadiusY();
                innerRadius = layout.getTertiaryMarkers().getRadiusX();
                break;
        }
        // Worked example, octant 0: centre (200,150), radius 100, inner 40, angle 30, rotationX
        // 30. Then innerA = innerB = 20, and the corners are (140,160), (240,160), (260,140) and
        // (160,140). The returned order is (140,160), (240,160), (160,140), (260,140), so the
        // lower edge comes first.
        float innerA = innerRadius * (float)(MathUtils.sin(angle * Math.PI / 180.0));
        float innerB = innerRadius * (float)(MathUtils.sin(layout.getRotationX() * Math.PI / 180.0));

        FloatPoint[] vextents = (FloatPoint[])SystemArray.toArray(SystemArray.createInstance(TypeUtil.classOf(FloatPoint.class), 4));
        FloatPoint[] vextentsUp = (FloatPoint[])SystemArray.toArray(SystemArray.createInstance(TypeUtil.classOf(FloatPoint.class), 4));
        // Each octant starts from a different corner and steps by radius or innerA along x and by
        // innerB along y. The copies into vextentsUp reorder the points so callers can always read
        // elements 0 and 1 as the attachment edge.
        switch(index) {
            case 0:
            case 8:
                vextents[0].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() + radius);
                vextents[2].setX(vextents[1].getX() + (innerA));
                vextents[3].setX(vextents[0].getX() + (innerA));

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() - (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[1].copyTo(vextentsUp[1]);
                vextents[3].copyTo(vextentsUp[2]);
                vextents[2].copyTo(vextentsUp[3]);
                break;
            case 1:
                vextents[0].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() + (innerA));
                vextents[2].setX(vextents[1].getX() + radius);
                vextents[3].setX(vextents[0].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY() + (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[1].copyTo(vextentsUp[1]);
                vextents[3].copyTo(vextentsUp[2]);
                vextents[2].copyTo(vextentsUp[3]);
                break;
            case 2:
                vextents[1].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() + (innerA));
                vextents[2].setX(vextents[1].getX() + radius);
                vextents[3].setX(vextents[0].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY() + (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[3].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                vextents[0].copyTo(vextentsUp[2]);
                vextents[1].copyTo(vextentsUp[3]);
                break;
            case 3:
                vextents[1].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() + radius);
                vextents[2].setX(vextents[1].getX() + (innerA));
                vextents[3].setX(vextents[2].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() + (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[3].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                vextents[0].copyTo(vextentsUp[2]);
                vextents[1].copyTo(vextentsUp[3]);
                break;
            case 4:
                vextents[0].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() - radius);
                vextents[2].setX(vextents[1].getX() - (innerA));
                vextents[3].setX(vextents[2].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() + (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[3].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                vextents[0].copyTo(vextentsUp[2]);
                vextents[1].copyTo(vextentsUp[3]);
                break;
            case 5:
                vextents[0].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() - (innerA));
                vextents[2].setX(vextents[1].getX() - radius);
                vextents[3].setX(vextents[0].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY() - (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[3].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                vextents[0].copyTo(vextentsUp[2]);
                vextents[1].copyTo(vextentsUp[3]);
                break;
            case 6:
                vextents[1].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() - (innerA));
                vextents[2].setX(vextents[1].getX() - radius);
                vextents[3].setX(vextents[0].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY() - (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[1].copyTo(vextentsUp[1]);
                vextents[3].copyTo(vextentsUp[2]);
                vextents[2].copyTo(vextentsUp[3]);
                break;
            case 7:
                vextents[1].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() - radius);
                vextents[2].setX(vextents[1].getX() - (innerA));
                vextents[3].setX(vextents[2].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() - (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[1].copyTo(vextentsUp[1]);
                vextents[3].copyTo(vextentsUp[2]);
                vextents[2].copyTo(vextentsUp[3]);
                break;
        }
        return vextentsUp;
    }

    /**
     * Builds the same parallelogram as computeCorners but returns only one side of two points.
     * Octants 0 to 3 and 8 return points 1 and 2; octants 4 to 7 return points 0 and 3. In the
     * computeCorners example (octant 0) the result is (240,160) and (260,140), the slanted right
     * side. The base and depth axes attach to this side.
     */
    static FloatPoint[] computeEdgePoints(ChartLayout3 layout) {
        FloatPoint center = new FloatPoint(layout.getTertiaryMarkers().getCenterX(), layout.getTertiaryMarkers().getCenterY());
        int angle = layout.getRotationY() % 90;
        if(angle >= 45)
            angle = 90 - angle;
        int index = layout.getRotationY() / 45;
        float radius = 0, innerRadius = 0;
        switch(index) {
            case 0:
            case 8:
            case 3:
            case 7:
            case 4:
                radius = layout.getTertiaryMarkers().getRadiusX();
                innerRadius = layout.getTertiaryMarkers().getRadiusY();
                break;
            default:
                radius = layout.getTertiaryMarkers().getRadiusY();
                innerRadius = layout.getTertiaryMarkers().getRadiusX();
                break;
        }
        float innerA = innerRadius * (float)(MathUtils.sin(angle * Math.PI / 180.0));
        float innerB = innerRadius * (float)(MathUtils.sin(layout.getRotationX() * Math.PI / 180.0));
        FloatPoint[] vextents = (FloatPoint[])SystemArray.toArray(SystemArray.createInstance(TypeUtil.classOf(FloatPoint.class), 4));
        FloatPoint[] vextentsUp = (FloatPoint[])SystemArray.toArray(SystemArray.createInstance(TypeUtil.classOf(FloatPoint.class), 2));
        // The point construction matches computeCorners case for case, so a change to the
        // parallelogram geometry has to be made in all three helpers.
        switch(index) {
            case 0:
            case 8:
                vextents[0].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() + radius);
                vextents[2].setX(vextents[1].getX() + (innerA));
                vextents[3].setX(vextents[0].getX() + (innerA));

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() - (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[1].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                break;
            case 1:
                vextents[0].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() + (innerA));
                vextents[2].setX(vextents[1].getX() + radius);
                vextents[3].setX(vextents[0].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY() + (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[1].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                break;
            case 2:
                vextents[1].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() + (innerA));
                vextents[2].setX(vextents[1].getX() + radius);
                vextents[3].setX(vextents[0].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY() + (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[1].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                break;
            case 3:
                vextents[1].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() + radius);
                vextents[2].setX(vextents[1].getX() + (innerA));
                vextents[3].setX(vextents[2].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() + (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[1].copyTo(vextentsUp[0]);
                vextents[2].copyTo(vextentsUp[1]);
                break;
            case 4:
                vextents[0].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() - radius);
                vextents[2].setX(vextents[1].getX() - (innerA));
                vextents[3].setX(vextents[2].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() + (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[3].copyTo(vextentsUp[1]);
                break;
            case 5:
                vextents[0].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() - (innerA));
                vextents[2].setX(vextents[1].getX() - radius);
                vextents[3].setX(vextents[0].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY() - (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[3].copyTo(vextentsUp[1]);
                break;
            case 6:
                vextents[1].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() - (innerA));
                vextents[2].setX(vextents[1].getX() - radius);
                vextents[3].setX(vextents[0].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY() - (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[3].copyTo(vextentsUp[1]);
                break;
            case 7:
                vextents[1].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() - radius);
                vextents[2].setX(vextents[1].getX() - (innerA));
                vextents[3].setX(vextents[2].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() - (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[0].copyTo(vextentsUp[0]);
                vextents[3].copyTo(vextentsUp[1]);
                break;
        }
        return vextentsUp;
    }

    /**
     * Returns one corner of the same parallelogram, which value labels and axis titles are aligned
     * against. The corner chosen depends on the octant: point 0 in octants 0, 5 and 8, point 2 in
     * 1 and 4, point 1 in 2 and 7, and point 3 in 3 and 6. In the octant-0 example from
     * computeCorners this is (140,160). An octant outside 0–8 returns the copy of
     * FloatPoint.origin made at the start.
     */
    static FloatPoint computeTailPoint(ChartLayout3 layout) {
        FloatPoint center = new FloatPoint(layout.getTertiaryMarkers().getCenterX(), layout.getTertiaryMarkers().getCenterY());
        int angle = layout.getRotationY() % 90;
        if(angle >= 45)
            angle = 90 - angle;
        int index = layout.getRotationY() / 45;
        float radius = 0, innerRadius = 0;
        switch(index) {
            case 0:
            case 8:
            case 3:
            case 7:
            case 4:
                radius = layout.getTertiaryMarkers().getRadiusX();
                innerRadius = layout.getTertiaryMarkers().getRadiusY();
                break;
            default:
                radius = layout.getTertiaryMarkers().getRadiusY();
                innerRadius = layout.getTertiaryMarkers().getRadiusX();
                break;
        }
        float innerA = innerRadius * (float)(MathUtils.sin(angle * Math.PI / 180.0));
        float innerB = innerRadius * (float)(MathUtils.sin(layout.getRotationX() * Math.PI / 180.0));
        FloatPoint[] vextents = (FloatPoint[])SystemArray.toArray(SystemArray.createInstance(TypeUtil.classOf(FloatPoint.class), 4));
        FloatPoint tail = FloatPoint.origin.copy();
        switch(index) {
            case 0:
            case 8:
                vextents[0].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() + radius);
                vextents[2].setX(vextents[1].getX() + (innerA));
                vextents[3].setX(vextents[0].getX() + (innerA));

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() - (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[0].copyTo(tail);
                break;
            case 1:
                vextents[0].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() + (innerA));
                vextents[2].setX(vextents[1].getX() + radius);
                vextents[3].setX(vextents[0].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY() + (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[2].copyTo(tail);
                break;
            case 2:
                vextents[1].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() + (innerA));
                vextents[2].setX(vextents[1].getX() + radius);
                vextents[3].setX(vextents[0].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY() + (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[1].copyTo(tail);
                break;
            case 3:
                vextents[1].setX(center.getX() - (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() + radius);
                vextents[2].setX(vextents[1].getX() + (innerA));
                vextents[3].setX(vextents[2].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() + (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[3].copyTo(tail);
                break;
            case 4:
                vextents[0].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() - radius);
                vextents[2].setX(vextents[1].getX() - (innerA));
                vextents[3].setX(vextents[2].getX() + radius);

                vextents[0].setY(center.getY() - (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() + (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[2].copyTo(tail);
                break;
            case 5:
                vextents[0].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[1].setX(vextents[0].getX() - (innerA));
                vextents[2].setX(vextents[1].getX() - radius);
                vextents[3].setX(vextents[0].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY() - (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[0].copyTo(tail);
                break;
            case 6:
                vextents[1].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() - (innerA));
                vextents[2].setX(vextents[1].getX() - radius);
                vextents[3].setX(vextents[0].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY() - (innerB));
                vextents[2].setY(vextents[1].getY());
                vextents[3].setY(vextents[0].getY());

                vextents[3].copyTo(tail);
                break;
            case 7:
                vextents[1].setX(center.getX() + (radius + (innerA)) / 2);
                vextents[0].setX(vextents[1].getX() - radius);
                vextents[2].setX(vextents[1].getX() - (innerA));
                vextents[3].setX(vextents[2].getX() - radius);

                vextents[0].setY(center.getY() + (innerB) / 2);
                vextents[1].setY(vextents[0].getY());
                vextents[2].setY(vextents[1].getY() - (innerB));
                vextents[3].setY(vextents[2].getY());

                vextents[1].copyTo(tail);
                break;
        }
        return tail;
    }

    /**
     * Delegates to the axis title's own arrange step. performLayout calls it only for renderers
     * that are enabled and visible.
     */
    private static void arrangeTitle(ChartLayout3 layout, ShapeLayout4 axis) {
        axis.getTitle().arrange(layout);
    }

    /**
     * Returns the horizontal extent of a label box turned by the folded rotationY angle: one side
     * in full plus the other side times the sine of the angle. Width and height swap in octants 1,
     * 2, 5 and 6. For example, 40 by 10 at rotationY 30 gives 40 + 10 * 0.5 = 45; at 120 (octant
     * 2, folded angle 30) it gives 10 + 40 * 0.5 = 30.
     */
    private static int computeOffset(ChartLayout3 layout, IntSize size) {
        int width = 0;
        int height = 0;
        int angle = layout.getRotationY() % 90;
        if(angle >= 45)
            angle = 90 - angle;
        switch(layout.getRotationY() / 45) {
            case 0:
            case 8:
            case 3:
            case 7:
            case 4: {
                width += size.getWidth();
                height += size.getHeight();
                break;
            }
            default:
                width += size.getHeight();
                height += size.getWidth();
                break;
        }
        int extent = width + TypeUtil.toInt(height * MathUtils.sin(angle * Math.PI / 180.0), 14);
        return extent;
    }

    /**
     * Sizes and places an axis title and takes room for it from the rectangle in slot 0. Unlike
     * the other helpers, it only ever shrinks the rectangle. The flag is inverted for an axis of
     * type 2, while wasScattered keeps the original value for the branch that needs it. Both
     * branches end by calling ShapeLayout2.layoutItem with the possibly inverted flag.
     */
    private static void placeLabel(ShapeLayout4 axis, IntRect plot, IntRect[] rclt, boolean isScattered, ChartLayout3 layout) {
        boolean wasScattered = isScattered;
        IntSize sizeF = IntSize.empty.copy();
        if(axis.getType() == 2)
            isScattered = !isScattered;
        ChartTransform transform = axis.getTitle();
        if(isScattered) {
            // In the scattered case the title may use up to 80% of the rectangle in each
            // direction. When the tail point is left of the marker centre, room is taken from the
            // left, measured from plot. Otherwise the title is put at the right edge, centred
            // vertically, and the rectangle loses the title width.
            transform.transformSize(new SizeF2(rclt[0].getWidth() * 0.8F, rclt[0].getHeight() * 0.8F).duplicate()).copyTo(sizeF);
            transform.plotLayout.fillColor.setSize(sizeF.copy());
            FloatPoint edgePoint = computeTailPoint(layout).copy();
            if(edgePoint.getX() < layout.getTertiaryMarkers().getCenterX()) {
                if(TypeUtil.toInt(edgePoint.getX() - plot.getX(), 13) < sizeF.getWidth()) {
                    rclt[0].setX(rclt[0].getX() + sizeF.getWidth());
                    rclt[0].setWidth(rclt[0].getWidth() - sizeF.getWidth());
                }
            } else if(TypeUtil.toInt(rclt[0].getRight() - edgePoint.getX(), 13) < sizeF.getWidth()) {
                transform.plotLayout.fillColor.setX(rclt[0].getRight() - sizeF.getWidth());
                transform.plotLayout.fillColor.setY(rclt[0].getY() + (rclt[0].getHeight() - sizeF.getHeight()) / 2);
                rclt[0].setWidth(rclt[0].getWidth() - sizeF.getWidth());
            }
            ShapeLayout2.layoutItem(rclt[0].copy(), isScattered, layout);
        } else {
            FloatPoint[] corners = computeCorners(layout);
            // For a zero tilt, the title may take 80% of the width and 70% of the height. When the
            // element layout has an explicit width or height, the title's reference rectangle is
            // extended downward by the title height minus 2, so the title sits lower. The working
            // rectangle loses only the shortfall below corner 0.
            if(layout.getRotationX() == 0) {
                SizeF2 sizeA = new SizeF2(rclt[0].getWidth() * 0.8F, rclt[0].getHeight() * 0.7F);
                axis.getTitle().transformSize(sizeA.duplicate()).copyTo(sizeF);
                IntRect labelRect = rclt[0];
                if(!DoubleChecks.isUnset(layout.getChartElement().getElementLayout().getHeight()) || !DoubleChecks.isUnset(layout.getChartElement().getElementLayout().getWidth())) {
                    labelRect = new IntRect(rclt[0].getX(), rclt[0].getY(),
                            rclt[0].getWidth(), rclt[0].getHeight() + sizeF.getHeight() - 2);
                }
                labelRect = labelRect.copy();
                transform.plotLayout.fillColor.setSize(sizeF.copy());
                transform.plotLayout.fillColor.setY(labelRect.getBottom() - sizeF.getHeight() - 2);
                int h = rclt[0].getBottom() - TypeUtil.toInt(corners[0].getY(), 13);
                // Example: bottom 400, corner y 380 and title height 30 give a gap of 20 against
                // the 32 needed, so the height loses 12.
                if(h < sizeF.getHeight() + 2) {
                    rclt[0].setHeight(rclt[0].getHeight() - (sizeF.getHeight() + 2 - h));
                }
            } else if(layout.getRotationX() > 0) {
                if(corners[0].getY() == corners[1].getY()) {
                    // Slide labels around so they display properly
                    SizeF2 sizeA = new SizeF2(rclt[0].getWidth() * 0.8F, rclt[0].getHeight() * 0.7F);
                    axis.getTitle().transformSize(sizeA.duplicate()).copyTo(sizeF);
                    transform.plotLayout.fillColor.setSize(sizeF.copy());
                    int paddings = 0;
                    boolean hasPosition = false;
                    // With a level edge, an axis of type 2 on a primitive type whose style format
                    // mode is 1 gets its title at the top. The rectangle is then pushed down by
                    // the title height plus 2, and hasPosition stops the bottom check below from
                    // shrinking it again. Other originally scattered charts put the title at the
                    // bottom. Non-scattered charts measure from plot's bottom minus 8.
                    if(wasScattered) {
                        if(axis.getType() == 2 && ElementTypeUtils.isPrimitiveType(layout.getChartElement().getType()) && layout.getChartElement().getStyle().getFormat().getMode() == 1) {
                            transform.plotLayout.fillColor.setY(rclt[0].getY());
                            rclt[0].setY(rclt[0].getY() + (sizeF.getHeight() + 2));
                            rclt[0].setHeight(rclt[0].getHeight() - (sizeF.getHeight() + 2 - paddings));
                            hasPosition = true;
                        } else {
                            transform.plotLayout.fillColor.setY(rclt[0].getBottom() - sizeF.getHeight() - 2);
                        }
                    } else {
                        transform.plotLayout.fillColor.setY(plot.getBottom() - sizeF.getHeight() - 8);
                    }
                    int h = rclt[0].getBottom() - TypeUtil.toInt(corners[0].getY(), 13);
                    if(h < sizeF.getHeight() + 2 && !hasPosition) {
                        rclt[0].setHeight(rclt[0].getHeight() - (sizeF.getHeight() + 2 - h));
                    }
                } else {
                    // A slanted edge allows only 30% of the rectangle for the title. Octants 1 and
                    // 5 take the shortfall from the left of the edge midpoint and octants 2 and 6
                    // from the right. The height then loses the title height plus 2 minus the room
                    // below the midpoint. A negative tilt skips all placement and only relays out.
                    SizeF2 sizeA = new SizeF2(rclt[0].getWidth() * 0.3F, rclt[0].getHeight() * 0.3F);
                    axis.getTitle().transformSize(sizeA.duplicate()).copyTo(sizeF);
                    transform.plotLayout.fillColor.setSize(sizeF.copy());
                    switch(layout.getRotationY() / 45) {
                        case 1:
                        case 5:
                            if(TypeUtil.toInt(MathUtils.absFloat(corners[0].getX() + corners[1].getX()), 13) / 2 - rclt[0].getX() < sizeF.getWidth()) {
                                int f = sizeF.getWidth() - (TypeUtil.toInt(MathUtils.absFloat(corners[0].getX() + corners[1].getX()), 13) / 2 - rclt[0].getX());
                                rclt[0].setX(rclt[0].getX() + f);
                                rclt[0].setWidth(rclt[0].getWidth() - f);
                            }
                            break;
                        case 2:
                        case 6:
                            if(rclt[0].getRight() - TypeUtil.toInt(MathUtils.absFloat(corners[0].getX() + corners[1].getX()), 13) / 2 < sizeF.getWidth()) {
                                int f = sizeF.getWidth() - (rclt[0].getRight() - TypeUtil.toInt(MathUtils.absFloat(corners[0].getX() + corners[1].getX()), 13) / 2);
                                rclt[0].setWidth(rclt[0].getWidth() - f);
                            }
                            break;
                    }
                    if(rclt[0].getBottom() - TypeUtil.toInt(MathUtils.absFloat(corners[0].getY() + corners[1].getY()), 13) / 2 < sizeF.getHeight()) {
                        rclt[0].setHeight(rclt[0].getHeight() - (sizeF.getHeight() + 2 - (rclt[0].getBottom() - TypeUtil.toInt(MathUtils.absFloat(corners[0].getY() + corners[1].getY()), 13) / 2)));
                    }
                }
            }
            ShapeLayout2.layoutItem(rclt[0].copy(), isScattered, layout);
        }
    }

    /**
     * Sizes the depth axis title and takes or adds room for it, following the grow-or-shrink rule
     * of layoutShape. An empty rectangle returns at once. Zero tilt and a level edge at positive
     * tilt both put the title at the bottom and adjust by the shortfall below edge point 0. A
     * slanted edge uses 30% sizing with room on the right in octants 0, 4 and 8 and on the left in
     * 3 and 7. A negative tilt changes nothing. Only the positive-tilt path relays out.
     */
    private static void placeDepthLabel(ShapeLayout4 axis, IntRect[] rclt, ChartLayout3 layout) {
        if(ExcelNumericHelper.isEmpty(rclt[0].copy()))
            return;
        IntSize sizeF = IntSize.empty.copy();
        FloatPoint[] edges = computeEdgePoints(layout);
        ChartTransform transform = axis.getTitle();
        boolean autoLayout = TypeUtil.cast(layout.getChartElement().getElementLayout(), ChartElementLayout.class).isAutoLayout();
        if(layout.getRotationX() == 0) {
            SizeF2 sizeA = new SizeF2(rclt[0].getWidth() * 0.8F, rclt[0].getHeight() * 0.7F);
            axis.getTitle().transformSize(sizeA.duplicate()).copyTo(sizeF);
            transform.plotLayout.fillColor.setSize(sizeF.copy());
            transform.plotLayout.fillColor.setY(rclt[0].getBottom() - sizeF.getHeight() - 2);
            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                int h = rclt[0].getBottom() - TypeUtil.toInt(edges[0].getY(), 13);
                if(h < sizeF.getHeight() + 2) {
                    rclt[0].setHeight(rclt[0].getHeight() + (sizeF.getHeight() + 2 - h));
                }
            } else {
                int h = rclt[0].getBottom() - TypeUtil.toInt(edges[0].getY(), 13);
                if(h < sizeF.getHeight() + 2) {
                    rclt[0].setHeight(rclt[0].getHeight() - (sizeF.getHeight() + 2 - h));
                }
            }
        }
        if(layout.getRotationX() > 0) {
            if(edges[0].getY() == edges[1].getY()) {
                SizeF2 sizeA = new SizeF2(rclt[0].getWidth() * 0.8F, rclt[0].getHeight() * 0.7F);
                axis.getTitle().transformSize(sizeA.duplicate()).copyTo(sizeF);
                transform.plotLayout.fillColor.setSize(sizeF.copy());
                int paddings = 0;
                transform.plotLayout.fillColor.setY(rclt[0].getBottom() - sizeF.getHeight() - 2);
                if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                    int h = rclt[0].getBottom() - TypeUtil.toInt(edges[0].getY(), 13);
                    if(h < sizeF.getHeight() + 2) {
                        rclt[0].setHeight(rclt[0].getHeight() + (sizeF.getHeight() + 2 - h));
                    }
                } else {
                    int h = rclt[0].getBottom() - TypeUtil.toInt(edges[0].getY(), 13);
                    if(h < sizeF.getHeight() + 2) {
                        rclt[0].setHeight(rclt[0].getHeight() - (sizeF.getHeight() + 2 - h));
                    }
                }
            } else {
                SizeF2 sizeA = new SizeF2(rclt[0].getWidth() * 0.3F, rclt[0].getHeight() * 0.3F);
                axis.getTitle().transformSize(sizeA.duplicate()).copyTo(sizeF);
                transform.plotLayout.fillColor.setSize(sizeF.copy());
                switch(layout.getRotationY() / 45) {
                    case 0:
                    case 4:
                    case 8:
                        if(rclt[0].getRight() - TypeUtil.toInt(MathUtils.absFloat(edges[0].getX() + edges[1].getX()), 13) / 2 < sizeF.getWidth()) {
                            int f = sizeF.getWidth() - (rclt[0].getRight() - TypeUtil.toInt(MathUtils.absFloat(edges[0].getX() + edges[1].getX()), 13) / 2);
                            // When growing, the break leaves the switch before the shrinking line
                            // runs. Without it, the width would be grown and shrunk by the same
                            // amount.
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                rclt[0].setWidth(rclt[0].getWidth() + f);
                                break;
                            }
                            rclt[0].setWidth(rclt[0].getWidth() - f);
                        }
                        break;
                    case 3:
                    case 7:
                        if(TypeUtil.toInt(MathUtils.absFloat(edges[0].getX() + edges[1].getX()), 13) / 2 - rclt[0].getX() < sizeF.getWidth()) {
                            int f = sizeF.getWidth() - (TypeUtil.toInt(MathUtils.absFloat(edges[0].getX() + edges[1].getX()), 13) / 2 - rclt[0].getX());
                            if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                                rclt[0].setX(rclt[0].getX() - f);
                                rclt[0].setWidth(rclt[0].getWidth() + f);
                                break;
                            }
                            rclt[0].setX(rclt[0].getX() + f);
                            rclt[0].setWidth(rclt[0].getWidth() - f);
                        }
                        break;
                }
                if(rclt[0].getBottom() - TypeUtil.toInt(MathUtils.absFloat(edges[0].getY() + edges[1].getY()), 13) / 2 < sizeF.getHeight()) {
                    if(!autoLayout && layout.getChartElement().getElementLayout().getPosition() == 0) {
                        rclt[0].setHeight(rclt[0].getHeight() + (sizeF.getHeight() + 2 - (rclt[0].getBottom() - TypeUtil.toInt(MathUtils.absFloat(edges[0].getY() + edges[1].getY()), 13) / 2)));
                    } else {
                        rclt[0].setHeight(rclt[0].getHeight() - (sizeF.getHeight() + 2 - (rclt[0].getBottom() - TypeUtil.toInt(MathUtils.absFloat(edges[0].getY() + edges[1].getY()), 13) / 2)));
                    }
                }
            }
            if(autoLayout || layout.getChartElement().getElementLayout().getPosition() == 1)
                ShapeLayout2.layoutItem(rclt[0].copy(), false, layout);
        }
    }

    /**
     * Sets the final title frame position for an axis. The label size it steps over comes from
     * axisMetrics for type 2, which also inverts the scattered flag. Any other type uses
     * valueMetrics plus textOffset, unless its renderer uses layout mode 3. In the scattered case
     * the title is centred vertically on the tail point minus half the inner radius. It goes left
     * of the tail when the tail is left of centre, and right of it otherwise. Layout mode 3 places
     * it directly against the tail without stepping over the labels.
     */
    private static void positionLabel(ShapeLayout4 axis, IntRect bounds, boolean isScattered, IntSize axisMetrics, IntSize valueMetrics, int textOffset) {
        boolean scattered = isScattered;
        IntSize labelSize = IntSize.empty.copy();
        ChartLayout3 layout = axis.getLayout();
        if(axis.getType() == 2) {
            axisMetrics.copyTo(labelSize);
            scattered = !isScattered;
        } else {
            valueMetrics.copyTo(labelSize);
            if(axis.getRenderer().getLayoutMode() != 3)
                labelSize.setWidth(labelSize.getWidth() + textOffset);
        }
        LayoutBox frame = axis.getTitle().plotLayout;
        if(scattered) {
            IntSize titleSize = frame.fillColor.getSize().copy();
            FloatPoint tailPoint = computeTailPoint(layout).copy();
            if(tailPoint.getX() < layout.getTertiaryMarkers().getCenterX()) {
                frame.fillColor.setX(axis.getRenderer().getLayoutMode() == 3
                        ? TypeUtil.toInt(Float.valueOf(tailPoint.getX() - titleSize.getWidth()), 13)
                        : TypeUtil.toInt(Float.valueOf(tailPoint.getX() - labelSize.getWidth() - titleSize.getWidth()), 13));
                frame.fillColor.setY(TypeUtil.toInt(tailPoint.getY() - layout.getTertiaryMarkers().getInnerRadius() / 2.0
                        - titleSize.getHeight() / 2.0, 14));
            } else {
                // No room to the right of the plot area
                if(TypeUtil.toInt(bounds.getRight() - tailPoint.getX(), 13) < titleSize.getWidth())
                    return;
                frame.fillColor.setX(axis.getRenderer().getLayoutMode() == 3
                        ? TypeUtil.toInt(Float.valueOf(tailPoint.getX()), 13)
                        : TypeUtil.toInt(Float.valueOf(tailPoint.getX() + labelSize.getWidth()), 13));
                frame.fillColor.setY(TypeUtil.toInt(tailPoint.getY() - layout.getTertiaryMarkers().getInnerRadius() / 2.0
                        - titleSize.getHeight() / 2.0, 14));
            }
        } else {
            FloatPoint[] corners = computeCorners(layout);
            // A level front edge centres the title on the edge for a non-negative tilt. A slanted
            // edge puts it left of the midpoint for rotationY in [45,90) or [225,270) and right of
            // it otherwise, offset by the projected label width and vertically at the midpoint.
            if(corners[0].getY() == corners[1].getY()) {
                if(layout.getRotationX() >= 0)
                    frame.fillColor.setX(TypeUtil.toInt((corners[0].getX() + corners[1].getX()) / 2.0 - frame.fillColor.getWidth() / 2.0, 14));
            } else {
                if(layout.getRotationY() >= 45 && layout.getRotationY() < 90 || layout.getRotationY() >= 225 && layout.getRotationY() < 270) {
                    frame.fillColor.setX(TypeUtil.toInt(MathUtils.absFloat(corners[0].getX() + corners[1].getX()) / 2.0F - frame.fillColor.getWidth() - computeOffset(layout, labelSize.copy()), 13));
                } else {
                    frame.fillColor.setX(TypeUtil.toInt(MathUtils.absFloat(corners[0].getX() + corners[1].getX()) / 2.0F + computeOffset(layout, labelSize.copy()), 13));
                }
                frame.fillColor.setY(TypeUtil.toInt(MathUtils.absFloat(corners[0].getY() + corners[1].getY()) / 2.0F, 13));
            }
        }
    }

    /**
     * Fills the depth axis for inverted types: one label per series data point, appended after any
     * labels already there, with a value range from 0 to the series count. For example, three
     * series give range 0–3 and three added labels. The Y extent is reset to its default and the X
     * extent to half its default.
     */
    private static void copyDataPoints(ChartLayout3 layout) {
        ShapeLayout4 axis = layout.getAxisE();
        ItemList labels = axis.labels;
        ItemList points = layout.getAllPoints();
        for(int i = 0; i < points.size(); i++) {
            labels.addItem(((ChartSeries)points.get_Item(i)).getDataPoint());
        }
        axis.setMinValue(0.0);
        axis.setMaxValue(points.size());
        axis.setExtentY(axis.getDefaultExtentY());
        axis.setExtentX(axis.getDefaultExtentX() / 2.0);
    }

    public void cloneTo(ShapeLayout3 target) {
    }

    /**
     * Builds a new instance and passes it to cloneTo. The class has no fields, so the result
     * carries no state.
     */
    public ShapeLayout3 deepClone() {
        ShapeLayout3 result = new ShapeLayout3();
        cloneTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return deepClone();
    }

    private boolean contentEquals(ShapeLayout3 other) {
        return true;
    }

    /**
     * Null gives false and the same reference gives true. Any other ShapeLayout3 is handed to
     * contentEquals, which returns true, so every two instances compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(ObjectUtils.referenceEquals(null, obj))
            return false;
        if(ObjectUtils.referenceEquals(this, obj))
            return true;
        if(!(obj instanceof ShapeLayout3))
            return false;
        return contentEquals((ShapeLayout3)obj);
    }

    /**
     * This capitalised override of the base clone method returns the same deepClone result as
     * clone().
     */
    @Override
    public Object Clone() {
        return deepClone();
    }
}
