package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.licensing.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;

/**
 * Provides methods for obtaining and verifying licenses.
 */
public final class LicenseChecker
{
	/**
	 * Performs the initial authentication.
	 *
	 * @param publicKey
	 *            A {@link String} value that represents the public key.
	 * @param privateKey
	 *            A {@link String} value that represents the private key.
	 */
	public void authenticate(String publicKey, String privateKey)
	{
		// The outer test only groups the failure cases. publicKey is checked first, so when both
		// keys are missing the exception names publicKey. Empty strings raise the same exception
		// as null.
		if (publicKey == null || privateKey == null || publicKey.length() == 0 || privateKey.length() == 0)
		{
			if (publicKey == null || publicKey.length() == 0)
			{
				throw new ArgumentNullException("publicKey");
			}
			if (privateKey == null || privateKey.length() == 0)
			{
				throw new ArgumentNullException("privateKey");
			}
		}
		// Uses a new ImageSettings for each call. A false result becomes InvalidOperationException
		// rather than a return value.
		ImageSettings license = new ImageSettings();
		if (!license.authenticate(publicKey, privateKey))
		{
			throw new InvalidOperationException("Authentication failed.");
		}
	}

	/**
	 * Returns the available amount reported by the license.
	 *
	 * @return Amount available.
	 */
	public static double getAvailableCount() throws Exception
	{
		// Public entry point that delegates to the package-level query, which reads from the
		// shared ImageSettings instance.
		return queryAvailableCount();
	}

	static double queryAvailableCount() throws Exception
	{
		return ImageSettings.getInstance().queryAvailableCount();
	}

	/**
	 * Returns the total amount reported by the license.
	 *
	 * @return Total amount.
	 */
	public static double getTotalCount() throws Exception
	{
		return queryTotalCount();
	}

	static double queryTotalCount() throws Exception
	{
		return ImageSettings.getInstance().queryTotalCount();
	}
}
