/*
 * Translates integer line join codes into another numbering that keeps 0 and swaps 1 and 2, and
 * throws NotSupportedException for any other code. Both methods use the same table and differ only
 * in which LineJoin type's static toString formats the rejected value for the message.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing2;

import com.belvovio.viewer.internal.common.bundled.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.bundled.graphics.internal.patterns.LineJoin;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Line join mapper. Maps line join values to stroke join codes.
 */
public final class LineJoinMapper {
    /**
     * Example: 2 returns 1. An unknown code such as 5 is formatted through the strokes LineJoin
     * type before the exception is thrown.
     */
    public static int mapLineJoin(int lineJoin) {
        switch (lineJoin) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new NotSupportedException(StringHelper.format(
                        "Line join '{0}' is not supported",
                        new Object[]{com.belvovio.viewer.internal.common.bundled.graphics.internal.strokes.LineJoin.toString(
                                com.belvovio.viewer.internal.common.bundled.graphics.internal.strokes.LineJoin.class,
                                lineJoin)}));
        }
    }

    /**
     * Uses the same mapping; the message is formatted through the patterns LineJoin type.
     */
    public static int mapLineJoinAlt(int lineJoin) {
        switch (lineJoin) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new NotSupportedException(StringHelper.format(
                        "Line join '{0}' is not supported",
                        new Object[]{LineJoin.toString(LineJoin.class, lineJoin)}));
        }
    }

    private LineJoinMapper() {
        // Intentionally blank.
    }
}
