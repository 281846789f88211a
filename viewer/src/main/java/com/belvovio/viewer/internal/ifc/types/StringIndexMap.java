package com.belvovio.viewer.internal.ifc.types;

/**
 * Represents a map from the string to the int which ever not change it's content
 * but allows very fast search of key.
 */
public final class StringIndexMap {
    /**
     * Put keys here with respecting of initial indexes.
     */
    private final String[] keys;

    /**
     * Open-addressing hash table of the keys.
     */
    private final Slot[] table;

    /**
     * Table mask item.
     */
    private final int mask;

    /**
     * Creates the index map for the specified values
     * @param values initial values with respecting of indexes (index is equal
     *               to the array position)
     * @throws IllegalArgumentException in case of duplicated value
     */
    public StringIndexMap(String... values) {
        this.keys = values;

        // The table has more than twice as many slots as keys, so a probe reaches an empty slot.
        int size = tableSizeFor(this.keys.length);
        this.table = new Slot[size];
        // Valid as a mask only because the size is a power of two.
        this.mask  = size - 1;

        // i advances only when a key is placed, so each key's index is its array position.
        for (int i = 0; i < this.keys.length;) {
            String key = this.keys[i];
            assert key != null : "The map doesn't accept null keys.";

            int hash = hash(key.hashCode());

            while (true) {
                int index = hash & this.mask;
                Slot node = this.table[index];
                if (node == null) {
                    this.table[index] = new Slot(key, i++);
                    break;
                } else {
                    if (node.key.equals(key)) {
                        throw new IllegalArgumentException("duplicate key: " + key);
                    } else {
                        // Linear probing: try the next slot; the mask wraps the index around the
                        // table.
                        ++hash;
                    }
                }
            }
        }
    }

    /**
     * Returns index of the value.
     * @param key value to find an index for
     * @return index of the given value, -1 if key was not found
     */
    public int indexOf(String key) {
        if (key == null) {
            return -1;
        }

        int hash = hash(key.hashCode());
        while (true) {
            int index = hash & this.mask;
            Slot node = this.table[index];
            // An empty slot ends the search; entries are never removed.
            if (node == null) {
                return -1;
            } else {
                if (node.key.equals(key)) {
                    return node.index;
                } else {
                    ++hash;
                }
            }
        }
    }

    /**
     * Spread higher bits to lower.
     */
    private static int hash(int k) {
        int h = k;
        // Only the bits under mask pick a slot, so the high bits of hashCode are folded into them.
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    /**
     * Optimal size for the given integer (always 2^n)
     */
    private static int tableSizeFor(int size) {
        // e.g. 100 keys: highestOneBit gives 64, so the table has 256 slots.
        if (size < 0x20000000) {
            return Integer.highestOneBit(size | 1) << 2;
        }

        assert size < 0x40000000 : "collection too large";
        return 0x40000000;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(keys.length * 16)
                .append('{');
        for (String s : this.keys) {
            sb.append(s)
                    .append(" : ")
                    .append(this.indexOf(s))
                    .append("\r\n");
        }
        return sb.append('}')
                .toString();
    }

    /**
     * Entry of the hash table.
     */
    static class Slot {
        /**
         * Key that correspond to the item.
         */
        final String key;

        /**
         * Corresponding index.
         */
        final int index;

        /**
         * Creates an entry for the key and its index.
         */
        Slot(String key, int index) {
            assert key != null;
            this.key   = key;
            this.index = index;
        }
    }
}
