/*
 * Returns a time's offset from UTC in a Java TimeZone, or zero when the time's kind is 1.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.NullReferenceException2;

import java.util.TimeZone;

public final class TimeZoneHelper {
    public static TimeSpan2 getUtcOffset(TimeZone tz, DateTimeTicks time) {
        if (tz == null) {
            throw new NullReferenceException2();
        }

        // TimeZone.getOffset takes epoch milliseconds and includes daylight saving at that
        // instant.
        return TimeSpan2.fromMilliseconds(time.getKind() == 1L ? 0 : tz.getOffset(time.toMillis()));
    }
}
