/*
 * Activates metered licensing from a public/private key pair and reports metered consumption. An
 * endpoint is picked first by passing an Environment2, or its ordinal, to equals, which stores it
 * in currentMode through applyMode. setMeteredKey then authenticates the keys against that
 * endpoint and marks the shared LicenseContext as licensed, or throws. A key pair accepted by
 * isTestKey skips authentication and calls Metered2's finishReporting instead. The static
 * consumption getters read the Metered2 singleton directly and need no instance.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.EnvironmentSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseContext;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.ApiEndpoint;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.Environment2;
import com.belvovio.viewer.internal.c.a.ps.internal.formats.Metered2;

import java.math.BigDecimal;

public class License2
{

	/**
	 * Stays null until applyMode succeeds, so calling setMeteredKey first builds the
	 * EnvironmentSettings with a null endpoint.
	 */
	private ApiEndpoint currentMode = null;

	public static int evaluationLimit = 5000;

	public void setMeteredKey(String publicKey, String privateKey)
	{
		if (publicKey == null || publicKey.isEmpty())
		{
			throw new ArgumentNullException("publicKey");
		}

		if (privateKey == null || privateKey.isEmpty())
		{
			throw new ArgumentNullException("privateKey");
		}

		if (this.isTestKey(publicKey, privateKey))
		{
			Metered2.getInstance().finishReporting();
			return;
		}

		EnvironmentSettings boundRegistration = new EnvironmentSettings(this.currentMode);
		if (boundRegistration.authenticate(publicKey, privateKey))
		{
			LicenseContext.getInstance().setState(LicenseState.Licensed);
		}
		else
		{
			throw new InvalidOperationException("Authentication failed.");
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof Integer)
		{
			// The Integer is used as an ordinal, so a value outside the range of
			// Environment2.values() throws ArrayIndexOutOfBoundsException.
			return this.applyMode(Environment2.values()[((Integer) obj).intValue()]);
		}
		else if (obj instanceof Environment2)
		{
			return this.applyMode((Environment2) obj);
		}
		else
			return super.equals(obj);
	}

	boolean applyMode(Environment2 env)
	{
		ApiEndpoint api = null;
		switch (env)
		{
		case STAGE:
			api = ApiEndpoint.STAGE;
			break;
		case QA:
			api = ApiEndpoint.QA;
			break;
		case PRODUCTION:
			api = ApiEndpoint.PRODUCTION;
			break;
		default:
			break;
		}
		// Constants other than STAGE, QA and PRODUCTION leave currentMode unchanged and return
		// false.
		if (api == null)
		{
			return false;
		}
		else
		{
			this.currentMode = api;
			return true;
		}
	}

	public static BigDecimal getConsumptionQuantity()
	{
		return Metered2.getInstance().getProcessedQuantity();
	}

	public static BigDecimal getConsumptionCredit()
	{
		return Metered2.getInstance().getCredits();
	}

	private boolean isTestKey(String publicKey, String privateKey)
	{
		if (publicKey == null || privateKey == null)
		{
			return false;
		}

		if (!publicKey.equals(privateKey))
		{
			return false;
		}

		int i = 0;
		try
		{
			i += Integer.decode(publicKey);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		try
		{
			i += Integer.decode(privateKey);
		}
		catch (NumberFormatException e)
		{
			return false;
		}

		// Both values are decoded from the same string, so "0" and "0" give 0 + 0 = 0 and count as
		// a test key, while "5" and "5" give 10 and do not.
		return i == 0;
	}
}
