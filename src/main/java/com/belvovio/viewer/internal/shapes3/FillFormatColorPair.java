/*
 * Holds a fixed pairing of an effective fill-format record with a colour, exposed as a TextFormat.
 */
package com.belvovio.viewer.internal.shapes3;

class FillFormatColorPair implements TextFormat
{
	final FillFormatEffectiveData fillFormat;
	final Color2 color;

	public FillFormatColorPair(FillFormatEffectiveData fillFormat, Color2 color)
	{
		this.fillFormat = fillFormat;
		this.color = color;
	}
}
