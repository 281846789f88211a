/*
 * Builds a hash table with open addressing and linear probing once, in the constructor, storing
 * each key with its position in the array; indexOf follows the same probe sequence to find it. For
 * fewer than 2^29 keys the table has more than twice as many buckets as keys, which leaves empty
 * buckets to end an unsuccessful probe. Duplicate keys are rejected at construction.
 */
package com.belvovio.viewer.internal.collections2;

/**
 * Immutable map from each key to its position in the key array.
 */
public final class StringIndex {

    private final String[] keys;
    private final Bucket[] buckets;
    private final int mask;

    public StringIndex(String... keys) {
        this.keys = keys;
        int tableSize = tableSizeFor(this.keys.length);
        buckets = new Bucket[tableSize];
        mask = tableSize - 1;
        // i advances only when a key is stored, so after a collision the same key is retried at
        // the next bucket; index &= mask wraps the probe past the end of the table.
        for (int i = 0; i < this.keys.length; ) {
            String key = this.keys[i];
            // With assertions disabled, a null key fails at hashCode with a NullPointerException
            // instead.
            assert key != null : "The map doesn't accept null keys.";
            int index = spread(key.hashCode());
            while (true) {
                index &= mask;
                Bucket bucket = buckets[index];
                if (bucket == null) {
                    buckets[index] = new Bucket(key, i++);
                    break;
                } else if (bucket.key.equals(key)) {
                    throw new IllegalArgumentException("duplicate key: " + key);
                } else {
                    ++index;
                }
            }
        }
    }

    /**
     * Returns -1 for null, or when probing reaches an empty bucket before finding a matching key.
     */
    public int indexOf(String key) {
        if (key == null) {
            return -1;
        }
        int index = spread(key.hashCode());
        while (true) {
            index &= mask;
            Bucket bucket = buckets[index];
            if (bucket == null) {
                return -1;
            } else if (bucket.key.equals(key)) {
                return bucket.index;
            } else {
                ++index;
            }
        }
    }

    private static int spread(int h) {
        // Mixes the higher bits of the hash into the lower ones used by the mask.
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    /**
     * highestOneBit(c) is more than c/2 and at most c, so shifting it left by 2 gives a power of
     * two above 2c and at most 4c: 5 keys give 16 buckets, 8 give 32, and 0 keys give 4.
     */
    private static int tableSizeFor(int capacity) {
        if (capacity < 1 << 29) {
            // power of two, more than twice the key count
            return Integer.highestOneBit(Math.max(capacity, 1)) << 2;
        } else {
            // At 2^29 keys or more the size is fixed at 2^30, the largest power of two an int
            // holds.
            assert capacity < (1 << 30) : "collection too large";
            return (1 << 30);
        }
    }

    @Override
    public String toString() {
        // Each entry pairs a key with its looked-up index and ends in CRLF.
        StringBuilder builder = new StringBuilder(keys.length * 16).append('{');
        for (String key : keys) {
            builder.append(key).append(" : ").append(indexOf(key)).append("\r\n");
        }
        return builder.append('}').toString();
    }

    /**
     * Records one key together with its position in the keys array.
     */
    static class Bucket {
        final String key;
        final int index;

        Bucket(String key, int index) {
            assert key != null;
            this.key = key;
            this.index = index;
        }
    }

}
