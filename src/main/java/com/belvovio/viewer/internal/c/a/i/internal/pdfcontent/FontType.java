/*
 * Registers four named font kinds with EnumBase, with values 0 to 3, and exposes the same values
 * as int constants.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

/** 
 <summary>
 The font type.
 
 </summary>
*/
public final class FontType extends EnumBase
{
	private FontType()
	{
	}

	private static final class TypeRegistration extends EnumBase.PlainEnumInfo
	{
		TypeRegistration()
		{
			super(FontType.class, Integer.class);
			addConstant("Type0_CompositeCID_FontType0_TopDICT", (long)0L);
			addConstant("Type0_CompositeCID_FontType0_OpenType", (long)1L);
			addConstant("Type0_CompositeCID_FontType2", (long)2L);
			addConstant("SimpleTrueType", (long)3L);
		}
	}

	static
	{
		// The int constants below repeat the values added in TypeRegistration, so the two lists
		// must change together.
		register(new TypeRegistration());
	}

	public static final int TYPE0_TOP_DICT = 0;
	public static final int TYPE0_OPEN_TYPE = 1;
	public static final int TYPE0_CID_FONT_TYPE2 = 2;
	public static final int SIMPLE_TRUE_TYPE = 3;
}
