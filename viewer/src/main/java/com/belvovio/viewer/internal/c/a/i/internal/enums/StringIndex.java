/*
 * Maps each key to its position in the constructor's array, using an open-addressing hash table
 * with linear probing. The constructor places the keys in order and rejects duplicates, and
 * indexOf walks the same probe sequence. Below the size limit, the table has a power-of-two size
 * more than twice the key count, so a free slot always exists and probing ends.
 */
package com.belvovio.viewer.internal.c.a.i.internal.enums;

public final class StringIndex {
    public StringIndex(String... keys) {
        this.keys = keys;
        final int size = tableSize(keys.length);
        this.entries = new Entry[size];
        this.mask = size - 1;

        for (int i = 0; i < keys.length; ) {
            final String key = keys[i];
            // Null is refused only by this assert. With assertions off, key.hashCode() throws
            // NullPointerException instead.
            assert key != null : "The map doesn't accept null keys.";

            int slot = hash(key.hashCode());
            while (true) {
                // Masking after each step wraps the probe from the last slot back to 0.
                slot &= mask;
                final Entry entry = entries[slot];
                if (entry == null) {
                    entries[slot] = new Entry(key, i++);
                    break;
                }
                if (entry.key.equals(key)) throw new IllegalArgumentException("duplicate key: " + key);
                slot++;
            }
        }
    }

    public int indexOf(String key) {
        if (key == null) {
            return -1;
        }

        int slot = hash(key.hashCode());

        while (true) {
            slot &= this.mask;
            final Entry entry = this.entries[slot];
            // An empty slot ends the search, because the key would have been placed there or
            // earlier in its probe chain.
            if (entry == null) return -1;
            if (entry.key.equals(key)) return entry.index;
            slot++;
        }
    }

    private static int hash(int key) {
        key = key ^ (key >>> 20) ^ (key >>> 12);
        return key ^ (key >>> 7) ^ (key >>> 4);
    }

    private static int tableSize(final int size) {
        if (size < HALF_MAX_CAPACITY)
            return (int) Integer.highestOneBit(Math.max(size, 1)) << 2;
        assert size < MAX_CAPACITY : "collection too large";
        return MAX_CAPACITY;
    }

    private final String[] keys;
    private final Entry[] entries;
    private final int mask;

    static class Entry {
        Entry(String key, int index) {
            assert key != null;
            this.key = key;
            this.index = index;
        }

        final String key;
        final int index;
    }

    private static final int MAX_CAPACITY = 1073741824;
    private static final int HALF_MAX_CAPACITY = 536870912;

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(keys.length * 16).append('{');
        for (String key : keys) {
            result.append(key).append(" : ").append(indexOf(key)).append("\r\n");
        }
        return result.append('}').toString();
    }
}
