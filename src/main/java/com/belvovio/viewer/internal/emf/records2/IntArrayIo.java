/*
 * Wraps single-int and int-array reads and writes; an array carries no length prefix of its own.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.emf.support.exceptions.CodecException;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

import java.util.Arrays;

public final class IntArrayIo {
    public static int readInt(InputStreamReader2 s) {
        return s.readInt();
    }

    public static void writeInt(int i, BinaryWriter bw) {
        bw.writeInt(i);
    }

    public static int[] readIntArray(int n, InputStreamReader2 s) {
        // A negative count is rejected before any allocation.
        if (n < 0) {
            throw new CodecException("Array length is out of range.");
        }
        // The array starts at no more than 1024 elements and doubles when full, capped at n, so a
        // large declared count allocates memory only as data is actually read; for example, n =
        // 3000 grows from 1024 to 2048 to 3000.
        int[] arr = new int[Math.min(n, 1024)];
        for (int i = 0; i < n; i++) {
            if (i == arr.length) {
                arr = Arrays.copyOf(arr, (int) Math.min((long) n, 2L * arr.length));
            }
            arr[i] = s.readInt();
        }
        return arr;
    }

    /**
     * No count is written, so the caller must write the length itself.
     */
    public static void writeIntArray(int[] arr, BinaryWriter bw) {
        for (int i = 0; i < arr.length; i++) {
            bw.writeInt(arr[i]);
        }
    }
}
