/*
 * Holds a chart's Series2 objects in the inherited items list and keeps the owning chart, which
 * series reach to create formats and parse ranges. Row and column removal prune points inside each
 * series and drop series left empty. The copy methods build new series here for source series
 * whose points touch a moved or shifted region, and readSeriesData feeds stored formula bytes
 * through a RecordReader2 and stores back any rewritten bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.common.util.collections.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public class SeriesCollection2 extends ItemList6 {
    private ChartContext4 chart;

    SeriesCollection2(ChartContext4 chart) {
        this.chart = chart;
    }

    ChartContext4 getChart() {
        return this.chart;
    }

    @Override
    public Object get(int index) {
        return this.getSeries(index);
    }

    public Series2 getSeries(int index) {
        return (Series2) this.items.get(index);
    }

    int addSeries(Series2 series) {
        // Returns the index of the appended series, which is the last position.
        ListUtils.add(this.items, series);
        return this.getCount() - 1;
    }

    void removeEmptySeries() {
        // Empty series are collected first and removed afterwards, so the collection is not
        // changed while it is being iterated.
        ArrayList list = new ArrayList();
        for (Series2 series : (Iterable<Series2>) this) {
            if (series.getPoints().getCount() == 0)
                ListUtils.add(list, series);
        }
        for (Series2 series : (ArrayList<Series2>) list) {
            this.items.remove(series);
        }
    }

    void readSeriesData(RecordReader2 data) {
        // Index 5 covers each series' data-range formula; index 4, below, covers each point's data
        // bytes.
        if (data.acceptsIndex(5)) {
            data.isSeekable();
            FormulaTokenBase cell = data.getHeader();
            for (Series2 series : (Iterable<Series2>) this) {
                if (series.dataRange != null) {
                    if (data.isSeekable()) {
                        // When the reader is seekable, the header's value points at the series
                        // being processed.
                        cell.value = series;
                    }
                    // A true result means the reader produced new bytes, which replace the stored
                    // formula.
                    if (data.processChunk(series.dataRange, 0, -1)) {
                        series.dataRange = data.getBytes();
                    }
                    // Streaming mode ends the whole method, skipping the rest of this pass and the
                    // point pass.
                    if (data.isStreaming()) {
                        return;
                    }
                }
            }
        }
        if (data.acceptsIndex(4)) {
            data.isSeekable();
            FormulaTokenBase cell = data.getHeader();
            for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
                Series2 series = (Series2) iterator.next();
                for (DataRange p1 : (Iterable<DataRange>) series.getPoints()) {
                    if (data.isSeekable()) {
                        cell.value = p1;
                    }
                    // Points without data bytes are skipped, though they are still set as the
                    // header value when seekable.
                    if (p1.data != null) {
                        if (data.processChunk(p1.data, 0, -1)) {
                            p1.data = data.getBytes();
                        }
                        if (data.isStreaming()) {
                            return;
                        }
                    }
                }
            }
        }
    }

    void removeRows(int startRow, int count, int regionStartRow, int regionEndRow) {
        // Walks backward so removing index i does not shift series not yet visited.
        for (int i = this.getCount() - 1; i > -1; i--) {
            DataRangeList plist = ((Series2) this.items.get(i)).getPoints();
            plist.removeRows(startRow, count, regionStartRow, regionEndRow);
            if (plist.getCount() == 0)
                this.items.remove(i);
        }
    }

    void removeColumns(int startColumn, int count, int regionStartColumn, int regionEndColumn) {
        for (int i = this.getCount() - 1; i > -1; i--) {
            DataRangeList plist = ((Series2) this.items.get(i)).getPoints();
            plist.removeColumns(startColumn, count, regionStartColumn, regionEndColumn);
            if (plist.getCount() == 0)
                this.items.remove(i);
        }
    }

    void copyShifted(SeriesCollection2 coll, boolean isRow, int srcCellStart, int shift, int length, CopyContext ctx) {
        // Only source series with at least one point in the inclusive span srcCellStart to
        // srcCellStart+length-1 produce a new series; e.g. start 10, length 2 accepts positions 10
        // and 11.
        int num = coll.getCount();
        for (int i = 0; i < num; i++) {
            Series2 s1 = coll.getSeries(i);
            boolean add = false;
            for (int j = 0; j < s1.getPoints().getCount(); j++) {
                DataRange p1 = s1.getPoints().getRange(j);
                int pos = isRow ? p1.getRow() : p1.getColumn();
                if (pos >= srcCellStart && pos <= srcCellStart + length - 1) {
                    add = true;
                    break;
                }
            }
            if (add) {
                Series2 s2 = new Series2(this);
                this.addSeries(s2);
                s2.copyShifted(s1, isRow, srcCellStart, shift, length, ctx);
            }
        }
    }

    void copyMoved(SeriesCollection2 coll, CellRange2 srcRng, CellRange2 dstRng, CopyContext ctx) {
        int num = coll.getCount();
        for (int i = 0; i < num; i++) {
            Series2 s1 = coll.getSeries(i);
            boolean move = false;
            for (int j = 0; j < s1.getPoints().getCount(); j++) {
                DataRange p1 = s1.getPoints().getRange(j);
                CellArea ca = srcRng.getArea();
                // Containment uses the source area's start and end rows and columns, inclusive on
                // both ends.
                if (ca.startRow <= p1.getRow() && ca.endRow >= p1.getRow() && ca.startColumn <= p1.getColumn() && ca.endColumn >= p1.getColumn()) {
                    move = true;
                    break;
                }
            }
            if (move) {
                Series2 s2 = new Series2(this);
                this.addSeries(s2);
                s2.copyMoved(s1, srcRng, dstRng, ctx);
            }
        }
    }

    /**
     * Appends a full copy of every source series, points included, after any series already
     * present.
     */
    void copyFrom(SeriesCollection2 coll, CopyContext ctx) {
        for (int i = 0; i < coll.getCount(); i++) {
            Series2 s1 = coll.getSeries(i);
            Series2 s2 = new Series2(this);
            this.addSeries(s2);
            s2.copyWithPoints(s1, ctx);
        }
    }
}
