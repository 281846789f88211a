/*
 * Indexes kerning pairs in two levels: the outer key is p_key and each bucket maps a pair's own
 * key to the pair. addPair creates a bucket on first use and keeps the first pair for a repeated
 * key; initBuckets returns the bucket, or null when p_key was never added.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

class KernPairIndex extends Dictionary2<Integer, Dictionary2<Integer, KernPair>> {
    public void addPair(int p_key, KernPair p_pair) {
        if (!super.containsKey(p_key)) {
            super.set_Item(p_key, new Dictionary2<Integer, KernPair>());
        }
        Dictionary2<Integer, KernPair> buckets = super.get_Item(p_key);
        if (!buckets.containsKey(p_pair.key)) {
            buckets.addItem(p_pair.key, p_pair);
        }
    }

    public Dictionary2<Integer, KernPair> initBuckets(int p_key) {
        if (super.containsKey(p_key)) {
            return super.get_Item(p_key);
        }
        return null;
    }
}
