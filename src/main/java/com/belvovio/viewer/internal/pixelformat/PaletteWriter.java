/*
 * Quantizes ARGB pixels to one byte each: the index of the nearest palette color, found by an
 * IndexedPalette built once from the given palette.
 */
package com.belvovio.viewer.internal.pixelformat;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;

/// <summary>
/// Indexed color pixel sink.
/// </summary>
public class PaletteWriter extends AbstractIntWriter
{
	private final IndexedPalette colorMatcher;

	public PaletteWriter(RawDataProcessor target, Palette palette)
	{
		super(target);
		this.colorMatcher = new IndexedPalette(palette);
	}

	@Override
	protected byte[] toBytes(int[] input)
	{
		byte[] result = new byte[input.length];
		IndexedPalette cm = this.colorMatcher;
		for (int i = 0; i < input.length; i++)
			result[i] = (byte)cm.getNearestColorIndex(input[i]);
		
		return result;
	}
}
