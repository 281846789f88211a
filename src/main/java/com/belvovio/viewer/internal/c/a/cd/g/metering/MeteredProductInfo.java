/*
 * Builds the product string used for metering: a fixed default, or the licensee and licence key
 * joined by a space when the licensee starts with a fixed prefix and the key is not empty. Loading
 * the class sets both licence fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Version;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class MeteredProductInfo {
	public static String getProductInfo() {
		String productInfo = "Aspose.Metered 1.0";

		// Both fields are checked for null or empty first, so the concat below never joins a
		// missing value.
		if (!Strings.isNullOrEmpty(LicenseInfo.licensee) && Strings.startsWith(LicenseInfo.licensee, "Aspose.CAD", (short) 2)
				&& !Strings.isNullOrEmpty(LicenseInfo.licenseKey)) {
			productInfo = Strings.concat(new String[] { LicenseInfo.licensee, " ", LicenseInfo.licenseKey });
		}

		return productInfo;
	}

	static {
		LicenseInfo.licensee = "Aspose.CAD for Java";
		LicenseInfo.licenseKey = Version.VERSION;
	}
}
