/*
 * Turns a cached entry back into its byte payload. It returns null unless the argument is a
 * CacheEntry that passes its checksum and carries kind 1 with a byte array as its first argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache5;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

public class ValueDecoder {
    public static DecodedBytes decode(Object entry) {
        CacheEntry cacheEntry = TypeHelper.as(entry, CacheEntry.class);

        DecodedBytes item = null;
        if (cacheEntry != null) {
            // The masks rebuilt from these parts match the ones used when the entry was stored.
            int[] parts = {19519317, 4, 73392692, 2357820, 51366002, 1500, 23874, 70569833};
            int mask1 = parts[0] * parts[1];
            int mask2 = parts[2] + parts[3] + parts[4];
            int mask3 = parts[5] * parts[6] + parts[7];
            // A checksum mismatch, or an argument that is not a CacheEntry, leaves item null.
            if ((cacheEntry.hashCode() ^ mask1 ^ mask2 ^ mask3) == cacheEntry.checksum) {
                Object[] args = TypeHelper.as(cacheEntry.args, Object[].class);
                // Throws if kind is null or not an Integer.
                int kind = (Integer) cacheEntry.kind;
                if (args != null && args.length > 0 && kind == 1 && TypeHelper.is(args[0], byte[].class)) {
                    byte[] bytes = TypeHelper.cast(args[0], byte[].class);
                    item = new DecodedBytes();
                    item.bytes = bytes;
                }
            }
        }

        return item;
    }

}
