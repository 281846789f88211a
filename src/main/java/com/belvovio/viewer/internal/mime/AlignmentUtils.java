/*
 * Rounding helpers for stream alignment: roundUpToMultiple rounds a position up to a multiple, and
 * alignPosition seeks there, first extending the stream when the target lies past its end.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.bundled.mail.mime.system.io.SeekableStream;

class AlignmentUtils {
    public static int ceilDiv(long value, int divisor) {
        return (int) ((value / divisor) + (value % divisor != 0 ? 1 : 0));
    }

    /**
     * Example: a=10, divisor=4 gives (2+1)*4 = 12; a=8 stays 8.
     */
    public static long roundUpToMultiple(long a, int divisor) {
        return (a / divisor + (a % divisor != 0 ? 1 : 0)) * divisor;
    }

    public static void alignPosition(SeekableStream stream, int align) {
        long alignedPos = AlignmentUtils.roundUpToMultiple(stream.getPosition(), align);
        if (stream.getLength() < alignedPos) {
            stream.setLength(alignedPos);
        }

        stream.setPosition(alignedPos);
    }

    public static boolean hasText(String value) {
        return !StringHelper.isNullOrEmpty(value);
    }
}
