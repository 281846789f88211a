/*
 * Converts a time zone's UTC offset at an instant into a Color2 span built from milliseconds.
 */
package com.belvovio.viewer.internal.core.lib.cad.system.reflection2;

import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;

import java.util.TimeZone;

public final class CompositeMode {
    public static Color2 offsetOf(TimeZone timeZone, DateTimeNow instant) {
        if (timeZone == null) {
            throw new NullReferenceException2();
        }
        // kind 1 gets no zone offset
        long offsetMilliseconds = instant.getKind() == 1L ? 0L : timeZone.getOffset(instant.toEpochMillis());
        // TimeZone.getOffset includes daylight saving, so a zone one hour ahead of UTC gives
        // 3,600,000 ms.
        return Color2.fromMilliseconds(offsetMilliseconds);
    }
}
