/*
 * Fills chart series references with cached copies of their cell data. writeStringSeries copies a
 * series' own cells into a string cache. writeSeriesValues gathers the data source of each row
 * node's point for one value type into a fresh cell list. It then writes that list as a numeric or
 * string cache, depending on the target element and on whether every non-empty value parses as a
 * number. Each cache stores only cells that hold a value, each under its original index, plus a
 * point count, so gaps between indices stand for empty cells. Values are converted to text with
 * the invariant culture.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractDrawingElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumData;
import com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference;
import com.belvovio.viewer.internal.shapes3.core.chartxml.StringCache;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

import java.util.Iterator;

/**
 * Writes chart cache data.
 */
class SeriesDataWriter extends DataSourceWriter {

    /**
     * Not supported by this writer; always throws.
     *
     * @param node
     *            Node to write.
     * @param parent
     *            Parent element.
     * @param flags
     *            Flags.
     * @param context
     *            Chart render context.
     * @param discardTitles
     *            Discard titles.
     */
    @Override
    void writeUnsupported(TableRow node, AbstractDrawingElement parent, int flags, SlideRenderContext context, boolean discardTitles) {
        throw new NotSupportedException2();
    }

    /**
     * Writes the series string reference.
     *
     * @param node
     *            Table node.
     * @param chartNode
     *            Chart node.
     */
    @Override
    void writeStringSeries(TableRow node, ChartElementBase chartNode) {
        // With no cells nothing is written, not even the string reference or its formula.
        if (node.getSeriesSource().getCellData().getCount() == 0) {
            return;
        }

        SeriesNameReference reference = (SeriesNameReference) chartNode.getDataTableB().getChild("strRef").resolve();
        reference.setFormula(node.getSeriesSource().getFormulaText());

        StringCache cache = reference.createStringCache();
        CellDataList cellData = node.getSeriesSource().getCellData();
        // The point count is the full cell count, widened to an unsigned long, while points are
        // written only for non-null values at their own index. For example, cells a, null, c give
        // a count of 3 and points at 0 and 2.
        cache.getPtCount().setValue(cellData.getCount() & 0xFFFFFFFFL);

        for (int i = 0; i < cellData.getCount(); i++) {
            if (cellData.getItem(i).getValue() != null) {
                DiagramPoint point = cache.addPoint();
                point.setIndex(i & 0xFFFFFFFFL);
                point.setValue(ObjectConverter.convertToString(cellData.getItem(i).getValue(), CultureInfo2.getInvariant()));
            }
        }
    }

    /**
     * Determines whether the table contains series.
     *
     * @param table
     *            Table element.
     * @param index
     *            Data source index.
     * @return True if series were found.
     */
    @Override
    boolean hasSeriesValues(TableRow table, int index) {
        // Returns true at the first row node whose point for this index has a data source, so an
        // empty table gives false. The iterator is disposed in finally even on the early return.
        Iterator iterator = table.getRowNodes().getIterator();
        try {
            while (iterator.hasNext()) {
                PointValue value = getPoint((RowNode) iterator.next(), index);
                if (value.getDataSource() != null) {
                    return true;
                }
            }

            return false;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes series values of the specified data source.
     *
     * @param table
     *            Table element.
     * @param sourceElement
     *            Data source to write.
     * @param flags
     *            Source type identifier.
     */
    @Override
    void writeSeriesValues(TableRow table, AbstractDrawingElement sourceElement, int flags) {
        // A new cell list from the workbook's cell cache collects, in row order, every non-null
        // data source of the points for this value type. Rows without one are dropped, so list
        // positions need not match row positions.
        CellDataList cells = table.getOwner().getWorkbook().getCellCache().createCellData("", true);
        Iterator iterator = table.getRowNodes().getIterator();
        try {
            while (iterator.hasNext()) {
                PointValue candidate = getPoint((RowNode) iterator.next(), flags);
                if (candidate.getDataSource() != null) {
                    cells.add(candidate.getDataSource());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Axis sources get a numeric reference when every non-empty value parses as a number, and
        // a string reference otherwise. Chart data sources always get a numeric reference, and any
        // other element type throws InvalidStateException.
        if (TypeUtil.isInstance(sourceElement, AxisDataSourceElement.class)) {
            if (hasNumericValues(table, flags)) {
                AxisDataSourceElement source = (AxisDataSourceElement) sourceElement;
                ChartSeriesReference numData = (ChartSeriesReference) source.createDataSource("numRef").resolve();
                writeNumericCache(table, cells, numData, flags);
            } else {
                AxisDataSourceElement source = (AxisDataSourceElement) sourceElement;
                SeriesNameReference strData = (SeriesNameReference) source.createDataSource("strRef").resolve();
                writeStringCache(cells, strData);
            }
        } else if (TypeUtil.isInstance(sourceElement, ChartDataSource.class)) {
            ChartDataSource seriesName = (ChartDataSource) sourceElement;
            ChartSeriesReference numData = (ChartSeriesReference) seriesName.createDataSource("numRef").resolve();
            writeNumericCache(table, cells, numData, flags);
        } else {
            throw new InvalidStateException();
        }
    }

    /**
     * Writes a numeric cache.
     *
     * @param table
     *            Table element.
     * @param cells
     *            Cells.
     * @param seriesPart
     *            Value data source.
     * @param valueType
     *            Value type identifier.
     */
    private void writeNumericCache(TableRow table, CellDataList cells, ChartSeriesReference seriesPart, int valueType) {
        seriesPart.setFormula(cells.getFormula());
        NumData data = seriesPart.createNumCache();

        // A table-level format code is chosen only when the table has a label format at all. Type
        // 0 takes the value format, 1 the percent format and 3 the label format, and any other
        // type sets none. Codes that are blank after trimming are ignored.
        if (table.getLabelFormat() != null) {
            switch (valueType) {
                case 0:
                    if (!"".equals(StringUtil.trim(table.getValueFormat()))) {
                        data.setFormatCode(table.getValueFormat());
                    }
                    break;

                case 1:
                    if (!"".equals(StringUtil.trim(table.getPercentFormat()))) {
                        data.setFormatCode(table.getPercentFormat());
                    }
                    break;

                case 3:
                    if (!"".equals(StringUtil.trim(table.getLabelFormat()))) {
                        data.setFormatCode(table.getLabelFormat());
                    }
                    break;
            }
        }

        // A non-blank format on the first cell overrides any table-level code chosen above.
        if (cells.getCount() > 0 && !"".equals(StringUtil.trim(cells.getItem(0).getFormat()))) {
            data.setFormatCode(cells.getItem(0).getFormat());
        }

        // The point count starts at the cell count and is raised to index plus one whenever a
        // point lies past it. Since every index is below the count, it ends equal to the number of
        // cells, empty ones included.
        long maxIndex = cells.getCount() & 0xFFFFFFFFL;
        for (int i = 0; i < cells.getCount(); i++) {
            Cell cell = (Cell) cells.getItem(i);
            // Only cells whose record holds a value get a point, placed at their position in the
            // list.
            if (cell.getRecord().getValueHolder().value != null) {
                ChartPoint point = data.addPoint();
                point.setIndex(i & 0xFFFFFFFFL);

                if (((point.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) > (maxIndex & 0xFFFFFFFFL)) {
                    maxIndex = (point.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL;
                }

                String rawValue = ObjectConverter.convertToString(cell.getRecord().getValueHolder().value, CultureInfo2.getInvariant());
                double numericValue = 0;
                double[] outValue = new double[]{numericValue};
                // The converted string is kept as written when it parses as a number and replaced
                // by 0 otherwise. For example, 12.5 stays 12.5 and abc becomes 0.
                boolean isNumeric = tryParseNumber(rawValue, outValue);
                numericValue = outValue[0];

                if (isNumeric) {
                    point.setValue(rawValue);
                } else {
                    point.setValue("0");
                }

                // With format codes enabled, a cell with a non-general format gets a point-level
                // code only when it differs from the cache's code. Points that share the cache
                // format carry none.
                if (table.getChart().getOptions().isFormatCodesEnabled() && !cell.isGeneralFormat()) {
                    String cellFormat = cell.getDisplayFormat(false);
                    if (!StringUtil.equals(data.getFormatCode(), cellFormat)) {
                        point.setFormatCode(cellFormat);
                    }
                }
            }
        }

        data.createPtCount().setValue(maxIndex);
    }

    /**
     * Writes a string cache.
     *
     * @param cells
     *            Cells.
     * @param strData
     *            Value data source.
     */
    private void writeStringCache(CellDataList cells, SeriesNameReference strData) {
        strData.setFormula(cells.getFormula());
        StringCache cache = strData.createStringCache();
        // Unlike the numeric cache, the count starts at zero and ends at the last non-null index
        // plus one. For example, cells a, null, c, null give 3.
        long maxIndex = 0L;

        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i).getValue() != null) {
                DiagramPoint point = cache.addPoint();
                point.setIndex(i & 0xFFFFFFFFL);
                point.setValue(ObjectConverter.convertToString(cells.getItem(i).getValue(), CultureInfo2.getInvariant()));

                if (((point.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) > (maxIndex & 0xFFFFFFFFL)) {
                    maxIndex = (point.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL;
                }
            }
        }

        cache.getPtCount().setValue(maxIndex);
    }

    /**
     * Determines whether defined table values are numeric.
     *
     * @param table
     *            Table element.
     * @param valueType
     *            Value type identifier.
     * @return True if values are numeric; otherwise false.
     */
    private boolean hasNumericValues(TableRow table, int valueType) {
        // Starts true and is ANDed with each parse result, so a single unparsable value makes it
        // false. A table with no non-empty points counts as numeric.
        boolean isNumeric = true;

        for (int i = 0; i < table.getRowNodes().size(); i++) {
            PointValue value = getPoint(table.getRowNodes().getItem(i), valueType);
            // Points reported empty by either check are skipped and do not affect the result.
            if (!ChartValue.isEmptyPoint(value) && !ChartValue3.isEmptyPoint(value)) {
                double numericValue = 0;
                double[] outValue = new double[]{numericValue};
                isNumeric &= tryParseNumber(ObjectConverter.convertToString(value.getDataSource().getValue(), CultureInfo2.getInvariant()), outValue);
                numericValue = outValue[0];
            }
        }

        return isNumeric;
    }
}
