/*
 * Decodes a PLTE body into a ColorTable of opaque ARGB colors, three bytes per entry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.io.CorruptStreamException;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngPaletteChunk;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class PaletteParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "PLTE"
		return 1347179589;
	}
	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		// A length not divisible by 3 cannot hold whole entries and throws. A zero length passes
		// and gives an empty table.
		if (segmentLength % 3 != 0)
		{
			throw new ImageFormatException("Corrupted palette segment.");
		}
		
		// read colors from palette segment
		int[] palette = new int[segmentLength / 3];
		byte[] data = new byte[segmentLength];
		// A short read means the stream ended inside the palette, which is reported as
		// CorruptStreamException.
		if (dataStream.read(data, 0, data.length) < segmentLength)
		{
			throw new CorruptStreamException("Corrupted stream");
		}
		for (int i = 0, c = 0; i < segmentLength; i += 3, ++c)
		{
			// alpha is always set to 255
			palette[c] = 255 << 24;
			// Each triple is packed as red, green and blue under a full alpha byte. For example,
			// bytes 0x10, 0x20, 0x30 give 0xFF102030.
			palette[c] |= (data[i] & 255) << 16;
			palette[c] |= (data[i+1] & 255) << 8;
			palette[c] |= (data[i+2] & 255);
		}		
		return new PngPaletteChunk(new ColorTable(palette));				
	}	
}
