/*
 * Defines byte codes for text rendering modes (undefined, fill, stroke, and fill plus stroke) and
 * registers each under a name with EnumBase, so the codes can be handled as a named enum.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class TextRenderingMode extends EnumBase
{
	public final static byte UNDEFINED_TEXT = 0x00;
	public final static byte FILL_TEXT = 0x01;
	public final static byte STROKE_TEXT = 0x02;
	public final static byte FILL_STROKE_TEXT = 0x3;
	
	static
	{
		register(new TextRenderingModeType());
	}

	private TextRenderingMode()
	{
	}

	private static final class TextRenderingModeType extends EnumMember
	{
		TextRenderingModeType()
		{
			super(TextRenderingMode.class, Byte.class);
			// These name and value pairs must stay in step with the byte constants above.
			addConstant("UndefinedText", 0x00);
			addConstant("FillText", 0x01);
			addConstant("StrokeText", 0x02);
			addConstant("FillStrokeText", 0x03);
		}
	}
}
