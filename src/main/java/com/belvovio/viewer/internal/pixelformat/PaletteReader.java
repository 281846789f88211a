/*
 * Maps one-byte palette indices to 32-bit ARGB colors from the palette supplied at construction.
 * The option-aware path uses the data recovery mode to decide what happens to indices at or beyond
 * the palette's entry count.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.shared.imaging.drawing.internal.Exceptions.NotImplementedException;

/// <summary>
/// Indexed color pixel source.
/// </summary>
public class PaletteReader extends AbstractByteReader
{
	private final Palette palette;

	public PaletteReader(PixelProcessor sink, Palette palette, PngOptions2 format)
	{
		super(sink, format);
		this.palette = palette;
	}

	@Override
	protected int[] toInts(byte[] input)
	{
		int total = input.length;
		int[] result = new int[total];
		Palette p = this.palette;
		for (int i = 0; i < total; i++)
			result[i] = p.getArgb32Color(input[i] & 0xFF);

		return result;
	}

	@Override
	protected int[] toIntsWithOptions(byte[] input, LoadOptions2 loadOptions)
	{
		int[] result = new int[input.length];
		// An empty background color in the options falls back to palette entry 0.
		int backgroundColor = !loadOptions.getDataBackgroundColor().isEmpty() ? loadOptions.getDataBackgroundColor().toArgb() : palette.getArgb32Color(0);
		int entriesCount = palette.getEntriesCount();

		switch (loadOptions.getDataRecoveryMode())
		{
			case 1:
				for (int i = 0; i < input.length; i++)
				{
					int paletteIndex = input[i] & 0xFF;
					// Mode 1 stops at the first out-of-range index, and every later slot keeps
					// Java's default 0, which reads as fully transparent black in ARGB.
					if(paletteIndex >= entriesCount)
						break;

					result[i] = palette.getArgb32Color(paletteIndex);
				}
				break;
			case 2:
				for (int i = 0; i < input.length; i++)
				{
					int paletteIndex = input[i] & 0xFF;
					if(paletteIndex < entriesCount)
					{
						result[i] = palette.getArgb32Color(paletteIndex);
					}
					else
					{
						// Mode 2 substitutes the background color for each out-of-range index, for
						// example index 9 in an 8-entry palette.
						result[i] = backgroundColor;
					}
				}
				break;
			default:
				// Any other mode uses the plain lookup with no range check.
				result = this.toInts(input);
				break;
		}

		return result;
	}

	@Override
	protected long[] toLongs(byte[] input)
	{
		throw new NotImplementedException();
	}
}
