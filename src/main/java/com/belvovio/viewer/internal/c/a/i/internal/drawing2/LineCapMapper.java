/*
 * Translates integer line cap codes into another numbering that keeps 0 and swaps 1 and 2; any
 * other code raises NotSupportedException. Both methods share that table and differ only in which
 * LineCap enum renders the rejected value in the message.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing2;

import com.belvovio.viewer.internal.common.bundled.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.bundled.graphics.internal.patterns.LineCap;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumUtils;

/**
 * Line cap mapper. Maps line cap values to stroke cap codes.
 */
public final class LineCapMapper {
    /**
     * Example: 1 maps to 2 and 2 maps to 1. A code of 3 fails, and the strokes LineCap enum names
     * the value in the message.
     */
    public static int mapLineCap(int lineCap) {
        switch (lineCap) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new NotSupportedException(StringHelper.format(
                        "Line cap '{0}' is not supported",
                        new Object[]{EnumUtils.toString(
                                com.belvovio.viewer.internal.common.bundled.graphics.internal.strokes.LineCap.class,
                                lineCap)}));
        }
    }

    /**
     * Uses the same table; the error names the value through the patterns LineCap enum.
     */
    public static int mapLineCapAlt(int lineCap) {
        switch (lineCap) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new NotSupportedException(StringHelper.format(
                        "Line cap '{0}' is not supported",
                        new Object[]{EnumUtils.toString(LineCap.class, lineCap)}));
        }
    }

    private LineCapMapper() {
        // Intentionally blank.
    }
}
