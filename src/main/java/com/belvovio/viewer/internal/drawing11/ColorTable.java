/*
 * Parses a colour table record made of a 2-byte version, a 2-byte count and then count 4-byte
 * colours, and stores the version and colours in its fields.
 */
package com.belvovio.viewer.internal.drawing11;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.Color;

public final class ColorTable
{
	int version;
	Color[] colors;
	
	public int readColors(byte [] data, int imagePtr)
	{
		int start = imagePtr;

		this.version = BinaryUtils.readShort(data, imagePtr);
		imagePtr += 2;
		
		int count = BinaryUtils.readShort(data, imagePtr);
		imagePtr += 2;
		
		this.colors = new Color[count];
		for (int i = 0;  i < count; i++,imagePtr += 4)
			colors[i] = BinaryUtils.readColor(data, imagePtr);
		
		// The bytes consumed are 4 plus 4 per colour, so 3 colours give 16.
		return imagePtr - start;
	}
}
