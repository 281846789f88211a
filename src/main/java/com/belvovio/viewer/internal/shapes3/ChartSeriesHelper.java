/*
 * Converts chart series and category data between the parsed chart element tree and the
 * series/category model, in both directions. The read methods take series names, numeric
 * dimensions, data-label ranges and category caches from elements and store them on series, data
 * points and ChartCategory objects. The write methods rebuild numDim, numRef, strRef,
 * multiLvlStrRef and strDim elements from the model, turning values into invariant-culture text.
 * applyDataRanges and writeNumDimension share one mapping from order code to dimension type, so a
 * dimension that is read in is written back with the same type and format code.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.core.api.charts.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.api.charts.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisDataSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CategoryTextSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDimensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesText;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColumnSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelRangeRefNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelsRangeExtension;
import com.belvovio.viewer.internal.core.api.charts.model.elements.DataLevel;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLevels;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexedText;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexedValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumData;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberingLevel;
import com.belvovio.viewer.internal.c.a.s.c.elements.SeriesNameReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringCache;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringCache2;
import com.belvovio.viewer.internal.core.api.charts.model.elements.StringPointCache;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Converter2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class ChartSeriesHelper {

    /**
     * Maps a reference element name to its position: strRef 0, v 1, numRef 2, strLit 3. applyData
     * and loadCategories switch on these positions, so the order of the names must match their
     * case labels.
     */
    private static final StringIndexMap refKinds = new StringIndexMap("strRef", "v", "numRef", "strLit");

    /**
     * Copies the series name from the element's series text into the series. A strRef stores its
     * formula and appends each cached point text to categoryNames. A literal v sets the name text
     * directly. Any other kind, numRef and strLit included, throws InvalidStateException. A
     * missing series text leaves the series unchanged.
     */
    static void applyData(TableRow series, ChartElementBase element) {
        ChartSeriesText text;
        text = element.getSeriesText();

        if (text == null) {
            return;
        }

        switch (refKinds.indexOf(text.getText().getName())) {
            case 0: {
                // Content type 0 goes with the formula stored below, while the literal case uses
                // type 1.
                series.getSeriesName().setContentType(0);

                SeriesNameReference seriesReference;
                seriesReference = (SeriesNameReference) text.getText().getElement();

                TypeUtil.cast(series, ChartSeries4.class).setFormulaText(seriesReference.getFormula());

                if (seriesReference.getStringCache() != null) {
                    DiagramPoint[] points;

                    points = seriesReference.getStringCache().getPoints();

                    // A cache without points adds no names, but the formula set above is still
                    // kept.
                    if (points != null) {
                        DiagramPoint point;
                        for (int i = 0; i < points.length; i++) {
                            point = points[i];
                            ((ChartSeries4) series).categoryNames.addItem(point.getText());
                        }
                    }
                }
                break;
            }
            case 1: {
                series.getSeriesName().setContentType(1);

                String value;
                value = (String) text.getText().getTarget();

                series.getSeriesName().setText(value);
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", text.getText().getName(), "\""));
            }
        }
    }

    /**
     * Reads the numeric dimension picked by order into the series. The formula goes to a
     * ChartSeries3 property, the first level's format code goes to a series property, and each
     * cached point goes into the matching cell value of the data point at its index. Order pairs
     * with dimension type as 0→2, 1→3, 3→1, 8→4 and 9→6, the same pairing writeNumDimension
     * writes. A null items, any other order, or no matching dimension changes nothing.
     */
    static void applyDataRanges(TableRow series, Enumerable<ElementHolder> items, int order) {
        if (items == null) {
            return;
        }
        NumberFormatElement3 element = null;

        int i;
        double number;

        ChartSeries3 series2;
        series2 = TypeUtil.cast(series.getDataPointCollection(), ChartSeries3.class);

        switch (order) {
            case 0: {
                element = SeriesWriter.findNumDimension(items, 2);

                if (element != null && element.getFormula() != null) {
                    series2.setTitle(element.getFormula().getText());
                }
                break;
            }
            case 1: {
                element = SeriesWriter.findNumDimension(items, 3);

                if (element != null && element.getFormula() != null) {
                    series2.setSubtitle(element.getFormula().getText());
                }
                break;
            }
            case 3: {
                element = SeriesWriter.findNumDimension(items, 1);

                if (element != null && element.getFormula() != null) {
                    series2.setXFormula(element.getFormula().getText());
                }
                break;
            }
            case 8: {
                element = SeriesWriter.findNumDimension(items, 4);

                if (element != null && element.getFormula() != null) {
                    series2.setCategoryName(element.getFormula().getText());
                }
                break;
            }
            case 9: {
                element = SeriesWriter.findNumDimension(items, 6);

                if (element != null && element.getFormula() != null) {
                    series2.setDataLabelFormat(element.getFormula().getText());
                }
                break;
            }
        }

        if (element == null) {
            return;
        }

        // With no formatting levels, the formula set above is kept but no points or format code
        // are read.
        if (element.getFormattingDefinitions().length == 0) {
            return;
        }

        // Only the first level is read. For example, order 0 stores its format code through
        // setCategoryName, which writeNumDimension reads back as the cache format code for type 0.
        if (element.getFormattingDefinitions()[0].getFormatCode() != null) {
            switch (order) {
                case 0: {
                    series.setCategoryName(element.getFormattingDefinitions()[0].getFormatCode());
                    break;
                }
                case 1: {
                    series.setValueFormula(element.getFormattingDefinitions()[0].getFormatCode());
                    break;
                }
                case 3: {
                    series.setLabelText(element.getFormattingDefinitions()[0].getFormatCode());
                    break;
                }
                case 8: {
                    TypeUtil.cast(series, ChartSeries4.class).setCategoryFormula(element.getFormattingDefinitions()[0].getFormatCode());
                    break;
                }
                case 9: {
                    TypeUtil.cast(series, ChartSeries4.class).setSeriesFormula(element.getFormattingDefinitions()[0].getFormatCode());
                    break;
                }
            }
        }

        // the point count is an unsigned 32-bit value
        for (int size = series.getDataPointCollection().size(); size < (element.getFormattingDefinitions()[0].getPointCount() & 0xffffffffL); size++) {
            ((ChartSeries3) series.getDataPointCollection()).addDataPoint();
        }

        // A point text that parses as a double is stored as a number; otherwise the raw text is
        // stored. Both go through setCellValue with DEFAULT_FONT as the label.
        for (IndexedText point : element.getFormattingDefinitions()[0].getPoints()) {
            // The index selects the data point to update. The collection was grown above to the
            // declared unsigned point count, so indices below that count exist.
            i = (int) point.getIndex();
            number = 0;

            CellStyleHolder cell;
            cell = (CellStyleHolder) series.getDataPointCollection().getDataPoint(i);
            boolean flag = false;

            // The one-element array is the out-parameter through which tryParseDouble hands back
            // the parsed value.
            double[] dArray = new double[]{number};
            flag = DataSourceWriter.tryParseDouble(point.getText(), dArray);

            number = dArray[0];

            if (flag) {
                setCellValue(order, cell, number, StringUtil.DEFAULT_FONT);
            } else {
                setCellValue(order, cell, point.getText(), StringUtil.DEFAULT_FONT);
            }
        }
    }

    /**
     * Writes value and label into the tagged value that SeriesDataWriter2.cellAt picks from the
     * cell by order, so order must be the same code that chose the dimension.
     */
    static void setCellValue(int order, CellStyleHolder cell, Object value, String formatString) {
        TaggedValue cellsValue;
        cellsValue = SeriesDataWriter2.cellAt(cell, order);
        cellsValue.setValue(value);
        cellsValue.setLabel(formatString);
    }

    /**
     * Copies the data-label range reference found in the plot area onto the headers' data labels.
     * Its formula becomes the label collection text, and each cached point text goes into the
     * label cell at the point's index. Nothing is written when there is no range reference or it
     * has no formula. Without a data cache, only the formula is set.
     */
    static void applyLabels(TableRow headers, ChartElementBase element) {
        DataLabelRangeRefNode labelRef;

        labelRef = DataLabelsRangeExtension.getRangeRef(element.getPlotArea());

        if (labelRef == null) {
            return;
        }

        if (labelRef.getFormula() != null) {
            TypeUtil.cast(headers.getDataLabels(), CellCollection.class).setText(labelRef.getFormula());

            if (labelRef.getDataCache() != null) {
                for (DiagramPoint point : labelRef.getDataCache().getPoints()) {
                    // The index is treated as unsigned 32-bit, and a point applies only if index +
                    // 1 is within the existing label count, so no labels are added here. With 3
                    // labels, indices 0 to 2 are written and index 3 is skipped.
                    if (((point.getIndex() & 0xffffffffL) + 1L & 0xffffffffL) <= headers.getDataLabels().getCount()) {
                        Cell2 cell = TypeUtil.cast(headers.getDataLabels().getCell((int) point.getIndex()), Cell2.class);

                        cell.setText(point.getText());
                    }
                }
            }
        }
    }

    /**
     * Loads a category reference into items but keeps the categories already there: only indices
     * at or above the starting size are filled. The collection is first padded with empty
     * categories up to the target count. strRef texts and numRef values become cached values,
     * strLit throws ImageFormatException, and v loads nothing.
     */
    static void loadCategories(PropertyList items, ElementHolder category, boolean updateDataPoins) {
        int count;
        // This is the size before loading, and it bounds which cached points may write into
        // categories.
        count = items.size();
        int num;

        switch (refKinds.indexOf(category.getName())) {
            case 0: {
                SeriesNameReference seriesReference;
                seriesReference = (SeriesNameReference) category.getElement();

                TypeUtil.cast(items, ChartCategoryCollection.class).setWorksheetName(seriesReference.getFormula());

                if (seriesReference.getStringCache() == null || seriesReference.getStringCache().getPoints() == null) {
                    return;
                }

                // The declared point count sets the target size. With updateDataPoins and at least
                // one point, the last point's index + 1 is used instead; for example, points at 0,
                // 2 and 6 give 7.
                num = (int) seriesReference.getStringCache().getPointCount().getCountValue();

                if (updateDataPoins) {
                    if (seriesReference.getStringCache().getPoints().length > 0) {
                        num = (int) seriesReference.getStringCache().getPoints()[seriesReference.getStringCache().getPoints().length
                                - 1]
                                .getIndex() + 1;
                    }
                }

                // Example: starting with 2 categories and a target of 5, three empty categories
                // are appended at indices 2 to 4, and points with index 0 or 1 are then skipped.
                for (int i = count; i < num; i++) {
                    TypeUtil.cast(items, ChartCategoryCollection.class).addValueCategory(null);
                }

                for (DiagramPoint point : seriesReference.getStringCache().getPoints()) {
                    int idx;
                    idx = (int) point.getIndex();

                    if (idx < count) {
                        continue;
                    }

                    // A point with null text leaves that category's cached value unset.
                    if (point.getText() == null) {
                        continue;
                    }

                    ChartCategory category2;
                    category2 = (ChartCategory) items.getItem(idx);

                    String str;
                    str = point.getText();
                    // Each _x000d_ sequence is stripped from the text before it is cached.
                    str = StringUtil.replace(str, "_x000d_", "");

                    category2.setCachedValue(str);
                }
                break;
            }
            case 2: {
                ChartSeriesReference seriesReference;
                seriesReference = (ChartSeriesReference) category.getElement();

                TypeUtil.cast(items, ChartCategoryCollection.class).setWorksheetName(seriesReference.getFormula());

                if (seriesReference.getNumberCache() == null || seriesReference.getNumberCache().getPoints() == null) {
                    return;
                }

                // The same target-size and padding rules as strRef apply here to the numeric
                // cache.
                num = (int) seriesReference.getNumberCache().getPointCount().getCountValue();

                if (updateDataPoins) {
                    if (seriesReference.getNumberCache().getPoints().length > 0) {
                        num = (int) seriesReference.getNumberCache().getPoints()[seriesReference.getNumberCache().getPoints().length - 1].getIndex() + 1;
                    }
                }

                for (int i = count; i < num; i++) {
                    TypeUtil.cast(items, ChartCategoryCollection.class).addValueCategory(null);
                }

                for (ChartPoint point : seriesReference.getNumberCache().getPoints()) {
                    int idx;
                    idx = (int) point.getIndex();

                    if (idx < count) {
                        continue;
                    }

                    // Values listed in ErrorValueFactory.ERROR_STRINGS are skipped, which leaves
                    // those categories without a cached value.
                    if (SystemArray.indexOf4(ErrorValueFactory.ERROR_STRINGS, point.getValue()) >= 0) {
                        continue;
                    }

                    ChartCategory category2;
                    category2 = (ChartCategory) items.getItem(idx);

                    String str;
                    // Numbers are cached as text formatted with the invariant culture, so the
                    // stored string does not depend on the current locale.
                    str = Converter2.formatValue(point.getValue(), CultureInfo2.getInvariantCulture());

                    category2.setCachedValue(str);
                }
                break;
            }
            case 3: {
                throw new ImageFormatException("strLit values can't be loaded into categories cache");
            }
        }
    }

    /**
     * Builds categories from a text series' multi-level cache, but only when the collection is
     * empty. The point count comes from the cache; when that count is zero, it is taken from the
     * columns the worksheet formula spans. Each level's point text is then stored as that level's
     * value of the category at the point's index. A null series, or one with neither cache nor
     * formula, changes nothing.
     */
    public static void fillCategoryCache(ChartCategoryCollection category, CategoryTextSeries textSeries) {
        if (category.size() > 0) {
            return;
        }

        if (textSeries == null) {
            return;
        }

        if (textSeries.getMultiLevelCache() == null
                && textSeries.getFormula() == null) {
            return;
        }

        category.removeAllCategories();

        int points, count;
        points = 0;
        count = 0;

        // An empty formula leaves the worksheet name as it was. That name then decides whether a
        // count can be derived from ranges.
        if (!StringUtil.isEmpty(textSeries.getFormula())) {
            category.setWorksheetName(textSeries.getFormula());
        }

        // count is the number of levels. It stays 0 without a cache, so the final level loop never
        // reads a missing cache.
        if (textSeries.getMultiLevelCache() != null) {
            if (textSeries.getMultiLevelCache().getPointCount() != null) {
                points = (int) textSeries.getMultiLevelCache().getPointCount().getCountValue();
            }

            if (textSeries.getMultiLevelCache().getLevels() != null) {
                count = textSeries.getMultiLevelCache().getLevels().length;
            }
        }

        // With no declared points, the count is the combined column width of all parsed ranges.
        // For ranges over columns 1 to 3 and 5 to 5, minCol 1 and maxcol 5 give 5 points.
        if (points == 0) {
            if (!StringUtil.isEmpty(category.getWorksheetName())) {
                // A Workbook built over a SheetRange copy of the collection parses the worksheet
                // name into CellRangeInfo ranges.
                SheetRange dataSource = TypeUtil.cast(TypeUtil.cast(category, Copyable.class).copy().copy(), SheetRange.class);
                Workbook wb = new Workbook(dataSource);

                ItemCollection rangeInfos = wb.parseReferences(category.getWorksheetName());

                // If no ranges parse, no count can be derived and the collection stays empty.
                if (rangeInfos.size() == 0) {
                    return;
                }

                int minCol, maxcol;
                minCol = ((CellRangeInfo) rangeInfos.get_Item(0)).getStartCol();
                maxcol = ((CellRangeInfo) rangeInfos.get_Item(0)).getEndCol();

                for (int i = 1; i < rangeInfos.size(); i++) {
                    if (((CellRangeInfo) rangeInfos.get_Item(i)).getStartCol() < minCol) {
                        minCol = ((CellRangeInfo) rangeInfos.get_Item(i)).getStartCol();
                    }

                    if (((CellRangeInfo) rangeInfos.get_Item(i)).getEndCol() > maxcol) {
                        maxcol = ((CellRangeInfo) rangeInfos.get_Item(i)).getEndCol();
                    }
                }

                points = (maxcol - minCol + 1);
            }
        }

        ChartCategory cat;

        // Each new category gets levels 1 through count-1 set to null before the level points are
        // filled in by index.
        for (int i = 0; i < points; i++) {
            cat = category.addValueCategory(null);

            for (int k = 1; k < count; k++) {
                cat.getValueCache().setLevelValue(k, null);
            }
        }

        // Points are addressed by index, so a level that omits a point does not set that
        // category's value for the level.
        for (int i = 0; i < count; i++) {
            for (DiagramPoint pt : textSeries.getMultiLevelCache().getLevels()[i].getPoints()) {
                ((ChartCategory) category.getItem((int) pt.getIndex())).getValueCache().setLevelValue(i, pt.getText());
            }
        }
    }

    /**
     * Writes one numDim entry for the series, the write-side counterpart of applyDataRanges. type
     * picks the dimension type (0→2, 1→3, 3→1, 8→4, 9→6), the formula from the matching
     * ChartSeries3 property, and a non-blank format code from a series property. It then writes
     * one cached point for each data point whose value for that type is non-null. It does nothing
     * when SeriesWriter.isDimensionApplicable rejects the type for the series type.
     */
    static void writeNumDimension(ChartSeries4 series, int type, ChartDimensions dimensions) {
        if (!SeriesWriter.isDimensionApplicable(series.getType(), type)) {
            return;
        }

        NumberFormatElement3 dimension;
        dimension = (NumberFormatElement3) dimensions.addEntry("numDim").getElement();

        StringCache cache;

        ColumnSettings formula;
        formula = new ColumnSettings();

        cache = dimension.addLevel();

        switch (type) {
            case 0: {
                dimension.setType(2);
                formula.setText(TypeUtil.cast(series.getDataPointCollection(), ChartSeries3.class).getTitle());

                // A blank format code is left off the cache rather than written as text.
                if (!"".equals(StringUtil.trim(series.getCategoryName()))) {
                    cache.setFormatCode(series.getCategoryName());
                }
                break;
            }
            case 1: {
                dimension.setType(3);
                formula.setText(TypeUtil.cast(series.getDataPointCollection(), ChartSeries3.class).getSubtitle());

                if (!"".equals(StringUtil.trim(series.getValueFormula()))) {
                    cache.setFormatCode(series.getValueFormula());
                }
                break;
            }
            case 3: {
                dimension.setType(1);
                formula.setText(TypeUtil.cast(series.getDataPointCollection(), ChartSeries3.class).getXFormula());

                if (!"".equals(StringUtil.trim(series.getLabelText()))) {
                    cache.setFormatCode(series.getLabelText());
                }
                break;
            }
            case 8: {
                dimension.setType(4);
                formula.setText(TypeUtil.cast(series.getDataPointCollection(), ChartSeries3.class).getCategoryName());

                if (!"".equals(StringUtil.trim(series.getCategoryFormula()))) {
                    cache.setFormatCode(series.getCategoryFormula());
                }
                break;
            }
            case 9: {
                dimension.setType(6);
                formula.setText(TypeUtil.cast(series.getDataPointCollection(), ChartSeries3.class).getDataLabelFormat());

                if (!"".equals(StringUtil.trim(series.getSeriesFormula()))) {
                    cache.setFormatCode(series.getSeriesFormula());
                }
                break;
            }
        }

        dimension.setFormula(formula);

        long count, idx;
        idx = 0;
        // The point count starts at the number of data points, treated as unsigned. Only non-null
        // values get points, so gaps are kept: values at 0 and 2 of 3 data points give two points
        // and a count of 3.
        count = series.getDataPointCollection().size() & 0xffffffffL;
        Object value;

        value = null;

        for (int i = 0; i < count; i++) {
            switch (type) {
                case 0: {
                    value = TypeUtil.cast(series.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getTitleValue().getValue();
                    break;
                }
                case 1: {
                    value = TypeUtil.cast(series.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getSubtitleValue().getValue();
                    break;
                }
                case 3: {
                    value = TypeUtil.cast(series.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getXValue().getValue();
                    break;
                }
                case 8: {
                    value = TypeUtil.cast(series.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getCategoryValue().getValue();
                    break;
                }
                case 9: {
                    value = TypeUtil.cast(series.getDataPointCollection().getDataPoint(i), CellStyleHolder.class).getDataLabelValue().getValue();
                    break;
                }
            }

            if (value != null) {
                idx = i;
                IndexedText point;
                point = cache.addPoint();
                point.setIndex(idx);

                // This keeps the count at no less than the highest written index + 1.
                if (point.getIndex() + 1 > count) {
                    count = point.getIndex() + 1;
                }

                String val;
                // Values are written as invariant-culture strings, so the text does not depend on
                // the current locale.
                val = Converter2.toString4(value, CultureInfo2.getInvariantCulture());

                point.setText(val);
            }
        }

        cache.setPointCount(count);
    }

    /**
     * Writes the categories as the dimension's data source. Without levels, it emits numRef when
     * each non-null cached value is a Double, and strRef otherwise. With levels, it emits
     * multiLvlStrRef with one level per level count. The level count is read from the first
     * category, so the collection must not be empty.
     */
    static void writeSeriesReference(ChartCategoryCollection categories, AxisDataSourceElement dimension) {
        String formula = categories.getWorksheetName();

        int levels = ((ChartCategory) categories.getItem(0)).getValueCache().getLevelCount();

        if (levels == 0) {
            boolean flag = true;

            String[] items = new String[categories.size()];

            for (int i = 0; i < categories.size(); i++) {
                String val = null;

                val = TypeUtil.cast(categories.getItem(i), ChartCategory.class).getCachedValue() != null
                        ? Converter2.toString4(TypeUtil.cast(categories.getItem(i),
                                ChartCategory.class).getCachedValue(), CultureInfo2.getInvariantCulture()) : null;

                // flag stays true only while each cached value is null or a Double. A single
                // string value makes it false and switches the output to strRef, while [1.0, null,
                // 3.5] keeps numRef.
                flag &= TypeUtil.cast(categories.getItem(i), ChartCategory.class).getCachedValue() != null
                        && !TypeUtil.isInstance(TypeUtil.cast(categories.getItem(i),
                                ChartCategory.class).getCachedValue(), Double.class) ? false : true;

                items[i] = val;
            }

            long count;
            count = 0;

            if (flag) {
                ElementHolder data;

                ChartSeriesReference seriesReference;

                data = dimension.createDataSource("numRef");

                seriesReference = (ChartSeriesReference) data.getElement();

                seriesReference.setFormula(formula);

                NumData cache;
                cache = seriesReference.addNumberCache();

                cache.setFormatCode(categories.getLayoutData().getFormatCode());

                for (int i = 0; i < categories.size(); i++) {
                    if (items[i] == null) {
                        continue;
                    }

                    ChartPoint point;
                    point = cache.addPoint();
                    point.setIndex((i));
                    point.setText(items[i]);

                    // The point count is the highest written index + 1, so trailing null
                    // categories are not counted: [1.0, 2.0, null] gives a count of 2.
                    if (point.getIndex() + 1 > count) {
                        count = point.getIndex() + 1;
                    }
                }

                cache.addPointCount().setCountValue(count);
            } else {
                ElementHolder data;

                SeriesNameReference strReference;

                data = dimension.createDataSource("strRef");

                strReference = (SeriesNameReference) data.getElement();

                strReference.setFormula(formula);

                StringPointCache strCache;
                strCache = strReference.addStringCache();

                for (int i = 0; i < categories.size(); i++) {
                    // The string cache drops empty strings as well as nulls, unlike the numeric
                    // cache.
                    if (items[i] == null
                            || StringUtil.isEmpty(items[i])) {
                        continue;
                    }

                    DiagramPoint point;

                    point = strCache.addPoint();
                    point.setIndex((i));
                    point.setText(items[i]);

                    if (point.getIndex() + 1 > count) {
                        count = point.getIndex() + 1;
                    }
                }

                strCache.addPointCount().setCountValue(count);
            }
        } else {
            ElementHolder ds;
            CategoryTextSeries textSeries;
            ds = dimension.createDataSource("multiLvlStrRef");

            textSeries = (CategoryTextSeries) ds.getElement();
            textSeries.setFormula(formula);

            DataLevels levelCache;
            levelCache = textSeries.addMultiLevelCache();

            // The multi-level point count is always the full category count, even when trailing
            // values are null.
            levelCache.addPointCount().setCountValue((categories.size()));


            DataLevel level;

            // Each level gets its own cache, holding that level's non-null values indexed by
            // category position.
            for (int i = 0; i < levels; i++) {
                level = levelCache.addLevel();

                for (int j = 0; j < categories.size(); j++) {
                    Object value;
                    value = ((ChartCategory) categories.getItem(j)).getValueCache().getLevelValue(i);

                    if (value != null) {
                        DiagramPoint point;
                        point = level.addPoint();
                        point.setIndex((j));

                        String val;
                        val = Converter2.toString4(value, CultureInfo2.getInvariantCulture());
                        point.setText(val);
                    }
                }
            }
        }
    }

    /**
     * Adds a strDim entry to the dimensions and fills it from the categories.
     */
    static void writeStrDimension(ChartCategoryCollection categories, ChartDimensions dimensions) {
        NumberingLevel dimension;
        dimension = (NumberingLevel) dimensions.addEntry("strDim").getElement();

        writeStrDimensionData(categories, dimension);
    }

    /**
     * Writes the categories into a string dimension of type 1, with the worksheet name as its
     * formula. Without levels, one cache holds each non-null cached value; with levels, each level
     * gets its own cache of non-null level values. Every cache's point count is the full category
     * count. The first category decides the level count, so the collection must not be empty.
     */
    static void writeStrDimensionData(ChartCategoryCollection categories, NumberingLevel dimension) {
        dimension.setType(1);

        ColumnSettings formula;
        formula = new ColumnSettings();

        formula.setText(categories.getWorksheetName());
        dimension.setFormula(formula);

        int levels = ((ChartCategory) categories.getItem(0)).getValueCache().getLevelCount();

        StringCache2 cache;

        if (levels == 0) {
            cache = dimension.addLevel();

            cache.setPointCount(categories.size());

            for (int i = 0; i < categories.size(); i++) {
                Object value;

                value = ((ChartCategory) categories.getItem(i)).getCachedValue();

                if (value != null) {
                    IndexedValue point;
                    point = cache.addPoint();
                    point.setIndex(i);

                    String strVal;
                    strVal = Converter2.toString4(value, CultureInfo2.getInvariantCulture());

                    point.setText(strVal);
                }
            }
        } else {
            for (int i = 0; i < levels; i++) {
                cache = dimension.addLevel();

                cache.setPointCount(categories.size());

                for (int j = 0; j < categories.size(); j++) {
                    Object value;
                    value = ((ChartCategory) categories.getItem(j)).getValueCache().getLevelValue(i);

                    if (value != null) {
                        IndexedValue point;

                        point = cache.addPoint();
                        point.setIndex(j);

                        String strVal;
                        strVal = Converter2.toString4(value, CultureInfo2.getInvariantCulture());
                        point.setText(strVal);
                    }
                }
            }
        }
    }

}
