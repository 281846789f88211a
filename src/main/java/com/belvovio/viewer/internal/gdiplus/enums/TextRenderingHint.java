/*
 * Defines six text rendering hints, 0 through 5, as byte constants and registers them with
 * EnumBase under TextRenderingHint-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class TextRenderingHint extends EnumBase
{
	/**
	 * SYSTEM_DEFAULT is 0, so a byte left unset selects it.
	 */
	public static final byte SYSTEM_DEFAULT = 0;
	public static final byte SINGLE_BIT_PER_PIXEL_GRID_FIT = 1;
	public static final byte SINGLE_BIT_PER_PIXEL = 2;
	public static final byte ANTIALIAS_GRID_FIT = 3;
	public static final byte ANTIALIAS = 4;
	public static final byte CLEARTYPE_GRID_FIT = 5;
	
	private TextRenderingHint() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			// Byte.class matches the byte fields; stored names are mixed case, as in
			// TextRenderingHintClearTypeGridFit, not the upper-case field spelling.
			super(TextRenderingHint.class, Byte.class);
			this.addConstant("TextRenderingHintSystemDefault", 0L);
			this.addConstant("TextRenderingHintSingleBitPerPixelGridFit", 1L);
			this.addConstant("TextRenderingHintSingleBitPerPixel", 2L);
			this.addConstant("TextRenderingHintAntialiasGridFit", 3L);
			this.addConstant("TextRenderingHintAntialias", 4L);
			this.addConstant("TextRenderingHintClearTypeGridFit", 5L);
		}
	}
	
	static
	{
		EnumBase.register(new TextRenderingHint.ConstantTable());
	}
}
