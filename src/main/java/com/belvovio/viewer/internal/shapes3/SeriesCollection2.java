/*
 * Keeps the ordered list of series for a sheet range owner and creates new series in it. Both add
 * methods build a ChartSeries4 flagged new, set its layout flag, append it and refresh the chart
 * legend. addSeries then adds the series to the given x-values item list, while addSeriesToChart
 * inserts it into the chart's series registry. The owning Chart is found once by ancestor lookup
 * and cached, and enumeration and iteration both use the list's entries.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.components.office.slides.collections.ItemEnumerator;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class SeriesCollection2 extends ChildObject<SheetRange> implements TableRowList {
    private final ChartDataList<TableRow> seriesList;
    private Chart workbook;

    SeriesCollection2(SheetRange owner) {
        super(owner);
        this.seriesList = new ChartDataList<TableRow>(owner);
    }

    @Override
    public final TableRow getSeriesAt(int i) {
        return this.seriesList.get_Item(i);
    }

    @Override
    public final int size() {
        return this.seriesList.size();
    }

    /**
     * The series is built before it is appended, so its constructor scans only the existing series
     * and takes an order one past the highest of them.
     */
    final TableRow addSeries(int chartType, TableCell2 xValues, boolean ignoreBarOffset) {
        ChartSeries4 ser = new ChartSeries4(this, chartType, true);
        ser.setIncludeInLayout(ignoreBarOffset);
        this.seriesList.addItem(ser);

        ((ChartLegend) getWorkbookRef().getLegend()).refresh();

        ((SeriesItemList) xValues.getItemList()).addItem(ser);
        return ser;
    }

    final TableRow addSeriesToChart(int chartType, boolean includeInLayout) {
        ChartSeries4 ser = new ChartSeries4(this, chartType, true);
        ser.setIncludeInLayout(includeInLayout);
        this.seriesList.addItem(ser);

        ((ChartLegend) getWorkbookRef().getLegend()).refresh();

        ((SeriesRegistry) getWorkbookRef().getSeriesSource().getBorder()).insertEntry(ser);
        return ser;
    }

    @Override
    public final int indexOf(TableRow item) {
        return this.seriesList.indexOf(item);
    }

    /**
     * The result stays null, and the search repeats, for as long as no Chart ancestor is found.
     */
    final ShapeNode4 getWorkbookRef() {
        if (this.workbook == null) {
            Chart[] temp = {this.workbook};
            AncestorLookup.findAncestorOfType(Chart.class, this.parentValue, temp);
            this.workbook = temp[0];
        }
        return this.workbook;
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection<TableRow> getEnumerator() {
        return this.seriesList.getEntries();
    }

    @Override
    public final void insertSeries(SystemArray array, int index) {
        this.seriesList.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemEnumerator getSeriesEnumerable() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
