package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.colors.ColorTable;
import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;

/**
 * Represents the palette chunk of png file.
 *
 */
public class PaletteChunk2 extends Chunk
{
	private ColorTable palette;

	/**
	 * Initializes a new instance of the {@link PaletteChunk2} class.
	 *
	 * @param palette The palette.
	 */
	public PaletteChunk2(ColorTable palette)
	{
		this.palette = palette;
	}

	public ColorTable getPalette()
	{
		return palette;
	}

	public void setPalette(ColorTable value)
	{
		palette = value;
	}

	@Override
	protected byte[] buildData()
	{
		// Three bytes per palette entry, so this is a byte count, not a color count.
		int colorCount = palette.getCount() * 3;

		// Chunk type followed by three bytes per color
		byte[] bytes = new byte[4 + colorCount];
		ByteConverter.writeUInt32(ChunkType.PLTE, bytes, 0);
		int position = 4;
		for (int index = 0; index < palette.getCount(); index++)
		{
			int color = palette.getColors()[index];
			// Bits 23 to 16, 15 to 8 and 7 to 0 give red, green and blue; any higher bits are
			// dropped. 0xFF112233 writes 11 22 33.
			byte red = TypeHelper.toByte(Integer.valueOf((color >> 16) & 0xFF), 9);
			byte green = TypeHelper.toByte(Integer.valueOf((color >> 8) & 0xFF), 9);
			byte blue = TypeHelper.toByte(Integer.valueOf(color & 0xFF), 9);
			bytes[position++] = red;
			bytes[position++] = green;
			bytes[position++] = blue;
		}

		return bytes;
	}
}
