package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Provides the default profile.
 */
public final class ProfileFactory
{

	/**
	 * Gets the default profile.
	 * 
	 * @return The default profile.
	 */
	public 	static EnumBase getDefaultProfile()
	{
		// The default profile is whatever cache mode BufferCache currently reports.
		return BufferCache.getCacheMode();
	}
}
