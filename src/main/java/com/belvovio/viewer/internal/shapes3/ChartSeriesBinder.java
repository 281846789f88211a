package com.belvovio.viewer.internal.shapes3;

/**
 * Transfers numeric chart data between data source elements and chart rows.
 */
class ChartSeriesBinder extends DataSourceWriter {
    /**
     * Applies the num data of a chart data source element into the corresponding rows
     * of the chart data element using the requested cache level.
     *
     * @param element        the chart data element to update
     * @param dataElement    the source element carrying the num data values
     * @param level          the cache level to use when resolving row elements
     * @param context        the slide render context
     * @param chartAreaValid a flag not used here
     */
    @Override
    void applyDataElements(Element3 element, com.belvovio.viewer.internal.c.a.s.c.elements.AbstractDrawingElement dataElement, int level, SlideRenderContext context, boolean chartAreaValid) {
        // Formatting is applied before any values are written, and it runs even when the data
        // source check below ends in an exception.
        applyFormatTo(element, dataElement, level);

        // Stays null for any element type other than the two handled below, which leads to the
        // exception at the end.
        com.belvovio.viewer.internal.c.a.s.c.elements.NumData dataSource = null;

        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(dataElement,
                com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement.class)) {
            dataSource = (com.belvovio.viewer.internal.c.a.s.c.elements.NumData)
                    ((com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement) dataElement)
                            .getDataSource()
                            .getNumData();
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(dataElement,
                com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource.class)) {
            dataSource = (com.belvovio.viewer.internal.c.a.s.c.elements.NumData)
                    ((com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource) dataElement)
                            .getDataSource()
                            .getNumData();
        }

        if (dataSource != null) {
            // Each point is matched to a row by its own stored index, not by its position in the
            // cache, so rows with no point keep their current value.
            for (com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint pt : dataSource.getPoints()) {
                PointValue value = resolveElement(
                        element.getRows().findRow(pt.getIndex()),
                        level);

                // Points holding "#N/A" are skipped, so the matching row keeps whatever value it
                // had.
                if (!"#N/A".equals(pt.getValue())) {
                    // Values are parsed with the invariant culture, so "1.5" reads the same under
                    // every locale. Row values that are neither Measure nor TextWalker are left
                    // untouched.
                    if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, Measure.class)) {
                        ((Measure) value).setDoubleValue(
                                com.belvovio.viewer.internal.arrays2.ObjectConverter.stringToDouble(
                                        pt.getValue(),
                                        com.belvovio.viewer.internal.shapes3.core.calendars
                                                .CultureInfo2.getInvariant()));
                    } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, TextWalker.class)) {
                        ((TextWalker) value).setDoubleValue(
                                com.belvovio.viewer.internal.arrays2.ObjectConverter.stringToDouble(
                                        pt.getValue(),
                                        com.belvovio.viewer.internal.shapes3.core.calendars
                                                .CultureInfo2.getInvariant()));
                    }
                }
            }
        } else {
            // Also thrown when the element is of an unhandled type, not only when its num data is
            // null.
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2(
                    "DataElement couldn't be empty.");
        }
    }

    /**
     * Not supported; always throws {@link com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2}.
     *
     * @param element      the chart element
     * @param chartElement the nested chart element (unused)
     */
    @Override
    void rejectUnsupported(Element3 element, com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase chartElement) {
        throw new com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2();
    }

    /**
     * Fills the literal num data of the supplied data source element from the chart rows.
     *
     * @param element     the chart data element supplying the rows
     * @param dataElement the data source element receiving the num data
     * @param level       the cache level to use when resolving row elements
     */
    @Override
    void applyNumberFormat(Element3 element, com.belvovio.viewer.internal.c.a.s.c.elements.AbstractDrawingElement dataElement, int level) {
        // Each call asks the element for a "numLit" source, so literal values are written rather
        // than references.
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(dataElement,
                com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement.class)) {
            fillPoints(
                    element.getRows(),
                    (com.belvovio.viewer.internal.c.a.s.c.elements.NumData)
                            ((com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement)
                                    dataElement).createDataSource("numLit").getNumData(),
                    level);
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(dataElement,
                com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource.class)) {
            fillPoints(
                    element.getRows(),
                    (com.belvovio.viewer.internal.c.a.s.c.elements.NumData)
                            ((com.belvovio.viewer.internal.c.a.s.c.elements.ChartDataSource)
                                    dataElement).createDataSource("numLit").getNumData(),
                    level);
        } else {
            // Only AxisDataSourceElement and ChartDataSource can receive numbers.
            throw new com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException();
        }
    }

    private void fillPoints(RowList rowList, com.belvovio.viewer.internal.c.a.s.c.elements.NumData numCache, int level) {
        // Values are written as plain text below, so a neutral format code is set with them.
        numCache.setFormatCode("General");
        // A point's index is the row position, so missing rows leave gaps. For example, rows 0 to
        // 3 with row 1 missing give points 0, 2 and 3 and a count of 4.
        for (int i = 0; i < rowList.size(); i++) {
            PointValue rowElem = resolveElement(rowList.getRowAt(i), level);
            // Every row element must be either ChartValue or ChartValue3, because anything that is
            // not ChartValue is cast to ChartValue3.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(rowElem, ChartValue.class)) {
                if (!ChartValue.isMissing((ChartValue) rowElem, false)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint point = numCache.addPoint();
                    // The mask widens the int to an unsigned long. For the non-negative loop index
                    // it keeps the same value.
                    point.setIndex(i & 0xFFFFFFFFL);
                    point.setValue(ChartValue.textOf((ChartValue) rowElem));
                }
            } else {
                if (!ChartValue3.isMissing((ChartValue3) rowElem, false)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint point = numCache.addPoint();
                    point.setIndex(i & 0xFFFFFFFFL);
                    point.setValue(ChartValue3.textOf((ChartValue3) rowElem));
                }
            }
        }
        // The count is written after the loop and equals the number of rows, so every point index
        // falls inside the declared range even when some rows are missing.
        numCache.createPtCount().setCount(rowList.size() & 0xFFFFFFFFL);
    }
}
