/*
 * Holds section page-layout properties as integer-keyed values in the base store, with typed
 * getters and setters that each read or write one key. A static cache keeps one instance for each
 * context key from ThreadContexts.current(); a new instance is filled from the static template
 * plus margins, header and footer margins and column spacing looked up for that key, with fixed
 * values when the key is -1. normalizeColumns brings the column definitions in line with the
 * columns number and reports warnings to an optional sink, while computeAvailableWidth and
 * computeColumnWidth derive widths from page width, margins, gutter and spacing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.IntKeyCache;
import com.belvovio.viewer.internal.core.document.layout.internal.ThreadContext;
import com.belvovio.viewer.internal.core.document.layout.internal.ThreadContexts;

/**
 * Section settings for page layout, margins, headers, footers, columns.
 */
final class SectionSettings2 extends CachedObjectStore implements CachedValueSource {
    /**
     * Per-key instance cache; each access to it in this class happens inside a synchronized block
     * on lock.
     */
    private static IntKeyCache<SectionSettings2> instancesByThread = new IntKeyCache<>();
    
    /**
     * The same four keys that hold BorderInfo template defaults and back the header and footer
     * border getters.
     */
    static int[] columnKeys = new int[] {
        2130, 2140, 2150, 2160,
    };
    
    private static Object lock = new Object();
    
    /** Defaults template for initialization. */
    private static SectionSettings2 defaults;
    
    /** Default page geometry, used when the current key is -1. */
    private static PageSizes.PageGeometry defaultPageSize =
        new PageSizes.PageGeometry(1800, 1800, 1440, 1440);

    static {
        // Template copied into every new per-key instance by initializeFor; keys 2280 to 2330 and
        // 2370 are absent here and are seeded per key there instead.
        defaults = new SectionSettings2();
        defaults.putDefault(2030, 2);
        defaults.putDefault(2040, false);
        defaults.putDefault(2100, false);
        defaults.putDefault(2340, 0);
        defaults.putDefault(2440, 0);
        defaults.putDefault(2450, false);
        // Page width and height defaults of 12240 and 15840; computeAvailableWidth starts from the
        // width.
        defaults.putDefault(2260, 12240);
        defaults.putDefault(2270, 15840);
        defaults.putDefault(2210, 1);
        defaults.putDefault(2090, 0);
        defaults.putDefault(2312, 0);
        defaults.putDefault(2070, 0);
        defaults.putDefault(2080, 0);
        defaults.putDefault(2020, 0);
        defaults.putDefault(2190, 0);
        defaults.putDefault(2010, 0);
        defaults.putDefault(2050, false);
        defaults.putDefault(2200, 1);
        defaults.putDefault(2110, 0);
        defaults.putDefault(2120, 0);
        defaults.putDefault(2400, 0);
        defaults.putDefault(2180, 1);
        // Single-column layout defaults to true, so normalizeColumns makes no change until it is
        // set false.
        defaults.putDefault(2360, true);
        // Columns number defaults to 1, which computeColumnWidth turns into zero gaps.
        defaults.putDefault(2350, 1);
        defaults.putDefault(2060, false);
        defaults.putDefault(2380, new ColumnSet());
        defaults.putDefault(2410, false);
        defaults.putDefault(2390, false);
        defaults.putDefault(2140, new BorderInfo());
        defaults.putDefault(2160, new BorderInfo());
        defaults.putDefault(2130, new BorderInfo());
        defaults.putDefault(2150, new BorderInfo());
        defaults.putDefault(2220, 0);
        defaults.putDefault(2240, 0);
        defaults.putDefault(2230, true);
        defaults.putDefault(2420, 0);
        defaults.putDefault(2170, 0);
        defaults.putDefault(2430, 0);
        defaults.putDefault(2500, 1);
        defaults.putDefault(2530, 0);
        defaults.putDefault(2520, 1);
        defaults.putDefault(2510, 0);
        defaults.putDefault(2540, 0);
        defaults.putDefault(2600, 3);
        defaults.putDefault(2630, 2);
        defaults.putDefault(2620, 1);
        defaults.putDefault(2610, 0);
        defaults.putDefault(2650, 0);
        defaults.putDefault(2250, 0);
    }

    /**
     * Normalizes column definitions against the column count.
     * Removes extra definitions, fills missing widths, and aligns column count.
     * 
     * @param warnings  the warning sink, may be null
     */
    final void normalizeColumns(ShapeVisitor warnings) {
        // Nothing changes for a single-column layout. Example: columns number 2 with 3 definitions
        // removes the last one and warns once; columns number 0 with 2 definitions removes both,
        // which then switches to single-column while the number stays 0.
        var isSingle = isSingleColumnLayout();
        if (!isSingle) {
            // The count > 0 guard stops the loop on an empty set when the columns number is zero
            // or negative.
            while (getColumnDefinitions().getColumnCount() > getColumnsNumber()
                    && getColumnDefinitions().getColumnCount() > 0) {
                getColumnDefinitions().removeColumn(getColumnDefinitions().getColumnCount() - 1);
                reportWarning(warnings, "Extra column definitions found, removed.");
            }
            for (var col = 0; col < getColumnDefinitions().getColumnCount(); col++) {
                // Each zero-width definition is given 9690 and reports its own warning.
                if (getColumnDefinitions().getColumn(col).getWidth() == 0) {
                    getColumnDefinitions().getColumn(col).setWidth(9690);
                    reportWarning(warnings, "Column width is missed, used default value 17.09 cm.");
                }
            }
            var colDefsCount = getColumnDefinitions().getColumnCount();
            // An empty set, whether emptied above or never filled, switches the layout to
            // single-column.
            if (colDefsCount == 0) {
                setSingleColumnLayout(true);
            }
            // Lowers the columns number to the definitions left, e.g. 3 requested with 2 defined
            // becomes 2; it is never raised here.
            if (getColumnsNumber() > colDefsCount) {
                setColumnsNumber(colDefsCount);
            }
        }
    }

    final void setColumnCount(int value) {
        storeValue(2010, value);
    }

    /**
     * Key 2010, template default 0, read through getFromCacheOrSource instead of getValue like
     * most getters.
     */
    final int getColumnCount() {
        return (int) getFromCacheOrSource(2010, 1);
    }

    final void setColumnSpacingKind(int value) {
        storeValue(2020, value);
    }

    final int getColumnSpacingKind() {
        return (int) getFromCacheOrSource(2020, 1);
    }

    final int getSectionType() {
        return (int) getValue(2030);
    }

    final void setSectionType(int value) {
        storeValue(2030, value);
    }

    /**
     * Keys 2040, 2050 and 2060 all default to false in the template.
     */
    final boolean isTitlePage() {
        return (boolean) getValue(2040);
    }

    final void setTitlePage(boolean value) {
        storeValue(2040, value);
    }

    final boolean isFirstPageDifferent() {
        return (boolean) getValue(2050);
    }

    final void setFirstPageDifferent(boolean value) {
        storeValue(2050, value);
    }

    final boolean isEvenOddDifferent() {
        return (boolean) getValue(2060);
    }

    final void setEvenOddDifferent(boolean value) {
        storeValue(2060, value);
    }

    /**
     * Header and footer distances, keys 2070 and 2080, both default to 0.
     */
    final int getHeaderDistance() {
        return (int) getValue(2070);
    }

    final int getFooterDistance() {
        return (int) getValue(2080);
    }

    /**
     * Gutter width (2110) is a separate key from the gutter space (2312) used by
     * computeAvailableWidth.
     */
    final int getGutterWidth() {
        return (int) getValue(2110);
    }

    final int getGutterPosition() {
        return (int) getValue(2120);
    }

    /**
     * Keys 2130 to 2160 each get their own BorderInfo in the template and are listed in
     * columnKeys.
     */
    final BorderInfo getHeaderDefault() {
        return (BorderInfo) getValue(2130);
    }

    final BorderInfo getHeaderFirst() {
        return (BorderInfo) getValue(2140);
    }

    final BorderInfo getFooterDefault() {
        return (BorderInfo) getValue(2150);
    }

    final BorderInfo getFooterFirst() {
        return (BorderInfo) getValue(2160);
    }

    final int getBreakType() {
        return (int) getValue(2420);
    }

    final int getTextDirection() {
        return (int) getValue(2170);
    }

    final void setTextDirection(int value) {
        storeValue(2170, value);
    }

    final int getVerticalAlignment() {
        return (int) getValue(2180);
    }

    final int getLineNumberIncrement() {
        return (int) getValue(2190);
    }

    final void setLineNumberIncrement(int value) {
        storeValue(2190, value);
    }

    /**
     * Same key 2190 as getLineNumberIncrement, but read through getFromCacheOrSource.
     */
    final int getEffectiveLineNumberIncrement() {
        return (int) getFromCacheOrSource(2190, 1);
    }

    final int getLineNumberStart() {
        return (int) getValue(2200);
    }

    final void setLineNumberStart(int value) {
        storeValue(2200, value);
    }

    final int getRestartPageNumbering() {
        return (int) getValue(2210);
    }

    final int getPageNumberFormat() {
        return (int) getValue(2220);
    }

    final boolean isPageBorderShown() {
        return (boolean) getValue(2230);
    }

    final int getPageBorderDisplay() {
        return (int) getValue(2240);
    }

    final void setPageBorderDisplay(int value) {
        storeValue(2240, value);
    }

    final int getPageWidth() {
        return (int) getValue(2260);
    }

    /**
     * Stores directly, so unlike setValue it leaves key 2090 in place; setPageHeight behaves the
     * same way.
     */
    final void setPageWidth(int value) {
        storeValue(2260, value);
    }

    final int getPageHeight() {
        return (int) getValue(2270);
    }

    final void setPageHeight(int value) {
        storeValue(2270, value);
    }

    /**
     * Keys 2280 to 2310 have no template default; initializeFor seeds them from the page geometry
     * of the current key and fillMissingDefaults can overwrite them.
     */
    final int getMarginLeft() {
        return (int) getValue(2280);
    }

    final int getMarginRight() {
        return (int) getValue(2290);
    }

    final int getMarginTop() {
        return (int) getValue(2300);
    }

    final void setMarginTop(int value) {
        storeValue(2300, value);
    }

    final int getMarginBottom() {
        return (int) getValue(2310);
    }

    final void setMarginBottom(int value) {
        storeValue(2310, value);
    }

    final int getGutterSpace() {
        return (int) getValue(2312);
    }

    final void resetGutterSpace(int value) {
        storeValue(2312, 0);
    }

    /**
     * Keys 2320 and 2330 are both seeded from getHeaderMarginFor with the same arguments, so
     * header and footer margins start with the same value.
     */
    final int getHeaderMargin() {
        return (int) getValue(2320);
    }

    final void setHeaderMargin(int value) {
        storeValue(2320, value);
    }

    final int getFooterMargin() {
        return (int) getValue(2330);
    }

    final void setFooterMargin(int value) {
        storeValue(2330, value);
    }

    final int getTextPadding() {
        return (int) getValue(2340);
    }

    /**
     * Template default 1; normalizeColumns may lower it to the number of column definitions but
     * never raises it.
     */
    final int getColumnsNumber() {
        return (int) getValue(2350);
    }

    final void setColumnsNumber(int value) {
        storeValue(2350, value);
    }

    final boolean isSingleColumnLayout() {
        return (boolean) getValue(2360);
    }

    final void setSingleColumnLayout(boolean value) {
        storeValue(2360, value);
    }

    /**
     * Computes the width left for the columns after subtracting the spacing between them.
     * 
     * @param includeGutter  whether to include gutter space
     * @return the width left for the columns
     */
    final int computeColumnWidth(boolean includeGutter) {
        isSingleColumnLayout();
        // Subtracts one spacing per gap between columns and none for 0 or 1 columns; e.g. width
        // 12240 with margins 1800 and 1800 and no gutter gives 8640, and 2 columns spaced 720
        // apart leave 7920.
        return computeAvailableWidth(includeGutter) - Math.max(getColumnsNumber() - 1, 0) * getColumnSpacing();
    }

    final int computeAvailableWidth(boolean includeGutter) {
        // Gutter here is key 2312 (getGutterSpace), not 2110 (getGutterWidth).
        var gutter = includeGutter ? getGutterSpace() : 0;
        return getPageWidth() - getMarginLeft() - getMarginRight() - gutter;
    }

    /**
     * Key 2370 has no template entry; initializeFor seeds it from getColumnSpacingFor and
     * fillMissingDefaults may replace it.
     */
    final int getColumnSpacing() {
        return (int) getValue(2370);
    }

    final void setColumnSpacing(int value) {
        storeValue(2370, value);
    }

    final ColumnSet getColumnDefinitions() {
        return (ColumnSet) getValue(2380);
    }

    final void setColumnDefinitions(ColumnSet value) {
        storeValue(2380, value);
    }

    final boolean isLinkedToPrevious() {
        return (boolean) getValue(2390);
    }

    final void setLinkedToPrevious(boolean value) {
        storeValue(2390, value);
    }

    final int getVerticalPosition() {
        return (int) getValue(2400);
    }

    final boolean isTextWrapping() {
        return (boolean) getValue(2410);
    }

    final int getGridPitch() {
        return (int) getValue(2430);
    }

    final int getFootnoteRestart() {
        return (int) getValue(2440);
    }

    final boolean isDocumentGridSnap() {
        return (boolean) getValue(2450);
    }

    final void setDocumentGridSnap(boolean value) {
        storeValue(2450, value);
    }

    final int getSpanLimit() {
        return (int) getValue(2500);
    }

    final void resetSpanLimit(int value) {
        storeValue(2500, 0);
    }

    final int getEndnoteStyle() {
        return (int) getValue(2510);
    }

    final int getFootnotePosition() {
        return (int) getValue(2530);
    }

    final int getFootnoteNumbering() {
        return (int) getValue(2520);
    }

    final int getEndnoteNumbering() {
        return (int) getValue(2540);
    }

    final int getTextAlignment() {
        return (int) getValue(2630);
    }

    @Override
    public final Object readRaw(int key) {
        return getRawValue(key);
    }

    @Override
    public final Object readDefault(int key) {
        return getStoredValue(key);
    }

    @Override
    public final Object readValue(int key) {
        return getValue(key);
    }

    @Override
    public final void setValue(int key, Object value) {
        // Changing page width or height (2260, 2270) drops key 2090 before the new value is
        // stored; other keys are stored directly.
        if (key == 2260 || key == 2270) {
            remove(2090);
        }
        storeValue(key, value);
    }

    @Override
    protected final Disposable resolveInstance() {
        // Returns the cached instance for the current context key, creating and seeding it on
        // first use.
        return getForCurrentThread();
    }

    /**
     * Gets the raw value for the given key from the cached instance of the current key.
     * 
     * @param key  the property key
     * @return the raw value
     */
    static Object getDefaultValue(int key) {
        // Goes through the per-key instance, so the first call for a key builds and seeds it.
        var instance = getForCurrentThread();
        return instance.getRawValue(key);
    }

    /**
     * Returns the cached instance for the current key, creating it if necessary.
     * The cache is accessed under lock.
     */
    private static SectionSettings2 getForCurrentThread() {
        // The lock covers only the cache get and set; the instance is built and seeded between
        // them, outside the lock.
        var threadId = getCurrentThreadKey();
        SectionSettings2 instance;
        synchronized (lock) {
            instance = instancesByThread.get(threadId);
        }
        if (instance != null) {
            return instance;
        }
        instance = new SectionSettings2();
        initializeFor(instance, threadId);
        synchronized (lock) {
            instancesByThread.set(threadId, instance);
        }
        return instance;
    }

    private static void initializeFor(SectionSettings2 settings, int threadId) {
        // Copies every template entry before the key-specific margin and spacing values are added.
        for (var i = 0; i < defaults.getCount(); i++) {
            settings.putDefault(defaults.getKeyAt(i), defaults.getValueAt(i));
        }
        var pageSize = getPageSizeFor(threadId);
        settings.putDefault(2280, pageSize.marginLeft);
        settings.putDefault(2290, pageSize.marginRight);
        settings.putDefault(2300, pageSize.marginTop);
        settings.putDefault(2310, pageSize.marginBottom);
        // With inverted false, key -1 gives 720 to the header margin, footer margin and column
        // spacing.
        settings.putDefault(2320, getHeaderMarginFor(threadId, false));
        settings.putDefault(2330, getHeaderMarginFor(threadId, false));
        settings.remove(2370);
        settings.putDefault(2370, getColumnSpacingFor(threadId, false));
    }

    private static void reportWarning(ShapeVisitor warnings, String description) {
        // A null sink drops the warning; otherwise each warning carries 16777216 and 0 with the
        // description text.
        if (warnings != null) {
            warnings.visit(new WarningInfo(16777216, 0, description));
        }
    }

    /**
     * Stores the margin and spacing values of the current key for the entries that are present.
     */
    final void fillMissingDefaults() {
        // Keys without a value stay absent; for key -1 the inverted lookups give 708 to 2320, 2330
        // and 2370, where initializeFor gave 720.
        var threadId = getCurrentThreadKey();
        var pageSize = getPageSizeFor(threadId);
        if (hasValue(2280)) {
            storeValue(2280, pageSize.marginLeft);
        }
        if (hasValue(2290)) {
            storeValue(2290, pageSize.marginRight);
        }
        if (hasValue(2300)) {
            storeValue(2300, pageSize.marginTop);
        }
        if (hasValue(2310)) {
            storeValue(2310, pageSize.marginBottom);
        }
        if (hasValue(2320)) {
            storeValue(2320, getHeaderMarginFor(threadId, true));
        }
        if (hasValue(2330)) {
            storeValue(2330, getHeaderMarginFor(threadId, true));
        }
        if (hasValue(2370)) {
            storeValue(2370, getColumnSpacingFor(threadId, true));
        }
    }

    /**
     * Gets page geometry for a key. Falls back to the default page size when the key is -1.
     */
    private static PageSizes.PageGeometry getPageSizeFor(int threadId) {
        if (threadId == -1) {
            return defaultPageSize;
        }
        return PageSizes.lookup(threadId);
    }

    /**
     * Gets the header margin for a key; 708 or 720 when the key is -1.
     */
    private static int getHeaderMarginFor(int threadId, boolean inverted) {
        // The inverted flag only matters for key -1; any other key returns
        // PageSizes.lookupSpacing.
        if (threadId != -1) {
            return PageSizes.lookupSpacing(threadId);
        }
        if (inverted) {
            return 708;
        }
        return 720;
    }

    /**
     * Gets the column spacing for a key; 708 or 720 when the key is -1.
     */
    private static int getColumnSpacingFor(int threadId, boolean inverted) {
        // Same logic as getHeaderMarginFor, so for a real key margins and column spacing come from
        // the same lookupSpacing call.
        if (threadId != -1) {
            var result = PageSizes.lookupSpacing(threadId);
            return result;
        }
        if (inverted) {
            return 708;
        }
        return 720;
    }

    static int getCurrentThreadKey() {
        // Every per-key lookup in this class keys on this value; -1 selects the fixed fallbacks in
        // the helper methods.
        ThreadContext context = ThreadContexts.current();
        return context.getKey();
    }
}
