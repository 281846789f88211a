/*
 * Defines three license states as int constants 0 to 2. A static block registers matching names
 * with EnumBase under the same numbers.
 */
package com.belvovio.viewer.internal.licensing;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Type of the license.
 */
public final class LicenseType
	extends EnumBase
{
	static
	{
		register(new Registrar());
	}

	private static final class Registrar extends PlainEnumInfo
	{
		Registrar()
		{
			super(LicenseType.class, Integer.class);
			// Each value passed here must stay equal to the matching int constant below.
			addConstant("NoVenture", 0L);
			addConstant("Evaluation", 1L);
			addConstant("Licensed", 2L);
		}
	}

	public static final int NO_VENTURE = 0;

	public static final int EVALUATION = 1;

	public static final int LICENSED = 2;

	/**
	 * Private constructor.
	 */
	private LicenseType()
	{
		super();
	}
}
