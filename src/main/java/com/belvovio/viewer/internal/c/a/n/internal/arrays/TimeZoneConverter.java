/*
 * Gives a DateTime's offset from UTC in a java.util.TimeZone as a TimeSpan2.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.NullReferenceException;

import java.util.TimeZone;

public final class TimeZoneConverter {
    public static TimeSpan2 toOffset(TimeZone self, DateTime dt) {
        if (self == null) {
            throw new NullReferenceException();
        }
        int offset;
        // A kind of 1 yields a zero offset whatever the zone. Any other kind uses getOffset, which
        // includes daylight saving at that instant.
        if (dt.getKind() == 1L) {
            offset = 0;
        } else {
            offset = self.getOffset(dt.getJavaMillis());
        }
        return TimeSpan2.fromMilliseconds(offset);
    }
}
