/*
 * Hash table keyed by DateValue, hashing each key through its getHashCode, whose values live in
 * one seven-slot array created for the runtime value class.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class AbstractHtmlRenderer<TValue> extends BucketedHashTable<DateValue, TValue> {
    private Class<TValue> valueType;

    public AbstractHtmlRenderer(Class<TValue> valueType) {
        super(DateValue.class, valueType, new KeyHasher() {
            @Override
            public String getDelegateId() {
                return StringDecoder.decode(new byte[]{});
            }

            public int hashOf(DateValue key) {
                return hashValue(key);
            }

            @Override
            public int computeHash(Object obj) {
                // The cast makes a key that is not a DateValue fail with ClassCastException
                // instead of being hashed.
                return hashOf((DateValue) obj);
            }
        }, 7);
        this.valueType = valueType;
        buckets[0] = TypeHelper.newArray(this.valueType, 7);
    }

    private static int hashValue(DateValue key) {
        return key.getHashCode();
    }

    @Override
    protected TValue[] getBucket(int index) {
        // The index is ignored, so every index returns the array built in the constructor.
        return buckets[0];
    }
}
