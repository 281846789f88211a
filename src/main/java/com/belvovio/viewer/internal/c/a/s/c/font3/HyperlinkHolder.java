package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class HyperlinkHolder {
    /**
     * A sequence longer than the test case returns false; otherwise every start is tried, and
     * starts too near the end fail the bounds check in matchesAt.
     */
    public static boolean containsSequence(byte[] testCase, byte[] sequence) {
        if (testCase.length < sequence.length) {
            return false;
        }

        for (int index = 0; index < testCase.length; index++) {
            if (matchesAt(testCase, index, sequence)) {
                return true;
            }
        }

        return false;
    }

    public static boolean matchesAt(byte[] testCase, int offset, byte[] sequence) {
        // Returns false when the sequence would run past the end; an empty sequence matches at any
        // offset up to the length.
        if (offset + sequence.length > testCase.length) {
            return false;
        }

        for (int index = offset; index < offset + sequence.length; index++) {
            if (TypeUtil.toInt(Byte.valueOf(testCase[index]), 6)
                    != TypeUtil.toInt(Byte.valueOf(sequence[index - offset]), 6)) {
                return false;
            }
        }

        return true;
    }

    public static Encoding3 parseName(String name) {
        return Encoding3.getEncoding(name);
    }
}
