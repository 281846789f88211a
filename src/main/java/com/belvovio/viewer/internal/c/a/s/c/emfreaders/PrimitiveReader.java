/*
 * Static helpers for reading a single int32, or a counted array of int32 values, from the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import java.util.Arrays;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PrimitiveReader {
    /**
     * Upper bound on the first allocation in readIntArray, so that a large declared count grows
     * the array only as values actually arrive.
     */
    private static final int INITIAL_CAPACITY = 1024;
    
    public static int readInt(final BinaryReader r) {
        return r.readInt32();
    }
    
    public static int[] readIntArray(final int count, final BinaryReader r) {
        if (count < 0) {
            throw new RenderException("Invalid array length: " + count);
        }
        int[] refs = new int[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; ++i) {
            if (i == refs.length) {
                // Doubling is done in long and capped at count, so the size never overflows int
                // and the array ends exactly count long. A count of 0 returns an empty array.
                refs = Arrays.copyOf(refs, (int)Math.min((long)count, 2L * refs.length));
            }
            refs[i] = r.readInt32();
        }
        return refs;
    }
}
