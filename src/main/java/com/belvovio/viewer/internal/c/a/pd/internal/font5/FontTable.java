/*
 * Generic container that pairs a FontHeader with table entries, kept in order in a list and by
 * index in a map, plus raw data and a loaded flag. The constructors set the header and one of
 * index, tag or tag-plus-size but never create entries or entryMap. A subclass must assign both
 * before addEntry, getEntry or replaceUnmapped is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.util.List;
import java.util.Map;

public class FontTable<H extends FontHeader, C extends TableEntry> {
    protected H header;
    protected List<C> entries;
    protected Map<Integer, C> entryMap;
    protected byte[] data;
    private boolean loaded = false;
    private int index;
    private String name;
    private int size;
    private int entryCount;

    public FontTable(H header, int index) {
        this.header = header;
        this.index = index;
    }

    public FontTable(H header, String tag) {
        this.header = header;
        name = tag;
    }

    public FontTable(H header, String tag, int size) {
        this.header = header;
        name = tag;
        this.size = size;
    }

    public FontHeader getHeader() {
        return header;
    }

    public List<C> getEntries() {
        return entries;
    }

    public void setEntries(List<C> value) {
        entries = value;
    }

    public TableEntry getEntry(int index) {
        return entryMap.get(Integer.valueOf(index));
    }

    /**
     * The list keeps every call, including null entries and repeated indexes, while the map keeps
     * only the last entry for each index. entryCount counts only non-null additions, so it can
     * exceed the map size.
     */
    public void addEntry(C entry, int index) {
        entries.add(entry);
        entryMap.put(Integer.valueOf(index), entry);
        if (entry != null) {
            entryCount++;
        }
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean value) {
        loaded = value;
    }

    /**
     * Changes the caller's array in place: each char whose numeric value is not a map key becomes
     * a space, so with keys {65} the input AB becomes A followed by a space.
     */
    public char[] replaceUnmapped(char[] sourceChars) {
        for (int i = 0; i < sourceChars.length; i++) {
            if (!entryMap.containsKey(Integer.valueOf(sourceChars[i]))) {
                sourceChars[i] = '\u0020';
            }
        }
        return sourceChars;
    }
}
