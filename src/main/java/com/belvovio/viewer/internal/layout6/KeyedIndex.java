/*
 * Pairs a key with the priority kept by KeyedObject so the pair can act as a lookup key: equality
 * needs the same runtime class, equal base state and equal keys, and the hash mixes both.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

final class KeyedIndex<K> extends KeyedObject {
    private final K key4;

    public KeyedIndex(int priority, K key) {
        super(priority);
        this.key4 = key;
    }

    public final boolean isSameKey(KeyedIndex<K> obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return super.equals(obj) && this.key4.equals(((KeyedIndex<K>) obj).key4);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return ObjectUtils.getTypeOf(obj) == ObjectUtils.getTypeOf(this) && isSameKey((KeyedIndex<K>) obj);
        }
    }

    public final K getKey5() {
        return key4;
    }

    @Override
    public int hashCode() {
        // The base hash is multiplied by 397 and then XORed with the key hash, so base 1 and key
        // hash 5 give 397 ^ 5 = 392; a null key would throw here and in isSameKey.
        return super.hashCode() * 397 ^ this.key4.hashCode();
    }
}
