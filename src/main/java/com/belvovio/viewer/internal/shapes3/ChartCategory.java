/*
 * Represents one chart category whose value comes either from a worksheet cell or from a stored
 * literal, chosen by the owning collection's use-cells flag. With cells, level 0 of a lazily
 * created ChartCategoryLevels holds the category's cell and higher levels hold further cells.
 * Without cells, only the literal field applies. A single cached value and a per-level value cache
 * serve display reads when the workbook file format is not 2. Remove clears the collection
 * reference, so a second remove throws.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ImageFormatException;

public class ChartCategory implements Copyable, PropertyEntry2 {
    private Object cachedValue;
    private ChartCategoryLevels levels;
    private LevelList valueCache;
    private Object literalValue;

    private ChartCategoryCollection collection;

    /**
     * Reads the flag from the owning collection on every call, so switching it there changes which
     * accessors are allowed on every category.
     */
    public final boolean usesCells() {
        return collection.isUseCells();
    }

    @Override
    public final CellValue getCell() {
        if (!usesCells())
            throw new ImageFormatException("See ChartCategory.UseCell property summary.");
        return getLevels().getCell(0);
    }

    @Override
    public final void setCell(CellValue value) {
        if (!usesCells())
            throw new ImageFormatException("See ChartCategory.UseCell property summary.");
        // The cell is registered with the owner of the enclosing sheet range before it is stored
        // as level 0 of the levels.
        SheetRange range = UriUtils.findOfType(SheetRange.class, collection);
        range.getOwner().registerCell((Cell) value);
        getLevels().setCell(0, value);
    }

    /**
     * Literal accessors are only allowed while the collection does not use cells; with cells they
     * throw.
     */
    public final Object getLiteralValue() {
        if (usesCells())
            throw new ImageFormatException("See ChartCategory.UseCell property summary.");
        return literalValue;
    }

    public final void setLiteralValue(Object value) {
        if (usesCells())
            throw new ImageFormatException("See ChartCategory.UseCell property summary.");
        literalValue = value;
    }


    @Override
    public final Object getValue() {
        if (usesCells())
            return getCell().getValue();
        return getLiteralValue();
    }

    /**
     * Returns ChartDataCells for category.
     */
    @Override
    public final CategoryLevels getLevels() {
        // Returns null when cells are not used. Otherwise it refreshes the owner's cell links on
        // each call and creates the levels object on first use.
        if (!usesCells())
            return null;
        SheetRange range = UriUtils.findOfType(SheetRange.class, collection);

        if (collection.isUseCells())
            range.getOwner().refreshCellLinks();
        if (levels == null)
            levels = new ChartCategoryLevels(this);
        return levels;
    }

    final Object getCachedValue() {
        return cachedValue;
    }

    final void setCachedValue(Object value) {
        cachedValue = value;
    }

    /**
     * Returns multilevel value of category.
     */
    final LevelList getValueCache() {
        return valueCache;
    }

    final Object getDisplayValue() {
        SheetRange range = UriUtils.findOfType(SheetRange.class, collection);
        // Cached data is used only when the workbook file format is not 2 and cells are used. In
        // that case the first cached level is returned, falling back to the single cached value
        // when the level cache is empty. Otherwise the live value from getValue is returned.
        boolean useCachedInfo = range.getOwner().getFileFormat() != 2;
        useCachedInfo &= collection.isUseCells();

        if (useCachedInfo) {
            if (valueCache.getLevelCount() > 0)
                return valueCache.getLevel(0);
            else
                return getCachedValue();
        }

        return getValue();
    }

    final Object getValueAt(int level) {
        SheetRange range = UriUtils.findOfType(SheetRange.class, collection);
        boolean useCachedInfo = range.getOwner().getFileFormat() != 2;
        // When the file format is not 2, the level cache is read regardless of the use-cells flag.
        // Otherwise the cell at that level is read, giving null when there are no levels or no
        // cell at that level.
        if (useCachedInfo)
            return valueCache.getLevel(level);
        else {
            if ((getLevels() == null) || getLevels().getCell(level) == null)
                return null;
            return getLevels().getCell(level).getValue();
        }
    }


    /**
     * Remove category from chart.
     */
    @Override
    public final void remove() {
        if (collection == null)
            throw new PortionInUseException("Category is already removed from chart.");

        // Locks the collection itself, which is its sync root, then detaches this category;
        // because collection becomes null, a second call throws.
        synchronized (collection.getSyncRoot()) {
            UriUtils.findOfType(SheetRange.class, collection).getHeader();
            collection.removeCategory(this);
            collection = null;
        }
    }

    ChartCategory(ChartCategoryCollection chartCollection) {
        collection = chartCollection;
        valueCache = new LevelList();
    }

    @Override
    public final Copyable copy() {
        return collection;
    }

}
