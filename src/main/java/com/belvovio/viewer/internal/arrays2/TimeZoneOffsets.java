/*
 * Returns a time zone's offset from UTC at a given instant as a TimeSpan2; an instant of kind 1
 * always yields zero.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import java.util.TimeZone;

public final class TimeZoneOffsets {
	public static TimeSpan2 offsetFor(TimeZone timeZone, DateTimeValue instant) {
		if (timeZone == null)
			throw new ArgumentNullException2();

		return TimeSpan2.fromMilliseconds(instant.getKind() == 1
			? 0
			: timeZone.getOffset(instant.toJavaMillis()));
	}
}
