/*
 * Declares three int result codes and registers the same values under display names with EnumBase,
 * so each code can be resolved to its name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ResultCode extends EnumBase
{
	private ResultCode() {}

	public static final int	SUCCESS				= 0;
	public static final int	NO_MORE_DATA		= 1;
	public static final int	FAILED				= 2;
	static
	{
		register( new ConstantEnumBuilder(ResultCode.class, Integer.class)
		{{
			addConstant( "Success", 0L );
			addConstant( "NoMoreData", 1L );
			addConstant( "Failed", 2L );
		}} );
	}
}
