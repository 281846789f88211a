/*
 * Converts chart category data in both directions between a category collection and an axis data
 * source element, and fills the collection from worksheet cells. Reading starts at writeReference,
 * which sends reference sources to writeReferenceValues and literal sources to writeLiteralValues.
 * Both of those pick a branch by looking up the source element's name in referenceTypeNames.
 * Writing starts at writeReferenceOrLiteral, which emits a number, string or multi-level
 * reference, or a number or string literal. The choice depends on the collection's cell flag, the
 * workbook file format and whether every value parses as a number. copyCellRange and copyValues
 * overwrite existing items by position and append new ones.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Moves category data between category collections and chart data source elements.
 */
class ChartReferenceWriter {
    /**
     * Element names whose positions serve as the switch cases in writeReferenceValues and
     * writeLiteralValues: 0 multi-level string reference, 1 number reference, 2 string reference,
     * 3 number literal, 4 string literal. Reordering this list changes which branch each element
     * takes.
     */
    private static final StringIndexMap referenceTypeNames = new StringIndexMap(
            "multiLvlStrRef",
            "numRef",
            "strRef",
            "numLit",
            "strLit"
    );

    /**
     * Loads categories into the collection from a series data source element.
     *
     * @param categories The target collection to populate.
     * @param dataSource The series data source element to read from.
     * @param useCache   Flag passed on when loading referenced values.
     */
    public static void writeReference(PropertyList categories,
                                      com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement dataSource, boolean useCache) {
        // A missing data source loads nothing and only sets the header flag, so the collection
        // must be a ChartCategoryCollection even in this case.
        if (dataSource == null) {
            ((ChartCategoryCollection) categories).setHeaderFlag(true);
            return;
        }

        // A data size of zero sends the source to the reference reader; any other value sends it
        // to the literal reader.
        if (dataSource.getDataSize() == 0) // source is reference
        {
            writeReferenceValues(categories, dataSource, useCache);
        } else {
            writeLiteralValues(categories, dataSource);
        }
    }

    private static void writeReferenceValues(PropertyList categories,
                                             com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement dataSource, boolean useCache) {
        com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder xSource = dataSource.getDataSource();
        // indexOf maps the child element name to its position in referenceTypeNames. A name
        // outside the list reaches the default branch and throws with that name in the message.
        switch (referenceTypeNames.indexOf(xSource.getName())) {
            case 0:
                com.belvovio.viewer.internal.c.a.s.c.elements.CategoryTextSeries multiLevelTextSeries =
                        (com.belvovio.viewer.internal.c.a.s.c.elements.CategoryTextSeries) xSource.getElement();
                ChartSeriesHelper.fillCategoryCache((ChartCategoryCollection) categories, multiLevelTextSeries);
                break;
            case 1:
                // For a number reference, the cache's format code is stored in the layout data
                // text before ChartSeriesHelper loads the values.
                com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference numRef =
                        (com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference) xSource.getElement();
                ((ChartCategoryCollection) categories).getLayoutData().setText(numRef.getNumCache().getFormatCode());
                ChartSeriesHelper.loadCategories(categories, xSource, useCache);
                break;
            case 2: // strRef
                ChartSeriesHelper.loadCategories(categories, xSource, useCache);
                break;
            // Literal element names are rejected on this path with an InvalidStateException.
            case 3: // numLit
            case 4: // strLit
                throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.InvalidStateException();
            default:
                throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.InvalidStateException(
                        com.belvovio.viewer.internal.arrays2.StringUtil.concat(
                                "Unknown element \"", xSource.getName(), "\""
                        ));
        }
    }

    /**
     * Copies cell values from a named spreadsheet range into the collection.
     *
     * @param categories  The target collection to populate.
     * @param rangeName   The range name or reference to copy from.
     * @param workbook    The workbook containing the data.
     * @param categoryCount The expected category count for row/column detection.
     */
    public static void copyCellRange(PropertyList categories, String rangeName, Workbook workbook, int categoryCount) {
        // A parsed range is used only if one of its dimensions equals categoryCount. total holds
        // how many items the earlier ranges produced, so each range writes after them.
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList ranges = workbook.parseReferences(rangeName);
        int total = 0;
        Iterator iterator = ranges.getEnumerator();
        try {
            while (iterator.hasNext()) {
                CellRangeInfo r = (CellRangeInfo) iterator.next();
                // When both counts match, isRow is true. Example: rows 1 to 2, columns 3 to 5 and
                // categoryCount 2 give rowCount 2, so isRow is true and the loop walks columns 3
                // to 5, reading base values from row 2.
                if (r.getColCount() == categoryCount || r.getRowCount() == categoryCount) {
                    // A range that names a sheet the workbook cannot find is skipped without
                    // changing total.
                    Worksheet sheet = ((WorksheetCollection) workbook.getSheets()).findSheet(r.getName());
                    if (sheet != null) {
                        boolean isRow = r.getRowCount() == categoryCount;
                        int start = isRow ? r.getStartCol() : r.getStartRow();
                        int end = isRow ? r.getEndCol() : r.getEndRow();

                        // The base pass reads the last row or last column of the range. index
                        // advances for every cell, so a merged cell writes nothing but still uses
                        // up its position.
                        int index = total;
                        for (int i = start; i <= end; i++) {
                            CellValue cv = isRow
                                    ? sheet.getSheetData().getCell(i, r.getEndRow())
                                    : sheet.getSheetData().getCell(r.getEndCol(), i);

                            if (!cv.isMerged()) {
                                // An existing item at this position is overwritten in place with
                                // copyFrom; past the current size a new category is appended
                                // instead.
                                if (categories.size() >= index + 1) {
                                    categories.getItem(index).copyFrom(cv);
                                } else {
                                    categories.getOrAddCategory(cv);
                                }
                            }

                            index++;
                        }

                        // Each further level L reads the row or column L places before the last
                        // one, so in the example above level 1 reads row 1. Here index1 advances
                        // only on unmerged cells, so level values go onto consecutive items
                        // starting at total.
                        for (int level = 1; level < categoryCount; level++) {
                            int index1 = total;
                            for (int i = start; i <= end; i++) {
                                CellValue cv = isRow
                                        ? sheet.getSheetData().getCell(i, r.getEndRow() - level)
                                        : sheet.getSheetData().getCell(r.getEndCol() - level, i);

                                if (!cv.isMerged()) {
                                    categories.getItem(index1).getLevels().setAt(level, cv);
                                    index1++;
                                }
                            }
                        }

                        // The next range appends after everything now in the collection.
                        total = categories.size();
                    }
                }
            }
        } finally {
            // release the enumerator if it holds resources
            if (TypeUtil.isOfType(iterator,
                    com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Copies cell values from a cell data list into the collection, optionally trimming trailing nulls.
     *
     * @param categories The target collection to populate.
     * @param range      The cell range marker string.
     * @param reader     The sheet reader for resolving cell data.
     * @param trim       Whether to trim trailing empty cells.
     */
    public static void copyValues(PropertyList categories, String range, SheetReader reader, boolean trim) {
        // The sheet reader resolves the range marker into a list with one cell per category, in
        // order.
        CellDataList list = reader.getRangeCells(range, true);

        int count = list.getCount();

        // With trim, count becomes the position just past the last non-null value. Example: a, b,
        // null, null gives count 2. If every value is null, nothing matches and count stays at the
        // full list size.
        if (trim)
            for (int i = list.getCount() - 1; i >= 0; i--)
                if (list.getCell(i).getValue() != null) {
                    count = i + 1;
                    break;
                }

        // Items are dropped from the end only down to the untrimmed list size, so items between
        // count and that size keep their old values.
        while (categories.size() > list.getCount()) // cut extra items
            categories.removeAt(categories.size() - 1);

        // The first count cells overwrite items by position and append where the collection is
        // shorter.
        for (int i = 0; i < count; i++)
            if (i >= categories.size()) {
                categories.getOrAddCategory(list.getCell(i));
            } else // update existing item
            {
                categories.getItem(i).copyFrom(list.getCell(i));
            }
    }

    /**
     * Loads inline number or string literal points into the collection. It returns without change
     * when the collection already has cell-backed items; otherwise it clears the cell flag before
     * adding.
     */
    private static void writeLiteralValues(PropertyList categories,
                                           com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement dataSource) {
        com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder xSource = dataSource.getDataSource();

        if (categories.size() > 0 && categories.isUseCells()) {
            return;
        }

        categories.setUseCells(false);

        switch (referenceTypeNames.indexOf(xSource.getName())) {
            case 0:
            case 1:
            case 2:
                // Reference element names are rejected on the literal path.
                throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.InvalidStateException();
            case 3:
                com.belvovio.viewer.internal.c.a.s.c.elements.NumData numData =
                        (com.belvovio.viewer.internal.c.a.s.c.elements.NumData) xSource.getElement();
                // A point is added only when its index is at least the current size, and each add
                // raises the size by one. Example: on an empty collection, points 0, 1, 2 give
                // three categories. A point with index 0 on a collection of size 2 is skipped, and
                // existing items are not updated in this branch.
                for (com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint point : numData.getPoints()) {
                    if ((int) point.getIndex() >= categories.size()) {
                        categories.addCategory(com.belvovio.viewer.internal.xml3.ValueConverter.convert(point.getValue()));
                    }
                }

                break;
            case 4:
                com.belvovio.viewer.internal.vendor.office.shapes3.core.elements.StringLiteral stringLiteral =
                        (com.belvovio.viewer.internal.vendor.office.shapes3.core.elements.StringLiteral) xSource.getElement();
                // Masking the count keeps its low 32 bits, so it is read as an unsigned 32-bit
                // point count.
                long count = stringLiteral.getPointCount().getCount();
                // For each position below the point count, all points are scanned for a matching
                // index; a position with no point adds a null category. Example: count 3 with
                // points at 0 and 2 gives v0, null, v2.
                for (int i = 0; i < (count & 4294967295L); i++) {
                    String value = null;
                    for (com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint point : stringLiteral.getPoints()) {
                        if ((int) point.getIndex() == i) {
                            value = point.getValue();
                            break;
                        }
                    }

                    categories.addCategory(value);
                }

                break;
            default:
                throw new com.belvovio.viewer.internal.vendor.office.shapes3.exceptions.InvalidStateException(
                        com.belvovio.viewer.internal.arrays2.StringUtil.concat(
                                "Unknown element \"", xSource.getName(), "\""
                        ));
        }
    }

    /**
     * Writes categories either as a series reference or as a cached literal element.
     *
     * @param categories    The collection of categories to write.
     * @param dataSource    A factory that creates the target axis data source element.
     * @param sheetRange    The sheet range context for resolving workbook file format.
     */
    public static void writeReferenceOrLiteral(PropertyList categories,
                                               com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement> dataSource, SheetRange sheetRange) {
        // An empty collection writes nothing and the factory is not invoked, so no data source
        // element is created.
        if (categories.size() == 0) {
            return;
        }

        com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement seriesSource = dataSource.invoke();
        // Cell-backed categories are written as references carrying their formula; all others are
        // written as inline literals.
        if (categories.isUseCells()) // write series reference
        {
            // File format 2 uses the local writer, which also fills a value cache; other formats
            // go through ChartSeriesHelper.writeSeriesReference.
            if (sheetRange.getOwner().getFileFormat() == 2) {
                writeMultiLevelOrStringRef(categories, seriesSource);
            } else {
                ChartSeriesHelper.writeSeriesReference((ChartCategoryCollection) categories, seriesSource);
            }
        } else // write series values cache
        {
            writeNumOrStrLiteral(categories, seriesSource);
        }
    }

    /**
     * Writes a reference with the collection's formula plus a cache of its values. A single-level
     * collection becomes a number reference when every non-null value parses as a number,
     * otherwise a string reference. More levels become a multi-level string reference.
     */
    private static void writeMultiLevelOrStringRef(PropertyList categories,
                                                   com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement seriesSource) {
        String category = ((ChartCategoryCollection) categories).getFormula();

        if (categories.getLevelCount() == 1) {
            boolean isNumeric = true;
            double[] value = new double[]{0};
            String[] strVal = new String[categories.size()];

            // Each value becomes an invariant-culture string. A null value stays null and does not
            // make the collection non-numeric, so a collection of only nulls writes a number
            // reference.
            for (int i = 0; i < categories.size(); i++) {
                strVal[i] = categories.getItem(i).getValue() != null
                        ? com.belvovio.viewer.internal.arrays2.ObjectConverter.toString11(
                        categories.getItem(i).getValue(),
                        com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture()
                ) : null;
                isNumeric &= categories.getItem(i).getValue() == null
                        || com.belvovio.viewer.internal.arrays2.DoubleHelper.tryParseWithStyle(
                        strVal[i], 503, com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture(),
                        value
                );
            }

            // ptCount ends as the highest written index plus one, not the number of points
            // written. Example: 5, null, 7 write points 0 and 2 and a ptCount of 3.
            long ptCount = 0;

            if (isNumeric) {
                com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference seriesRef =
                        (com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference) seriesSource.createDataSource(
                                "numRef").getElement();
                seriesRef.setFormula(category);

                com.belvovio.viewer.internal.c.a.s.c.elements.NumData numData = seriesRef.createNumCache();
                // The number cache's format code comes from the collection's layout data.
                numData.setFormatCode(((ChartCategoryCollection) categories).getLayoutData().getFormatCode());
                for (int i = 0; i < categories.size(); i++) {
                    if (strVal[i] != null) {
                        com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint chPoint = numData.addPoint();
                        chPoint.setIndex(i & 4294967295L);
                        chPoint.setValue(strVal[i]);
                        // Indices are masked to unsigned 32-bit values, and ptCount rises whenever
                        // this index plus one exceeds it.
                        if (((chPoint.getIndex() & 4294967295L) + 1L & 4294967295L) > (ptCount & 4294967295L)) {
                            ptCount = (chPoint.getIndex() & 4294967295L) + 1L & 4294967295L;
                        }
                    }
                }

                numData.createPtCount().setValue(ptCount);
            } else {
                com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference refElement =
                        (com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference) seriesSource.createDataSource(
                                "strRef").getElement();
                refElement.setFormula(category);
                com.belvovio.viewer.internal.vendor.office.shapes3.core.elements.StringLiteral strLiteral = refElement.createStringCache();
                for (int i = 0; i < categories.size(); i++) {
                    // The string cache skips null and empty strings, so neither adds a point nor
                    // raises ptCount.
                    if (strVal[i] != null && (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(strVal[i]))) {
                        com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint dp = strLiteral.addPoint();
                        dp.setIndex(i & 4294967295L);
                        dp.setValue(strVal[i]);
                        if (((dp.getIndex() & 4294967295L) + 1L & 4294967295L) > (ptCount & 4294967295L)) {
                            ptCount = (dp.getIndex() & 4294967295L) + 1L & 4294967295L;
                        }
                    }
                }

                strLiteral.createPtCount().setValue(ptCount);
            }
        } else {
            // On the multi-level path, ptCount is the item count and each level gets its own point
            // list.
            com.belvovio.viewer.internal.c.a.s.c.elements.CategoryTextSeries multiLevelStringRef =
                    (com.belvovio.viewer.internal.c.a.s.c.elements.CategoryTextSeries) seriesSource.createDataSource(
                            "multiLvlStrRef").getElement();
            multiLevelStringRef.setText(category);
            com.belvovio.viewer.internal.c.a.s.c.elements.DataLevels levels = multiLevelStringRef.createMultiLevelStringCache();
            levels.createPtCount().setValue(categories.size() & 4294967295L);
            for (int l = 0; l < categories.getLevelCount(); l++) {
                com.belvovio.viewer.internal.vendor.office.shapes3.core.elements.DataLevel level = levels.addLevel();

                for (int i = 0; i < categories.size(); i++) {
                    // An item whose cell at this level is missing or null gets no point there, so
                    // a level can hold fewer points than ptCount.
                    CellValue cell = categories.getItem(i).getLevels().getCell(l);
                    if (cell != null && cell.getValue() != null) {
                        com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint point = level.addPoint();
                        point.setIndex(i & 4294967295L);
                        point.setValue(com.belvovio.viewer.internal.arrays2.ObjectConverter.toString11(
                                cell.getValue(),
                                com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture()));
                    }
                }
            }
        }
    }

    /**
     * Writes an inline number literal when every value string parses as a number, otherwise a
     * string literal. Unlike the reference writer, every string, null ones included, is passed to
     * the parser.
     */
    private static void writeNumOrStrLiteral(PropertyList categories,
                                             com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement seriesSource) {
        boolean isNumeric = true;
        double[] value = new double[]{0};
        String[] strVal = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            strVal[i] = categories.getItem(i).getValue() != null
                    ? com.belvovio.viewer.internal.arrays2.ObjectConverter.toString11(
                    categories.getItem(i).getValue(),
                    com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture()
            ) : null;
            isNumeric &= com
                    .belvovio
                    .viewer
                    .internal
                    .vendor
                    .office
                    .shapes3
                    .system
                    .arrays2
                    .DoubleHelper
                    .tryParseWithStyle(
                            strVal[i],
                            503,
                            com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture(),
                            value
                    );
        }

        if (isNumeric) {
            com.belvovio.viewer.internal.c.a.s.c.elements.NumData numLiteral =
                    (com.belvovio.viewer.internal.c.a.s.c.elements.NumData) seriesSource.createDataSource("numLit").getElement();
            // Number literals carry the General format code and get a point for every item,
            // including items whose string is null.
            numLiteral.setFormatCode("General");
            numLiteral.createPtCount().setValue(categories.size() & 4294967295L);
            for (int i = 0; i < categories.size(); i++) {
                com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint point = numLiteral.addPoint();
                point.setIndex(i & 4294967295L);
                point.setValue(strVal[i]);
            }
        } else {
            com.belvovio.viewer.internal.vendor.office.shapes3.core.elements.StringLiteral strLiteral =
                    (com.belvovio.viewer.internal.vendor.office.shapes3.core.elements.StringLiteral) seriesSource.createDataSource("strLit").getElement();
            // The string literal counts every item in ptCount but adds points only for non-null
            // strings; empty strings are kept.
            strLiteral.createPtCount().setValue(categories.size() & 4294967295L);
            for (int i = 0; i < categories.size(); i++) {
                if (strVal[i] != null) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint point = strLiteral.addPoint();
                    point.setIndex(i & 4294967295L);
                    point.setValue(strVal[i]);
                }
            }
        }
    }
}
