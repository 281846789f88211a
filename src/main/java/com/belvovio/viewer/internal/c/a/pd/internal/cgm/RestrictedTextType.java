/*
 * Registers six restricted text codes, 1 through 6, with EnumBase under upper snake case names, so
 * 0 is not among them. BASIC comes first and JUSTIFIED last, with the boxed and isotropic pairs,
 * each in a cap and an all variant, in between.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class RestrictedTextType extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	public static final int BASIC = 1;
	public static final int BOXED_CAP = 2;
	public static final int BOXED_ALL = 3;
	public static final int ISOTROPIC_CAP = 4;
	public static final int ISOTROPIC_ALL = 5;
	public static final int JUSTIFIED = 6;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(RestrictedTextType.class, java.lang.Integer.class)
		{
			{
				addConstant("BASIC", BASIC);
				addConstant("BOXED_CAP", BOXED_CAP);
				addConstant("BOXED_ALL", BOXED_ALL);
				addConstant("ISOTROPIC_CAP", ISOTROPIC_CAP);
				addConstant("ISOTROPIC_ALL", ISOTROPIC_ALL);
				addConstant("JUSTIFIED", JUSTIFIED);
			}
		});
	}
	
	private RestrictedTextType()
	{
	}
}
