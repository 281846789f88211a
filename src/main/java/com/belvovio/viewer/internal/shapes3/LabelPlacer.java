/*
 * Lays out a chart's plot rectangle together with its axis titles, tick and category labels,
 * series-axis labels and data table. arrange is the entry point: it insets the element bounds by
 * 11 on every side and passes that one IntRect through a fixed chain of steps, each of which may
 * shrink or move it and then re-place the shape through ShapeGeometry4.placeShape. Each step gets
 * the rectangle as a one-element array so it can either mutate it or replace it, and arrange
 * copies wrap[0] back into intRect after every call. chartLayout.plotLayout.fillColor holds the
 * plot bounds that later steps and the title placement read. Label lists are generated only after
 * titles and padding have reduced the rectangle, and titles and the data table are positioned
 * last, from the tertiary markers' coordinates as they stand once the rectangle is final.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

import java.util.Iterator;

/**
 * Stateless set of static layout steps; all state they read and write lives in the ChartLayout3
 * passed in, its axes and its tertiary markers.
 */
class LabelPlacer {
    static void arrange(ChartLayout3 chartLayout) {
        // Does nothing at all when there are no series or when the largest series has no points,
        // so every later get_Item(0) has a series to read.
        if (chartLayout.getAllPoints().size() != 0 && ChartLayout3.getMaxPointCount(chartLayout.getAllPoints()) != 0) {
            ItemList<ChartSeries> all = chartLayout.getAllPoints();
            final ShapeLayout4 lbls0 = chartLayout.getAxisA();
            final ShapeLayout4 lbls1 = chartLayout.getAxisC();
            final ChartElementLayout chartElementInfo = (ChartElementLayout) chartLayout.getChartElement().getLayoutInfo();
            // Cell spacing is adjusted against the first series before any bounds are computed,
            // because the later tick and label steps depend on it.
            LayoutUtil.adjustCellSpacing(chartLayout.getAllPoints(), (ChartSeries) chartLayout.getAllPoints().get_Item(0), lbls0, lbls1);
            final boolean isRange2 = ElementTypeUtils.isRangeTwo(chartLayout.getChartElement().getType());
            final ChartSeries chartSeries = (ChartSeries) chartLayout.getAllPoints().get_Item(0);
            // Element bounds inset by 11 on each side; for an element at (100, 50) sized 400 by
            // 300 this gives (111, 61, 378, 278).
            IntRect intRect = new IntRect(TypeUtil.toInt(Float.valueOf(chartLayout.getElementX()), 13) + 11, TypeUtil.toInt(Float.valueOf(chartLayout.getElementY()), 13) + 11, TypeUtil.toInt(Float.valueOf(chartLayout.getElementWidth()), 13) - 22, TypeUtil.toInt(Float.valueOf(chartLayout.getElementHeight()), 13) - 22);
            // Snapshot of the inset rectangle before any step shrinks it; its height is the
            // reference for scaling the tick label extent further down.
            final RectangleF2 rectangleF = RectangleF2.fromRect(intRect).copy();
            final IntRect[] wrap = {intRect};
            // Manual layout replaces the rectangle with the user's fractional position; in auto
            // layout it stays the inset rectangle.
            clampToPlot(chartLayout, wrap);
            wrap[0].copyTo(intRect);
            // The plot bounds record this rectangle before titles or padding take space, so in
            // manual layout they keep it from here on.
            intRect.copyTo(chartLayout.plotLayout.fillColor);
            // Re-pointing wrap[0] at intRect lets the next step mutate intRect directly, while the
            // copyTo after the call still covers a step that assigns a new IntRect to wrap[0].
            wrap[0] = intRect;
            AxisTicks.positionTitle(chartLayout, wrap);
            wrap[0].copyTo(intRect);
            wrap[0] = intRect;
            padBounds(chartLayout, wrap);
            wrap[0].copyTo(intRect);
            // Passes a copy so the shape placement cannot alter the working rectangle.
            ShapeGeometry4.placeShape(chartLayout, isRange2, intRect.copy());
            wrap[0] = intRect;
            placeSideLabels(chartLayout, wrap);
            wrap[0].copyTo(intRect);
            wrap[0] = intRect;
            CalloutLayout2.insetPlotArea(wrap, chartSeries);
            wrap[0].copyTo(intRect);
            // Only auto layout overwrites the plot bounds with the rectangle after titles and
            // insets; manual layout keeps the clamped rectangle set earlier.
            if (chartElementInfo.isAutoLayout()) {
                intRect.copyTo(chartLayout.plotLayout.fillColor);
            }
            double rangeStart = 0.0;
            double rangeEnd = 0.0;
            final double[] ref = {0.0};
            final double[] ref2 = {0.0};
            // Fills ref and ref2 with the series value range; ref2's value is the first argument
            // of both tick generation calls below.
            AxisTicks.computeSeriesRange(all, ref, ref2, lbls1);
            final double doubleValue = ref[0];
            final double doubleValue2 = ref2[0];
            // Visibility and auto-height are read before tick generation so that the regeneration
            // below can restore them after clearing the list; with no options object both count as
            // true.
            final boolean b = lbls1.getOptions() == null || lbls1.isVisible();
            final boolean b2 = lbls1.getOptions() == null || lbls1.isAutoHeight();
            // Value tick labels go into lbls1.items, sized against the rectangle that titles and
            // padding have already reduced.
            AxisTicks.generateTicksWithStyle(doubleValue2, doubleValue, lbls1.items, chartLayout.getChartElement().getType(), intRect.copy(), isRange2, (ChartSeries) all.get_Item(0), chartLayout.getAxisC(), chartLayout.getAxisC().getStyleRef());
            // Category labels go into lbls0.items from the same rectangle.
            AxisTicks.buildAxisLabels(lbls0.items, intRect.copy(), chartLayout.getChartElement().getType(), all, isRange2, lbls0);
            // Must run before placeAxisLabelRow, which measures the series names this call appends
            // to the series axis.
            applyLabelRule(chartLayout);
            wrap[0] = intRect;
            placeAxisLabelRow(chartLayout, wrap);
            wrap[0].copyTo(intRect);
            wrap[0] = intRect;
            placeStandardRow(chartLayout, wrap);
            wrap[0].copyTo(intRect);
            SlideTextLayout.positionTextBox(chartLayout);
            wrap[0] = intRect;
            SlideTextLayout.layoutParagraphs(chartLayout, wrap);
            wrap[0].copyTo(intRect);
            IntSize groupSize = new IntSize();
            IntSize size = new IntSize();
            IntSize size2 = new IntSize();
            int n = 0;
            // layoutGroups returns its results through one-element arrays and may also replace the
            // point list, which is why all is read back from reference[0].
            final ItemList[] reference = {all};
            final IntSize[] ref3 = {groupSize};
            final IntSize[] ref4 = {size};
            final IntSize[] ref5 = {size2};
            final int[] ref6 = {0};
            // The three sizes and the spacing filled here are later used as the primary, secondary
            // and series label sizes and the label spacing.
            GroupLayout3.layoutGroups(chartLayout, reference, intRect.copy(), ref3, ref4, ref5, ref6);
            all = reference[0];
            ref3[0].copyTo(groupSize);
            ref4[0].copyTo(size);
            ref5[0].copyTo(size2);
            int spacing = ref6[0];
            wrap[0] = intRect;
            // Copies are passed so that placeLeaderLines cannot change the sizes that
            // avoidOverlaps receives afterwards.
            placeLeaderLines(chartLayout, wrap, groupSize.copy(), size.copy(), size2.copy(), spacing);
            wrap[0].copyTo(intRect);
            // Regenerating the value ticks is only considered when lbls1 has options that are
            // visible.
            if (lbls1.getOptions() != null && lbls1.getOptions().isVisible()) {
                float n2 = AxisTicks.measureLabelExtentWithStyle(isRange2, (ChartSeries) chartLayout.getAllPoints().get_Item(0), intRect.copy(), chartLayout.getAxisC(), chartLayout.getAxisC().getStyleRef());
                final int type = chartLayout.getChartElement().getType();
                int type2;
                // For element type 73 the first series' own type decides the scaling below; for
                // any other type the element type is used.
                if (type == 73) {
                    type2 = chartLayout.getChartElement().getSeries().getItems().getAt(0).getType();
                }
                else {
                    type2 = type;
                }
                // For these types the measured extent is scaled by how much the rectangle has
                // shrunk since the snapshot; a height cut from 278 to 139 halves n2.
                if (ElementTypeUtils.isGroupEight(type2) || chartLayout.getChartElement().getType() == 4 || chartLayout.getChartElement().getType() == 3) {
                    n2 *= intRect.getHeight() / rectangleF.getHeight();
                }
                int n3;
                // The limit is the tertiary marker width when isRange2 is set and its height
                // otherwise, converted to pixels.
                if (isRange2) {
                    n3 = LayoutUtil.toPixels(chartLayout.getTertiaryMarkers().getMarkerWidth());
                }
                else {
                    n3 = LayoutUtil.toPixels(chartLayout.getTertiaryMarkers().getMarkerHeight());
                }
                // With more than three labels whose extent exceeds a nonzero marker limit, the
                // list is cleared and built again; a zero limit never triggers this.
                if (b && lbls1.items.size() > 3 && n2 > n3 && n3 != 0) {
                    lbls1.items.clear();
                    // Clearing resets the axis state, so the visibility and auto-height read
                    // earlier are written back before the extents are zeroed.
                    lbls1.setVisible(b);
                    lbls1.setAutoHeight(b2);
                    if (b) {
                        lbls1.setExtentY(0.0);
                    }
                    if (b2) {
                        lbls1.setExtentX(0.0);
                    }
                    // The second pass uses the first series' model type and lbls1's own style
                    // instead of the element type and the style of getAxisC.
                    AxisTicks.generateTicksWithStyle(doubleValue2, doubleValue, lbls1.items, ((ChartSeries) chartLayout.getAllPoints().get_Item(0)).getModel().getType(), intRect.copy(), isRange2, (ChartSeries) chartLayout.getAllPoints().get_Item(0), lbls1, lbls1.getStyleRef());
                }
            }
            // Runs after the tick pass so that series labels are thinned against the final marker
            // depth.
            thinOutTicks(chartLayout, isRange2);
            wrap[0] = intRect;
            // Only positions the titles; wrap[0] is read but not changed by this call.
            avoidOverlaps(chartLayout, groupSize.copy(), size.copy(), size2.copy(), spacing, wrap);
            wrap[0].copyTo(intRect);
            // Data table placement reads the plot bounds and marker positions, so it comes after
            // every step that can still change them.
            refreshWrapBounds(chartLayout);
            // Receives the final rectangle as floats; the check only runs for chart types that
            // require it.
            measureLabelBoundsCheck(chartLayout, RectangleF2.fromRect(intRect).copy());
        }
    }

    /**
     * Reserves room for rotated series-axis labels: only for charts with a series axis on a
     * non-vertical plot, and not when the secondary markers are at most four times as wide as they
     * are high.
     */
    private static void placeAxisLabelRow(ChartLayout3 chartLayout, IntRect[] bounds) {
        if (ChartTypeRules.hasSeriesAxis(chartLayout.getChartElement()) && !chartLayout.getChartElement().getPlotSettings().isVertical()) {
            if (chartLayout.getSecondaryMarkers().getMarkerWidth() <= 4.0F * chartLayout.getSecondaryMarkers().getMarkerHeight()) {
                return;
            }
            ShapeLayout4 seriesAxis = chartLayout.getSeriesAxis();
            // The axis style is used when set, otherwise the fallback style.
            FontValue font = seriesAxis.getStyleRef() != null ? seriesAxis.getStyleRef() : seriesAxis.getFallbackStyle();
            ArgbColor color = seriesAxis.getColor().copy();
            int horizontalAlignment = 1;
            int verticalAlignment = 2;
            // Starts from the stored label width, so the reserved space is never smaller than that
            // width even when the list is empty.
            float maxWidth = seriesAxis.labelWidth;
            // The iterator is disposed in the finally block when it is Disposable, even if
            // measuring a label throws.
            Iterator iterator = seriesAxis.items.getItemIterator();
            try {
                while (iterator.hasNext()) {
                    // Every label is formatted and measured with the axis rotation and the
                    // alignments 1 and 2, keeping the widest.
                    SizeF2 labelSize = measureLabel(LabelFormatter.format(iterator.next(), seriesAxis), font, color.copy(),
                            seriesAxis.getTextRotation(), horizontalAlignment, verticalAlignment, chartLayout).copy();
                    if (maxWidth < labelSize.getWidth()) {
                        maxWidth = labelSize.getWidth();
                    }
                }
            } finally {
                if (TypeUtil.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Insets left and top by half the widest label and takes the full width and half the
            // width off the size; (10, 20, 300, 200) with a width of 40 becomes (30, 40, 260,
            // 180).
            bounds[0] = new IntRect(TypeUtil.toInt(Float.valueOf(bounds[0].getX() + maxWidth / 2.0F), 13),
                    TypeUtil.toInt(Float.valueOf(bounds[0].getY() + maxWidth / 2.0F), 13),
                    TypeUtil.toInt(Float.valueOf(bounds[0].getWidth() - maxWidth), 13),
                    TypeUtil.toInt(Float.valueOf(bounds[0].getHeight() - maxWidth / 2.0F), 13));
            // Re-placed with isRange2 false whatever the element type.
            ShapeGeometry4.placeShape(chartLayout, false, bounds[0].copy());
        }
    }

    /**
     * Measures a label by building a real text frame, laying out its paragraphs, adding the body
     * insets and rotating the box; the size returned is the rotated box and is not swapped for
     * vertical text.
     */
    public static SizeF2 measureLabel(String text, FontValue font, ArgbColor color, float rotation,
            int horizontalAlignment, int verticalAlignment, ChartLayout3 chartLayout) {
        TextFrame textFrame = TextShapeFactory.create(text, font, color.copy(), horizontalAlignment, verticalAlignment, chartLayout);
        // Paragraphs must be laid out before their bounds are read, or the bounds would not
        // reflect the text.
        ParagraphLayout.update(textFrame.getTextBody().paragraphs);
        RectangleF2 textBounds = RectConverter.toRectangleF(ParagraphLayout.getBounds(textFrame.getTextBody().paragraphs)).copy();
        TextBodyProperties properties = (TextBodyProperties) textFrame.getTextBody().getProperties();
        // Insets are summed per axis and added only when nonzero; a left and right inset of 7.2
        // each widen the box by 14.4.
        float horizontalInsets = (float) (properties.getInsets().leftInset + properties.getInsets().rightInset);
        float verticalInsets = (float) (properties.getInsets().topInset + properties.getInsets().bottomInset);
        if (!FloatUtil.isZero(horizontalInsets)) {
            textBounds.setWidth(textBounds.getWidth() + horizontalInsets);
        }
        if (!FloatUtil.isZero(verticalInsets)) {
            textBounds.setHeight(textBounds.getHeight() + verticalInsets);
        }
        RotatedBounds rotated = new RotatedBounds(textBounds.copy());
        // A zero rotation skips rotate, so the box keeps the unrotated text size.
        if (rotation != 0.0F) {
            rotated.rotate(rotation);
        }
        // Vertical text types swap the frame's width and height.
        if ((properties.getVerticalType() != 4 && properties.getVerticalType() != 3 && properties.getVerticalType() != 5
                && properties.getVerticalType() != 6 ? 0 : 1) != 0) {
            // For these vertical types the frame takes the rotated height as its width and the
            // rotated width as its height, each rounded.
            textFrame.setWidth((float) MathUtils.round(rotated.getHeight()));
            textFrame.setHeight((float) MathUtils.round(rotated.getWidth()));
        } else {
            textFrame.setWidth((float) MathUtils.round(rotated.getWidth()));
            textFrame.setHeight((float) MathUtils.round(rotated.getHeight()));
        }
        // Laid out again because resizing the frame changes where its paragraphs break.
        ParagraphLayout.update(textFrame.getTextBody().paragraphs);
        return new SizeF2(rotated.getWidth(), rotated.getHeight());
    }

    /**
     * Forwards a copy of the final plot rectangle to the bounds checker, and only for chart types
     * whose rules ask for the check.
     */
    private static void measureLabelBoundsCheck(ChartLayout3 chartLayout, RectangleF2 bounds) {
        if (ChartTypeRules.requiresLabelBoundsCheck(chartLayout.getChartElement())) {
            LabelBoundsChecker.check(chartLayout, bounds.copy());
        }
    }

    /**
     * Blanks series-axis labels that cannot fit in the plot depth, for visible series axes when
     * isRange2 is false.
     */
    static void thinOutTicks(ChartLayout3 chartLayout, boolean isRange2) {
        if (chartLayout.getSeriesAxis().getOptions() != null && chartLayout.getSeriesAxis().getOptions().isVisible() && !isRange2) {
            // The gap depth and the first series' gap width are masked to 16 bits and read as
            // fractions, so 150 becomes 1.5.
            float depthPercent = (chartLayout.getChartElement().getPlotSettings().getGapDepth() & 0xffff) / 100.0F;
            float gapPercent = (chartLayout.getChartElement().getSeries().getItems().getAt(0).getSeriesOptions().getGapWidth() & 0xffff) / 100.0F;
            // unit times (1 + gapPercent) equals the marker depth times depthPercent, so available
            // is that product: a depth of 200 at 150 percent gives 300.
            float unit = chartLayout.getTertiaryMarkers().getMarkerDepth() * depthPercent / (1.0F + gapPercent);
            float available = unit + unit * gapPercent;
            int size = chartLayout.getSeriesAxis().items.size();
            // Each label is given two and a half label heights of room.
            float step = 2.5F * chartLayout.getSeriesAxis().labelHeight;
            if (size * step > available) {
                // First and last labels come first so that they are kept.
                ItemList order = new ItemList<>();
                // With labelHeight 12 (step 30), 15 labels and 300 available, order is 0, 14, 1,
                // ..., 13; positions 9 to 14 pass the test, so items 8 to 13 are blanked and items
                // 0 to 7 and 14 stay.
                order.addItem(0);
                order.addItem(size - 1);
                for (int i = 1; i < size - 1; i++) {
                    order.addItem(i);
                }
                for (int i = 1; i < order.size(); i++) {
                    if ((i + 1) * step >= available) {
                        // Labels are set to null rather than removed, so the list size and the
                        // index of every other label stay the same.
                        chartLayout.getSeriesAxis().items.set_Item((Integer) order.get_Item(i), null);
                    }
                }
            }
        }
    }

    /**
     * In manual layout, turns the layout's fractional position into pixels within the element and
     * forces the result back inside the element; auto layout leaves bounds untouched.
     */
    static void clampToPlot(ChartLayout3 chartLayout, IntRect[] bounds) {
        ChartElementLayout layoutInfo = (ChartElementLayout) chartLayout.getChartElement().getLayoutInfo();
        if (layoutInfo.isAutoLayout()) {
            return;
        }
        int width = TypeUtil.toInt(chartLayout.getElementWidth(), 13);
        int height = TypeUtil.toInt(chartLayout.getElementHeight(), 13);
        // Half the x fraction is added to the left edge and also to the width fraction; for width
        // 400, x 0.1 and width 0.8 this gives x = elementX + 20 and width 340.
        bounds[0].setX(TypeUtil.toInt(chartLayout.getElementX() + layoutInfo.getX() * width / 2.0F, 13));
        bounds[0].setY(TypeUtil.toInt(chartLayout.getElementY() + layoutInfo.getY() * height / 2.0F, 13));
        bounds[0].setWidth(TypeUtil.toInt(width * (layoutInfo.getX() / 2.0F + layoutInfo.getWidth()), 13));
        bounds[0].setHeight(TypeUtil.toInt(height * (layoutInfo.getY() / 2.0F + layoutInfo.getHeight()), 13));
        // A top edge above the element keeps the bottom edge fixed: the height changes by y and y
        // snaps to the element top.
        if (bounds[0].getY() < chartLayout.getElementY()) {
            bounds[0].setHeight(bounds[0].getHeight() + bounds[0].getY());
            bounds[0].setY(TypeUtil.toInt(chartLayout.getElementY(), 13));
        }
        if (bounds[0].getX() < chartLayout.getElementX()) {
            bounds[0].setWidth(bounds[0].getWidth() + bounds[0].getX());
            bounds[0].setX(TypeUtil.toInt(chartLayout.getElementX(), 13));
        }
        // A rectangle overflowing the right or bottom edge is moved back first, keeping its size.
        if (bounds[0].getWidth() + bounds[0].getX() > chartLayout.getElementX() + width) {
            bounds[0].setX(TypeUtil.toInt(chartLayout.getElementX(), 13) + width - bounds[0].getWidth());
        }
        if (bounds[0].getHeight() + bounds[0].getY() > chartLayout.getElementY() + height) {
            bounds[0].setY(TypeUtil.toInt(chartLayout.getElementY(), 13) + height - bounds[0].getHeight());
        }
        // If it is still past the edge, because it is wider or taller than the element, the size
        // is cut to end at the edge.
        if (bounds[0].getRight() > chartLayout.getElementX() + chartLayout.getElementWidth()) {
            bounds[0].setWidth(TypeUtil.toInt(chartLayout.getElementX(), 13)
                    + TypeUtil.toInt(chartLayout.getElementWidth(), 13) - bounds[0].getX());
        }
        if (bounds[0].getBottom() > chartLayout.getElementY() + chartLayout.getElementHeight()) {
            bounds[0].setHeight(TypeUtil.toInt(chartLayout.getElementY(), 13)
                    + TypeUtil.toInt(chartLayout.getElementHeight(), 13) - bounds[0].getY());
        }
    }

    /**
     * Applies the plot inset only when the element has one; element types 30 and 27 and manual
     * layout options use the overload that also takes the first series.
     */
    private static void padBounds(ChartLayout3 chartLayout, IntRect[] bounds) {
        if (chartLayout.getChartElement().hasPlotInset()) {
            if (chartLayout.getChartElement().getType() != 30 && chartLayout.getChartElement().getType() != 27
                    && !chartLayout.getLayoutOptions().isManual()) {
                PlotPadding.apply(bounds, chartLayout);
            } else {
                PlotPadding.apply((ChartSeries) chartLayout.getAllPoints().get_Item(0), bounds, chartLayout);
            }
        }
    }

    /**
     * Removes room for each visible axis title in turn, primary first, then secondary, then
     * series, re-placing the shape after each.
     */
    private static void placeSideLabels(ChartLayout3 chartLayout, IntRect[] bounds) {
        ShapeLayout4 primaryAxis = chartLayout.getAxisA();
        ShapeLayout4 secondaryAxis = chartLayout.getAxisC();
        boolean isRange2 = ElementTypeUtils.isRangeTwo(chartLayout.getChartElement().getType());
        if (primaryAxis.getOptions() != null && primaryAxis.getOptions().hasTitle() && primaryAxis.getOptions().isVisible()) {
            layoutAxisTitle(primaryAxis, bounds, isRange2, chartLayout);
        }
        if (secondaryAxis.getOptions() != null && secondaryAxis.getOptions().hasTitle() && secondaryAxis.getOptions().isVisible()) {
            // An unrotated secondary title is rotated to 90 before it is measured, so its size is
            // taken as vertical text.
            if (FloatUtil.isZero(secondaryAxis.getTitle().getRotation())) {
                secondaryAxis.getTitle().setRotation(90.0F);
            }
            layoutAxisTitle(secondaryAxis, bounds, isRange2, chartLayout);
        }
        if (chartLayout.getSeriesAxis().getOptions() != null && chartLayout.getSeriesAxis().getOptions().hasTitle()
                && chartLayout.getSeriesAxis().getOptions().isVisible()) {
            // The series title is measured within 80 percent of the current bounds and its width
            // is taken off the right side, since x is unchanged.
            IntSize titleSize = chartLayout.getSeriesAxis().getTitle()
                    .measure(new SizeF2(bounds[0].getWidth() * 0.8F, bounds[0].getHeight() * 0.8F).copy())
                    .copy();
            bounds[0].setWidth(bounds[0].getWidth() - titleSize.getWidth());
            ShapeGeometry4.placeShape(chartLayout, isRange2, bounds[0].copy());
        }
    }

    /**
     * Shrinks the rectangle by 2 pixels on every side, so (10, 10, 100, 50) becomes (12, 12, 96,
     * 46); a degenerate rectangle is left as it is and not re-placed.
     */
    private static void placeStandardRow(ChartLayout3 chartLayout, IntRect[] bounds) {
        if (!LayoutUtil.isDegenerate(bounds[0].copy())) {
            bounds[0].setX(bounds[0].getX() + 2);
            bounds[0].setY(bounds[0].getY() + 2);
            bounds[0].setWidth(bounds[0].getWidth() - 4);
            bounds[0].setHeight(bounds[0].getHeight() - 4);
            ShapeGeometry4.placeShape(chartLayout, ElementTypeUtils.isRangeTwo(chartLayout.getChartElement().getType()), bounds[0].copy());
        }
    }

    /**
     * Trims the rectangle so the label strips found by layoutGroups fit beside the plotted
     * markers, testing the series, secondary and primary axes in that order.
     */
    private static void placeLeaderLines(ChartLayout3 chartLayout, IntRect[] bounds, IntSize primarySize,
            IntSize secondarySize, IntSize seriesSize, int spacing) {
        float rotation = chartLayout.getChartElement().getPlotSettings().getRotation();
        boolean isRange2 = ElementTypeUtils.isRangeTwo(chartLayout.getChartElement().getType());
        boolean autoLayout = TypeUtil.castTo(chartLayout.getChartElement().getLayoutInfo(), ChartElementLayout.class).isAutoLayout();
        // In manual layout both the working rectangle and the plot bounds grow by the label sizes
        // before any trimming.
        if (!autoLayout) {
            bounds[0].setWidth(bounds[0].getWidth() + (seriesSize.getWidth() + primarySize.getWidth()));
            bounds[0].setHeight(bounds[0].getHeight() + secondarySize.getHeight());
            chartLayout.plotLayout.fillColor.setWidth(chartLayout.plotLayout.fillColor.getWidth() + (seriesSize.getWidth() + primarySize.getWidth()));
            chartLayout.plotLayout.fillColor.setHeight(chartLayout.plotLayout.fillColor.getHeight() + secondarySize.getHeight());
        }
        ShapeLayout4 primaryAxis = chartLayout.getAxisA();
        ShapeLayout4 secondaryAxis = chartLayout.getAxisC();
        ShapeLayout4 seriesAxis = chartLayout.getSeriesAxis();
        // Axes with label position 3 or hidden labels reserve nothing, and a degenerate rectangle
        // is left alone in this and both blocks below.
        if (!LayoutUtil.isDegenerate(bounds[0].copy()) && seriesAxis.getOptions() != null
                && seriesAxis.getOptions().getLabelPosition() != 3 && seriesAxis.getOptions().isVisible()) {
            float rightEdge = chartLayout.getTertiaryMarkers().getMarkerX() + chartLayout.getTertiaryMarkers().getMarkerWidth();
            // Negative when the series labels would pass the right edge: right 500, marker right
            // 480 and labels 40 wide give -20, so the width loses 20.
            float overflow = bounds[0].getRight() - rightEdge - seriesSize.getWidth();
            if (overflow < 0.0F) {
                bounds[0].setWidth(TypeUtil.toInt(bounds[0].getWidth() + overflow, 13));
                ShapeGeometry4.placeShape(chartLayout, isRange2, bounds[0].copy());
            }
        }
        if (secondaryAxis.getOptions() != null && !LayoutUtil.isDegenerate(bounds[0].copy())
                && secondaryAxis.getOptions().getLabelPosition() != 3 && secondaryAxis.getOptions().isVisible()
                && !chartLayout.getChartElement().hasDataTable()) {
            // When isRange2 is false the secondary labels take the primary label width from the
            // left side.
            if (!isRange2) {
                bounds[0].setX(bounds[0].getX() + primarySize.getWidth());
                bounds[0].setWidth(bounds[0].getWidth() - primarySize.getWidth());
                ShapeGeometry4.placeShape(chartLayout, isRange2, bounds[0].copy());
            } else {
                // When isRange2 is set the secondary labels are fitted under the markers; a
                // negative overflow with non-negative rotation cuts the height by it, truncated
                // toward zero.
                float overflow = bounds[0].getBottom() - (chartLayout.getTertiaryMarkers().getMarkerY()
                        + chartLayout.getTertiaryMarkers().getOffsetY() + primarySize.getHeight());
                if (overflow < 0.0F && rotation >= 0.0F) {
                    bounds[0].setHeight(bounds[0].getHeight() + (int) overflow);
                    int position = secondaryAxis.getOptions().getPosition();
                    // For position 3, or position 0 with the primary axis reversed, the rectangle
                    // also moves down by the same amount, and loses half the primary label height
                    // more when there is a series axis.
                    if (position == 3 || position == 0 && primaryAxis.getOptions().isOrientationReversed()) {
                        bounds[0].setY(bounds[0].getY() - (int) overflow);
                        if (ChartTypeRules.hasSeriesAxis(chartLayout.getChartElement())) {
                            bounds[0].setHeight(bounds[0].getHeight() - primarySize.getHeight() / 2);
                        }
                    }
                    ShapeGeometry4.placeShape(chartLayout, isRange2, bounds[0].copy());
                }
            }
        }
        if (primaryAxis.getOptions() != null && !LayoutUtil.isDegenerate(bounds[0].copy())
                && primaryAxis.getOptions().getLabelPosition() != 3 && primaryAxis.getOptions().isVisible()
                && !chartLayout.getChartElement().hasDataTable()) {
            // emptySize has zero height, so room is the bottom edge minus the marker y and y
            // offset.
            IntSize emptySize = new IntSize(0, 0);
            float markerY = chartLayout.getTertiaryMarkers().getMarkerY();
            if (!isRange2) {
                int required = secondarySize.getHeight() + spacing;
                if (rotation >= 0.0F) {
                    // Bottom 400, marker y 350 and offset 10 leave a room of 40; a requirement of
                    // 50 takes 10 off the height.
                    float room = bounds[0].getBottom() - emptySize.getHeight() - markerY - chartLayout.getTertiaryMarkers().getOffsetY();
                    if (room < required) {
                        bounds[0].setHeight(bounds[0].getHeight() - (int) (required - room));
                        ShapeGeometry4.placeShape(chartLayout, isRange2, bounds[0].copy());
                    }
                }
            } else {
                // When isRange2 is set the primary labels need their width plus spacing at the
                // left, less half the series label width when there is a series axis.
                int required = secondarySize.getWidth() + spacing
                        - (ChartTypeRules.hasSeriesAxis(chartLayout.getChartElement()) ? seriesSize.getWidth() / 2 : 0);
                if (TypeUtil.toInt(bounds[0].getX() - (chartLayout.getTertiaryMarkers().getMarkerX()
                        - chartLayout.getTertiaryMarkers().getOffsetX()), 13) < required) {
                    // Manual layout in layout mode 0 grows the rectangle to the left; every other
                    // case moves the left edge right and narrows it.
                    if (!autoLayout && chartLayout.getChartElement().getLayoutInfo().getLayoutMode() == 0) {
                        bounds[0].setX(bounds[0].getX() - required);
                        bounds[0].setWidth(bounds[0].getWidth() + required);
                    } else {
                        bounds[0].setX(bounds[0].getX() + required);
                        bounds[0].setWidth(bounds[0].getWidth() - required);
                    }
                }
                // Only auto layout or layout mode 1 re-places the shape after this adjustment.
                if (autoLayout || chartLayout.getChartElement().getLayoutInfo().getLayoutMode() == 1) {
                    ShapeGeometry4.placeShape(chartLayout, isRange2, bounds[0].copy());
                }
            }
        }
    }

    /**
     * Sets each visible axis title's position and size from the label sizes and marker positions;
     * bounds are read only to limit title measurement.
     */
    private static void avoidOverlaps(ChartLayout3 chartLayout, IntSize primarySize, IntSize secondarySize,
            IntSize seriesSize, int spacing, IntRect[] bounds) {
        boolean isRange2 = ElementTypeUtils.isRangeTwo(chartLayout.getChartElement().getType());
        ShapeLayout4 primaryAxis = chartLayout.getAxisA();
        ShapeLayout4 secondaryAxis = chartLayout.getAxisC();
        if (primaryAxis.getOptions() != null && primaryAxis.getOptions().hasTitle() && primaryAxis.getOptions().isVisible()) {
            positionAxisTitle(primaryAxis, bounds[0].copy(), isRange2, primarySize.copy(), secondarySize.copy(), spacing);
        }
        if (secondaryAxis.getOptions() != null && secondaryAxis.getOptions().hasTitle() && secondaryAxis.getOptions().isVisible()) {
            positionAxisTitle(secondaryAxis, bounds[0].copy(), isRange2, primarySize.copy(), secondarySize.copy(), spacing);
        }
        if (chartLayout.getSeriesAxis().getOptions() != null && chartLayout.getSeriesAxis().getOptions().hasTitle()
                && chartLayout.getSeriesAxis().getOptions().isVisible()) {
            // The series title sits at the right edge of the plot bounds, centred vertically on
            // the marker y plus the series label height.
            AxisTitle title = chartLayout.getSeriesAxis().getTitle();
            IntSize titleSize = title.measure(new SizeF2(bounds[0].getWidth() * 0.8F, bounds[0].getHeight() * 0.8F).copy()).copy().copy();
            IntRect plotBounds = chartLayout.plotLayout.fillColor.copy();
            title.plotLayout.fillColor.setX(plotBounds.getRight());
            // The title height is halved with integer division before being subtracted.
            title.plotLayout.fillColor.setY(TypeUtil.toInt(chartLayout.getTertiaryMarkers().getMarkerY() + seriesSize.getHeight() - titleSize.getHeight() / 2, 13));
            title.plotLayout.fillColor.setSize(titleSize.copy());
        }
    }

    /**
     * Positions and sizes the data table, if the element has one, from its cell size and the final
     * plot or marker geometry.
     */
    private static void refreshWrapBounds(ChartLayout3 chartLayout) {
        boolean isRange2 = ElementTypeUtils.isRangeTwo(chartLayout.getChartElement().getType());
        if (chartLayout.getChartElement().hasDataTable()) {
            DataTableLayout dataTable = chartLayout.getDataTable();
            IntSize cellSize = dataTable.getCellSize().copy();
            int extraHeight = dataTable.getExtraHeight();
            // Table height is one cell plus the extra height.
            int height = cellSize.getHeight() + extraHeight;
            dataTable.fillColor.setHeight(height);
            // On a vertical plot when isRange2 is false, the table spans the marker width centred
            // on the marker centre, and is only moved when rotation is positive.
            if (!isRange2 && chartLayout.getChartElement().getPlotSettings().isVertical()) {
                float rotation = chartLayout.getChartElement().getPlotSettings().getRotation();
                float markerWidth = chartLayout.getTertiaryMarkers().getMarkerWidth();
                float centerX = chartLayout.getTertiaryMarkers().getCenterX();
                float markerY = chartLayout.getTertiaryMarkers().getMarkerY();
                FloatPoint start = new FloatPoint(centerX - markerWidth / 2.0F, markerY);
                FloatPoint end = new FloatPoint(centerX + markerWidth / 2.0F, markerY);
                if (rotation > 0.0F) {
                    // Whichever end lies further left is the origin, so a negative marker width
                    // still gives a left-to-right span and a positive width.
                    if (start.getX() < end.getX()) {
                        dataTable.fillColor.setX(TypeUtil.toInt(start.getX(), 13));
                        dataTable.fillColor.setY(TypeUtil.toInt(start.getY(), 13));
                    } else {
                        dataTable.fillColor.setX(TypeUtil.toInt(end.getX(), 13));
                        dataTable.fillColor.setY(TypeUtil.toInt(end.getY(), 13));
                    }
                    dataTable.fillColor.setWidth(TypeUtil.toInt(MathUtils.abs(end.getX() - start.getX()), 13));
                }
            } else {
                // Otherwise it sits on the bottom of the plot bounds, indented by one cell width:
                // plot (50, 40, 400, 300) with a 60 by 20 cell and extra 4 gives height 24 at
                // (110, 316), 340 wide.
                IntRect plotBounds = chartLayout.plotLayout.fillColor.copy();
                dataTable.fillColor.setX(plotBounds.getX() + cellSize.getWidth());
                dataTable.fillColor.setY(plotBounds.getBottom() - height);
                dataTable.fillColor.setWidth(plotBounds.getWidth() - cellSize.getWidth());
            }
        }
    }

    /**
     * For charts with a series axis, appends every series name as a label and sets the axis range
     * from 0 to the series count.
     */
    private static void applyLabelRule(ChartLayout3 chartLayout) {
        if (!ChartTypeRules.hasSeriesAxis(chartLayout.getChartElement())) {
            return;
        }
        ShapeLayout4 seriesAxis = chartLayout.getSeriesAxis();
        ItemList items = seriesAxis.items;
        ItemList points = chartLayout.getAllPoints();
        for (int i = 0; i < points.size(); i++) {
            items.addItem(((ChartSeries) points.get_Item(i)).getName());
        }
        seriesAxis.setMinimum(0.0);
        seriesAxis.setMaximum(points.size());
        // Extents come from the axis spacing: the full tick spacing vertically and half the label
        // spacing horizontally.
        seriesAxis.setExtentY(seriesAxis.getTickSpacing());
        seriesAxis.setExtentX(seriesAxis.getLabelSpacing() / 2.0);
    }

    /**
     * Takes space for one axis title: from the left when sideways, otherwise from the height,
     * re-placing the shape afterwards.
     */
    private static void layoutAxisTitle(ShapeLayout4 axis, IntRect[] bounds, boolean isRange2, ChartLayout3 chartLayout) {
        // Orientation 2 flips the sideways flag for this call only, and the flipped value is also
        // passed to placeShape.
        if (axis.getOrientation() == 2) {
            isRange2 = !isRange2;
        }
        AxisTitle title = axis.getTitle();
        if (isRange2) {
            // Sideways titles are measured within 80 percent of both sides and move the left edge
            // right by their width.
            IntSize titleSize = title.measure(new SizeF2(bounds[0].getWidth() * 0.8F, bounds[0].getHeight() * 0.8F).copy()).copy();
            bounds[0].setX(bounds[0].getX() + titleSize.getWidth());
            bounds[0].setWidth(bounds[0].getWidth() - titleSize.getWidth());
        } else {
            // Other titles get 70 percent of the height, and 2 extra pixels are reserved beneath
            // them.
            SizeF2 available = new SizeF2(bounds[0].getWidth() * 0.8F, bounds[0].getHeight() * 0.7F);
            IntSize titleSize = axis.getTitle().measure(available.copy()).copy();
            // For position 3 the title space is taken from the top, so y moves down as well as the
            // height shrinking.
            if (axis.getOptions().getPosition() == 3) {
                bounds[0].setY(bounds[0].getY() + (titleSize.getHeight() + 2));
            }
            bounds[0].setHeight(bounds[0].getHeight() - (titleSize.getHeight() + 2));
        }
        ShapeGeometry4.placeShape(chartLayout, isRange2, bounds[0].copy());
    }

    /**
     * Places one axis title beside the labels of the opposite axis, measured with the same limits
     * as layoutAxisTitle used to reserve its space.
     */
    private static void positionAxisTitle(ShapeLayout4 axis, IntRect bounds, boolean isRange2, IntSize primarySize,
            IntSize secondarySize, int spacing) {
        boolean sideways = isRange2;
        IntSize labelSize = IntSize.EMPTY.copy();
        ChartLayout3 chartLayout = axis.getOwner();
        // Orientation 2 uses the primary label size and flips the sideways flag; other axes use
        // the secondary size, widened by the spacing unless the label position is 3.
        if (axis.getOrientation() == 2) {
            primarySize.copyTo(labelSize);
            sideways = !isRange2;
        } else {
            secondarySize.copyTo(labelSize);
            if (axis.getOptions().getLabelPosition() != 3) {
                labelSize.setWidth(labelSize.getWidth() + spacing);
            }
        }
        ElementLayout titleLayout = axis.getTitle().plotLayout;
        if (sideways) {
            SizeF2 available = new SizeF2(bounds.getWidth() * 0.8F, bounds.getHeight() * 0.8F);
            IntSize titleSize = axis.getTitle().measure(available.copy()).copy();
            titleLayout.fillColor.setSize(titleSize.copy());
            // Sideways titles sit left of the markers by the label width and end above the marker
            // centre line.
            titleLayout.fillColor.setX(TypeUtil.toInt(chartLayout.getTertiaryMarkers().getMarkerX() - labelSize.getWidth(), 13));
            titleLayout.fillColor.setY(TypeUtil.toInt(chartLayout.getTertiaryMarkers().getMarkerY()
                    - chartLayout.getTertiaryMarkers().getMarkerHeight() / 2.0F - titleSize.getHeight(), 13));
        } else {
            SizeF2 available = new SizeF2(bounds.getWidth() * 0.8F, bounds.getHeight() * 0.7F);
            IntSize titleSize = axis.getTitle().measure(available.copy()).copy();
            titleLayout.fillColor.setSize(titleSize.copy());
            // Position 3 puts the title above the markers, clear of the labels, twice the spacing
            // and 4 pixels; otherwise it goes below at label height plus spacing.
            if (axis.getOptions().getPosition() == 3) {
                titleLayout.fillColor.setY(TypeUtil.toInt(chartLayout.getTertiaryMarkers().getMarkerY()
                        - chartLayout.getTertiaryMarkers().getMarkerHeight() - labelSize.getHeight() - 2 * spacing - 4.0F, 13));
            } else {
                titleLayout.fillColor.setY(TypeUtil.toInt(chartLayout.getTertiaryMarkers().getMarkerY() + labelSize.getHeight() + spacing, 13));
            }
            // Centred horizontally on the marker centre, with the title width halved by integer
            // division.
            titleLayout.fillColor.setX(TypeUtil.toInt(chartLayout.getTertiaryMarkers().getCenterX() - titleSize.getWidth() / 2, 13));
        }
    }
}
