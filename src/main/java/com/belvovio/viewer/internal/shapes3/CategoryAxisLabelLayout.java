/*
 * Builds the category-axis labels and picks a layout for them. populateItems fills cellRenderers
 * from the first series' aggregated BoxWhiskerStatistics labels when that series has type 76,
 * otherwise from the distinct category labels, and falls back to the base layout when there are no
 * categories. computeExtent then measures the labels against the per-label slot from convertPoint
 * and, by changing the context's rotation, the staggered flag or the count and calling itself
 * again, settles on one size; the final pass may truncate labels that are too tall.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import java.util.Iterator;

class CategoryAxisLabelLayout extends AxisLabelLayout2 {
    CategoryAxisLabelLayout(ChartAxis2 owner) {
        super(owner);
    }

    @Override
    public void populateItems(FloatSize canvasSize) {
        cellRenderers.clear();
        // Only the first series is inspected, so the series list must hold at least one entry.
        if (getContext().getChartContext().getChartData().getSeriesData().getSeriesList().get(0)
                .getType() == 76) {
            Iterator iterator = ((ChartSeries4) getContext().getChartContext().getChartData().getSeriesData()
                    .getSeriesList().get(0)).getAggregatedPointsOrNull().getIterator();
            try {
                while (iterator.hasNext()) {
                    addChild(((BoxWhiskerStatistics) iterator.next()).getLabel());
                }
            } finally {
                // Iterators that are Disposable are released in finally blocks, so they are freed
                // even if reading a label throws.
                if (TypeUtil.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            final CategoryCache categories = getContext().getChartContext().getChartData()
                    .getSeriesData().getCategories();
            // One-based position, counted for every category including skipped duplicates, used as
            // the label when a category has no display value.
            int categoriesIndex = 1;

            if (categories.size() > 0) {
                final ItemList necessaryCategories = new ItemList<>();
                Iterator iterator = categories.getIterator();
                try {
                    while (iterator.hasNext()) {
                        ChartCategory chartCategory = (ChartCategory) iterator.next();
                        String label;

                        if (chartCategory.getDisplayValue() != null) {
                            label = chartCategory.getDisplayValue().toString();
                        } else {
                            label = IntUtils.toStringInvariant(categoriesIndex);
                        }

                        // Repeated labels are added once: for display values "A", null, "A" the
                        // labels are "A" and "2", and the third category adds nothing.
                        if (!necessaryCategories.containsItem(label)) {
                            necessaryCategories.addItem(label);
                            addChild(label);
                        }

                        categoriesIndex++;
                    }
                } finally {
                    if (TypeUtil.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else {
                super.populateItems(canvasSize);
            }
        }
    }

    // Raises the label rotation step by step (0, 30, 60, 90) until the labels fit.
    @Override
    protected SizeF2 computeExtent(FloatSize givenSize) {
        final FloatSize availableSize = convertPoint(givenSize);
        final FloatSize chartSize = new FloatSize(
                getContext().getChartContext().getPlotWidth(),
                getContext().getChartContext().getPlotHeight());

        // Labels are measured against a 1000 by 1000 area, and the width of this result is
        // compared with the slot width at every rotation step.
        final SizeF2 maxSize = measure(new FloatSize(1000.0F, 1000.0F)).duplicate();
        SizeF2 desiredSize = new SizeF2();

        if (getContext().getRotation() == 0) {
            // staggered is kept between calls, so a later pass at rotation 0 starts from the last
            // choice.
            if (staggered) {
                if (maxSize.getWidth() * 0.73F > availableSize.getWidth()) {
                    staggered = false;
                    getContext().setRotation(30);
                    return computeExtent(givenSize);
                } else {
                    desiredSize = new SizeF2(maxSize.getWidth(), maxSize.getHeight() * 2.0F);
                }
            } else {
                // With a slot 50 wide and labels 60 wide this test fails, staggering is tried, and
                // 60 × 0.73 = 43.8 fits, giving width 60 at twice the height; labels 80 wide give
                // 58.4, which moves on to 30 degrees.
                if (maxSize.getWidth() > availableSize.getWidth()) {
                    staggered = true;
                    return computeExtent(givenSize);
                } else {
                    maxSize.copyTo(desiredSize);
                }
            }
        } else if (getContext().getRotation() == 30) {
            // At 30 degrees the labels pass while 65% of their width is at most 1.5 slot widths;
            // 80 wide in a 50 slot gives 52 against 75 and stays.
            if (maxSize.getWidth() * 0.65 > availableSize.getWidth() * 1.5F) {
                getContext().setRotation(60);
                return computeExtent(givenSize);
            } else {
                measure(new FloatSize(1000.0F, 1000.0F)).copyTo(desiredSize);
            }
        } else if (getContext().getRotation() == 60) {
            // Unlike the other steps, moving to 90 here does not recurse; the size is measured in
            // this same pass.
            if (maxSize.getWidth() > availableSize.getWidth() * 1.71F) {
                getContext().setRotation(90);
            }

            measure(new FloatSize(1000.0F, 1000.0F)).copyTo(desiredSize);
        } else {
            // At 90 degrees, or any other rotation, the count rises one step per call while labels
            // exceed two slot widths, stopping before count + 1 reaches the number of renderers,
            // which bounds the recursion.
            if (maxSize.getWidth() > availableSize.getWidth() * 2.0F
                    && getContext().getCount() + 1 < cellRenderers.size()) {
                getContext().setCount(getContext().getCount() + 1);
                return computeExtent(givenSize);
            } else {
                measure(chartSize).copyTo(desiredSize);
            }
        }

        // Only rotated labels are truncated; each renderer is cut to the slot size and the size is
        // then measured again with the plot area.
        if (getContext().getRotation() != 0 && desiredSize.getHeight() > availableSize.getHeight()) {
            Iterator iterator = cellRenderers.createIterator();
            try {
                while (iterator.hasNext()) {
                    truncateLabel((CellValueRenderer) iterator.next(), availableSize);
                }
            } finally {
                if (TypeUtil.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            measure(chartSize).copyTo(desiredSize);
        }

        return desiredSize;
    }

    @Override
    protected FloatSize convertPoint(FloatSize availableSize) {
        // Each label gets an equal share of the width; with no renderers the float division gives
        // Infinity, or NaN for a zero width, which FloatSize turns into 0.
        final float width = availableSize.getWidth() / cellRenderers.size();
        final float height = availableSize.getHeight() - getCellPadding();

        return new FloatSize(width, height);
    }
}
