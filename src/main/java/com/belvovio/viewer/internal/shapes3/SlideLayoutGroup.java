/*
 * Lays out one chart series as a vertical stack of bars, one per point, each centered horizontally
 * in a row one cell high. It adds a centered label for each non-empty point whose data label is
 * visible. The constructor builds the bar and label children, and beforeUpdate measures bars
 * against the largest point value and labels by their own preferred size. onUpdate places the bars
 * first and then the labels over their bars, so the order of those two loops matters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 Group of layout elements correspond to a single series
 */
class SlideLayoutGroup extends LayoutNode2 {
    /**
     * Holds one bar per series point, in point order; the index decides the row in onUpdate.
     */
    private ItemList<ParagraphRangeBuilder> shapeItems = new ItemList<ParagraphRangeBuilder>();
    private PageInfo pageInfo;
    private ChartSeries layoutSource;
    /**
     * Holds labels only for points that are not empty and have a visible data label, so indexes
     * here do not line up with shapeItems.
     */
    private ItemList<ElementLayout> groupItems = new ItemList<ElementLayout>();

    /**
     Initializes a new instance of the {@link SlideLayoutGroup} class.

     @param series The series.
     @param parent The parent.
     */
    public SlideLayoutGroup(ChartSeries series, BaseLayoutNode parent) {
        // The parent must be a PageInfo, which supplies the cell size; any other type fails this
        // cast.
        pageInfo = (PageInfo) parent;

        layoutSource = series;
        Iterator iterator = this.layoutSource.getPoints().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ChartPoint2 point = (ChartPoint2) iterator.next();
                ParagraphRangeBuilder item = new ParagraphRangeBuilder(point);
                shapeItems.addItem(item);

                addChild(item);

                if (!point.isEmpty() && point.getDataLabel() != null && point.getDataLabel().isVisible()) {
                    SourceWrapper groupItem = new SourceWrapper(item);
                    groupItems.addItem(groupItem);
                    addChild(groupItem);
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Called before children measure.

     @param finalSize The final size.
     */
    @Override
    protected void beforeUpdate(FloatSize finalSize) {

        // Starting at zero keeps the maximum non-negative, and any positive value makes it
        // positive, so the division below only runs with maxValue greater than zero.
        double maxValue = 0;

        Iterator iterator = shapeItems.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ParagraphRangeBuilder shapeItem = (ParagraphRangeBuilder) iterator.next();
                // Get the maximim value for current series
                if (shapeItem.getModel().computeValue() > maxValue)
                    maxValue = shapeItem.getModel().computeValue();
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator shapeIterator = shapeItems.getEnumerator();
        try {
            while (shapeIterator.hasNext()) {
                ParagraphRangeBuilder shapeItem = (ParagraphRangeBuilder) shapeIterator.next();
                // Hide zero or negative values
                if (shapeItem.getModel().computeValue() <= 0) {
                    // A non-positive value gets hidden and a zero size, which later also hides its
                    // label in onUpdate, because a label of positive width is wider than a
                    // zero-width bar.
                    shapeItem.setVisible(false);
                    shapeItem.update(new FloatSize(0, 0));
                    continue;
                }

                // Measure item by new available size
                float w = (float) (shapeItem.getModel().computeValue() / maxValue * finalSize.getWidth());
                // Width scales with the value over the series maximum: values 5 and 10 in a
                // 200-wide area give 100 and 200. Height is the cell shrunk by half the zoom
                // ratio: cell 40 at 50 percent gives 40 - 40 * 0.5 / 2 = 30.
                float h = pageInfo.getCellSize() - pageInfo.getCellSize() * getZoomRatio() / 2.0F;

                shapeItem.update(new FloatSize(w, h));
            }
        } finally {
            if (TypeUtil.is(shapeIterator, Disposable.class)) {
                ((Disposable) shapeIterator).dispose();
            }
        }

        Iterator groupIterator = groupItems.getEnumerator();
        try {
            while (groupIterator.hasNext()) {
                ElementLayout groupItem = (ElementLayout) groupIterator.next();
                // Measure item by new available size
                groupItem.update(groupItem.computeSize());
            }
        } finally {
            if (TypeUtil.is(groupIterator, Disposable.class)) {
                ((Disposable) groupIterator).dispose();
            }
        }
    }

    @Override
    protected void onUpdate(FloatSize finalSize) {

        // Place and resize items
        for (int index = 0; index < shapeItems.size(); ++index) {
            // Place item
            shapeItems.get_Item(index).setOffsetX(finalSize.getWidth() / 2.0F - shapeItems.get_Item(index).getMeasuredWidth() / 2.0F);
            // Rows are one cell high and stacked by index; for example, index 2 with cell 40 and
            // bar height 30 gives 80 + 20 - 15 = 85.
            shapeItems.get_Item(index).setOffsetY(index * pageInfo.getCellSize() + pageInfo.getCellSize() / 2.0F - shapeItems.get_Item(index).getMeasuredHeight() / 2.0F);
            shapeItems.get_Item(index).markPending();
        }

        Iterator iterator = groupItems.getEnumerator();
        try {
            while (iterator.hasNext()) {
                SourceWrapper groupItem = (SourceWrapper) iterator.next();
                groupItem.setOffsetX(finalSize.getWidth() / 2.0F - groupItem.getMeasuredWidth() / 2.0F);
                // Centers the label vertically on its bar, using the bar offset set in the loop
                // above.
                groupItem.setOffsetY(groupItem.getSource().getOffsetY() + groupItem.getSource().getMeasuredHeight() / 2.0F - groupItem.getMeasuredHeight() / 2.0F);

                // Hide oversized labels
                if (groupItem.getMeasuredWidth() > groupItem.getSource().getMeasuredWidth())
                    groupItem.setDisplayed(false);

                groupItem.markPending();
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private float getZoomRatio() {
        // Turns the series percent into a fraction; for example, 50 becomes 0.5.
        return layoutSource.getModel().getPercent() / 100.0F;
    }
}
