/*
 * Carries a culture object fixed to en-US and an enabled flag that starts false; this class has no
 * setter for either.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

public class CultureHolder implements ArrowStyle2
{
	private boolean enabled = false;
	private CultureInfo2 culture = new CultureInfo2("en-US");

	CultureInfo2 getCulture()
	{
		return culture;
	}

	@Override
	public final boolean isEnabled()
	{
		return enabled;
	}
}
