package com.belvovio.viewer.internal.metered;

/**
 *  Metered library settings.
 */

class MeteredSettings
{
	/** Sandbox mode. */
	public static boolean qaMode = false;

	/** Use the BelvoVio site name */
	public static boolean useBelvoVioSite = false;

	public static String getProductName() {
		return "Aspose.Metered 1.0";
	}

}
