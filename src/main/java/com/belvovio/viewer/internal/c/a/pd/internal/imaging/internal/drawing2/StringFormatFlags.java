/*
 * Bit-flag codes for text formatting options, registered by name with EnumBase when the class
 * initializes. Each value is a distinct power of two, so codes combine with | and are tested with
 * &: FitBlackBox | LineLimit | NoClip is 4 + 8192 + 16384 = 24580, and the is* methods of
 * StringFormat2 each test one of these bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class StringFormatFlags extends EnumBase {

	static
	{
		register(new EnumBase.EnumMember(StringFormatFlags.class, Integer.class)
		{
			{
				addConstant("DirectionRightToLeft", DirectionRightToLeft);
				addConstant("DirectionVertical", DirectionVertical);
				addConstant("DisplayFormatControl", DisplayFormatControl);
				addConstant("FitBlackBox", FitBlackBox);
				addConstant("LineLimit", LineLimit);
				addConstant("MeasureTrailingSpaces", MeasureTrailingSpaces);
				addConstant("NoClip", NoClip);
				addConstant("NoFontFallback", NoFontFallback);
				addConstant("NoWrap", NoWrap);
			}
		});
	}

	public static final int DirectionRightToLeft = 1;

	public static final int DirectionVertical = 2;

	public static final int DisplayFormatControl = 32;

	public static final int FitBlackBox = 4;

	public static final int LineLimit = 8192;

	public static final int MeasureTrailingSpaces = 2048;

	public static final int NoClip = 16384;

	public static final int NoFontFallback = 1024;

	public static final int NoWrap = 4096;
}
