/*
 * Builds the entries of a chart legend from the chart's series, then sizes and places them inside
 * the legend box. The constructor picks the entries, and every entry becomes a child node. There
 * is one per visible point of a plain series; otherwise one per visible series plus trend-line
 * labels. For types 74/75 there is one per branch or category group, and for type 79 three fixed
 * entries. beforeUpdate sets the layout mode, the largest extent, the paddings and the tallest
 * entry height, and it updates each entry. onUpdate reads those values to stack the entries
 * vertically (positions 1, 2, 4) or in a row that falls back to a grid. applyTransform lays them
 * out again when the chart element has explicit bounds, and prepareRender draws the box's border
 * and fill.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class SeriesLayout3 extends LayoutNode2 {
    /**
     * Source of the points, the chart element and its options; also handed to the entries built
     * for types 74/75 and to the binder in prepareRender.
     */
    private final ChartLayout3 chartLayout;
    /**
     * Filled once by the constructor; stays empty when the chart has no points, and the update
     * hooks then return early.
     */
    private ChartLayout[] entries = new ChartLayout[0];
    /**
     * 0 by default; 2 once a visible trend-line label is added, and 1 or 2 from the entries' title
     * box positions in computeExtents. Any non-zero mode lets exceedsAngleLimit remove the
     * padding.
     */
    private int layoutMode = 0;
    private float pendingWidth = Float.NaN;
    private float pendingHeight = Float.NaN;
    /**
     * Both paddings stay NaN until beforeUpdate runs; paddingX is used as the top offset and
     * paddingY as the bottom margin, so onUpdate depends on beforeUpdate having run first.
     */
    private float paddingX = Float.NaN;
    private float paddingY = Float.NaN;
    /**
     * Tallest plot box height from beforeUpdate, passed to layoutFlow as its margin argument.
     */
    private float maxEntryHeight = Float.NaN;
    /**
     * Captured from the ScaledBounds in applyTransform when the element has explicit bounds;
     * prepareRender then draws with this size instead of getBounds.
     */
    private float boundsWidth;
    private float boundsHeight;
    /**
     * Result of isPlainSeries for the chart's series rows; when true the constructor makes one
     * entry per point instead of one per series.
     */
    private boolean plainSeries;
    /**
     * Largest plot box extent among the entries, recomputed by computeExtents on each
     * beforeUpdate.
     */
    private float maxExtent;

    public final int getLegendPosition() {
        return getChartElement().getPosition();
    }

    public final boolean isLegendVisible() {
        return getChartElement().isSelected();
    }

    public final boolean isCompactPosition() {
        final int pos = getLegendPosition();
        // The compact positions switch onUpdate to vertical stacking, add 3.6 side margins in
        // getInnerSize and take part in shouldReverse and in the overflow grid.
        return pos == 1 || pos == 2 || pos == 4;
    }

    @Override
    public int getDepthPriority() {
        return 11;
    }

    final int getLayoutMode() {
        return this.layoutMode;
    }

    final float getMaxExtent() {
        return this.maxExtent;
    }

    final float getScaledExtent() {
        // Used by layoutRow to centre short entries vertically: with an extent of 50 the scaled
        // value is 18, so a 10-high entry is shifted down by (18 - 10) / 2 = 4.
        return this.maxExtent * 0.36f;
    }

    public SeriesLayout3(ChartLayout3 layout) {
        super();
        this.chartLayout = layout;
        // With no points nothing is built and entries stays an empty array.
        if (layout.getAllPoints().size() > 0) {
            this.plainSeries = isPlainSeries(layout.getChartElement().getChartData().getSeriesRows());
            // After grouping, the first series decides the special cases for types 74, 75 and 79
            // below.
            ItemList<ChartSeries> items = this.groupByType(layout.getAllPoints());
            ChartSeries s = items.get_Item(0);
            ItemList<ChartLayout> source = new ItemList<ChartLayout>();
            if (this.plainSeries) {
                // Plain case: each visible point of the first grouped series becomes a ChartLabel.
                final Iterator iterator = s.getPoints().iterator();
                try {
                    while (iterator.hasNext()) {
                        final ChartPoint2 cp = (ChartPoint2) iterator.next();
                        ShapeBase6 cb = (ShapeBase6) cp.getData().getValueObject();
                        if (!cb.isHidden()) {
                            source.addItem(new ChartLabel(cb, cp));
                        }
                    }
                } finally {
                    // The iterator is disposed in finally when it is Disposable, so it is released
                    // even if a cast or an entry constructor throws.
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else {
                // One entry per visible series, in grouped order; trend-line labels are appended
                // only after all series entries.
                for (int i = 0; i < items.size(); ++i) {
                    ShapeBase6 cb = (ShapeBase6) items.get_Item(i).getModel().getValueObject();
                    if (!cb.isHidden()) {
                        source.addItem(new ChartSeries2(cb, items.get_Item(i)));
                    }
                }
                final Iterator seriesIterator = items.iterator();
                try {
                    while (seriesIterator.hasNext()) {
                        final ChartSeries series = (ChartSeries) seriesIterator.next();
                        final Iterator labelIterator = series.getLabels().iterator();
                        try {
                            while (labelIterator.hasNext()) {
                                final TrendLineLabel label = (TrendLineLabel) labelIterator.next();
                                ShapeBase6 cb2 = (ShapeBase6) label.getSeries().getValueObject();
                                if (!cb2.isHidden()) {
                                    source.addItem(new ShapeTextBody(cb2, label));
                                    // Any visible trend-line label forces layout mode 2.
                                    if (this.layoutMode != 2) {
                                        this.layoutMode = 2;
                                    }
                                }
                            }
                        } finally {
                            if (TypeUtil.isInstanceOf(labelIterator, Disposable.class)) {
                                ((Disposable) labelIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(seriesIterator, Disposable.class)) {
                        ((Disposable) seriesIterator).dispose();
                    }
                }
            }
            // Types 74/75 discard whatever was collected above and build entries from the
            // categories instead.
            if (s.getModel().getType() == 74 || s.getModel().getType() == 75) {
                source.clear();
                final ChartCategoryCollection groupedCategories = (ChartCategoryCollection) layout.getChartElement().getChartData().getCategoryCollection();
                // No categories, or numerically consistent ones: one "Branch n" entry per cell of
                // the first series row, numbered from 1 and styled from point level 0.
                if (groupedCategories.size() == 0 || groupedCategories.isNumericConsistent()) {
                    for (int i = 0; i < layout.getChartElement().getChartData().getSeriesRows().getCellAt(0).getCells().size(); ++i) {
                        final SeriesPointLevel styleHolder = (SeriesPointLevel) layout.getChartElement().getChartData().getSeriesRows()
                                .getCellAt(0).getCells().getCell(i).getStyleHolder().getPointLevel(0);
                        source.addItem(new TextStyleBuilder(new ShapeBase6((ChartElement2) layout.getChartElement().getOptions()), styleHolder,
                                StringUtil.format("Branch {0}", i + 1), layout));
                    }
                } else {
                    // Otherwise one entry per group of the deepest category level (levelCount -
                    // 1), labelled with the group's value and styled from the cell at the group's
                    // key.
                    final int levelCount = groupedCategories.getLevelCount();
                    ItemList<KeyValuePair2<Integer, String>> groups = groupedCategories.getGroups(levelCount - 1);
                    for (int i = 0; i < groups.size(); ++i) {
                        final SeriesPointLevel styleHolder2 = (SeriesPointLevel) s.getModel().getCells()
                                .getCell(groups.get_Item(i).getKey()).getStyleHolder().getPointLevel(levelCount - 1);
                        source.addItem(new TextStyleBuilder(new ShapeBase6((ChartElement2) layout.getChartElement().getOptions()), styleHolder2,
                                groups.get_Item(i).getValue(), layout));
                    }
                }
            }
            // Type 79 replaces everything with exactly three entries built on the first series:
            // Increase, Decrease and Total.
            if (s.getModel().getType() == 79) {
                source.clear();
                source.addItem(new ChartSeries2(new ShapeBase6((ChartElement2) layout.getChartElement().getOptions()), s, "Increase"));
                source.addItem(new ChartSeries2(new ShapeBase6((ChartElement2) layout.getChartElement().getOptions()), s, "Decrease"));
                source.addItem(new ChartSeries2(new ShapeBase6((ChartElement2) layout.getChartElement().getOptions()), s, "Total"));
            }
            // Array order is the order in which the layout methods place the entries.
            this.entries = source.toArray(new ChartLayout[0]);
            for (final ChartLayout entry : this.entries) {
                this.addChild(entry);
            }
        }
    }

    /**
     * The first loop stops at the first entry whose title box position is 2, leaving mode 2; an
     * earlier entry at position 1 sets mode 1, even over a mode 2 set by the constructor. Without
     * such positions the previous mode stays. The extent starts at 0, so it is never negative.
     */
    private void computeExtents() {
        for (final ChartLayout entry : this.entries) {
            final int position = entry.getTitleBox().getPosition();
            if (position == 2) {
                this.layoutMode = 2;
                break;
            }
            if (position != 1 || this.layoutMode == 1) {
                continue;
            }
            this.layoutMode = 1;
        }
        float extent = 0.0f;
        for (final ChartLayout entry : this.entries) {
            extent = MathUtils.maxFloat(entry.getPlotBox().getDimensions().getExtent(), extent);
        }
        this.maxExtent = extent;
    }

    // Groups consecutive series of the same type, reversing a group where its type requires it.
    private ItemList<ChartSeries> groupByType(final ItemList<ChartSeries> series2) {
        // Flushes the current run whenever the type changes. Types A,A,B,A give runs [A0,A1] and
        // [B2]. A last series whose type differs from the run is appended alone and never
        // reversed, so the result is A0,A1,B2,A3. Requires a non-empty list, which the constructor
        // guarantees.
        final ItemList<ChartSeries> groupedSeries = new ItemList<ChartSeries>();
        ChartSeries sn = series2.get_Item(0);
        ItemList<ChartSeries> list = new ItemList<ChartSeries>();
        for (int i = 0; i < series2.size(); ++i) {
            final boolean last = i + 1 == series2.size();
            final boolean differentType = series2.get_Item(i).getModel().getType() != sn.getModel().getType();
            // On the last item the pending run is flushed here, because the loop has no later step
            // to do it.
            if (last) {
                if (!differentType) {
                    list.addItem(series2.get_Item(i));
                }
                if (this.shouldReverse(sn)) {
                    list.reverse();
                }
                groupedSeries.addRange(list);
                if (!differentType) {
                    continue;
                }
                groupedSeries.addItem(series2.get_Item(i));
            } else if (differentType) {
                if (this.shouldReverse(sn)) {
                    list.reverse();
                }
                groupedSeries.addRange(list);
                sn = series2.get_Item(i);
                list.clear();
                list.addItem(series2.get_Item(i));
            } else {
                list.addItem(series2.get_Item(i));
            }
        }
        return groupedSeries;
    }

    /**
     * Reverses a run in two cases. The first is a compact position where the type passes both
     * group checks. The second is type 34 with a non-plain series: it then depends on the axis
     * format being invalid, the primary one when the model is visible and the secondary one
     * otherwise.
     */
    private boolean shouldReverse(final ChartSeries series) {
        if (this.isCompactPosition() && (ElementTypeUtils.isGroupOne(series.getModel().getType()) || ElementTypeUtils.isGroupTwo(series.getModel().getType())) && (ElementTypeUtils.isGroupSix(series.getModel().getType()) || ElementTypeUtils.isGroupEight(series.getModel().getType()))) {
            return true;
        }
        if (series.getModel().getType() == 34 && !this.plainSeries) {
            if (series.getModel().isVisible()) {
                return !series.getChart().getChartElement().getSettings().getPrimaryAxisFormat().isValid();
            }
            return !series.getChart().getChartElement().getSettings()
                    .getSecondaryAxisFormat().isValid();
        } else {
            return false;
        }
    }

    @Override
    protected void prepareRender() {
        // The binder is attached to a copy of the container's absolute bounds for the whole
        // drawing and detached in finally, even when a render call throws.
        final RectangleF2 thisBounds = new RectangleF2(this.getContainer().getAbsoluteX(), this.getContainer().getAbsoluteY(),
                this.getContainer().getWidth52(), this.getContainer().getHeight46());
        final ShapeGroupBinder binding = new ShapeGroupBinder(this.chartLayout);
        binding.reattach(thisBounds.copy());
        try {
            // Explicit element bounds take precedence over the node's own bounds.
            final RectangleF2 rect = (this.hasValidBounds())
                    ? new RectangleF2(this.getAbsoluteX(), this.getAbsoluteY(), this.boundsWidth, this.boundsHeight)
                    : this.getBounds();
            final RectangleF2 chartBounds = rect.copy();
            final ChartSettings opts = this.chartLayout.getChartElement().getOptions();
            // Nothing is drawn when either side is zero or negative.
            if (chartBounds.getWidth() > 0.0f && chartBounds.getHeight() > 0.0f) {
                ShapeRenderer5.renderBorder(
                        ArgbColor.empty.duplicate(),
                        ArgbColor.empty.duplicate(), this.chartLayout, chartBounds.copy(),
                        (LineFormat) opts.getStyleSet().getLineFormat(),
                        (FillFormat) opts.getStyleSet().getFillFormat(), opts.getStyleSet().getEffectFormat());
                // The border is always drawn first; the shadow pass runs only when tryRender
                // reports false.
                if (!ShapeRenderer5.tryRender(chartBounds.copy(), chartBounds.copy(), this.chartLayout,
                        this.getChartElement().getStyleSet().getEffectiveFill(),
                        (FillFormat) opts.getStyleSet().getFillFormat(),
                        (LineFormat) opts.getStyleSet().getLineFormat(), ArgbColor.empty.duplicate(),
                        ArgbColor.empty.duplicate())) {
                    ShapeRenderer5.renderShadow(
                            ArgbColor.empty.duplicate(),
                            ArgbColor.empty.duplicate(), this.chartLayout, chartBounds.copy(),
                            (LineFormat) opts.getStyleSet().getLineFormat(),
                            (FillFormat) opts.getStyleSet().getFillFormat(), opts.getStyleSet().getEffectFormat());
                }
            }
        } finally {
            binding.detach();
        }
    }

    @Override
    protected void beforeUpdate(final FloatSize size) {
        // Skipped with no entries, which leaves the paddings and maxEntryHeight at NaN.
        if (this.entries.length == 0) {
            return;
        }
        this.computeExtents();
        float maxHeight = 0.0f;
        float maxWidth = 0.0f;
        for (final ChartLayout entry : this.entries) {
            final SizeF2 s = entry.getPlotBox().getSize().duplicate();
            maxHeight = MathUtils.maxFloat(maxHeight, s.getHeight());
            maxWidth = MathUtils.maxFloat(maxWidth, s.getWidth());
        }
        this.maxEntryHeight = maxHeight;
        // Mode 0 always pads by 3; other modes drop padding to 0 once the tallest plot box exceeds
        // 90.
        if (this.getLayoutMode() == 0) {
            this.paddingX = 3.0f;
            this.paddingY = 3.0f;
        } else {
            this.paddingX = (this.exceedsAngleLimit(maxHeight) ? 0.0f : 3.0f);
            this.paddingY = (this.exceedsAngleLimit(maxHeight) ? 0.0f : 3.0f);
        }
        // The inner size is taken with the paddings chosen so far, before the check below can zero
        // them.
        final FloatSize ps = this.getInnerSize(size);
        for (final ChartLayout entry : this.entries) {
            entry.update(ps);
        }
        // After the update the real heights are checked again. In mode 1 with plot heights of 80
        // the padding is 3, but if one entry then becomes 95 high both paddings drop to 0.
        if (this.getLayoutMode() != 0) {
            float entryHeight = 0.0f;
            for (final ChartLayout entry : this.entries) {
                entryHeight = MathUtils.maxFloat(entryHeight, entry.getHeight46());
            }
            if (this.exceedsAngleLimit(entryHeight)) {
                this.paddingY = 0.0f;
                this.paddingX = 0.0f;
            }
        }
    }

    @Override
    protected void onUpdate(final FloatSize size) {
        if (this.entries.length == 0) {
            return;
        }
        final SizeF2 size2 = new SizeF2();
        final FloatSize ps = this.getInnerSize(size);
        // An inner size of exactly zero collapses the legend to 0 x 0 while still marking every
        // entry pending.
        if (ps.getWidth() == 0.0f || ps.getHeight() == 0.0f) {
            for (final ChartLayout entry : this.entries) {
                entry.markPending();
            }
            this.setWidth(0.0f);
            this.setHeight(0.0f);
            return;
        }
        if (this.isCompactPosition()) {
            this.layoutRow(this.entries, ps).copyTo(size2);
        } else {
            this.layoutFlow(this.entries, this.maxEntryHeight, ps).copyTo(size2);
        }
        // NaN sizes from a layout are stored as 0.
        this.setWidth(FloatUtil.isNaN(size2.getWidth()) ? 0.0f : size2.getWidth());
        this.setHeight(FloatUtil.isNaN(size2.getHeight()) ? 0.0f : size2.getHeight());
        for (final ChartLayout entry : this.entries) {
            entry.markPending();
        }
    }

    @Override
    protected void applyTransform(final FloatSize size) {
        if (this.entries.length == 0) {
            this.setWidth(0.0f);
            this.setHeight(0.0f);
        }
        if (this.hasValidBounds()) {
            // Expects the size passed in to be a ScaledBounds whenever explicit bounds exist, or
            // the cast fails.
            final ScaledBounds shape = (ScaledBounds) size;
            this.boundsWidth = shape.getWidth53();
            this.boundsHeight = shape.getHeight47();
            // Entries are shown again first because an earlier layout may have hidden them, then
            // updated with 4 less height than the box.
            final FloatSize pixelSize = new FloatSize(this.boundsWidth, this.boundsHeight - 4.0f);
            for (final ChartLayout entry : this.entries) {
                entry.setHidden(false);
                entry.update(pixelSize);
            }
            this.layoutOverflow(this.entries, new FloatSize(shape.getWidth53(), shape.getHeight47()));
        }
    }

    // Stacks the entries vertically, hiding those that no longer fit.
    private SizeF2 layoutRow(final ChartLayout[] items, final FloatSize safeFrame) {
        // Entries sit at left 2.88, rows step by the tallest entry plus a gap. An entry that does
        // not fit the frame height is hidden, unless explicit bounds exist. The width adds 2.88 on
        // both sides of the rightmost edge.
        final float margin = 2.88f;
        float maxHeight = 0.0f;
        float maxWidth = 0.0f;
        for (final ChartLayout item : items) {
            maxHeight = MathUtils.maxFloat(maxHeight, item.getHeight46());
            maxWidth = MathUtils.maxFloat(maxWidth, item.getWidth52());
        }
        float top = this.getPaddingX();
        final float left = margin;
        // The gap is 2 when the half-height exceeds the angle limit, else 4 + max(2, 20 /
        // maxHeight): height 5 gives 4 + 4 = 8, height 20 gives 4 + 2 = 6.
        final float add2 = this.exceedsAngleLimit(maxHeight / 2.0f) ? 2.0f
                : (4.0f + MathUtils.maxFloat(2.0f, 1.0f / maxHeight * 20.0f));
        float offsetIndex = 0.0f;
        float maxY = 0.0f;
        for (final ChartLayout item2 : items) {
            final float shift = MathUtils.maxFloat(0.0f, (this.getScaledExtent() - item2.getHeight46()) / 2.0f);
            final float fixedHeight = maxHeight - shift;
            item2.setOffsetX(left);
            item2.setOffsetY(top + shift);
            if (top + item2.getHeight46() < safeFrame.getHeight() || this.hasValidBounds()) {
                offsetIndex = MathUtils.maxFloat(offsetIndex, item2.getOffsetX() + item2.getWidth52());
                // When the next row still fits, the bottom counts the full row height; near the
                // frame edge it uses the larger of the entry height and half the room left.
                if (top + maxHeight + add2 < safeFrame.getHeight()) {
                    maxY = MathUtils.maxFloat(maxY, item2.getOffsetY() + fixedHeight);
                } else {
                    maxY = MathUtils.maxFloat(maxY, item2.getOffsetY() + MathUtils.maxFloat(item2.getHeight46(),
                            (safeFrame.getHeight() - top - add2 - item2.getHeight46()) / 2.0f));
                }
            } else {
                item2.setHidden(true);
            }
            // The row advances even for hidden entries, so later entries are tested against lower
            // positions.
            top += maxHeight + add2;
            item2.markPending();
        }
        return new SizeF2(offsetIndex + margin, maxY + this.getPaddingY());
    }

    private SizeF2 layoutFlow(final ChartLayout[] items, final float margin, final FloatSize safeFrame) {
        float totalWidth = 0.0f;
        float maxHeight = 0.0f;
        for (final ChartLayout item : items) {
            totalWidth += item.getWidth52();
            maxHeight = MathUtils.maxFloat(maxHeight, item.getHeight46());
        }
        // Single row when the summed widths fit. Frame 200, widths 40, 50 and 60, margin 10: the
        // gap is min(2 + 4, 50 / 3) = 6. The offsets are 6, 52 and 108, and the width is 174 - 6 +
        // 6 = 174.
        if (totalWidth <= safeFrame.getWidth()) {
            final float top = this.getPaddingX();
            float width = 0.0f;
            // A lone series of a range-one type leaves off the trailing gap, giving 168 in the
            // example above.
            final boolean single = this.chartLayout.getAllPoints().size() == 1
                    && ElementTypeUtils.isRangeOne(this.chartLayout.getAllPoints().get_Item(0).getModel().getType());
            final float add2 = MathUtils.minFloat(2.0f + margin * 0.4f, (safeFrame.getWidth() - totalWidth) / items.length);
            float offsetIndex = add2;
            for (final ChartLayout item2 : items) {
                // Entries that are not visible take no space but are still marked pending.
                if (item2.isVisible5()) {
                    item2.setOffsetX(offsetIndex);
                    item2.setOffsetY(top + (maxHeight - item2.getHeight46()) / 2.0f);
                    offsetIndex += item2.getWidth52() + add2;
                }
                item2.markPending();
            }
            width = offsetIndex - add2;
            if (!single) {
                width += add2;
            }
            final float height = this.getPaddingX() + maxHeight + this.getPaddingY();
            return new SizeF2(width, height);
        }
        // Entries too wide for one row go to the grid.
        return this.layoutGrid(items, margin, safeFrame);
    }

    private SizeF2 layoutGrid(final ChartLayout[] items, final float margin, final FloatSize safeFrame) {
        final int[] rows = { 0 };
        final int[] columns = { 0 };
        final SizeF2 measured = this.measureGrid(items, safeFrame, rows, columns).duplicate();
        final int rowCount = rows[0];
        final int columnCount = columns[0];
        // The column gap is max(5, 3 + 0.2 * margin), capped by the width left per column; the row
        // gap is 3.5 + 0.2 * margin.
        final float add2 = MathUtils.minFloat(MathUtils.maxFloat(5.0f, 3.0f + margin * 0.2f),
                (safeFrame.getWidth() - measured.getWidth() * columnCount) / columnCount);
        final float add3 = 3.5f + margin * 0.2f;
        float top = this.getPaddingX();
        int idx = 0;
        for (int r = 0; r < rowCount && idx < items.length; ++r) {
            float offsetX = 0.0f;
            // Fills row by row, forcing each entry to the measured cell size and hiding rows whose
            // top lies below the frame.
            for (int col = 0; col < columnCount && idx < items.length; ++col, ++idx) {
                final ChartLayout itm = items[idx];
                itm.setOffsetX(offsetX);
                itm.setOffsetY(top + (measured.getHeight() - itm.getHeight46()) / 2.0f);
                itm.setWidth(measured.getWidth());
                itm.setHeight(measured.getHeight());
                itm.markPending();
                offsetX += measured.getWidth() + add2;
                itm.setHidden(top > safeFrame.getHeight());
            }
            top += measured.getHeight() + add3;
        }
        // Total size is cells plus gaps between them, and the height adds both paddings.
        return new SizeF2(measured.getWidth() * columnCount + add2 * (columnCount - 1),
                this.getPaddingX() + measured.getHeight() * rowCount + add3 * (rowCount - 1) + this.getPaddingY());
    }

    private void layoutOverflow(final ChartLayout[] items, final FloatSize safeFrame) {
        float totalWidth = 0.0f;
        float maxHeight = 0.0f;
        for (final ChartLayout item : items) {
            totalWidth += item.getWidth52();
            maxHeight = MathUtils.maxFloat(maxHeight, item.getHeight46());
        }
        // When the entries fit, the spare width is split into equal gaps before, between and after
        // them: frame 200, widths totalling 150 and 3 entries give gaps of 50 / 4 = 12.5. Each
        // entry is centred on the tallest height.
        if (totalWidth <= safeFrame.getWidth()) {
            final float gap = (safeFrame.getWidth() - totalWidth) / (items.length + 1);
            float offsetX = gap;
            for (int i = 0; i < items.length; ++i) {
                final ChartLayout item2 = items[i];
                item2.setOffsetX(offsetX);
                item2.setOffsetY((safeFrame.getHeight() - maxHeight) / 2.0f);
                offsetX += item2.getWidth52() + gap;
            }
        } else {
            final float add2 = 3.0f;
            for (final ChartLayout layout : this.entries) {
                // Entries are updated again 3 narrower before the grid is measured.
                layout.update(new FloatSize(safeFrame.getWidth() - add2, safeFrame.getHeight()));
            }
            final int[] rows = { 0 };
            final int[] columns = { 0 };
            final SizeF2 sc = this.measureGrid(items, safeFrame, rows, columns).duplicate();
            int rowCount = rows[0];
            int columnCount = columns[0];
            // Compact legends with more than one row and column are measured again with 3.6 less
            // width per column; measureGrid overwrites the counts stored in the arrays.
            if (this.isCompactPosition() && rowCount > 1 && columnCount > 1) {
                final FloatSize adjusted = new FloatSize(safeFrame.getWidth() - add2 - columnCount * 3.6f,
                        safeFrame.getHeight());
                rows[0] = rowCount;
                columns[0] = columnCount;
                this.measureGrid(items, adjusted, rows, columns).copyTo(sc);
                rowCount = rows[0];
                columnCount = columns[0];
            }
            final float startX = 0.0f;
            final float cellWidth = safeFrame.getWidth() / columnCount;
            final float cellHeight = MathUtils.maxFloat(sc.getHeight(), safeFrame.getHeight() / rowCount);
            // Rows that fit are counted against 87% of the cell height, capped at the entry count
            // and at least 1. With height 100 and cell 30 this is floor(3.83) = 3 rows of 33.33
            // each.
            int maxRows = MathUtils.minInt(TypeUtil.toInt(MathUtils.floor(safeFrame.getHeight() / (cellHeight * 0.87f) + 1.0E-5), 14),
                    items.length);
            if (maxRows == 0) {
                maxRows = 1;
            }
            final float rowHeight = safeFrame.getHeight() / maxRows;
            // The first row starts 3.5% of a row above the top: -1.17 in that example, so the
            // third row ends at 98.83 and stays shown, while a fourth ending at 132 is hidden.
            double rowTop = -rowHeight * 0.034999996f;
            int idx = 0;
            for (int r = 0; r < rowCount && idx < items.length; ++r) {
                float x = startX;
                for (int col = 0; col < columnCount && idx < items.length; ++col, ++idx) {
                    final ChartLayout itm = items[idx];
                    itm.setOffsetX(x + (cellWidth - sc.getWidth()) / 2.0f);
                    itm.setOffsetY((float) (rowTop + (rowHeight - sc.getHeight()) / 2.0f));
                    itm.setHidden(rowTop + rowHeight > safeFrame.getHeight());
                    x += cellWidth;
                }
                rowTop += rowHeight;
            }
        }
    }

    // Returns the largest entry size and stores the row and column counts that fit the frame width.
    private SizeF2 measureGrid(final ChartLayout[] items, final FloatSize safeFrame, final int[] rows,
            final int[] columns) {
        float maxWidth = 0.0f;
        float maxHeight = 0.0f;
        for (final ChartLayout item : items) {
            maxWidth = MathUtils.maxFloat(maxWidth, item.getWidth52());
            // Heights are reduced to 93% for the cell measure.
            maxHeight = MathUtils.maxFloat(maxHeight, item.getHeight46() * 0.93f);
        }
        // A zero width becomes 1 so the division below cannot divide by zero.
        if (maxWidth == 0.0f) {
            maxWidth = 1.0f;
        }
        // At least one entry per row. Rows come from the entry count, then columns are balanced
        // across them: 5 entries at 4 per row give 2 rows and ceil(5 / 2) = 3 columns.
        final int perRow = ObjectConverter.doubleToInt32(
                MathUtils.floor(MathUtils.maxFloat(safeFrame.getWidth() / maxWidth, 1.0f)));
        rows[0] = TypeUtil.toInt(MathUtils.ceiling(items.length / (float) perRow), 14);
        columns[0] = TypeUtil.toInt(MathUtils.ceiling(items.length / (float) rows[0]), 14);
        return new SizeF2(maxWidth, maxHeight);
    }

    private FloatSize getInnerSize(final FloatSize size) {
        // Compact positions lose 3.6 on each side, so width 100 becomes 92.8; the height loses
        // both paddings.
        final float margin = this.isCompactPosition() ? 3.6f : 0.0f;
        final float width = size.getWidth() - margin * 2.0f;
        final float height = size.getHeight() - this.getPaddingX() - this.getPaddingY();
        return new FloatSize(width, height);
    }

    private boolean exceedsAngleLimit(final float value) {
        // Always false in mode 0, whatever the value.
        return this.getLayoutMode() != 0 && value > 90.0f;
    }

    private boolean hasValidBounds() {
        final ChartElement2 el = this.getChartElement();
        final float x = el.getX();
        final float y = el.getY();
        final float width = el.getWidth();
        final float height = el.getHeight();
        // Explicit bounds exist only when all four coordinates are non-NaN.
        return !FloatUtil.isNaN(x) && !FloatUtil.isNaN(y) && !FloatUtil.isNaN(width)
                && !FloatUtil.isNaN(height);
    }

    private ChartElement2 getChartElement() {
        return (ChartElement2) this.chartLayout.getChartElement().getOptions();
    }

    private float getPaddingX() {
        return this.paddingX;
    }

    private float getPaddingY() {
        return this.paddingY;
    }

    static boolean isPlainSeries(final TableRowList series2) {
        // With one row it is plain if its type is range one or six, or if the row is empty.
        // Failing that, it is plain if any cell's fill or border overrides the row's, as long as
        // the type is not range three or five and the row has cells.
        if (series2.size() == 1) {
            final TableRow s = series2.getCellAt(0);
            final int type = s.getType();
            if (ElementTypeUtils.isRangeOne(type)) {
                return true;
            }
            if (ElementTypeUtils.isRangeSix(type)) {
                return true;
            }
            if (s.isEmptyRow()) {
                return true;
            }
            if (!ElementTypeUtils.isRangeThree(type) && !ElementTypeUtils.isRangeFive(type)
                    && s.getCells().size() > 0) {
                final LineStyle border = s.getBorderFormat();
                final ElementStyle2 fill = s.getFillFormat();
                final Iterator iterator = s.getCells().iterator();
                try {
                    while (iterator.hasNext()) {
                        final CellStyleHolder cell = (CellStyleHolder) iterator.next();
                        if (isFillChanged(fill, cell.getFillFormat(), false)) {
                            return true;
                        }
                        if (isBorderChanged(border, cell.getBorderFormat())) {
                            return true;
                        }
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            return false;
        }
        // With several rows, plain means all rows are empty range-six rows or all rows are range
        // one. The loop returns false as soon as both fail, and an empty list gives true.
        boolean emptySeries = true;
        boolean singleSeries = true;
        final Iterator iterator = series2.iterator();
        try {
            while (iterator.hasNext()) {
                final TableRow s2 = (TableRow) iterator.next();
                final int type2 = s2.getType();
                if (emptySeries) {
                    emptySeries &= (ElementTypeUtils.isRangeSix(type2) && s2.isEmptyRow());
                }
                if (singleSeries) {
                    singleSeries &= ElementTypeUtils.isRangeOne(type2);
                }
                if (!emptySeries && !singleSeries) {
                    return false;
                }
            }
            return true;
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static boolean isBorderChanged(final LineStyle current, final LineStyle other) {
        // The same reference or a null side never counts as a change.
        if (current == other || current == null || other == null) {
            return false;
        }
        // An other size of 0 or symbol of -1 never counts as a change; otherwise any difference
        // does, and then the fills are compared strictly.
        if (current.getSize() != other.getSize() && other.getSize() != 0) {
            return true;
        }
        if (current.getSymbol() != other.getSymbol() && other.getSymbol() != -1) {
            return true;
        }
        final ElementStyle2 fill1 = current.getFillFormat();
        final ElementStyle2 fill2 = other.getFillFormat();
        return isFillChanged(fill1, fill2, true);
    }

    private static boolean isFillChanged(final ElementStyle2 current, final ElementStyle2 other, final boolean strict) {
        if (current == other || current == null || other == null) {
            return false;
        }
        // Strict mode compares fill variant and stroke against the current style. Non-strict mode
        // flags any fill type other than -1 or any non-default line on the other side, whatever
        // the current style is.
        if (strict) {
            if (isVariantChanged(current.getFillFormat(), other.getFillFormat())) {
                return true;
            }
            if (isStrokeChanged(current.getLineFormat(), other.getLineFormat())) {
                return true;
            }
        } else {
            if (other.getFillFormat().getFillType() != -1) {
                return true;
            }
            if (!other.getLineFormat().isDefault()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isVariantChanged(final ChartAxis current, final ChartAxis other) {
        // An other fill type of -1 is never a change; different types always are, and the same
        // type is compared by the details that type uses.
        if (other.getFillType() == -1) {
            return false;
        }
        if (current.getFillType() != other.getFillType()) {
            return true;
        }
        switch (other.getFillType()) {
            case 1: {
                return isColorDifferent(current.getImageFill(), other.getImageFill());
            }
            case 2: {
                return isShapeChanged(current.getReflection(), other.getReflection());
            }
            case 3: {
                return isEffectChanged(current.getEffect(), other.getEffect());
            }
            case 4: {
                // Type 4 compares only the tint colour codes.
                return current.getTint().getColorCode() != other.getTint().getColorCode();
            }
            default: {
                return false;
            }
        }
    }

    private static boolean isStrokeChanged(final ILineFormat current, final ILineFormat other) {
        // A default other line is never a change; otherwise every listed property must match, with
        // the miter limit compared through floatEquals.
        if (other.isDefault()) {
            return false;
        }
        if (current.getEndCap() != other.getEndCap() || current.getBeginArrowWidth() != other.getBeginArrowWidth()
                || current.getCompoundStyle() != other.getCompoundStyle()
                || current.getEndArrowWidth() != other.getEndArrowWidth()
                || current.getCapStyle() != other.getCapStyle()
                || current.getStyle6() != other.getStyle6()
                || current.getBeginArrowType() != other.getBeginArrowType()
                || current.getEndArrowLength() != other.getEndArrowLength()
                || current.getBeginArrowLength() != other.getBeginArrowLength()
                || current.getBeginCap() != other.getBeginCap()
                || !CommonUtil.floatEquals(current.getMiterLimit(), other.getMiterLimit())
                || current.getJoinStyle() != other.getJoinStyle()
                || current.getFillFormat().getFillType() != other.getFillFormat().getFillType()) {
            return true;
        }
        // With matching fill types the details are compared as in isVariantChanged, without the
        // tint case.
        switch (current.getFillFormat().getFillType()) {
            case 1: {
                return isColorDifferent(current.getFillFormat().getImageFill(), other.getFillFormat().getImageFill());
            }
            case 2: {
                return isShapeChanged(current.getFillFormat().getReflection(), other.getFillFormat().getReflection());
            }
            case 3: {
                return isEffectChanged(current.getFillFormat().getEffect(), other.getFillFormat().getEffect());
            }
            default: {
                return false;
            }
        }
    }

    private static boolean isShapeChanged(final Reflection current, final Reflection other) {
        // Scalar properties are compared first, then the stop counts, then each stop's position
        // and colour pair by pair in order.
        if (current.getBlurRadius() != other.getBlurRadius() || current.getDistance() != other.getDistance()
                || current.getDirection() != other.getDirection()
                || current.getFadeSize() != other.getFadeSize()
                || current.getOffset() != other.getOffset()) {
            return true;
        }
        if (current.getStops().size() != other.getStops().size()) {
            return true;
        }
        for (int i = 0; i < current.getStops().size(); ++i) {
            final GradientStop3 first = current.getStops().getStop(i);
            final GradientStop3 second = other.getStops().getStop(i);
            if (!CommonUtil.floatEquals(first.getPosition(), second.getPosition())) {
                return true;
            }
            if (isColorDifferent(first.getColor(), second.getColor())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEffectChanged(final ShapeTyped current, final ShapeTyped other) {
        // The kind and both end colours must all match for no change.
        return current.getKind() != other.getKind()
                || isColorDifferent(current.getEndPoint(), other.getEndPoint())
                || isColorDifferent(current.getStartPoint(), other.getStartPoint());
    }

    private static boolean isColorDifferent(final Color4 c1, final Color4 c2) {
        // Differs when the colour types differ or the ARGB values differ; both colours are cast to
        // ColorFormat, so both must be of that type.
        return (c1 != c2 && c1.getColorType() != c2.getColorType())
                || ((ColorFormat) c1).getColorValue().toArgb() != ((ColorFormat) c2).getColorValue().toArgb();
    }
}
