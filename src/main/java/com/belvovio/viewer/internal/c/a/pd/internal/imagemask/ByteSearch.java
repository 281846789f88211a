package com.belvovio.viewer.internal.c.a.pd.internal.imagemask;

import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encodings;

public class ByteSearch {
    /**
     * Returns the last start index of arg within value[0, count), or -1. A pattern longer than
     * count never matches.
     */
    private static int lastIndexOf(byte[] value, int count, byte[] arg) {
        int valueIndex = 0;
        int argIndex = 0;
        for (valueIndex = count - arg.length; valueIndex >= 0; valueIndex--) {
            boolean flag = true;
            for (argIndex = 0; argIndex < arg.length; argIndex++) {
                if ((value[valueIndex + argIndex] & 0xff) != (arg[argIndex] & 0xff)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                return valueIndex;
            }
        }
        return -1;
    }

    // Scans the reader backwards in chunks for the last occurrence of any of the values;
    // returns the position of the match or -1.
    public static long findLastOffset(TokenReader reader, String[] values, long maxStartOffset) {
        // Patterns are encoded with the default encoding. The result is an absolute reader offset.
        byte[][] searchTexts = new byte[values.length][];
        int maxArgLength = 0;
        for (int i = 0; i < values.length; i++) {
            searchTexts[i] = Encodings.getDefault().getBytes(values[i]);
            if (searchTexts[i].length > maxArgLength) {
                maxArgLength = searchTexts[i].length;
            }
        }
        int bufferSize = 1024 * 1024; // 1 MB
        byte[] buffer = new byte[bufferSize];
        // -1 means the search runs up to the end of the reader.
        if (maxStartOffset == -1) {
            maxStartOffset = reader.getLength();
        }
        // The first window is the last 1 MB before maxStartOffset, clipped at 0. Example:
        // maxStartOffset 3,000,000 starts the read at 1,951,424.
        long startPosition = maxStartOffset - buffer.length;
        if (startPosition < 0) {
            startPosition = 0;
        }
        long endPosition = maxStartOffset;
        reader.seek(startPosition, 0);
        while (endPosition > 0) {
            int count = buffer.length;
            if (startPosition + count > endPosition) {
                count = (int) (endPosition - startPosition);
            }
            // endPosition is taken before the read, so it clips the next window to end
            // maxArgLength - 1 bytes past where this window starts, letting the windows overlap.
            endPosition = reader.getPosition() + maxArgLength - 1;
            count = reader.read(buffer, 0, count);
            int patternIndex = -1;
            for (int i = 0; i < searchTexts.length; i++) {
                int localIndex = lastIndexOf(buffer, count, searchTexts[i]);
                // The strict < keeps the earlier pattern on a tie. Otherwise the match starting
                // latest in the chunk wins.
                if (localIndex != -1 && patternIndex < localIndex) {
                    patternIndex = localIndex;
                }
            }
            if (patternIndex != -1) {
                // After the read the position is windowStart + count. Stepping back count -
                // patternIndex lands on windowStart + patternIndex, e.g. 1,951,424 + 10 =
                // 1,951,434.
                reader.seek(-(count - patternIndex), 1);
                return reader.getPosition();
            }
            // The position equals the bytes read only when this window began at offset 0, so the
            // start of the reader has been reached.
            if (reader.getPosition() == count) {
                break;
            }
            // This equals windowStart - bufferSize + maxArgLength. Since endPosition clips count,
            // the next window is bufferSize - 1 bytes long.
            startPosition = reader.getPosition() - count - buffer.length + maxArgLength;
            if (startPosition < 0) {
                startPosition = 0;
            }
            reader.seek(startPosition, 0);
        }
        return -1;
    }
}
