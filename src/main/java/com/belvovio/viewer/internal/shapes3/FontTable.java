/*
 * Keeps a table of text-run font entries and hands out a 16-bit index for each distinct
 * combination of script, font family and font name, with 65535 reserved as the no-font marker.
 * addFontWithOptions builds a string key, then either reuses the entry already stored under that
 * key or appends a new TextRunStyle. registerFontIndex then gives the index a group number shared
 * by every entry with the same font name, and records the first index of each new group as used.
 * getEntry and findEntryById read entries back and fall back to the default Arial entry, while
 * replaceFont and clearEntryFonts set or clear per-entry fallback fonts. Adds are serialized on
 * one lock, and the group map and used list on another.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.api.shapes.support.lang.Operators;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.core.api.shapes.system.runtime.IDisposable;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class FontTable {
    /**
     * Serializes the key lookup and append in addFontWithOptions, so two threads cannot both
     * append the same key.
     */
    private static final Object addLock = new Object();
    /**
     * Guards indexMap and usedIndices in registerFontIndex and getUsedFonts.
     */
    private static final Object mapLock = new Object();
    public static final FontSpec3 defaultFont = new FontSpec3("Arial");
    /**
     * An entry's position in this list is the index that addFont returns; the list never holds
     * more than 65535 entries, which keeps 65535 free as the no-font marker.
     */
    public final ItemList<TextRunStyle> entries;

    /**
     * Maps a key from buildKey to the first index added for it; entries appended with forceNew
     * under an existing key are not recorded here.
     */
    private final Dictionary2<String, Integer> indexByKey;
    /**
     * Scratch array that each buildKey call overwrites instead of allocating new parts.
     */
    private final String[] keyParts = new String[3];
    /**
     * Passed as the wrap-text flag to every entry that addFontWithOptions creates or reuses.
     */
    private boolean forceRefresh;
    private PropertyReader delegate;
    /**
     * Maps an entry index to a group number shared by all indices whose font name is the same.
     */
    private final ICollectionWrapper<Integer, Integer> indexMap = new Dictionary2<>();
    /**
     * Holds only the first index registered for each group, in registration order.
     */
    private final IList2<Integer> usedIndices = new ItemList<>();

    /**
     * Re-adding each source entry through addFontWithOptions rebuilds this table's key dictionary
     * and group map, and merges source entries whose keys coincide; pending ids are copied rather
     * than shared.
     */
    public FontTable(FontTable source) {
        entries = new ItemList<>();
        indexByKey = new Dictionary2<>();

        Iterator<TextRunStyle> sourceIterator = source.entries.getListEnumerator();
        try {
            while (sourceIterator.hasNext()) {
                TextRunStyle pg = sourceIterator.next();
                addFontWithOptions(pg.getPageIndex(), pg.getFont(), false, pg.getPendingIds().copy());
            }
        } finally {
            if (Operators.is(sourceIterator, IDisposable.class)) {
                ((IDisposable) sourceIterator).dispose();
            }
        }

        // Copied entries start with no override font and wrap text off, whatever the source held.
        Iterator<TextRunStyle> entryIterator = entries.getListEnumerator();
        try {
            while (entryIterator.hasNext()) {
                entryIterator.next().clearOverrideFont();
            }
        } finally {
            if (Operators.is(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }
        }

        Iterator<TextRunStyle> refreshIterator = entries.getListEnumerator();
        try {
            while (refreshIterator.hasNext()) {
                refreshIterator.next().setWrapText(false);
            }
        } finally {
            if (Operators.is(refreshIterator, IDisposable.class)) {
                ((IDisposable) refreshIterator).dispose();
            }
        }

        // Too many entries: start over with only the default font.
        if (entries.size() > 200) {
            // The key dictionary is cleared together with the list, so no key points at a removed
            // index; Arial then becomes index 0.
            entries.clear();
            indexByKey.clear();
            addFont(0, new FontSpec3("Arial"));
        }
    }

    public FontTable() {
        entries = new ItemList<>();
        indexByKey = new Dictionary2<>();
    }

    /**
     * Adds or reuses an entry without forcing an append and with no pending id.
     */
    public final int addFont(int script, FontDescriptor font) {
        return addFontWithOptions(script, font, false, new Nullable<>());
    }

    /**
     * Arial is always keyed under script 0, so Arial requested for any script shares one entry.
     * With forceNew an extra entry is appended even when the key exists, and the key keeps mapping
     * to the earlier entry. Example: adding a non-Arial FontSpec3 for script 2 to an empty table
     * appends it at index 0 and records its key.
     */
    public final int addFontWithOptions(int script, FontDescriptor font, boolean forceNew, Nullable<Integer> options) {
        int index;

        if (isEmptyFont(font)) {
            // An empty or missing font gets the no-font marker and no entry.
            index = 65535;
        } else if (font.getFontName() == null) {
            int scriptIndex = findIndex("00Arial");
            entries.get_Item(scriptIndex).setWrapText(getForceRefresh());
            index = scriptIndex & 65535;
        } else {
            int scriptIndex = "Arial".equals(font.getFontName()) ? 0 : script;
            String key = buildKey(scriptIndex, (FontSpec3) font);

            synchronized (addLock) {
                int existing = findIndex(key);

                if (forceNew || existing == -1) {
                    // Capping the list here keeps every real index below the 65535 marker; the add
                    // that would exceed it fails with ImageFormatException.
                    if (entries.size() >= 65535) {
                        throw new ImageFormatException();
                    }

                    entries.addItem(new TextRunStyle(this, scriptIndex, font, options.copy(), getForceRefresh()));
                    index = (entries.size() - 1) & 65535;

                    if (existing == -1) {
                        indexByKey.addItem(key, index);
                    }
                } else {
                    // The key already exists, so the entry is reused and only its wrap-text flag
                    // is refreshed.
                    entries.get_Item(existing).setWrapText(getForceRefresh());
                    index = existing & 65535;
                }
            }
        }

        // Runs for all three outcomes; registerFontIndex itself ignores empty fonts.
        registerFontIndex(font, index);
        return index;
    }

    private boolean isEmptyFont(FontDescriptor font) {
        return font == null || StringUtil.isEmpty(font.getFontName());
    }

    // Maps an entry index to a shared number per font name; theme fonts ("+m...") are skipped.
    private void registerFontIndex(FontDescriptor font, int index) {
        if (isEmptyFont(font)) {
            return;
        }

        if (StringUtil.startsWith(font.getFontName(), "+m")) {
            return;
        }

        // Example: with the map {0→0, 3→1}, a new name at index 5 matches nothing, the largest
        // group is 1, so 5 maps to group 2 and joins usedIndices. A font at index 7 named like
        // entry 3 maps to group 1 and is not added to usedIndices.
        synchronized (mapLock) {
            if (indexMap.containsKey(index)) {
                return;
            }

            // Here 65535 means no group has been seen yet, so the first group created is 0.
            int maxIndex = 65535;
            Iterator<KeyValuePair2<Integer, Integer>> mapEntries = indexMap.getEnumerator();
            try {
                while (mapEntries.hasNext()) {
                    KeyValuePair2<Integer, Integer> entry = mapEntries.next();

                    // getEntry masks the key and falls back to the default entry for an
                    // out-of-range index.
                    if (StringUtil.equals(getEntry(entry.getKey() & 65535).getFont().getFontName(), font.getFontName())) {
                        indexMap.set_Item(index, entry.getValue());
                        return;
                    }

                    if (maxIndex == 65535 || (maxIndex & 65535) < (entry.getValue() & 65535)) {
                        maxIndex = entry.getValue();
                    }
                }
            } finally {
                if (Operators.is(mapEntries, IDisposable.class)) {
                    ((IDisposable) mapEntries).dispose();
                }
            }

            indexMap.set_Item(index, maxIndex == 65535 ? 0 : maxIndex + 1);
            usedIndices.addItem(index);
        }
    }

    /**
     * Returns the stored index masked to 16 bits, or -1 when the key is absent.
     */
    private int findIndex(String key) {
        Integer[] box = new Integer[1];
        box[0] = 0;
        boolean found = indexByKey.tryGetValue(key, box);
        int value = box[0];
        return found ? value & 65535 : -1;
    }

    // Key is script byte, family byte and font name.
    private String buildKey(int script, FontSpec3 spec) {
        // Example: script 0, family byte 0 and the name Arial give "00Arial", the key that
        // getEntry and findEntryById use for the default entry.
        keyParts[0] = ByteHelper.toString((byte) script, CultureInfo2.getInvariantCulture());
        keyParts[1] = ByteHelper.toString(spec.getFamily(), CultureInfo2.getInvariantCulture());
        keyParts[2] = spec.getFontName();
        return StringUtil.format("{0}{1}{2}", keyParts[0], keyParts[1], keyParts[2]);
    }

    /**
     * Returns every entry whose page index equals pageIndex and whose font name equals that of
     * font.
     */
    public final ItemList<TextRunStyle> findEntries(int pageIndex, FontDescriptor font) {
        return entries.findAll(new DelegateFilter() {
            public boolean matches(TextRunStyle pg) {
                return matchesEntry(pageIndex, pg, font);
            }

            @Override
            public boolean invoke(Object o) {
                return matches((TextRunStyle) o);
            }
        });
    }

    /**
     * Only the page index and the font name decide the match; the font family is not compared.
     */
    static boolean matchesEntry(int pageIndex, TextRunStyle pg, FontDescriptor font) {
        boolean matches = pg.getPageIndex() == pageIndex && StringUtil.equals(pg.getFont().getFontName(), font.getFontName());
        FontSpec3 spec1 = Operators.cast(font, FontSpec3.class);
        FontSpec3 spec2 = Operators.cast(pg.getFont(), FontSpec3.class);
        return matches;
    }

    final PropertyReader getDelegate() {
        return delegate;
    }

    final void setDelegate(PropertyReader delegate) {
        this.delegate = delegate;
    }

    /**
     * For each TextScript value, matching entries that have no fallback yet and hold a FontSpec3
     * get newFont and newMode. Entries that already have a fallback are left unchanged but still
     * counted. The result is reassigned per script, so it reports only on the last script whose
     * match list was non-empty.
     */
    public final boolean replaceFont(FontDescriptor font, FontDescriptor newFont, int newMode) {
        boolean replaced = false;

        Iterator scriptIterator = EnumHelper.getValues(Operators.typeOf(TextScript.class)).iterator();
        try {
            while (scriptIterator.hasNext()) {
                ItemList<TextRunStyle> list = findEntries(Operators.toInt(scriptIterator.next(), 11), font);

                if (list == null || list.size() == 0) {
                    continue;
                }

                int itemCount = 0;
                Iterator<TextRunStyle> entryIterator = list.getListEnumerator();
                try {
                    while (entryIterator.hasNext()) {
                        TextRunStyle entry = entryIterator.next();

                        if (!entry.hasFallbackFont()) {
                            FontSpec3 existing = Operators.cast(entry.getFont(), FontSpec3.class);
                            // An entry without a fallback whose font is not a FontSpec3 is skipped
                            // and not counted.
                            if (existing == null) {
                                continue;
                            }

                            entry.setFallbackFont(newFont);
                            entry.setFontMode(newMode);
                        }

                        itemCount++;
                    }
                } finally {
                    if (Operators.is(entryIterator, IDisposable.class)) {
                        ((IDisposable) entryIterator).dispose();
                    }
                }

                replaced = (itemCount > 0);
            }
        } finally {
            if (Operators.is(scriptIterator, IDisposable.class)) {
                ((IDisposable) scriptIterator).dispose();
            }
        }

        return replaced;
    }

    /**
     * Goes through the read-only view, but the fallback font is cleared on the entries themselves.
     */
    public final void clearEntryFonts() {
        Iterator<TextRunStyle> entryIterator = getEntryList().getEnumerator();
        try {
            while (entryIterator.hasNext()) {
                entryIterator.next().setFallbackFont(null);
            }
        } finally {
            if (Operators.is(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }
        }
    }

    /**
     * Returns an entry for any index. Out-of-range indices, including the 65535 marker, fall back
     * to the "00Arial" entry. If that key is absent and the table is empty, an Arial entry is
     * added first; otherwise entry 0 is returned.
     */
    public final TextRunStyle getEntry(int index) {
        if (index >= 0 && index != 65535 && index < entries.size()) {
            return entries.get_Item(index);
        }

        int defaultIndex = findIndex("00Arial");
        if (defaultIndex != -1) {
            return entries.get_Item(defaultIndex);
        }

        if (entries.size() == 0) {
            addFont(0, new FontSpec3("Arial"));
        }

        return entries.get_Item(0);
    }

    /**
     * Returns the first entry whose pending id equals id. With no match, getEntry's fallback
     * applies, which also covers a missing "00Arial" key (-1).
     */
    public final TextRunStyle findEntryById(int id) {
        int found = entries.findIndex(new DelegateFilter() {
            public boolean matches(TextRunStyle pg) {
                return pg.getPendingIds().hasValue() && ((Integer) pg.getPendingIds().getValue()).intValue() == id;
            }

            @Override
            public boolean invoke(Object o) {
                return matches((TextRunStyle) o);
            }
        });

        if (found == -1) {
            return getEntry(findIndex("00Arial"));
        }

        return getEntry(found);
    }

    /**
     * Counts the entries that carry a pending id.
     */
    public final int countFlaggedEntries() {
        int count = 0;
        Iterator<TextRunStyle> entryIterator = entries.getListEnumerator();
        try {
            while (entryIterator.hasNext()) {
                if (entryIterator.next().getPendingIds().hasValue()) {
                    count++;
                }
            }
        } finally {
            if (Operators.is(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }
        }

        return count;
    }

    /**
     * Collects the font at the first index of each name group under mapLock, skipping fonts
     * already in the list.
     */
    public final IList2<FontDescriptor> getUsedFonts() {
        ItemList<FontDescriptor> fonts = new ItemList<>();

        synchronized (mapLock) {
            Iterator<Integer> indexIterator = usedIndices.getEnumerator();
            try {
                while (indexIterator.hasNext()) {
                    FontDescriptor font = getEntry(Operators.unbox(indexIterator.next(), int.class).intValue() & 65535).getFont();

                    if (!fonts.containsItem(font)) {
                        fonts.addItem(font);
                    }
                }
            } finally {
                if (Operators.is(indexIterator, IDisposable.class)) {
                    ((IDisposable) indexIterator).dispose();
                }
            }
        }

        return fonts;
    }

    /**
     * Equals the number of name groups registered since the last clearIndices.
     */
    public final int getUsedCount() {
        return usedIndices.size();
    }

    /**
     * Entries cannot be added or removed through this view.
     */
    public final IList2<TextRunStyle> getEntryList() {
        return entries.asReadOnly();
    }

    public final boolean getForceRefresh() {
        return forceRefresh;
    }

    public final void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Checks the two characters at offsets 4 and 5 of names longer than five characters: "lt"
     * gives 0, "ea" 1 and "cs" 2. Example: "+mn-ea" returns 1; null, shorter names and other
     * suffixes return 0.
     */
    public static int getScriptType(String name) {
        if (name != null && name.length() > 5 && StringUtil.compare(name, 4, "lt", 0, 2) == 0) {
            return 0;
        }

        if (name != null && name.length() > 5 && StringUtil.compare(name, 4, "ea", 0, 2) == 0) {
            return 1;
        }

        if (name != null && name.length() > 5 && StringUtil.compare(name, 4, "cs", 0, 2) == 0) {
            return 2;
        }

        return 0;
    }

    /**
     * Returns an entry index's name group, or 0 when the index was never registered, which cannot
     * be told apart from group 0.
     */
    public final int getIndexForFont(int index) {
        if (!indexMap.containsKey(index)) {
            return 0;
        }

        return indexMap.get_Item(index);
    }

    /**
     * Forgets all groups and used indices but keeps the entries and keys, so later adds of
     * existing keys register again starting from group 0.
     */
    public final void clearIndices() {
        indexMap.clear();
        usedIndices.clear();
    }
}
