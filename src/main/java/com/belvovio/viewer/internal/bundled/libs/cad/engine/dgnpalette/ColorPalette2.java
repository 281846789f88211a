/*
 * Builds a 256-entry opaque ARGB palette from a DGN element's bytes: a 16-bit count at offset 32,
 * then 256 red-green-blue byte triplets starting at offset 34.
 */
package com.belvovio.viewer.internal.bundled.libs.cad.engine.dgnpalette;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnElement;

public class ColorPalette2 extends DgnElement
{
	private int colorCount;

	public int[] getColors() {
		return colors;
	}

	private void setColors(int[] colors) {
		this.colors = colors;
	}

	private int[] colors;
	public ColorPalette2(byte[] data)
    {
		setColors(new int[ 256 ]);
			// The count is only stored; the loop below reads 256 colors whatever its value.
			setColorCount( DgnBinaryReader.readUInt16(data,32) );
			int index =0;
			
			for (int i = 0; i < getColors().length; i++)
			{
				// Triplet i occupies bytes 34+3i to 36+3i (i=1 reads 37–39), so data needs at
				// least 802 bytes.
				int clr = Color2.makeArgb(255, data[34 + index++] & 0xff, data[34 + index++] & 0xff, data[34 + index++] & 0xff);
				//the first color read is stored last, the others move one place down
				if(i==0)
					getColors()[getColors().length-1]=clr;
				else
					getColors()[i - 1] = clr;
			}

    }

	private void setColorCount(int value)
	{
		colorCount= value;
	}
}
