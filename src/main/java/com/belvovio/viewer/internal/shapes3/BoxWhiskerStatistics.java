/*
 * Holds the summary of one box-and-whisker group: quartiles, median, whiskers, mean, count, and
 * the points that fall outside or strictly inside the whiskers. The two-argument constructor
 * computes everything once from the group's points, reading each value through the parent series'
 * getValue and deciding what to collect from the series' copied ChartSeries4 settings. The
 * one-argument constructor leaves the statistics at NaN, zero and empty lists. Eight format
 * objects are created lazily on first access, owned by this instance, and copyFrom pulls state
 * from another instance into them through those same getters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class BoxWhiskerStatistics extends ChildObject<AggregatedPointCollection> {
    private Cell2 lineFormat;

    /**
     * Like the other format getters, creates the Cell2 on the first call and returns that same
     * instance afterwards, so repeated calls share one object.
     */
    public final Shape3 getLineFormat() {
        if (this.lineFormat == null) {
            this.lineFormat = new Cell2(this);
        }
        return this.lineFormat;
    }

    private Cell2 fillFormat;

    public final Shape3 getFillFormat() {
        if (this.fillFormat == null) {
            this.fillFormat = new Cell2(this);
        }
        return this.fillFormat;
    }

    private Cell2 shadowFormat;

    public final Shape3 getShadowFormat() {
        if (this.shadowFormat == null) {
            this.shadowFormat = new Cell2(this);
        }
        return this.shadowFormat;
    }

    private Cell2 glowFormat;

    public final Shape3 getGlowFormat() {
        if (this.glowFormat == null) {
            this.glowFormat = new Cell2(this);
        }
        return this.glowFormat;
    }

    private Cell2 textFormat;

    public final Shape3 getTextFormat() {
        if (this.textFormat == null) {
            this.textFormat = new Cell2(this);
        }
        return this.textFormat;
    }

    private Cell2 outlineFormat;

    public final Shape3 getOutlineFormat() {
        if (this.outlineFormat == null) {
            this.outlineFormat = new Cell2(this);
        }
        return this.outlineFormat;
    }

    private Cell2 effectFormat;

    public final Shape3 getEffectFormat() {
        if (this.effectFormat == null) {
            this.effectFormat = new Cell2(this);
        }
        return this.effectFormat;
    }

    private ShapeFormat2 shapeFormat;

    /**
     * Lazily builds the ShapeFormat2 whose fill, line and effect formats copyFrom reads and
     * writes.
     */
    public final ElementStyle2 getShapeFormat() {
        if (this.shapeFormat == null) {
            this.shapeFormat = new ShapeFormat2(this);
        }
        return this.shapeFormat;
    }

    /// Copy from specified statistics
    ///  <param name="lz">Specified statistics</param>
    final void copyFrom(BoxWhiskerStatistics lz) {
        ((FillFormat3) this.getShapeFormat().getFillFormat()).copyFrom(lz.getShapeFormat().getFillFormat());
        ((LineFormat4) this.getShapeFormat().getLineFormat()).assignFormat(lz.getShapeFormat().getLineFormat());
        ((EffectFormatImpl) this.getShapeFormat().getEffectFormat()).mergeEffect(lz.getShapeFormat().getEffectFormat());
        ((Cell2) this.getEffectFormat()).copyStateFrom(lz.getEffectFormat());
        ((Cell2) this.getTextFormat()).copyStateFrom(lz.getTextFormat());
        ((Cell2) this.getLineFormat()).copyStateFrom(lz.getLineFormat());
        ((Cell2) this.getShadowFormat()).copyStateFrom(lz.getShadowFormat());
        ((Cell2) this.getLineFormat()).copyStateFrom(lz.getLineFormat());
        ((Cell2) this.getFillFormat()).copyStateFrom(lz.getFillFormat());
        ((Cell2) this.getGlowFormat()).copyStateFrom(lz.getGlowFormat());
        ((Cell2) this.getOutlineFormat()).copyStateFrom(lz.getOutlineFormat());
    }

    /**
     * Quartiles, median and whiskers stay NaN until the computing constructor fills them; mean and
     * count start at zero.
     */
    private double median = Double.NaN;
    private double q1 = Double.NaN;
    private double q3 = Double.NaN;
    private double upperWhisker = Double.NaN;
    private double lowerWhisker = Double.NaN;
    private double mean = 0.0D;
    private long count = 0L;
    /**
     * Both lists keep the order in which points were passed to the constructor; getMinimum and
     * getMaximum rely on the first and last outlier.
     */
    private ItemList<RowNode> outliers = new ItemList<RowNode>();
    private ItemList<RowNode> innerValues = new ItemList<RowNode>();
    private int position = 0;
    private int order = 0;
    private int index = 0;
    private boolean hidden = false;

    /// Creates empty statistics for the given series
    BoxWhiskerStatistics(AggregatedPointCollection ur) {
        super(ur);
    }

    private String label;

    /// Label
    final String getLabel() {
        return this.label;
    }

    final void setLabel(String value) {
        this.label = value;
    }

    /// Associated series
    final AggregatedPointCollection getSeries() {
        return parentValue;
    }

    /// Associated axis settings
    final ChartSeries4 getAxis() {
        // Each call casts the parent to Copyable and returns its copy() cast to ChartSeries4, so
        // percentile fetches the settings again on every use of getSmoothLevel.
        return TypeUtil.cast(TypeUtil.cast(parentValue, Copyable.class).copy(), ChartSeries4.class);
    }

    private double offset;

    /// Offset relative axis
    final double getOffset() {
        return this.offset;
    }

    final void setOffset(double value) {
        this.offset = value;
    }

    /**
     * Sorts the given array in place, so after the constructor's first call pointValues stays
     * sorted for the later ones. A smoothing level of 0 ranks by (n + 1) × p, any other level by
     * (n − 1) × p + 1, and a fractional rank interpolates between the two neighbouring sorted
     * values. Example with n = 5, p = 0.25 and non-zero smoothing: the rank is 2, which returns
     * values[1].
     */
    private double percentile(double[] values, double percentile) {
        SystemArray.sort(SystemArray.wrap(values));
        if (values.length == 1) {
            return values[0];
        }
        // Two values get their own rule: the median is their midpoint, and Q1 or Q3 is either the
        // nearer value itself (smoothing 0) or the midpoint between that value and the median. For
        // {2, 6}: median 4, Q1 is 2 or 3, Q3 is 6 or 5. Other percentiles fall through to
        // interpolation.
        if (values.length == 2) {
            final double median = (values[0] + values[1]) / 2;
            if (percentile == 0.25) {
                return getAxis().getSmoothLevel() == 0 ? values[0] : (values[0] + median) / 2;
            } else if (percentile == 0.50) {
                return median;
            } else if (percentile == 0.75) {
                return getAxis().getSmoothLevel() == 0 ? values[1] : (values[1] + median) / 2;
            }
        }
        // Estimate the percentile by linear interpolation between neighbouring ranks
        int length = values.length;
        double id = getAxis().getSmoothLevel() == 0 ? (length + 1) * percentile : (length - 1) * percentile + 1;
        // Ranks at either end return the first or last element directly, which also keeps the
        // interpolation below from reading values[k] past the end when the rank equals n.
        if (id == 1) {
            return values[0];
        } else if (id == length) {
            return values[length - 1];
        } else {
            // k is the rank converted to int, and the result moves the fraction id − k of the way
            // from values[k − 1] to values[k].
            int k = TypeUtil.toInt(id, 14);
            return values[k - 1] + (id - k) * (values[k] - values[k - 1]);
        }
    }

    /// Calculates Box and Whisker diagram for given series of data points
    BoxWhiskerStatistics(AggregatedPointCollection ur, ItemList<RowNode> points) {
        super(ur);
        // Settings are fetched once here and decide which point lists get filled.
        ChartSeries4 axisSettings = TypeUtil.cast(TypeUtil.cast(ur, Copyable.class).copy(), ChartSeries4.class);
        double[] pointValues = new double[points.size()];

        for (int pt = 0; pt < points.size(); ++pt) {
            // Values are read in the order of the points list; percentile sorts this array, not
            // the list.
            pointValues[pt] = ur.getValue(points.get_Item(pt));
        }

        this.q1 = percentile(pointValues, 0.25);
        this.median = percentile(pointValues, 0.5);
        this.q3 = percentile(pointValues, 0.75);
        // The mask keeps the low 32 bits, which for a non-negative list size is the size itself.
        this.count = points.size() & 4294967295L;

        double iqr = this.q3 - this.q1;
        // Whisker limits sit 1.5 interquartile ranges beyond the quartiles: with Q1 = 10 and Q3 =
        // 20, iqr is 10 and the limits are −5 and 35.
        double min = this.q1 - 1.5D * iqr;
        double max = this.q3 + 1.5D * iqr;
        int pt;

        // The lower whisker is the first point, in list order, whose value reaches the lower
        // limit; if none does, it stays NaN.
        for (pt = 0; pt < points.size(); ++pt) {
            final double v = ur.getValue(points.get_Item(pt));
            if (v >= min) {
                this.lowerWhisker = v;
                break;
            }
        }

        // Scans from the end for the last point in list order at or below the upper limit; it
        // stays NaN if none qualifies.
        for (pt = points.size() - 1; pt >= 0; --pt) {
            final double v = ur.getValue(points.get_Item(pt));
            if (v <= max) {
                this.upperWhisker = v;
                break;
            }
        }

        for (pt = 0; pt < points.size(); ++pt) {
            this.mean += ur.getValue(points.get_Item(pt));
        }

        // The mean averages every point, outliers included.
        this.mean /= points.size();

        // Outliers are collected only when values are shown, and inner values only when category
        // names are shown; otherwise both lists stay empty.
        if (axisSettings.isShowValues() || axisSettings.isShowCategoryName()) {
            for (pt = 0; pt < points.size(); ++pt) {
                final double v = ur.getValue(points.get_Item(pt));

                if (axisSettings.isShowValues()) {
                    if (v < this.lowerWhisker || v > this.upperWhisker) {
                        this.getOutliers().addItem(points.get_Item(pt));
                    }
                }

                if (axisSettings.isShowCategoryName()) {
                    // Strict comparisons mean a value equal to a whisker is neither an outlier nor
                    // an inner value.
                    if (v > this.lowerWhisker && v < this.upperWhisker) {
                        this.getInnerValues().addItem(points.get_Item(pt));
                    }
                }
            }
        }
    }

    /// Minimum value in data, including a lower outlier
    final double getMinimum() {
        // Returns the first outlier when it lies below the lower whisker, otherwise the whisker
        // itself; when the outlier list was not filled, this is always the lower whisker.
        if (this.getOutliers().size() > 0 && this.parentValue.getValue(this.outliers.get_Item(0)) < this.getLowerWhisker()) {
            return this.parentValue.getValue(this.outliers.get_Item(0));
        }

        return this.getLowerWhisker();
    }

    /// Maximum value in data, including an upper outlier
    final double getMaximum() {
        // Mirrors getMinimum, using the last outlier and the upper whisker.
        if (this.getOutliers().size() > 0 && this.parentValue.getValue(this.outliers.get_Item(this.outliers.size() - 1)) > this.getUpperWhisker()) {
            return this.parentValue.getValue(this.outliers.get_Item(this.outliers.size() - 1));
        }

        return this.getUpperWhisker();
    }

    /// Mean
    final double getMean() {
        return this.mean;
    }

    /// Median
    final double getMedian() {
        return this.median;
    }

    /// Q1
    final double getQ1() {
        return this.q1;
    }

    /// Q3
    final double getQ3() {
        return this.q3;
    }

    /// Whisker value for lower limit
    final double getLowerWhisker() {
        return this.lowerWhisker;
    }

    /// Whisker value for upper limit
    final double getUpperWhisker() {
        return this.upperWhisker;
    }

    /// Value for outliers
    final ItemList<RowNode> getOutliers() {
        return this.outliers;
    }

    /// Value for innerValues
    final ItemList<RowNode> getInnerValues() {
        return this.innerValues;
    }

    /// Count for statistics
    final long getCount() {
        return this.count;
    }

    /// Position of statistics
    final int getPosition() {
        return this.position;
    }

    final void setPosition(int value) {
        this.position = value;
    }
}
