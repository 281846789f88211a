/*
 * Represents a pattern fill, mode 3, built from fill and stroke colours and a pattern index.
 * getPatternImage renders the pattern through PatternFormat, passing the stroke colour before the
 * fill colour.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class PatternFill2 extends ShapeBase3
{
	private final byte patternIndex;

	public PatternFill2(ShapeContext3 context, ArgbColor fillColor, ArgbColor strokeColor, byte patternIndex, boolean flipped)
	{
		super(context, flipped);
		this.mode = 3;
		setFillColor(fillColor.duplicate());
		setStrokeColor(strokeColor.duplicate());
		this.patternIndex = patternIndex;
	}

	/**
	 * GetPatternIndex.
	 *
	 * @return The resulting Byte value.
	 */
	public final byte getPatternIndex()
	{
		return patternIndex;
	}

	/**
	 * GetPatternImage.
	 *
	 * @return The resulting PixelFormats object.
	 */
	public final PixelFormats getPatternImage()
	{
		// The constructor sets mode 3, but mode is an inherited field, so it is checked again
		// here; the exception message names the current fill type.
		if (getMode() != 3)
		{
			throw new ImageFormatException(StringUtil.concat("GetPatternImage for ", EnumConverter.getName(FillType.class, getMode()), " filling called"));
		}
		return PatternFormat.createPatternImage(false, patternIndex, getStrokeColor().duplicate(), getFillColor().duplicate());
	}
}
