/*
 * Gives a time zone's UTC offset at a date as a TimeSpan2, rejecting a null zone.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.NullReferenceException2;

import java.util.TimeZone;

public final class TimeZoneConverter {

	public static TimeSpan2 toTimeOffset(TimeZone timeZone, DateTime date) {
		if (timeZone == null)
			throw new NullReferenceException2();
		// A date of kind 1 gets a zero offset; any other kind gets the zone's offset in
		// milliseconds at the date's Java time.
		return TimeSpan2.fromMilliseconds(date.getKind() == 1L ? 0 : timeZone.getOffset(date.toJavaTicks()));
	}
}
