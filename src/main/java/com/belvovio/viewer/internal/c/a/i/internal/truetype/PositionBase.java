package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.metered.MeteredLicense;

/**
 * Authenticates a key pair and reads quota values.
 */
public final class PositionBase
{
	/**
	 * Authenticates with the given public and private keys.
	 */
	public void authenticate(String appSid, String appKey)
	{
		// Empty strings are rejected just like null. The public key is checked first, so when both
		// keys are missing the exception names "publicKey".
		if (appSid == null || appKey == null || appSid.length() == 0 || appKey.length() == 0)
		{
			if (appSid == null || appSid.length() == 0)
				throw new ArgumentNullException("publicKey");
			if (appKey == null || appKey.length() == 0)
				throw new ArgumentNullException("privateKey");
		}

		// A new license object is made on each call. The quota methods below read from
		// MeteredLicense.getInstance(), not from this object.
		MeteredLicense license = new MeteredLicense();
		if (!license.authenticate(appSid, appKey))
		{
			// The method returns normally only when authentication succeeds.
			throw new InvalidOperationException("Authentication failed.");
		}
	}

	/**
	 * Gets available quota.
	 * 
	 * @return The quota
	 */
	public static double getAvailableQuota() throws Exception
	{
		return fetchAvailableQuota();
	}

	/**
	 * Fetches available quota.
	 */
	static double fetchAvailableQuota() throws Exception
	{
		return MeteredLicense.getInstance().getAvailableQuota();
	}

	/**
	 * Gets used quota.
	 * 
	 * @return The quota
	 */
	public static double getUsedQuota() throws Exception
	{
		return fetchUsedQuota();
	}

	/**
	 * Fetches used quota.
	 */
	static double fetchUsedQuota() throws Exception
	{
		return MeteredLicense.getInstance().getUsedQuota();
	}
}
