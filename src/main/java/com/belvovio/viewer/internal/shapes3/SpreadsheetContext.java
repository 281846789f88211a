/*
 * Holds shared state for a conversion pass: styles, keyed caches of series descriptors, label
 * tables, grouped section entries, a font list, a payload and a running id counter. Several caches
 * differ in how duplicates are handled: cacheSeries keeps the last descriptor per slide id,
 * cacheSeriesEntry keeps the first per section, and getOrCreateLabel builds each label once and
 * then returns the cached one. The render helper is built in the constructor from the base
 * context, so getContext() is available to every member.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.common.office.shapes3.system.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.common.office.shapes3.core.css2.ParseException2;
import com.belvovio.viewer.internal.c.a.s.c.records.PowerPointFile;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptions;
import com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord;
import com.belvovio.viewer.internal.units.OrderedDictionary;
import com.belvovio.viewer.internal.units.PdfStrings;

final class SpreadsheetContext extends ConversionContext {

    public final StyleGuid[] getStyles() {
        return ((StyleGuid[]) styles);
    }

    public final void setStyles(StyleGuid[] value) {
        styles = value;
    }

    private StyleGuid[] styles;

    public final ItemList<SlideHyperlink> getCachedCells() {
        return cachedCells;
    }

    private ItemList<SlideHyperlink> cachedCells = new ItemList<SlideHyperlink>();

    public final OrderedDictionary<Long, ShapeLoader> getValueCache() {
        return valueCache;
    }

    private OrderedDictionary<Long, ShapeLoader> valueCache = new OrderedDictionary<Long, ShapeLoader>(Long.class, ShapeLoader.class);

    private final Dictionary2<SoundCollectionRecord, SoundData> labelCache = new Dictionary2<SoundCollectionRecord, SoundData>();

    /**
     * On a miss, the table is found by the key's sound id. If the default entry text is non-empty
     * and numeric, it is set as the table's name before the table is cached. Later calls with the
     * same key return the cached table without renaming it.
     */
    final PairOperands getOrCreateLabel(SoundCollectionRecord key) {
        if (!labelCache.containsKey(key)) {
            SoundData table = (SoundData) (getContext().getTableCollection().getItem(key.getSoundEntry().getSoundId()));

            String text = key.getDefaultEntry().getText();
            if (!StringUtil.isEmpty(text) && PdfStrings.isNumericPattern(text)) {
                table.getSettings().setName(text);
            }

            labelCache.addItem(key, table);

            return table;
        }

        return labelCache.get_Item(key);
    }

    private PresentationProperties layout;

    final PresentationProperties getLayout() {
        return layout;
    }

    final void setLayout(PresentationProperties value) {
        layout = value;
    }

    private Dictionary2<StyleKey, ShapeOptions> styleMap = new Dictionary2<StyleKey, ShapeOptions>();

    public final Dictionary2<Integer, StyleLevel> getIndexedItems() {
        return indexedItems;
    }

    private Dictionary2<Integer, StyleLevel> indexedItems = new Dictionary2<Integer, StyleLevel>();

    private ItemList<Long> idList = new ItemList<Long>();

    private Dictionary2<Long, SlideDescriptor> seriesByKey = new Dictionary2<Long, SlideDescriptor>();

    public final Dictionary2<Long, SlideDescriptor> getSeriesByKey() {
        return seriesByKey;
    }

    private SlideDescriptor currentSeries;

    final SlideDescriptor getCurrentSeries() {
        return currentSeries;
    }

    /**
     * A null value is ignored and the previous current series is kept. Any non-null value is
     * flagged with a custom footer as it is stored.
     */
    final void setCurrentSeries(SlideDescriptor value) {
        if (value == null) {
            return;
        }

        currentSeries = value;
        currentSeries.setHasCustomFooter(true);
    }

    private SlideRenderContext helper;

    final SlideRenderContext getHelper() {
        return helper;
    }

    int kind = 0;
    int index = 0;
    int depth = 0;
    boolean pending = false;

    /**
     * Descriptors without a persist atom are not cached. For a slide id that is already present,
     * the new descriptor replaces the old one, so the last call wins.
     */
    public final void cacheSeries(SlideDescriptor slide) {
        if (slide.getSlidePersistAtom() == null) {
            return;
        }

        long key = slide.getSlidePersistAtom().getSlideId();
        if (seriesByKey.containsKey(key)) {
            seriesByKey.set_Item(key, slide);
        } else {
            seriesByKey.addItem(key, slide);
        }
    }

    private SortedDictionary2<Long, SeriesCache> groupCache = new SortedDictionary2<Long, SeriesCache>();

    /**
     * The group is created on first use. Within a group only the first descriptor for a section id
     * is kept, and later ones for the same id are ignored.
     */
    final void cacheSeriesEntry(long groupID, int sectionId, SlideDescriptor slide) {
        SeriesCache sectionGroup;
        if (groupCache.containsKey(groupID)) {
            sectionGroup = groupCache.get_Item(groupID);
        } else {
            sectionGroup = new SeriesCache();
            groupCache.addItem(groupID, sectionGroup);
        }

        if (!sectionGroup.getCellMap().containsKey(sectionId)) {
            sectionGroup.getCellMap().addItem(sectionId, slide);
        }
    }

    final SortedDictionary2<Long, SeriesCache> getGroupCache() {
        return groupCache;
    }

    /**
     * Returns null both when the key is absent and when it maps to a null descriptor.
     */
    public final SlideNode findValueByKey(long key) {
        SlideDescriptor[] result = {null};
        seriesByKey.tryGetValue(key, (SlideDescriptor[]) result);
        SlideDescriptor s = ((SlideDescriptor) result[0]);
        return s != null ? s.getSlideContent() : null;
    }

    final boolean isReady() {
        return true;
    }

    private byte[] payload;

    final byte[] getPayload() {
        return payload;
    }

    final void setPayload(byte[] value) {
        payload = value;
    }

    private long idCounter;

    final long getIdCounter() {
        return idCounter;
    }

    final void setIdCounter(long value) {
        idCounter = value;
    }

    /**
     * Returns the current counter and then advances it; for example, a counter of 5 returns 5 and
     * leaves 6.
     */
    final long nextId() {
        long result = getIdCounter();
        setIdCounter(result + 1L);

        return result;
    }

    private IList2<FontDescriptor> fontList;

    /**
     * Built once on first access from the entries with ids 0 up to countFlaggedEntries minus one.
     * Later changes to the font table are not reflected, because the cached list is returned from
     * then on.
     */
    final IList2<FontDescriptor> getFontList() {
        if (fontList == null) {
            fontList = new ItemList<FontDescriptor>();
            FontTable table = getContext().getResources().getFontTable();
            int itemCount = table.countFlaggedEntries();
            for (int i = 0; i < itemCount; i++) {
                fontList.addItem(table.findEntryById(i).getFont());
            }
        }
        return fontList;
    }

    /**
     * The warning is reported only when both the load options and their logger are non-null.
     * Otherwise it is silently dropped.
     */
    final void logWarning(String message, int offset) {
        if (getContext().getLoadOptions() != null && getContext().getLoadOptions().getLogger() != null) {
            new ParseException2(message, offset).report(getContext().getLoadOptions().getLogger());
        }
    }

    final boolean isLocked() {
        return false;
    }

    final void clearName(String name) {
        // do nothing
    }

    /**
     * Initializes a new instance of the {@link SpreadsheetContext} class.
     */
    SpreadsheetContext(PowerPointFile container, Presentation2 superParentFormat, LockGuard lockedRef) {
        // The helper can only be created after the super call, because it needs getContext() and
        // the lock guard.
        super(container, superParentFormat, lockedRef);
        helper = new SlideRenderContext(getContext(), lockedRef);
    }

    /**
     * Maps section ids to descriptors for one group id. The map is sorted by section id, so
     * iteration follows ascending section order.
     */
    static class SeriesCache {

        private SortedDictionary2<Integer, SlideDescriptor> cells = new SortedDictionary2<Integer, SlideDescriptor>();

        public final SortedDictionary2<Integer, SlideDescriptor> getCellMap() {
            return cells;
        }
    }
}
