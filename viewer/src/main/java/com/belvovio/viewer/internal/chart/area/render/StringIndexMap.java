package com.belvovio.viewer.internal.chart.area.render;

/**
 * A hash table mapping string keys to their position in the key array
 */
public final class StringIndexMap {
    private final Entry[] buckets;
    private final int mask;
    private final String[] keys;

    public StringIndexMap(String... keys) {
        this.keys = keys;
        // Size is the highest power of two not above the key count, times four. For example, 5
        // keys give 16 slots. Fewer than half the slots are filled, so every probe reaches an
        // empty slot.
        int tableSize = tableSizeFor(this.keys.length), index = 0;
        this.buckets = new Entry[tableSize];
        this.mask = tableSize - 1;
        for (String key : this.keys) {
            assert key != null: "The map doesn't accept null keys.";
            int h = hash(key.hashCode()), i;
            Entry e;
            // Linear probing: step to the next slot until one is empty, rejecting a repeated key.
            while ((e = buckets[i = h & mask]) != null) {
                if (e.key.equals(key))
                    throw new IllegalArgumentException("duplicate key: " + key);
                else h++;
        }
            // The stored value is the key's position in the constructor array.
            buckets[i] = new Entry(key, index);
            index++;
        }
    }

    /**
     * Gets the index for the given key which would previously be supplied as the {@code keys}
     * parameter to the constructor
     *
     * @param key the key of the entry
     * @return the value for the given key if present; otherwise -1
     */
    public int indexOf(String key) {
        if (key == null) return -1;
        int h = hash(key.hashCode()), i;
        Entry e;
        // No entry is ever removed, so the first empty slot proves the key is absent.
        while ((e = buckets[i = h & mask]) != null) {
            if (e.key.equals(key))
                return e.value;
            else h++;
    }
        return -1;
    }


    static class Entry {
        final String key;
        final int value;


        Entry(String key, int value) {
            assert key != null;
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Spreads the higher bits of the hash code to the lower ones, since
     * the table index is taken by power-of-two masking.
     */
    private static int hash(int h) {
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }


    /**
     * Returns a power of two size for the given target capacity.
     */
    private static int tableSizeFor(int cap) {
        // Shifting values from 2^29 up would overflow int, so the size is capped at 2^30.
        if (cap < 1 << 29) {
            return Integer.highestOneBit(Math.max(cap, 1)) << 2;
        } else {
            assert cap < 1 << 30: "collection too large";
            return 1 << 30;
        }
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(keys.length * 16).append('{');
        for (String key : keys)
            builder.append(key).append(" : ").append(indexOf(key)).append("\r\n");

        return builder.append('}').toString();
    }
}
