/*
 * Reads a bKGD body and chooses the background variant from the data length. One byte gives a
 * palette index, two bytes give a gray level, and six bytes give three 16-bit samples packed into
 * an opaque 32-bit ARGB value. Any other length throws CorruptStreamException, so the method never
 * returns null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.io.CorruptStreamException;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundGrayChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundIndexChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundRgbChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.png.image.PngDataStream;

class BackgroundParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "bKGD"
		return 1649100612;
	}

	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		PngBackgroundChunk chunk = null;
		switch (segmentLength)
		{
			case 1: // Palette index
				chunk = new PngBackgroundIndexChunk();
				((PngBackgroundIndexChunk)chunk).setIndexValue(dataStream.readByte());
				break;
				
			case 2: // Grayscale
				chunk = new PngBackgroundGrayChunk();
				((PngBackgroundGrayChunk)chunk).setGrayValue(dataStream.readUInt16());
				break;

			case 6: // Truecolor
				chunk = new PngBackgroundRgbChunk();
				// load components
				int r = dataStream.readUInt16();
				int g = dataStream.readUInt16();
				int b = dataStream.readUInt16();
				// parse color
				int color = 255 << 24; // alpha is always set to 255
				// Each sample keeps only its low byte. For example, r=0x00FF, g=0x0080 and
				// b=0x0000 pack to 0xFFFF8000.
				color |= (r & 0xFF) << 16;
				color |= (g & 0xFF) << 8;
				color |= (b & 0xFF);
				((PngBackgroundRgbChunk)chunk).setRgbColor(color);
				break;
				
			default:
				throw new CorruptStreamException("Corrupt chunk.");					
		}
		return chunk;
	}
}
