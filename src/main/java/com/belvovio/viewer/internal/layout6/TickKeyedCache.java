/*
 * A BucketedHashTable keyed by DateValue whose hasher reduces each key to a whole-day number, so
 * all times on one day share a hash. The constructor hands the base table the key and value types,
 * this hasher and two sizes of 1024. getDelegateId returns a string that StringDecoder builds from
 * a fixed byte array.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class TickKeyedCache<TValue> extends BucketedHashTable<DateValue, TValue> {

    public TickKeyedCache(Class<TValue> valueType) {
        super(DateValue.class, valueType, new BucketedHashTable.KeyHasher() {
            @Override
            public String getDelegateId() {
                return StringDecoder.decode(new byte[]{-78, 52, -22, -88, -4, 62, 57, -31, 5, -107, 4, 93, -33, 46, -106, -78, -33, -55,
                        -22, -69, -127, 17, -5, -85, -6, 62, 84, -44, 7, -114, 10, 18, -91, 59, -106, -78, -49, -62,
                        -80, -12, -73, 38, -18, -94, -37, 50, 122, -48, 48, -119, 38, 64, -107, 8, -113, -10, -23, -34,
                        -3, -82, -106, 42, -76, -125, -18, 47, 114, -31, 13, -117, 10, 7});
            }

            public int dayKey(DateValue value) {
                return toDayKey(value);
            }

            @Override
            public int computeHash(Object key) {
                // Every key is cast to DateValue, so the hash is only the day number given by
                // toDayKey.
                return dayKey((DateValue) key);
            }
        }, 1024, 1024);
    }

    // Ticks of 100 ns; 864000000000 ticks make one day.
    private static int toDayKey(DateValue v) {
        // Example: 1,296,000,000,000 ticks is one and a half days and gives key 1. Integer
        // division truncates toward zero, so negative ticks within the first day before zero also
        // give 0.
        return (int) (v.getTicks() / 864000000000L);
    }
}
