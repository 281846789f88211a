/*
 * Holds the style entries of one named group, keyed by each entry's integer style value, and picks
 * the entry that best answers a requested style.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

class StyleGroup {
    private final String name;
    private final com.belvovio.viewer.internal.conversion.engine.ps.internal.collections.ObjectMap entries;

    StyleGroup(String name) {
        this.name = name;
        this.entries = new com.belvovio.viewer.internal.conversion.engine.ps.internal.collections.ObjectMap();
    }

    String getName() {
        return name;
    }

    int size() {
        return entries.size();
    }

    void add(StyleEntry entry) {
        // An entry whose style equals an existing key replaces the earlier one.
        entries.put(entry.getStyle(), entry);
    }

    // Without strict matching, falls back by clearing single style bits, then the plain style, then any entry.
    StyleEntry find(int value, boolean strict) {
        StyleEntry entry = (StyleEntry) entries.get(value);
        if (entry != null)
            return entry;
        if (strict)
            return null;

        // Bit 4 is cleared first, then 8, 2 and 1, so for value 6 the lookups are 6, 2, 6, 4 and
        // 6.
        if ((entry = (StyleEntry) entries.get(value & ~4)) != null)
            return entry;

        if ((entry = (StyleEntry) entries.get(value & ~8)) != null)
            return entry;

        if ((entry = (StyleEntry) entries.get(value & ~2)) != null)
            return entry;

        if ((entry = (StyleEntry) entries.get(value & ~1)) != null)
            return entry;

        // value & ~value is always 0, so this asks for the plain style.
        if ((entry = (StyleEntry) entries.get(value & ~value)) != null)
            return entry;

        com.belvovio.viewer.internal.conversion.engine.ps.internal.collections.MapIterator iterator =
                entries.values().iterator();
        if (iterator.hasNext()) {
            entry = (StyleEntry) iterator.next();
        }

        // Null here only when the group is empty.
        return entry;
    }
}
