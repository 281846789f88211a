/*
 * Searches a byte array for a contiguous byte sequence by trying each start offset with matchesAt,
 * which compares unsigned byte values and rejects starts where the sequence would run past the
 * end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.matching;

public class ByteSequenceMatcher {

    public static boolean containsSequence(byte[] data, byte[] sequence) {
        // A sequence longer than data cannot match; starts too near the end fail in matchesAt.
        if (data.length < sequence.length) {
            return false;
        }

        for (int i = 0; i < data.length; i++) {
            if (matchesAt(data, i, sequence)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAt(byte[] data, int offset, byte[] sequence) {
        // An empty sequence matches at every offset, so containsSequence returns true for it
        // unless data is empty.
        if (offset + sequence.length > data.length) {
            return false;
        }

        for (int i = offset; i < offset + sequence.length; i++) {
            if ((data[i] & 255) != (sequence[i - offset] & 255)) {
                return false;
            }
        }

        return true;
    }
}
