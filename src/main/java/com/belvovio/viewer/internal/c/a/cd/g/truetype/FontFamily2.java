package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamily2 {

    private int flags;

    private final Map<Integer, FontEntry> entries;
    private final String name;

    public FontFamily2(String name) {
        this.name = name;
        // Entries iterate by descending rank, where rank swaps bits 0 and 1 only when exactly one
        // of them is set. Keys 0, 1, 2, 3 rank 0, 2, 1, 3, so they iterate as 3, 1, 2, 0. Since
        // rank is one-to-one, distinct keys never compare equal.
        this.entries = new TreeMap<Integer, FontEntry>(new Comparator<Integer>() {
            private Integer rank(Integer entryFlags) {
                if (entryFlags.intValue() == 0)
                    return 0;
                if ((3 & entryFlags.intValue()) == 3)
                    return entryFlags;
                if ((2 & entryFlags.intValue()) == 2)
                    return entryFlags & ~2 | 1;
                if ((1 & entryFlags) == 1)
                    return entryFlags & ~1 | 2;
                return entryFlags;
            }

            @Override
            public int compare(Integer x, Integer y) {
                x = this.rank(x);
                y = this.rank(y);
                return y.compareTo(x);
            }
        });
    }

    /**
     * Gets the number of entries in the font family.
     *
     * @return the count.
     */
    public final int getEntryCount() {
        return entries.size();
    }

    /**
     * Adds the specified entry to the collection.
     */
    public final void addEntry(FontEntry entry) {
        // An entry with an existing nameId replaces the old one, but the replaced entry's id bits
        // remain in flags.
        this.entries.put(entry.getNameId(), entry);
        this.flags |= entry.getId();
    }

    /**
     * Finds the first entry which matches the specified flags.
     *
     * @param flags
     *            The flags which an entry must contain.
     * @param exact
     *            Set to <c>true</c> to return entries with identical flags only.
     * @return The font entry.
     */
    public final FontEntry findEntry(int flags, boolean exact) {
        // Exact lookup by key first. Otherwise returns the first key, in rank order, whose bits
        // are all contained in flags; key 0 matches any flags. Example: flags 3 with keys 1 and 2
        // returns the entry for 1.
        FontEntry entry = this.entries.get(flags);
        if (entry != null)
            return entry;
        if (!exact) {
            for (Map.Entry<Integer, FontEntry> pair : this.entries.entrySet()) {
                if ((flags | pair.getKey()) == flags)
                    return pair.getValue();
            }
        }
        return null;
    }

    public int getFlags() {
        return flags;
    }
}
