/*
 * Parses an sPLT chunk: a name ended by a zero byte, a sample depth byte, then fixed-size palette
 * records unpacked into a flat int array of five values per entry, namely red, green, blue, alpha
 * and frequency. The getters expose these fields once parse has run.
 */
package com.belvovio.viewer.internal.png.chunk3;

import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ByteUtils;
import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkContext;
import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkFormatException;

public class SuggestedPaletteChunk extends NamedChunk
{
	// chunk contents
	private String paletteName;
	private int sampleDepth;
	private int[] entries;

	public SuggestedPaletteChunk(ChunkContext ctx)
	{
		super("sPLT", ctx);
	}

	@Override
	public void parse(ChunkData data)
	{
		// look for <nul> separator
		int sep = -1;
		for (int i = 0; i < data.bytes.length; i++)
		{
			if (data.bytes[i] == '\0')
			{
				sep = i;
				break;
			}
		}
		// sep of 0 means an empty name and -1 means no zero byte; sep above length minus 2 leaves
		// no byte for the depth. E.g. with 10 bytes, a zero at index 8 passes and at index 9
		// throws.
		if (sep <= 0 || sep > data.bytes.length - 2)
		{
			throw new ChunkFormatException("bad sPLT chunk: no separator found");
		}

		paletteName = ByteUtils.AsciiDecoder.decode(data.bytes, 0, sep);
		sampleDepth = ByteUtils.readUnsignedByte(data.bytes, sep + 1);

		// sep now points at the first record, past the separator and the depth byte.
		sep += 2;
		if (this.sampleDepth == 8)
		{
			// Depth 8 records take six bytes, four one-byte samples and a two-byte frequency;
			// leftover bytes are dropped, so 20 bytes after the header give 3 entries.
			int numberOfPaletteEntries = (data.bytes.length - sep) / 6;
			entries = new int[5 * numberOfPaletteEntries];
			for (int i = 0, offset = sep, index = 0; i < numberOfPaletteEntries; i++)
			{
				// red
				entries[index++] = ByteUtils.readUnsignedByte(data.bytes, offset++);
				// green
				entries[index++] = ByteUtils.readUnsignedByte(data.bytes, offset++);
				// blue
				entries[index++] = ByteUtils.readUnsignedByte(data.bytes, offset++);
				// alpha
				entries[index++] = ByteUtils.readUnsignedByte(data.bytes, offset++);
				// frequency
				entries[index++] = ByteUtils.readUnsignedShort(data.bytes, offset);
				offset += 2;
			}
		}
		else
		{
			// Any depth other than 8 is read as ten-byte records of five two-byte values; e.g. 25
			// bytes give 2 entries.
			int numberOfPaletteEntries = (data.bytes.length - sep) / 10;
			entries = new int[5 * numberOfPaletteEntries];
			for (int i = 0, offset = sep, index = 0; i < numberOfPaletteEntries; i++)
			{
				// red
				entries[index++] = ByteUtils.readUnsignedShort(data.bytes, offset);
				offset += 2;
				// green
				entries[index++] = ByteUtils.readUnsignedShort(data.bytes, offset);
				offset += 2;
				// blue
				entries[index++] = ByteUtils.readUnsignedShort(data.bytes, offset);
				offset += 2;
				// alpha
				entries[index++] = ByteUtils.readUnsignedShort(data.bytes, offset);
				offset += 2;
				// frequency
				entries[index++] = ByteUtils.readUnsignedShort(data.bytes, offset);
				offset += 2;
			}
		}
	}

	public int getEntryCount()
	{
		// Each entry takes five ints, so 15 ints mean 3 entries; entries is set only by parse.
		return entries.length / 5;
	}

	public String getPaletteName()
	{
		return this.paletteName;
	}

	public int getSampleDepth()
	{
		return this.sampleDepth;
	}

	public int[] getEntries()
	{
		return entries;
	}
}
