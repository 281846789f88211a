package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;

/**
 * Helper class for accessing standard color management profiles.
 */
public final class IccProfiles
{
	/**
	 * These are resource file names, resolved under "System/Drawing/" by loadProfileResource.
	 */
	public static final String swopProfileName = "rswop.icm";
	public static final String srgbProfileName = "sRGB_v4_ICC_preference_displayclass.icc";
	private IccProfiles()
	{
	}

	/**
	 * Load profile for SWOP (Specifications for Web Offset Publications).
	 *
	 * @return ICC profile for SWOP
	 */
	public static StreamSource2 loadSwopProfile()
	{
		return new StreamSource2(loadProfileResource(swopProfileName), true);
	}

	/**
	 * Load profile for sRGB v4.
	 *
	 * @return ICC profile for sRGB v4
	 */
	public static StreamSource2 loadSrgbProfile()
	{
		return new StreamSource2(loadProfileResource(srgbProfileName), true);
	}

	private static Stream2 loadProfileResource(String name)
	{
		Stream2 stream;
		try
		{
			// The resource path is "System/Drawing/" followed by the profile name.
			stream = FontLoader.loadResource(StringHelper.concat(new String[]{"System/Drawing/", name}));
		}
		catch (RuntimeException ex)
		{
			throw new ImagingException("Error loading icc profile resource", ex);
		}

		return stream;
	}
}
