/*
 * Wraps one SubjectBlock value in each of four shared instances and maps that value to a base
 * address string in getUrl.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.purchase;

class Environment2
{
	public static Environment2 DEVELOPMENT = new Environment2(SubjectBlock.Development);
	public static Environment2 QA = new Environment2(SubjectBlock.QA);
	public static Environment2 STAGE = new Environment2(SubjectBlock.Stage);
	public static Environment2 PRODUCTION = new Environment2(SubjectBlock.Production);

	private Environment2(SubjectBlock environment)
	{
		this.environment = environment;
	}

	private SubjectBlock environment;

	public SubjectBlock getEnvironment()
	{
		return environment;
	}

	/**
	 * The constants are mutable public statics, so calling this on one of them changes the
	 * environment and the URL seen by all of its holders.
	 */
	public void setEnvironment(SubjectBlock environment)
	{
		this.environment = environment;
	}

	public String getUrl()
	{
		// A null environment throws NullPointerException at the switch itself; only other values
		// reach the default branch.
		switch (this.environment)
		{
		case Development:
			return getDevelopmentUrl();
		case QA:
			return "https://purchase-api-qa.billing.example/v1.2";
		case Stage:
			return "https://purchase-api-qa.billing.example/v1.2";
		case Production:
			return "https://purchase-api.billing.example/v1.2";
		default:
			throw new UnsupportedOperationException("Unsupported environment.");
		}
	}

	private static String getDevelopmentUrl()
	{
		return "http://purchase-api-local.billing.example/v1.2";
	}
}
