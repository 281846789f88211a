/*
 * Lists the TIFF sample format codes 1 to 6 that say how each sample's bits are read, and
 * registers them with EnumBase under display names.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SampleFormat extends EnumBase
{
	public static final int uint = 1;
	public static final int intType = 2;
	public static final int ieeeFp = 3;
	public static final int isVoid = 4;
	public static final int complexInt = 5;
	public static final int complexIeeeFp = 6;

	static
	{
		EnumBase.register(new SampleFormatEntries());
	}

	private static final class SampleFormatEntries extends EnumBase.PlainEnumInfo
	{
		SampleFormatEntries()
		{
			super(SampleFormat.class, Integer.class);

			// Registered names differ from some field names: intType is registered as Int and
			// isVoid as Void.
			addConstant("Uint", uint);
			addConstant("Int", intType);
			addConstant("IeeeFp", ieeeFp);
			addConstant("Void", isVoid);
			addConstant("ComplexInt", complexInt);
			addConstant("ComplexIeeeFp", complexIeeeFp);
		}
	}

	private SampleFormat()
	{
	}
}
