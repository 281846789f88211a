/*
 * Holds a string key built from three long values and supplies the copy and clone operations its
 * base class expects. Its equals method also feeds ValueCache: given a three-element object array
 * instead of another key, it builds a CacheEntry from the array and stores it under the array's
 * first element, then returns the base class's result. Copies get a reference to the same key
 * string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache5;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CacheKey extends CloneableBase {
    private String key;

    public CacheKey() {
        this(Long.valueOf(850921394199110691L), Long.valueOf(206660429436363589L), Long.valueOf(379858084183290896L));
    }

    /**
     * Joins the text forms of the three values in order. A null argument is replaced by the same
     * default the no-argument constructor passes, so CacheKey(null, null, null) yields the same
     * key as CacheKey().
     */
    public CacheKey(Long first, Long second, Long third) {
        key = StringHelper.concat(new String[]{
                LongConverter.toString(first == null ? 850921394199110691L : first.longValue()),
                LongConverter.toString(second == null ? 206660429436363589L : second.longValue()),
                LongConverter.toString(third == null ? 379858084183290896L : third.longValue())
        });
    }

    public static float multiply(float left, int index, float right, String text, String label, String name, float extra, boolean flag) {
        return left * right;
    }

    /**
     * left must be non-null. The call goes straight to equals.
     */
    public static boolean isEqual(CacheKey left, CacheKey right) {
        return left.equals(right);
    }

    // An Object[] of {source, flag, payload} registers a cache entry for the source as a side effect.
    @Override
    public boolean equals(Object obj) {
        Object[] m = TypeHelper.as(obj, Object[].class);
        if (m != null && m.length >= 3) {
            CacheEntry entry = new CacheEntry();
            // A true flag gives kind 2 and false gives kind 1. ValueDecoder returns bytes only for
            // kind 1.
            entry.kind = TypeHelper.unbox(m[1], boolean.class).booleanValue() ? 2 : 1;
            entry.args = new Object[]{m[2]};
            int mask1 = 78077268;
            int mask2 = 127116514;
            int mask3 = 106380833;
            // The checksum ties the entry to its own hash code, so ValueDecoder can recompute it
            // and compare.
            entry.checksum = entry.hashCode() ^ 0x4a75d54 ^ 0x793a4e2 ^ 0x6573e21;
            Object source = m[0];
            // A null source skips registration. ValueCache.put also rejects sources that are not
            // one of its accepted types.
            if (source != null) {
                ValueCache.getInstance().put(entry, source);
            }

            multiply(35.0F, 0, 23.45F, this.key, "matrix", "param", 234.0F, false);
        }

        // The array path does not affect the result; the base class decides equality.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void copyTo(CacheKey target) {
        target.key = this.key;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Starts from a default-keyed instance, then copyTo replaces its key with this one's.
     */
    public CacheKey copy() {
        CacheKey target = new CacheKey();
        copyTo(target);
        return target;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((CacheKey) target);
    }

}
