/*
 * Moves chart category data between a series' cached dimension element and a
 * ChartCategoryCollection, in both directions. Loading finds the series' data container and looks
 * for a string cache (type 1) or a numeric cache (type 5). It clears the collection and rebuilds
 * one category per point, with one value slot per level. Writing chooses a numeric or a string
 * dimension from categories.isNumericConsistent(). It sets the type code the finders look for, so
 * written data can be found again on load. It emits a level for each category level and a point
 * only for each non-null cell.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartDimensions;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColumnSettings;
import com.belvovio.viewer.internal.shapes3.core.elements.ElementHolder2;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexedText;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexedValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberingLevel;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringCache;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringCache2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import java.util.Iterator;

class CacheDimensionWriter {
    /**
     * Nothing is touched when the series has no data container or has neither cache. A string
     * cache takes precedence: the numeric cache is searched only when no string cache exists.
     */
    public static void loadDimensions(ChartCategoryCollection categories, ChartExSeries series, ChartExSpace chartSpace) {
        ItemList dataContainer = SeriesWriter.findChartData(series, chartSpace.getChartData());
        if (dataContainer == null) {
            return;
        }

        NumberFormatElement3 numberingLevel;
        NumberingLevel stringLevel = findStrCache(dataContainer);

        if (stringLevel == null) {
            numberingLevel = findNumCache(dataContainer);
            if (numberingLevel == null) {
                return;
            }

            writeNumDimension(categories, numberingLevel);
        } else {
            writeStrDimension(categories, stringLevel);
        }
    }

    private static void writeNumDimension(ChartCategoryCollection categories, NumberFormatElement3 dim) {
        categories.setUseCells(true);
        categories.setWorksheetName(dim.getFormula().getText());
        categories.removeAllCategories();

        // Counts levels whose point count, read as an unsigned 32-bit value, is above zero. With
        // level counts 3 and 2, levelsN is 2.
        int levelsN = 0;
        for (int i = 0; (i) < (dim.getLevels().length); i++) {
            if ((dim.getLevels()[i].getPtCount() & 0xffffffffL) > 0L) {
                levelsN++;
            }
        }

        // The category count is the largest point count among the first levelsN levels. For counts
        // 3 and 2 this is 3.
        int pointsCount = 0;
        for (int i2 = 0; (i2) < (levelsN); i2++) {
            pointsCount = MathUtils.maxInt(pointsCount, (int) (dim.getLevels()[i2].getPtCount()));
        }

        // Creates every category up front, so later points can be stored by index in any order.
        // Levels 1 to levelsN-1 get a null placeholder and level 0 is left to the fill pass.
        for (int pointIndex = 0; (pointIndex) < (pointsCount); pointIndex++) {
            ChartCategory category = categories.addValueCategory(null);
            for (int levelIndex = 1; (levelIndex) < (levelsN); levelIndex++) {
                category.getValueCache().setValueAt(levelIndex, null);
            }
        }

        // Each point is written into the category at its stored index, at its own level. A level
        // that lists no point for an index leaves that slot as set above.
        for (int levelIndex2 = 0; (levelIndex2) < (levelsN); levelIndex2++) {
            for (IndexedText rawIndexedValue : dim.getLevels()[levelIndex2].getPoints()) {
                ((ChartCategory) categories.getItem((int) (rawIndexedValue.getIndex()))).getValueCache().setValueAt(levelIndex2, rawIndexedValue.getValue());
            }
        }
    }

    /**
     * Same steps as writeNumDimension, for a string cache whose points are IndexedValue entries.
     */
    private static void writeStrDimension(ChartCategoryCollection categories, NumberingLevel dim) {
        categories.setUseCells(true);
        categories.setWorksheetName(dim.getFormula().getText());
        categories.removeAllCategories();

        int levelsN = 0;
        for (int i = 0; (i) < (dim.getLevels().length); i++) {
            if ((dim.getLevels()[i].getPtCount() & 0xffffffffL) > 0L) {
                levelsN++;
            }
        }

        int pointsCount = 0;
        for (int i2 = 0; (i2) < (levelsN); i2++) {
            pointsCount = MathUtils.maxInt(pointsCount, (int) (dim.getLevels()[i2].getPtCount()));
        }

        for (int pointIndex = 0; (pointIndex) < (pointsCount); pointIndex++) {
            ChartCategory category = categories.addValueCategory(null);
            for (int levelIndex = 1; (levelIndex) < (levelsN); levelIndex++) {
                category.getValueCache().setValueAt(levelIndex, null);
            }
        }

        for (int levelIndex2 = 0; (levelIndex2) < (levelsN); levelIndex2++) {
            for (IndexedValue indexedValue : dim.getLevels()[levelIndex2].getPoints()) {
                ((ChartCategory) categories.getItem((int) (indexedValue.getIndex()))).getValueCache().setValueAt(levelIndex2, indexedValue.getValue());
            }
        }

        // Gives the first category a level-0 entry when its cache is still empty. This happens,
        // for example, with a single level (no placeholders) and no point at index 0.
        if ((categories.size()) > (0) && (((ChartCategory) categories.getItem(0)).getValueCache().getCount()) == (0)) {
            ((ChartCategory) categories.getItem(0)).getValueCache().setValueAt(0, null);
        }
    }

    /**
     * Returns the first element in the container that casts to NumberFormatElement3 and has type
     * 5, or null. The finally block disposes a disposable iterator on both the found and the
     * not-found paths.
     */
    static NumberFormatElement3 findNumCache(Enumerable<ElementHolder2> container) {
        Iterator iterator = container.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder2 elementHolder = (ElementHolder2) iterator.next();
                NumberFormatElement3 cache = TypeUtil.cast(elementHolder.getElement(), NumberFormatElement3.class);
                if (cache != null && cache.getType() == 5) {
                    return cache;
                }
            }

            return null;
        } finally {
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Same search as findNumCache, for a NumberingLevel of type 1.
     */
    static NumberingLevel findStrCache(Enumerable<ElementHolder2> container) {
        Iterator iterator = container.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder2 elementHolder = (ElementHolder2) iterator.next();
                NumberingLevel cache = TypeUtil.cast(elementHolder.getElement(), NumberingLevel.class);
                if (cache != null && cache.getType() == 1) {
                    return cache;
                }
            }

            return null;
        } finally {
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * An empty collection adds no entry. Otherwise a "numDim" entry is added when all categories
     * are numeric, and a "strDim" entry in any other case.
     */
    static void writeDimensions(ChartCategoryCollection categories, ChartDimensions dimensions) {
        if ((categories.size()) == (0)) {
            return;
        }

        if (categories.isNumericConsistent()) {
            NumberFormatElement3 dim = (NumberFormatElement3) dimensions.addEntry("numDim").getElement();
            writeNumCells(categories, dim);
        } else {
            NumberingLevel dim = (NumberingLevel) dimensions.addEntry("strDim").getElement();
            writeStrCells(categories, dim);
        }
    }

    /**
     * Sets type 5 and the formula from the collection, then writes one level per category level.
     * Each level's ptCount is the full category count. A point is added only for a non-null cell,
     * so level 0 of categories [A, null, C] records ptCount 3 with points at index 0 and 2. Values
     * are turned into text with the invariant culture.
     */
    private static void writeNumCells(ChartCategoryCollection categories, NumberFormatElement3 dim) {
        dim.setType(5);
        ColumnSettings f = new ColumnSettings();
        f.setText(categories.getFormula());
        dim.setFormula(f);

        StringCache cache;
        for (int levelIdx = 0; (levelIdx) < (categories.getLevelCount()); levelIdx++) {
            cache = dim.addLevel();
            cache.setPtCount(categories.size() & 0xffffffffL);

            for (int pointIdx = 0; (pointIdx) < (categories.size()); pointIdx++) {
                ICacheValue cellValue = categories.getItem(pointIdx).getLevels().getCell(levelIdx);
                if (cellValue == null || (cellValue.getValue()) == null) {
                    continue;
                }

                IndexedText p = cache.addPoint();
                p.setIndex(pointIdx & 0xffffffffL);
                p.setValue(ObjectConverter.toString(cellValue.getValue(), CultureInfo2.getInvariantCulture()));
            }
        }
    }

    /**
     * String counterpart of writeNumCells: type 1, IndexedValue points, and the same sparse rule
     * for null cells.
     */
    private static void writeStrCells(ChartCategoryCollection categories, NumberingLevel dim) {
        dim.setType(1);
        ColumnSettings f = new ColumnSettings();
        f.setText(categories.getFormula());
        dim.setFormula(f);

        StringCache2 cache;
        for (int levelIdx = 0; (levelIdx) < (categories.getLevelCount()); levelIdx++) {
            cache = dim.addLevel();
            cache.setPtCount(categories.size() & 0xffffffffL);

            for (int pointIdx = 0; (pointIdx) < (categories.size()); pointIdx++) {
                ICacheValue cellValue = categories.getItem(pointIdx).getLevels().getCell(levelIdx);
                if (cellValue == null || (cellValue.getValue()) == null) {
                    continue;
                }

                IndexedValue p = cache.addPoint();
                p.setIndex(pointIdx & 0xffffffffL);
                p.setValue(ObjectConverter.toString(cellValue.getValue(), CultureInfo2.getInvariantCulture()));
            }
        }
    }
}
