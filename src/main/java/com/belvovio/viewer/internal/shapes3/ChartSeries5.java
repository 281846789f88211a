package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a series on a chart.
 */
public class ChartSeries5 implements Copyable, PhotoEntry {
    /**
     * Parent passed in at construction and never replaced; copy() returns this same object.
     */
    private final ShapeCollection8 owner;
    /**
     * Cache of the nearest Chart ancestor, filled by getCellStyle(). Stays null while no Chart is
     * found.
     */
    private Chart seriesData;
    private DocumentPropertyState layout;
    private int type;
    private boolean visible;
    private ItemList4 points;
    private BarGroupOptions labelFormat;
    private int index;
    /**
     * Defaults: gap width 150, size ratio 2.0, doughnut hole 10, second pie 75, bubble scale 100.
     * A series that is never configured reports these values.
     */
    private int gapWidth = 150;
    private boolean exploded;
    private int firstSliceAngle;
    private byte overlap;
    private PageContent trendLines;
    private PageContent errorBars;
    private PageContent dataLabels;
    private int explosion;
    private final SeriesPointCollection format;
    private double sizeRatio = 2.0;
    private int sliceIndex;
    private byte doughnutHoleSize = 10;
    private int secondPieSize = 75;
    private int bubbleSizeScale = 100;

    /**
     * Returns the type of the series.
     *
     * @return - returns series type
     */
    @Override
    public final int getType() {
        return this.type;
    }

    /**
     * Gets the value indicating whether series should be plotted on chart.
     *
     * @return - Returns true if series is visible on chart
     */
    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Gets a collection of points in the series.
     *
     * @return - A collection of chart points in the series.
     */
    @Override
    public final TableCellRowList getPoints() {
        return this.points;
    }

    /**
     * Gets the point at the specified index.
     *
     * @param index Index of the point
     * @return - Point of the series
     */
    @Override
    public final Element3 getPoint(int index) {
        // Delegates straight to the point list. The list always holds the source series as its
        // first item, added by the constructor.
        return this.points.getItemAt(index);
    }

    /**
     * Gets series labels format.
     *
     * @return - Chart series labels format.
     */
    @Override
    public final SeriesLabelFormat getLabelFormat() {
        return this.labelFormat;
    }

    /**
     * Returns the index of Chart Series
     *
     * @return - index of series
     */
    @Override
    public final int getIndex() {
        return this.index;
    }

    /**
     * Sets the index of Chart Series
     *
     * @param value - Sets the index of series.
     */
    public final void setIndex(int value) {
        this.index = value;
    }

    /**
     * Gets the width of the gap between column clusters.
     * Only for clustered column and bar charts.
     *
     * @return - Gap width of bars.
     */
    @Override
    public final int getGapWidth() {
        return this.gapWidth;
    }

    /**
     * Sets the width of the gap between column clusters.
     * Only for clustered column and bar charts.
     *
     * @param value - Gap width of bars.
     */
    public final void setGapWidth(int value) {
        // Any int is stored as given.
        this.gapWidth = value;
    }

    /**
     * Gets the angle of the first pie slice.
     * Only for pie charts.
     *
     * @return - Angle of the pie chart in degrees.
     */
    public final int getFirstSliceAngle() {
        return this.firstSliceAngle;
    }

    /**
     * Sets the angle of the first pie slice.
     * Only for pie charts.
     *
     * @param value - Angle of the pie chart in degrees.
     */
    public final void setFirstSliceAngle(int value) {
        // An out-of-range value throws before the assignment, so the previous angle is kept.
        if ((value & 0xffff) < 0 || (value & 0xffff) > 360) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException(
                "FirstSliceAngle can be from 0 to 360 degrees.");
        }

        this.firstSliceAngle = value;
    }

    /**
     * Doughnut hole size.
     * Only for doughnut charts.
     */
    public final byte getDoughnutHoleSize() {
        return this.doughnutHoleSize;
    }

    /**
     * Doughnut hole size.
     * Only for doughnut charts.
     */
    public final void setDoughnutHoleSize(byte value) {
        // The byte is masked to 0..255 before the check, so a byte of -1 reads as 255 and is
        // rejected. Only 0 through 90 is ever stored.
        if ((value & 0xff) < 0 || (value & 0xff) > 90) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException(
                "DoughnutHoleSize can be from 0 to 90 persents.");
        }

        this.doughnutHoleSize = value;
    }

    /**
     * Gets the overlap between two adjacent bars on the chart.
     *
     * @return - Overlap of bars on the plot area.
     */
    public final byte getOverlap() {
        return this.overlap;
    }

    /**
     * Sets the overlap between two adjacent bars on the chart.
     *
     * @param value - Overlap of bars on the plot area.
     */
    public final void setOverlap(byte value) {
        // Checked on the signed byte value, so -100 through 100 inclusive is accepted.
        if (value < -100 || value > 100) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException(
                "Overlap value should be in the range from -100 to 100.");
        }

        this.overlap = value;
    }

    /**
     * Gets the size of the second pie or bar in a pie of pie or bar of pie chart.
     * Only for pie of pie/bar of pie charts.
     *
     * @return - size of the second pie or bar.
     */
    public final int getSecondPieSize() {
        return this.secondPieSize;
    }

    /**
     * Sets the size of the second pie or bar in a pie of pie or bar of pie chart.
     * Only for pie of pie/bar of pie charts.
     *
     * @param value - size of the second pie or bar.
     */
    public final void setSecondPieSize(int value) {
        // Rejected values throw before the assignment, leaving the previous size in place.
        if ((value & 0xffff) < 5 || (value & 0xffff) > 200) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException(
                "SecondPieSize can be from 5 to 200.");
        }

        this.secondPieSize = value;
    }

    final boolean isLayoutValid() {
        // The layout state is created in the constructor, so this never dereferences null.
        return getLayoutState().isEnabled();
    }

    /**
     * Gets a number that indicates the size of the  exploded percentage of the radius of the charts.
     * Only for pie/doughnut charts.
     *
     * @return - Chart elemnt explosion in percentage form.
     */
    public final int getExplosion() {
        return this.explosion;
    }

    /**
     * Sets a number that indicates the size of the  exploded percentage of the radius of the charts.
     * Only for pie/doughnut charts.
     *
     * @param value - Chart elemnt explosion in percentage form.
     */
    public final void setExplosion(int value) {
        this.explosion = value;
    }

    /**
     * Gets the size ratio of the series.
     * Only for pie of pie/bar of pie charts.
     *
     * @return - Size ratio between two pies or bars on the chart.
     */
    public final double getSizeRatio() {
        return this.sizeRatio;
    }

    /**
     * Sets the size ratio of the series.
     * Only for pie of pie/bar of pie charts.
     */
    public final void setSizeRatio(double value) {
        this.sizeRatio = value;
    }

    /**
     * Gets which data points are in the second pie or stacked bar of a pie of pie or bar of pie chart.
     * Only for pie of pie/bar of pie charts.
     *
     * @return - index of slice.
     */
    public final int getSliceIndex() {
        return this.sliceIndex;
    }

    /**
     * Sets which data points are in the second pie or stacked bar of a pie of pie or bar of pie chart.
     * Only for pie of pie/bar of pie charts.
     */
    public final void setSliceIndex(int value) {
        this.sliceIndex = value;
    }

    /**
     * True if the series is exploded.
     *
     * @return - True if the series is exploded.
     */
    public final boolean isExploded() {
        return this.exploded;
    }

    /**
     * True if the series is exploded.
     *
     * @param value - Sets the exploded series
     */
    public final void setExploded(boolean value) {
        this.exploded = value;
    }

    /**
     * Created on first request. The has* checks below do not call this, so asking whether labels
     * exist never allocates one.
     */
    final PageContent getDataLabels() {
        if (this.dataLabels == null) {
            this.dataLabels = new ChartDataContext(this);
        }
        return this.dataLabels;
    }

    /**
     * Returns true if series has data labels.
     *
     * @return - True if series has data labels.
     */
    public final boolean hasDataLabels() {
        // An existing but empty context counts as having no data labels.
        return this.dataLabels != null && this.dataLabels.getContent().getItems().size() != 0;
    }

    final PageContent getTrendLines() {
        if (this.trendLines == null) {
            this.trendLines = new ChartDataContext(this);
        }
        return this.trendLines;
    }

    /**
     * Returns true if series has trend lines.
     *
     * @return - True if series has trend lines.
     */
    final boolean hasTrendLines() {
        // Same rule as hasDataLabels: there must be at least one item, not just a created context.
        return this.trendLines != null && this.trendLines.getContent().getItems().size() != 0;
    }

    public final PageContent getErrorBars() {
        if (this.errorBars == null) {
            this.errorBars = new ChartDataContext(this);
        }
        return this.errorBars;
    }

    /**
     * Returns true if series has error bars.
     *
     * @return - True if series has error bars.
     */
    final boolean hasErrorBars() {
        return this.errorBars != null && this.errorBars.getContent().getItems().size() != 0;
    }

    /**
     * Gets the bubble size scale.
     *
     * @return - Bubble size scale.
     */
    public final int getBubbleSizeScale() {
        return this.bubbleSizeScale;
    }

    /**
     * Sets the bubble size scale.
     *
     * @param value - Bubble size scale, from 0 to 300.
     */
    public final void setBubbleSizeScale(int value) {
        // Bounds are inclusive: 0 and 300 are both accepted.
        if (value < 0 || value > 300) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException(
                "BubbleSizeScale can be from 0 to 300.");
        }

        this.bubbleSizeScale = value;
    }

    /**
     * Gets series formatting properties.
     *
     * @return - Series formatting properties.
     */
    @Override
    public final ShapeTreeNode getFormat() {
        return this.format;
    }

    /**
     * Gets the parent element.
     *
     * @return - The parent element.
     */
    @Override
    public final Copyable copy() {
        // Returns the owner itself, not a duplicate.
        return this.owner;
    }

    /**
     * Gets parent chart
     *
     * @return - Parent chart
     */
    @Override
    public final ShapeNode4 getCellStyle() {
        // Only a successful lookup is cached. While no Chart ancestor exists, every call repeats
        // the walk up from owner.
        if (this.seriesData == null) {
            Chart[] output = new Chart[]{this.seriesData};
            AncestorLookup.findAncestorOfType(Chart.class, this.owner, output);
            this.seriesData = output[0];
        }
        return this.seriesData;
    }

    /**
     * Gets the data source for the series.
     *
     * @return - Data source of the series
     */
    @Override
    public final PenDocumentRef getDataSource() {
        // Returns null, rather than throwing, when the series has no parent chart.
        return this.getCellStyle() != null ? this.getCellStyle().getDataSource() : null;
    }

    /**
     * Returns aggregate legend element
     *
     * @return - PenContext
     */
    @Override
    public final PenContext getLegend() {
        return this.getCellStyle() != null ? this.getCellStyle().getLegend() : null;
    }

    /**
     * Creates new series
     *
     * @param owner          - Parent element
     * @param seriesFromFile - Source series
     */
    ChartSeries5(ShapeCollection8 owner, ChartSeries4 seriesFromFile) {
        // The owner is set first. The children created below receive this while construction is
        // still running, so fields assigned later, such as index, still read as 0 inside their
        // constructors.
        this.owner = owner;

        this.layout = new DocumentPropertyState();

        // The source series type is reduced to its base type. The original type is used again
        // below to pick the default index.
        this.type = ElementTypeUtils.getBaseType(seriesFromFile.getType());
        this.visible = seriesFromFile.isIncludeInLayout();

        this.points = new ItemList4(this);
        // The source series becomes the first point of the list.
        this.points.addItem(seriesFromFile);

        this.labelFormat = new BarGroupOptions(this);

        this.format = new SeriesPointCollection(this);

        this.index = ElementTypeUtils.getDefaultValue(seriesFromFile.getType());
    }

    final DocumentPropertyState getLayoutState() {
        return this.layout;
    }

}
