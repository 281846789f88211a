/*
 * A chart reference holding an index, name, title and value range, plus two reference strings that
 * are resolved on demand through the inherited ChartContext. getCategoryData and getValueData look
 * up their reference under "chart" and cast the result to ChartDataPart. Each returns null when
 * its reference is null or empty. The property reader is built from findChartNode's chart data on
 * first request and then reused.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ExtendedChartRef extends ChartRef
{
    public ExtendedChartRef(ChartContext context) {
        super(context);
    }

    private int index;
    public final int getIndex() {
        return index;
    }
    public final void setIndex(int value) {
        index = value;
    }

    private String name;
    public final String getName() {
        return this.name;
    }
    public final void setName(String value) {
        this.name = value;
    }

    private ValueRange range;

    final ValueRange getRange() {
        return this.range;
    }

    final void setRange(ValueRange value) {
        this.range = value;
    }

    private String title;
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    /**
     * categoryRef and valueRef have setters only; within this class they are read just by the two
     * data getters.
     */
    private String categoryRef;

    public final void setCategoryRef(String value) {
        this.categoryRef = value;
    }

    private String valueRef;

    public final void setValueRef(String value) {
        this.valueRef = value;
    }

    public final ChartDataPart getCategoryData() {
        ExtendedChartRef tp = this;
        // Example: a categoryRef of "" skips the lookup and yields null.
        if (StringUtils.isNotEmpty(this.categoryRef)) {
            ChartContext arg1 = this.context;
            ExtendedChartRef tp1 = this;
            return (ChartDataPart) arg1.lookup(this.categoryRef, "chart");
        }
        return null;
    }

    public final ChartDataPart getValueData() {
        ExtendedChartRef tp = this;
        if (StringUtils.isNotEmpty(this.valueRef)) {
            ChartContext arg1 = this.context;
            ExtendedChartRef tp1 = this;
            return (ChartDataPart) arg1.lookup(this.valueRef, "chart");
        }
        return null;
    }

    private PropertyReader2 propertyReader;

    public final PropertyReader2 getPropertyReader() {
        if (this.propertyReader == null) {
            // Bound to the chart data found on the first call; later calls return the same reader
            // without looking the chart node up again.
            this.propertyReader = new PropertyReader2(this.findChartNode().getChartData());
        }
        return this.propertyReader;
    }
}
