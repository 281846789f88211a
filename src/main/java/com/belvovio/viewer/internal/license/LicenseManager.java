/*
 * Keeps a licensed flag set by a license check or an activation, both delegated to a license2
 * LicenseManager created anew for each call. applyLicense leaves the flag false for a null stream
 * or for any runtime failure, and rethrows the failure; activateLicense sets the flag true only
 * after the license2 applyLicense returns without throwing.
 */
package com.belvovio.viewer.internal.license;

import com.belvovio.viewer.exception.LicenseException;
import com.belvovio.viewer.internal.license2.ProductInfo;
import com.belvovio.viewer.logging.InternalLogger;
import com.belvovio.viewer.utils.io.wrappers.InputStreamWrapper;

public class LicenseManager {

	private static final Object LOCK = new Object();

	private boolean licensed;

	public final boolean isLicensed() {
		return this.licensed;
	}

	private void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public final void applyLicense(InputStreamWrapper inputStream, ProductInfo productInfo) {
		final com.belvovio.viewer.internal.license2.LicenseManager licenseManager
				= new com.belvovio.viewer.internal.license2.LicenseManager();
		try {
			if (inputStream == null) {
				setLicensed(false);
				return;
			}

			setLicensed(licenseManager.checkLicense(inputStream, productInfo));

		} catch (LicenseException e) {
			setLicensed(false);
			throw e;
		} catch (RuntimeException e) {
			InternalLogger.error(e, "4f4ca194aa08");
			setLicensed(false);
			throw e;
		}
	}

	public final void activateLicense(ProductInfo productInfo) throws Exception {

		final com.belvovio.viewer.internal.license2.LicenseManager licenseManager
				= new com.belvovio.viewer.internal.license2.LicenseManager();

		licenseManager.applyLicense(productInfo);

		setLicensed(true);
	}
}
