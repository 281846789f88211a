package com.belvovio.viewer.internal.layout6;

/**
 * Product editions.
 */
enum Edition
{
	/**
	 * Specifies Professional Edition.
	 */
	Professional,
	/**
	 * Specifies Enterprise Edition.
	 */
	Enterprise;

	public static Edition[] copyValues()
	{
		return (Edition[]) ((Edition[])values()).clone();
	}
}
