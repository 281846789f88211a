/*
 * Builds a tree for a sunburst chart from a series' categories and data points, then turns it into
 * ring segments and labels. The public constructor makes the root: one leaf per data point when
 * there are no categories, or else one subtree per group of the innermost category level. The
 * private constructor recurses down the levels, splitting a range of category rows wherever the
 * value at that level changes. layout must run before updates, because it fills the segments and
 * labels that beforeUpdate sizes into rings and onUpdate centers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.shapes3.system.util.Comparer;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class SunburstNode extends LayoutNode2 {

    /**
     * Segment i and labels[i] belong together; labels are stored at the index of the segment just
     * added.
     */
    private ItemList<RoundedRectangle> segments = new ItemList<>();
    private ItemList<SunburstNode> childNodes = new ItemList<>();
    /**
     * Sized to the child count; an entry stays null when that child is hidden or its label is not
     * visible.
     */
    private LayoutNode2[] labels;
    private ChartSeries context;
    private boolean leaf;
    /**
     * Start row of this node's category range; for a leaf it is the data point index that
     * getTotalWeight reads, and it breaks ties when siblings are sorted.
     */
    private int itemIndex = 0;
    private int level = 0;

    SunburstNode(ChartSeries context) {
        this.context = context;
        ChartCategoryCollection categories = (ChartCategoryCollection) context.getModel().getCellStyle().getSheetRange().getFill();
        // Without categories every data point becomes a leaf at level -1 directly under the root.
        if (categories.size() == 0) {
            for (int pointIndex = 0; pointIndex < context.getModel().getDataPointCollection().size(); pointIndex++) {
                int[] index = new int[]{pointIndex};
                SunburstNode node = new SunburstNode(context, -1, index[0], index[0] + 1, index);
                pointIndex = index[0];
                childNodes.addItem(node);
                addChild(node);
            }
            return;
        }

        // The owner type picks where the innermost level comes from: the first category's value
        // cache, or the collection's level count.
        boolean isSubtotal = ((SheetRange) context.getModel().getCellStyle().getSheetRange())
                .getOwner().getOwnerType() != 2;
        //get the innermost level.
        int innerLevel = isSubtotal ? ((ChartCategory) categories.getItem(0)).getValueCache().getMaxLevel() - 1
                : categories.getLevelCount() - 1;
        level = innerLevel;
        // Each group key is a start row; a group runs up to the next key, and the last one runs to
        // the end of the categories. Keys 0, 3 and 5 over 8 rows give the ranges 0 to 3, 3 to 5
        // and 5 to 8.
        ItemList<KeyValuePair2<Integer, Integer>> levels = categories.getGroups(innerLevel);
        //make the start and end.
        int index = 0;
        // Root groups whose total weight is zero or negative are built but not attached.
        for (int i = 0; i < levels.size() - 1; i++) {
            int[] indexes = new int[]{index};
            SunburstNode child = new SunburstNode(context, innerLevel - 1, levels.getItem(i).getKey(),
                    levels.getItem(i + 1).getKey(), indexes);
            index = indexes[0];
            //don't show root elements with non-positive numeric value.
            if (!(child.getTotalWeight() <= 0)) {
                childNodes.addItem(child);
                addChild(child);
            }
        }
        int[] lastIndex = new int[]{index};
        SunburstNode lastNode = new SunburstNode(context, innerLevel - 1, levels.getItem(levels.size() - 1).getKey(),
                categories.size(), lastIndex);
        int i = lastIndex[0];
        //don't show root elements with non-positive numeric value.
        if (!(lastNode.getTotalWeight() <= 0)) {
            childNodes.addItem(lastNode);
            addChild(lastNode);
        }
    }

    /**
     * @param itemIndex  start offset in the parent category
     * @param end        end offset in the parent category
     * @param itemIndex1 counter of created child groups, updated in place
     */
    private SunburstNode(ChartSeries context, int level, int itemIndex, int end, int[] itemIndex1) {
        this.context = context;
        this.level = level;
        this.itemIndex = itemIndex;

        if (level == -1) {
            leaf = true;

            return;
        }

        ChartCategoryCollection categories = (ChartCategoryCollection) context.getModel().getCellStyle().getSheetRange().getFill();
        Object previousValue = ((ChartCategory) categories.getItem(itemIndex)).getValueAt(level);
        int index = itemIndex;

        for (int i = itemIndex; i < end; i++) //count the groups with non-blank values
        {
            Object formated = ((ChartCategory) categories.getItem(i)).getValueAt(level);
            if (formated != null && (previousValue == null || !StringUtil.equals(previousValue.toString(), formated.toString()))
                    && !"".equals(formated.toString())) {

                itemIndex1[0]++;
                SunburstNode children = new SunburstNode(context, level - 1, index, i, itemIndex1);
                childNodes.addItem(children);
                addChild(children);

                previousValue = formated;
                index = i;
            }
        }
        if (previousValue != null && !"".equals(previousValue.toString())) {
            itemIndex1[0]++;
            SunburstNode children = new SunburstNode(context, level - 1, index, end, itemIndex1);
            childNodes.addItem(children);
            addChild(children);
        } else {
            leaf = true;
        }
    }

    /**
     * Nothing is cached, so each call walks the whole subtree. A leaf uses its data point: in
     * subtotal mode the raw value converted to double (null counts as 0), otherwise the point's
     * numeric value.
     */
    final double getTotalWeight() {
        if (leaf) {
            CellStyleHolder dp = (CellStyleHolder) context.getModel().getDataPointCollection().getDataPoint(itemIndex);
            boolean isSubtotal = ((SheetRange) context.getChart().getChartElement().getSheetRange())
                    .getOwner().getOwnerType() != 2;

            if (isSubtotal) {
                if (dp.getData().getValue() == null) {
                    return 0;
                }

                return TypeUtil.convert(dp.getData().getValue(), double.class);
            } else {
                return dp.getAlignAccess().getNumericValue();
            }
        } else {
            Iterator<SunburstNode> iterator2 = childNodes.iterator();
            try {
                double total = 0;
                while (iterator2.hasNext()) {
                    total += iterator2.next().getTotalWeight();
                }

                return total;
            } finally {
                if (TypeUtil.isAssignable(iterator2, Disposable.class)) ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * Levels on the data point are one above the node's level, so a level -1 leaf reads level 0.
     */
    final SeriesPointLevel getLabelItem() {
        return (SeriesPointLevel) context.getModel().getDataPointCollection().getDataPoint(itemIndex)
                .getTableState().getLevel(level + 1);
    }

    /**
     * Children split the span given by total in proportion to their weights, starting at
     * startAngle and laid out largest first; each child then lays out its own children inside its
     * share.
     */
    public final void layout(double startAngle, double total) {
        double weightSum = 0;
        Iterator<SunburstNode> iterator2 = childNodes.iterator();
        try {
            while (iterator2.hasNext()) weightSum += iterator2.next().getTotalWeight();
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) ((Disposable) iterator2).dispose();
        }

        //Sort by descending weight.
        childNodes.sort(new Comparer() {
            public int compareNodes(SunburstNode x, SunburstNode y) {
                if (x.getTotalWeight() == y.getTotalWeight()) {
                    // equality values - place the first items to the tail.
                    return (x.itemIndex > y.itemIndex) ? -1 : 1;
                }
                return x.getTotalWeight() > y.getTotalWeight() ? -1 : 1;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareNodes((SunburstNode) o1, (SunburstNode) o2);
            }
        });

        labels = new LayoutNode2[childNodes.size()];

        for (int i = 0; i < childNodes.size(); i++) {
            // Hidden children get no segment and do not advance the angle, so visible siblings
            // close the gap.
            if (!childNodes.getItem(i).isVisible5()) {
                continue;
            }

            // A zero sum is replaced by 1 to avoid division by zero. Otherwise weights 3 and 1
            // with a total of 360 give sweeps of 270 and 90.
            if (weightSum == 0) {
                weightSum = 1;
            }

            double weightRatio = MathUtils.absDouble(childNodes.getItem(i).getTotalWeight() / weightSum);
            double sweep = weightRatio * total;

            RoundedRectangle roundedRectangle = new RoundedRectangle(
                    childNodes.getItem(i), startAngle, sweep, weightRatio, childNodes.getItem(i).getTotalWeight());
            segments.addItem(roundedRectangle);
            addChild(roundedRectangle);

            //layout the children recursively
            childNodes.getItem(i).layout(startAngle, sweep);

            // The label is centered on the segment's middle angle.
            if (childNodes.getItem(i).getLabelItem().getTextFormat().isVisible()) {
                TruncatedTextBlock labelBuilder = new TruncatedTextBlock(childNodes.getItem(i).getLabelItem(),
                        context.getChart());
                labels[segments.size() - 1] = labelBuilder;

                labelBuilder.setAngle(startAngle + sweep / 2);
                addChild(labelBuilder);
            }

            startAngle += sweep;
        }
    }

    @Override
    protected void beforeUpdate(FloatSize bounds) {//re-compute the radius
        int levelCount = MathUtils.maxInt(context.getChart().getChartElement().getSheetRange().getFill().getLevelCount(), 1);

        Diagnostics.assertWithMessage(bounds.getWidth() == bounds.getHeight(), "Must be square area");

        float radius = (bounds.getWidth() / 2) / (levelCount + 1);
        float start = radius * (levelCount - level);

        for (int i = 0; i < segments.size(); i++) {
            float center = start + radius;
            PointWithOffset squareRect = ((PointWithOffset) bounds).toSquare().centeredAt(2 * center, 2 * center);
            OffsetRectangle rect = new OffsetRectangle(
                    start, squareRect.getWidth(), squareRect.getHeight(), squareRect.getOffsetX(), squareRect.getOffsetY());
            segments.getItem(i).update(rect);

            //set bounds for data labels
            if (labels != null && labels[i] != null) {
                // Label bounds are the ring width plus 6, at full height.
                labels[i].update(new FloatSize(radius + 6, bounds.getHeight()));
            }
        }

        Iterator<SunburstNode> iterator2 = childNodes.iterator();
        try {
            while (iterator2.hasNext()) {
                SunburstNode child = iterator2.next();
                child.update(bounds);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) ((Disposable) iterator2).dispose();
        }
    }

    /**
     * Measures the chord between the segment's start and end angles at its corner radius. An empty
     * label always fits; otherwise the label fits unless its first text box width is larger than
     * the chord, so a label 80 wide over a chord of 60 returns false.
     */
    private boolean placeLabel(RoundedRectangle segment, TruncatedTextBlock label, FloatSize bounds) {
        FloatPoint origin = getCenter().copy();
        double startAngle = segment.getStartAngle();
        float distance = segment.getCornerRadius();
        double sweepAngle = segment.getSweepAngle();

        //get the spread
        FloatPoint start = Geometry2.polarPoint(startAngle, distance, origin.copy()).copy();
        FloatPoint end = Geometry2.polarPoint(startAngle + sweepAngle, distance, origin.copy()).copy();

        double diagonal = MathUtils.sqrt(
                MathUtils.pow(MathUtils.absFloat(start.getX() - end.getX()), 2)
                        + MathUtils.pow(MathUtils.absFloat(start.getY() - end.getY()), 2)
        );

        if (StringUtil.isEmpty(label.getText9())) {
            return true;
        }

        int roughTotalWidth = TypeUtil.toInt(label.getTextBoxWidths()[0].getY(), 13);

        if (roughTotalWidth > TypeUtil.toInt(diagonal, 14))
        {
            return false;
        }

        return true;
    }

    @Override
    protected void onUpdate(FloatSize bounds) {
        for (int i = 0; i < segments.size(); i++) {

            float freeHorizontalSpace = bounds.getWidth() - segments.getItem(i).getWidth52();
            float freeVerticalSpace = bounds.getHeight() - segments.getItem(i).getHeight46();

            segments.getItem(i).setOffsetX(freeHorizontalSpace / 2);
            segments.getItem(i).setOffsetY(freeVerticalSpace / 2);
            segments.getItem(i).markPending();

            if (labels == null) {
                continue;
            }

            if (labels[i] != null) {
                ((TruncatedTextBlock) labels[i]).setAutoRefresh(placeLabel(segments.getItem(i), (TruncatedTextBlock) labels[i], bounds));

                FloatPoint pos = Geometry2.translate(segments.getItem(i).getMidpoint().copy(), -labels[i].getWidth52() / 2f, -labels[i].getHeight46() / 2f).copy();

                labels[i].setOffsetX(pos.getX());
                labels[i].setOffsetY(pos.getY());
                labels[i].markPending();
            }
        }

        Iterator<SunburstNode> iterator2 = childNodes.iterator();
        try {
            while (iterator2.hasNext()) {
                iterator2.next().markPending();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) ((Disposable) iterator2).dispose();
        }
    }

    final ChartLayout3 getChart() {
        return context.getChart();
    }
}
