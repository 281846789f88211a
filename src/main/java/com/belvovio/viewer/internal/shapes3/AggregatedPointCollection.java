/*
 * Builds the derived points of a histogram, Pareto line or category-group series from the data
 * points of its parent series, and rebuilds them on each refresh call. refresh clears the list,
 * picks a builder by the parent series type, and then copies per-point settings from the old
 * points onto the new ones by index. Every builder reads raw numbers through getValue, which takes
 * either the source cell value or the cached value, depending on the chart owner's source type.
 * Histogram building then picks a second builder by binning type: category sums, fixed or
 * automatic bin widths, or a fixed bin count, each with optional overflow and underflow bins. A
 * Pareto line reads, and re-sorts in place, the points that the chart's first series of type 76
 * currently holds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.core.engine.shapes.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.Comparer;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Its parent is the owning ChartSeries, reached through the inherited parent field; the enumerator
 * methods at the end iterate the current points list.
 */
class AggregatedPointCollection extends ChildObject<ChartSeries> implements Enumerable<AggregatedPoint>
{
    /**
     * Rebuilt in place by refresh rather than replaced, so code holding this collection sees the
     * new points after a rebuild.
     */
    private final ItemList<AggregatedPoint> points;
    
    public final AggregatedPoint getPointAt(final int idx) {
        return this.points.get_Item(idx);
    }
    
    public final int getPointCount() {
        return this.points.size();
    }
    
    AggregatedPointCollection(final ChartSeries series) {
        super(series);
        this.points = new ChartDataList<AggregatedPoint>(series.getCellStyle().getChart());
    }
    
    /**
     * Rebuilds the points from the parent series' current data. Type 76 makes histogram bins, type
     * 77 makes a cumulative Pareto line and type 78 makes one point per category group.
     */
    final void refresh() {
        // The snapshot is taken before clear so that copyPointValues can still read the previous
        // points' settings.
        final ItemList<AggregatedPoint> oldPoints = new ItemList<AggregatedPoint>(this.points);
        this.points.clear();
        switch (this.parent.getType()) {
            case 76: {
                this.buildHistogramPoints();
                break;
            }
            case 77: {
                this.buildParetoLinePoints();
                break;
            }
            case 78: {
                this.buildCategoryGroupPoints();
                break;
            }
            // The list has already been cleared, so an unsupported type throws and leaves the
            // collection empty.
            default: {
                throw new ImageFormatException("Aggregated data points are not supported for this series type.");
            }
        }
        // carry the settings of the previous points over to the rebuilt ones, by index
        copyPointValues(oldPoints, this.points);
    }
    
    /**
     * Gives the numeric value of one data point. If the owner's source type is anything other than
     * 2, the value is converted from the point's source cell. Otherwise the point's cached value
     * is used.
     */
    final double getValue(final DataPoint point) {
        if (((SheetRange)this.getSeries().getCellStyle().getChart()).getOwner().getSourceType() != 2) {
            // A missing cell value becomes NaN rather than zero, and each builder decides how to
            // treat it.
            if (((CellDataPoint)point).getSourceCell().getValue() == null) {
                return Double.NaN;
            }
            return TypeUtil.convert(((CellDataPoint)point).getSourceCell().getValue(), double.class).doubleValue();
        }
        else {
            return point.getCachedValue().toDouble();
        }
    }
    
    /**
     * Only the first min(new, old) points receive settings. For example, 5 old points and 3 new
     * ones copies indices 0 to 2. Any new points beyond the old count are left as their builder
     * made them.
     */
    private void copyPointValues(final ItemList<AggregatedPoint> source, final ItemList<AggregatedPoint> target) {
        final int pointCount = MathUtils.minInt(target.size(), source.size());
        for (int i = 0; i < pointCount; ++i) {
            final AggregatedPoint templatePoint = source.get_Item(i);
            target.get_Item(i).copyFrom(templatePoint);
        }
    }
    
    /**
     * Finds the first series in the chart whose type is 76 and uses it as the owner. The series is
     * found by scanning the chart's series list from index 0, so when several qualify, the
     * earliest one wins.
     */
    private void buildParetoLinePoints() {
        ChartSeries targetSeries = null;
        for (int i = 0; i < this.parent.getCellStyle().getChart().getSeriesList().size(); ++i) {
            if (this.parent.getCellStyle().getChart().getSeriesList().getSeriesAt(i).getType() == 76) {
                targetSeries = (ChartSeries)this.parent.getCellStyle().getChart().getSeriesList().getSeriesAt(i);
                break;
            }
        }
        if (targetSeries == null) {
            throw new ImageFormatException("Owner series for Pareto line series can't be found");
        }
        // This sorts the owner's own list in place, in descending order, so after it the line's
        // point i lines up with the owner's point i.
        targetSeries.getAggregatedPointsOrNull().sortPoints();
        // The total skips NaN offsets, so a NaN bar adds nothing to the denominator.
        double sumOffset = 0.0;
        for (int ptIdx = 0; ptIdx < targetSeries.getAggregatedPointsOrNull().getPointCount(); ++ptIdx) {
            if (!DoubleHelper.isNaN(TypeUtil.cast(targetSeries.getAggregatedPointsOrNull().getPointAt(ptIdx), AggregatedPoint.class).getOffset())) {
                sumOffset += TypeUtil.cast(targetSeries.getAggregatedPointsOrNull().getPointAt(ptIdx), AggregatedPoint.class).getOffset();
            }
        }
        // each point holds the cumulative share of the sorted owner series values
        double percentageIndex = 0.0;
        for (int ptIdx = 0; ptIdx < targetSeries.getAggregatedPointsOrNull().getPointCount(); ++ptIdx) {
            if (!DoubleHelper.isNaN(TypeUtil.cast(targetSeries.getAggregatedPointsOrNull().getPointAt(ptIdx), AggregatedPoint.class).getOffset())) {
                percentageIndex += TypeUtil.cast(targetSeries.getAggregatedPointsOrNull().getPointAt(ptIdx), AggregatedPoint.class).getOffset();
            }
            final AggregatedPoint p = new AggregatedPoint(this);
            // A zero total is replaced by 1 to keep the division finite. With an all-zero owner,
            // every line point then carries its raw cumulative sum, which is 0.
            if (sumOffset == 0.0) {
                sumOffset = 1.0;
            }
            p.setOffset(percentageIndex / sumOffset);
            this.points.addItem(p);
        }
    }
    
    /**
     * Groups the parent's data points by category display text, keeping only points whose value is
     * not NaN. It then makes one aggregated point per group, in the order each category first
     * showed a non-NaN value.
     */
    private void buildCategoryGroupPoints() {
        final CategoryCache categories = this.parent.getCellStyle().getChart().getCategories();
        final Dictionary<String, ItemList<DataPoint>> groups = new Dictionary<String, ItemList<DataPoint>>();
        final ItemList<String> order = new ItemList<String>();
        for (int i = 0; i < this.parent.getDataPointCollection().size(); ++i) {
            // Used when the point's index is past the category count or the category has no
            // display value, so such points share one group.
            String category = StringUtil.DEFAULT_FONT;
            if (i < categories.size() && ((ChartCategory)categories.getCategory(i)).getDisplayValue() != null) {
                category = ((ChartCategory)categories.getCategory(i)).getDisplayValue().toString();
            }
            final double value = this.getValue(this.parent.getDataPointCollection().getPoint(i));
            // NaN points are never added. A category whose points are all NaN never enters groups
            // or order, so it produces no aggregated point.
            if (groups.containsKey(category)) {
                if (!DoubleHelper.isNaN(value)) {
                    groups.get_Item(category).addItem(this.parent.getDataPointCollection().getPoint(i));
                }
            }
            else if (!DoubleHelper.isNaN(value)) {
                final ItemList<DataPoint> categoryPts = new ItemList<DataPoint>();
                categoryPts.addItem(this.parent.getDataPointCollection().getPoint(i));
                groups.addItem(category, categoryPts);
                order.addItem(category);
            }
        }
        // Iterating order rather than the dictionary keeps the output in first-seen category
        // order.
        final Iterator iterator = order.createIterator();
        try {
            while (iterator.hasNext()) {
                final String category2 = (String)iterator.next();
                // Each group is sorted ascending by getValue before the aggregated point is built
                // from it.
                groups.get_Item(category2).sort(new Comparer() {
                    public int comparePoints(final DataPoint a, final DataPoint b) {
                        return DoubleHelper.compare(AggregatedPointCollection.this.getValue(a), AggregatedPointCollection.this.getValue(b));
                    }
                    
                    @Override
                    public int compare(final Object a, final Object b) {
                        return this.comparePoints((DataPoint)a, (DataPoint)b);
                    }
                });
                final AggregatedPoint categoryPoint = new AggregatedPoint(this, groups.get_Item(category2));
                this.points.addItem(categoryPoint);
            }
        }
        finally {
            // The iterator is disposed in the finally block, so it is released even if building a
            // point throws.
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    /**
     * Picks a builder by bin type. A bin type other than 0 to 3 matches no case, so the cleared
     * list stays empty.
     */
    private void buildHistogramPoints() {
        switch (this.parent.getCellStyle().getLayout().getBinning().getBinType()) {
            case 0: {
                this.buildCategorySumPoints();
                break;
            }
            case 1: {
                // With bin type 1, categories take priority: if any exist, values are summed per
                // category, and only otherwise is an automatic bin width used.
                if (this.parent.getCellStyle().getChart().getCategories().size() > 0) {
                    this.buildCategorySumPoints();
                    break;
                }
                this.buildBinWidthPoints();
                break;
            }
            case 2: {
                this.buildBinWidthPoints();
                break;
            }
            case 3: {
                this.buildBinCountPoints();
                break;
            }
        }
    }
    
    /**
     * Sums values per category label, one point per distinct label, in first-seen order.
     */
    private void buildCategorySumPoints() {
        final int categoryCount = this.parent.getCellStyle().getChart().getCategories().size();
        // Without categories, a single point labelled StringUtil.DEFAULT_FONT sums every point's
        // getValue, with no NaN check on this path.
        if (categoryCount == 0) {
            final AggregatedPoint p = new AggregatedPoint(this);
            p.setLabel(StringUtil.DEFAULT_FONT);
            p.setOffset(0.0);
            this.points.addItem(p);
            for (int i = 0; i < this.parent.getDataPointCollection().size(); ++i) {
                p.setOffset(p.getOffset() + this.getValue(this.parent.getDataPointCollection().getPoint(i)));
            }
            return;
        }
        final Dictionary<String, Double> groups = new Dictionary<String, Double>();
        final ItemList<String> order = new ItemList<String>();
        for (int j = 0; j < this.parent.getDataPointCollection().size(); ++j) {
            String category = StringUtil.DEFAULT_FONT;
            // The label comes from the last level of the category's value cache when there is more
            // than one level and that level is non-null, then from the display value. Points past
            // the category count keep StringUtil.DEFAULT_FONT.
            if (j < categoryCount) {
                final ChartCategory chartCategory = (ChartCategory)this.parent.getCellStyle().getChart().getCategories().getCategory(j);
                if (chartCategory != null) {
                    if (chartCategory.getValueCache().getLevelCount() > 1 && chartCategory.getValueCache().getLevel(chartCategory.getValueCache().getLevelCount() - 1) != null) {
                        category = chartCategory.getValueCache().getLevel(chartCategory.getValueCache().getLevelCount() - 1).toString();
                    }
                    else if (chartCategory.getDisplayValue() != null) {
                        category = chartCategory.getDisplayValue().toString();
                    }
                }
            }
            double value = this.getValue(this.parent.getDataPointCollection().getPoint(j));
            // NaN counts as zero, so its category still gets a point.
            if (DoubleHelper.isNaN(value)) {
                value = 0.0;
            }
            // Example: categories A, B, A with values 1, 2, 3 give A = 4 and B = 2, emitted as A
            // then B.
            if (groups.containsKey(category)) {
                groups.set_Item(category, groups.get_Item(category) + value);
            }
            else {
                groups.addItem(category, value);
                order.addItem(category);
            }
        }
        final Iterator iterator = order.createIterator();
        try {
            while (iterator.hasNext()) {
                final String category2 = (String)iterator.next();
                final AggregatedPoint p2 = new AggregatedPoint(this);
                p2.setLabel(category2);
                p2.setOffset((double)groups.get_Item(category2));
                this.points.addItem(p2);
            }
        }
        finally {
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    /**
     * Splits the data range into a requested number of equal bins and counts the values in each.
     * Fixed overflow and underflow limits move the range ends and take bins of their own.
     */
    private void buildBinCountPoints() {
        final HistogramOptions histogramOptions = this.parent.getCellStyle().getLayout().getBinning();
        double binWidth = 0.0;
        double firstEnd = 0.0;
        final double[] minValue = { 0.0 };
        final double[] maxValue = { 0.0 };
        this.findMinMax(minValue, maxValue);
        double firstStart = minValue[0];
        double maxValueForAvailableBin = maxValue[0];
        double aboveMaxCount = 0.0;
        double belowMinCount = 0.0;
        long amountOfBins = histogramOptions.getBinCount();
        // Values counted here go to the extra bins and are skipped in the main count below.
        // Automatic limits never count.
        if (histogramOptions.hasOverflow() || histogramOptions.hasUnderflow()) {
            for (int j = 0; j < this.parent.getDataPointCollection().size(); ++j) {
                if (!histogramOptions.isOverflowAutomatic() && this.getValue(this.parent.getDataPointCollection().getPoint(j)) > histogramOptions.getOverflowValue()) {
                    ++aboveMaxCount;
                }
                if (!histogramOptions.isUnderflowAutomatic() && this.getValue(this.parent.getDataPointCollection().getPoint(j)) <= histogramOptions.getUnderflowValue()) {
                    ++belowMinCount;
                }
            }
            // overflow and underflow bins take a bin each from the requested count
            if (aboveMaxCount > 0.0) {
                // Only when some value really lies above the limit does the range end move and a
                // bin get taken. A limit with no values beyond it changes nothing.
                maxValueForAvailableBin = histogramOptions.getOverflowValue();
                --amountOfBins;
            }
            if (belowMinCount > 0.0) {
                firstStart = histogramOptions.getUnderflowValue();
                --amountOfBins;
            }
        }
        // Example: range 0 to 10 with 5 bins gives width 2. An overflow limit of 8 with values
        // above it ends the range at 8 and leaves 4 bins, which again gives width 2. The mask
        // reads the count as its low 32 bits.
        binWidth = (maxValueForAvailableBin - firstStart) / (amountOfBins & 0xFFFFFFFFL);
        double nextStart = firstStart;
        // The bin count is recomputed from the width, so with width 2 over 0 to 10 there are
        // ceiling(5) = 5 bins, labelled [0, 2] through [8, 10].
        for (int i = 0; i < TypeUtil.toInt(MathUtils.ceiling((maxValueForAvailableBin - firstStart) / binWidth), 14); ++i) {
            final String category = StringUtil.format("[{0}, {1}]", (double)nextStart, (double)(nextStart + binWidth));
            nextStart += binWidth;
            final AggregatedPoint labeledStats = new AggregatedPoint(this);
            labeledStats.setLabel(category);
            labeledStats.setOffset(0.0);
            this.points.addItem(labeledStats);
        }
        for (int i = 0; i < this.parent.getDataPointCollection().size(); ++i) {
            final double val = this.getValue(this.parent.getDataPointCollection().getPoint(i));
            if (DoubleHelper.isNaN(val) || (!histogramOptions.isOverflowAutomatic() && val > histogramOptions.getOverflowValue()) || (!histogramOptions.isUnderflowAutomatic() && val <= histogramOptions.getUnderflowValue())) {
                continue;
            }
            // Bins include their upper end. With start 0 and width 2, value 4 gives ceiling(2) = 2
            // and index 1, which is [2, 4]. Value 0 gives 0 and stays in the first bin. Value 10
            // gives 5 and index 4.
            int binIndex = TypeUtil.toInt(MathUtils.ceiling((val - firstStart) / binWidth), 14);
            if (binIndex > 0) {
                --binIndex;
            }
            TypeUtil.cast(this.points.get_Item(binIndex), AggregatedPoint.class).setOffset(TypeUtil.cast(this.points.get_Item(binIndex), AggregatedPoint.class).getOffset() + 1.0);
        }
        // The overflow bin is added only after counting, so appending it cannot shift the indexes
        // used above.
        if (aboveMaxCount > 0.0) {
            final AggregatedPoint aboveMaxStats = new AggregatedPoint(this);
            aboveMaxStats.setLabel(StringUtil.concat("> ", DoubleHelper.toStringInvariant(histogramOptions.getOverflowValue())));
            aboveMaxStats.setOffset(aboveMaxCount);
            this.points.insertItem(this.points.size(), aboveMaxStats);
        }
        // The underflow bin goes in at index 0 last, which pushes every regular bin up by one.
        if (belowMinCount > 0.0) {
            final AggregatedPoint belowMinStats = new AggregatedPoint(this);
            belowMinStats.setLabel(StringUtil.concat("<= ", DoubleHelper.toStringInvariant(histogramOptions.getUnderflowValue())));
            belowMinStats.setOffset(belowMinCount);
            this.points.insertItem(0, belowMinStats);
        }
    }
    
    /**
     * Builds bins of a fixed width, or an automatic width for bin type 1, over the data range, and
     * counts the values in each.
     */
    private void buildBinWidthPoints() {
        final HistogramOptions histogramOptions = this.parent.getCellStyle().getLayout().getBinning();
        // Bin type 1 only reaches this builder when there are no categories, so the width comes
        // from computeAutoBinWidth. Other types use the configured width.
        final double binWidth = (this.parent.getCellStyle().getLayout().getBinning().getBinType() == 1) ? this.computeAutoBinWidth() : histogramOptions.getBinWidth();
        double firstStart = 0.0;
        double firstEnd = 0.0;
        double aboveMaxCount = 0.0;
        double belowMinCount = 0.0;
        final double[] minValue = { 0.0 };
        final double[] maxValue = { 0.0 };
        this.findMinMax(minValue, maxValue);
        firstStart = minValue[0];
        double endIndex = maxValue[0];
        if (histogramOptions.hasOverflow() || histogramOptions.hasUnderflow()) {
            for (int i = 0; i < this.parent.getDataPointCollection().size(); ++i) {
                final double val = this.getValue(this.parent.getDataPointCollection().getPoint(i));
                if (!histogramOptions.isOverflowAutomatic() && val > histogramOptions.getOverflowValue()) {
                    ++aboveMaxCount;
                }
                if (!histogramOptions.isUnderflowAutomatic() && val <= histogramOptions.getUnderflowValue()) {
                    ++belowMinCount;
                }
            }
            // A fixed limit narrows the range only when it lies inside the data. An overflow of 20
            // on data ending at 9 leaves the end at 9.
            if (!histogramOptions.isOverflowAutomatic() && histogramOptions.getOverflowValue() < endIndex) {
                endIndex = histogramOptions.getOverflowValue();
            }
            if (!histogramOptions.isUnderflowAutomatic() && histogramOptions.getUnderflowValue() > firstStart) {
                firstStart = histogramOptions.getUnderflowValue();
            }
        }
        double nextStart = firstStart;
        // Example: width 2 over 1 to 9 gives ceiling(4) = 4 bins, [1, 3] to [7, 9]. With an
        // overflow limit of 6, the end moves to 6 and there are ceiling(2.5) = 3 bins, the last
        // being [5, 7].
        for (int j = 0; j < TypeUtil.toInt(MathUtils.ceiling((endIndex - firstStart) / binWidth), 14); ++j) {
            final String category = StringUtil.format("[{0}, {1}]", (double)nextStart, (double)(nextStart + binWidth));
            nextStart += binWidth;
            final AggregatedPoint labeledStats = new AggregatedPoint(this);
            labeledStats.setLabel(category);
            this.points.addItem(labeledStats);
        }
        for (int k = 0; k < this.parent.getDataPointCollection().size(); ++k) {
            final double val2 = this.getValue(this.parent.getDataPointCollection().getPoint(k));
            if (!DoubleHelper.isNaN(val2)) {
                // A zero width, which automatic widths can produce, skips counting entirely.
                // Values beyond fixed limits are also skipped here, because they were counted in
                // the extra bins.
                if (binWidth != 0.0 && ((histogramOptions.isOverflowAutomatic() || !(val2 > histogramOptions.getOverflowValue())) && (histogramOptions.isUnderflowAutomatic() || !(val2 <= histogramOptions.getUnderflowValue())))) {
                    int binIndex = TypeUtil.toInt(MathUtils.ceiling((val2 - firstStart) / binWidth), 14);
                    if (binIndex > 0) {
                        --binIndex;
                    }
                    this.points.get_Item(binIndex).setOffset(this.points.get_Item(binIndex).getOffset() + 1.0);
                }
            }
        }
        // As in buildBinCountPoints, the extra bins are inserted after counting: overflow at the
        // end, underflow at index 0.
        if (aboveMaxCount > 0.0) {
            final AggregatedPoint aboveMaxStats = new AggregatedPoint(this);
            aboveMaxStats.setLabel(StringUtil.concat("> ", DoubleHelper.toStringInvariant(histogramOptions.getOverflowValue())));
            aboveMaxStats.setOffset(aboveMaxCount);
            this.points.insertItem(this.points.size(), aboveMaxStats);
        }
        if (belowMinCount > 0.0) {
            final AggregatedPoint belowMinStats = new AggregatedPoint(this);
            belowMinStats.setLabel(StringUtil.concat("<= ", DoubleHelper.toStringInvariant(histogramOptions.getUnderflowValue())));
            belowMinStats.setOffset(belowMinCount);
            this.points.insertItem(0, belowMinStats);
        }
    }
    
    /**
     * Returns a sample standard deviation of the parent's values. NaN values are left out of both
     * sums, and the squared deviations are divided by size - 1.
     */
    private double computeStandardDeviation() {
        double mean = 0.0;
        final int size = this.parent.getDataPointCollection().size();
        for (int i = 0; i < size; ++i) {
            if (!DoubleHelper.isNaN(this.getValue(this.parent.getDataPointCollection().getPoint(i)))) {
                mean += this.getValue(this.parent.getDataPointCollection().getPoint(i));
            }
        }
        // size counts every data point, NaN ones included. For example, values 2 and 4 plus one
        // NaN give a mean of 6 / 3 = 2.
        mean /= size;
        double sumVar = 0.0;
        for (int i = 0; i < size; ++i) {
            final double val = this.getValue(this.parent.getDataPointCollection().getPoint(i));
            if (!DoubleHelper.isNaN(val)) {
                sumVar += MathUtils.pow(val - mean, 2.0);
            }
        }
        sumVar /= size - 1;
        return MathUtils.sqrt(sumVar);
    }
    
    // Scott's rule: 3.5 * standard deviation / cube root of the point count
    private double computeAutoBinWidth() {
        // The result is floored, so any width below 1 becomes 0, which buildBinWidthPoints then
        // treats as no counting.
        return MathUtils.floor(3.5 * this.computeStandardDeviation() / MathUtils.pow(this.parent.getDataPointCollection().size(), 0.33333334f));
    }
    
    /**
     * Sorts this collection's points in place, descending by offset. buildParetoLinePoints calls
     * it on the owner series.
     */
    private void sortPoints() {
        // Stamping each point with its current index gives the comparer a tie-breaker: equal
        // offsets keep their prior order.
        for (int i = 0; i < this.points.size(); ++i) {
            this.points.get_Item(i).setPosition(i);
        }
        // descending by value, ties keep their original order
        this.points.sort(new Comparer() {
            public int comparePoints(final AggregatedPoint a, final AggregatedPoint b) {
                if (a.getOffset() == b.getOffset()) {
                    if (a.getPosition() < b.getPosition()) {
                        return -1;
                    }
                    return 1;
                }
                else {
                    if (a.getOffset() > b.getOffset()) {
                        return -1;
                    }
                    return 1;
                }
            }
            
            @Override
            public int compare(final Object a, final Object b) {
                return this.comparePoints((AggregatedPoint)a, (AggregatedPoint)b);
            }
        });
    }
    
    /**
     * Writes the smallest and largest non-NaN values into slot 0 of the two arrays. The first
     * element is read unchecked, so the parent must hold at least one point.
     */
    private void findMinMax(final double[] minValue, final double[] maxValue) {
        // If point 0 is NaN, the loop takes the first non-NaN value. If every value is NaN, both
        // results stay NaN.
        minValue[0] = this.getValue(this.parent.getDataPointCollection().getPoint(0));
        if (DoubleHelper.isNaN(minValue[0])) {
            for (int i = 0; i < this.parent.getDataPointCollection().size(); ++i) {
                minValue[0] = this.getValue(this.parent.getDataPointCollection().getPoint(i));
                if (!DoubleHelper.isNaN(minValue[0])) {
                    break;
                }
            }
        }
        maxValue[0] = minValue[0];
        if (this.parent.getDataPointCollection().size() > 1) {
            // Comparisons with NaN are false, so NaN values never replace the current minimum or
            // maximum. For example, 3, NaN, 7, 1 gives min 1 and max 7.
            for (int i = 1; i < this.parent.getDataPointCollection().size(); ++i) {
                final double val = this.getValue(this.parent.getDataPointCollection().getPoint(i));
                if (val > maxValue[0]) {
                    maxValue[0] = val;
                }
                if (val < minValue[0]) {
                    minValue[0] = val;
                }
            }
        }
    }
    
    /**
     * Looks the point up by its position in the current list, which changes whenever refresh
     * rebuilds it.
     */
    final int indexOfPoint(final AggregatedPoint point) {
        return this.points.indexOf(point);
    }
    
    final ChartSeries getSeries() {
        return this.parent;
    }
    
    @Override
    public final EntryCollection<AggregatedPoint> getEnumerator() {
        return this.points.createIterator();
    }
    
    @Override
    public ItemCollection getNonGenericEnumerator() {
        return this.getEnumerator();
    }
    
    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
