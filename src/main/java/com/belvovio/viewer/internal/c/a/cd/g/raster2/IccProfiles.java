package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.errors.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.g.resources.EmbeddedResources;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * A factory for creating ICC Profiles.
 */
public final class IccProfiles
{
	/**
	 * Gets the Rswop Profile.
	 */
	public static ProviderStreamSource getRswopProfile()
	{
		return new ProviderStreamSource(loadIccProfile("rswop.icm"));

	}

	/**
	 * Gets the SRGB Profile.
	 */
	public static ProviderStreamSource getSRgbProfile()
	{
		return new ProviderStreamSource(loadIccProfile("sRGB_v4_ICC_preference_displayclass.icc"));
	}

	/**
	 * @param iccProfileName
	 *            The resource name of the profile.
	 */
	private static OutputSink loadIccProfile(String iccProfileName)
	{
		try
		{
			// Profiles are looked up by file name among the "System.Drawing" embedded resources.
			return EmbeddedResources.getStream("System.Drawing", iccProfileName);
		}
		catch (RuntimeException ex)
		{
			// Any runtime failure while loading is rethrown as DataLengthException, with the
			// original kept as its cause.
			throw new DataLengthException("Error loading icc profile resource", ex);
		}
	}
}
