/*
 * Supplies one shared culture object based on the invariant culture, with "." as decimal separator
 * and "," as group separator. It is created on the first getInstance call and returned by every
 * later call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

public class FormatSettings
{
	private static FormatSettings instance = null;

	private final CultureInfo2 settings;

	protected FormatSettings()
	{
		CultureInfo2 cultureInfo = (CultureInfo2)CultureInfo2.getInvariant().deepClone();
		settings = cultureInfo;
		cultureInfo.getNumberFormat().setDecimalSeparator(".");
		cultureInfo.getNumberFormat().setGroupSeparator(",");
	}

	public CultureInfo2 getSettings() { return settings; }

	public static FormatSettings getInstance()
	{
		if (instance == null)
		{
			instance = new FormatSettings();
		}

		return instance;
	}
}
