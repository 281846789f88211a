/*
 * Builds FontInstance objects from LabelSize settings and reads size metrics from them. If the
 * constructor throws ArgumentException, createFont falls back, depending on RuntimeMode.getMode(),
 * to either the FontDefaults family with the label's other settings or to EexecEncoder.fallback().
 * The metric helpers create a font, read it, and dispose it in a finally block.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.environment.RuntimeMode;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontDefaults;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.EexecEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;
import com.belvovio.viewer.internal.drawing7.LabelSize;

public final class FontUtils
{
	/**
	 * Uses the label's own unit; a null label gives null.
	 */
	public static FontInstance createFont(final LabelSize labelSize)
	{
		FontInstance result = null;
		if (labelSize != null)
		{
			result = createFont(labelSize, labelSize.getUnit());
		}
		return result;
	}

	public static FontInstance createFont(final LabelSize labelSize, final int unit)
	{
		FontInstance result = null;
		if (labelSize != null)
		{
			try
			{
				result = new FontInstance(labelSize.getName(), labelSize.getSize(), labelSize.getStyle(), unit, (byte)labelSize.getCharacterSet());
			}
			catch (ArgumentException ignore)
			{
				if (RuntimeMode.getMode() == 1)
				{
					// This fallback takes the unit from labelSize.getUnit(), not from the unit
					// argument.
					result = new FontInstance(FontDefaults.instance().familyName(), labelSize.getSize(), labelSize.getStyle(), labelSize.getUnit(), (byte)labelSize.getCharacterSet());
				}
				else
				{
					result = EexecEncoder.fallback();
				}
			}
		}
		return result;
	}

	/**
	 * Scales the family's line spacing from em units to the font size: size 12, spacing 2355 and
	 * em height 2048 give about 13.8. The label must be non-null, since createFont returns null
	 * for null.
	 */
	public static float getLineSpacing(final LabelSize label)
	{
		final FontInstance font = createFont(label);
		try
		{
			FontFamilyName family = font.getFamily();
			float esize = family.getEmHeight(font.getStyle());
			float lspace = family.getLineSpacing(font.getStyle());
			return font.getSize() * lspace / esize;
		}
		finally
		{
			font.dispose();
		}
	}

	public static float getFontSize(final LabelSize label)
	{
		final FontInstance font = createFont(label);
		try
		{
			return font.getSize();
		}
		finally
		{
			font.dispose();
		}
	}

	private FontUtils()
	{
	}
}
