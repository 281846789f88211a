/*
 * Reads and writes a bitmap info header, and works out how many bytes of colour table or channel
 * masks follow it. read accepts either the 12-byte core layout or the 40-byte layout, and skips
 * any larger extension. Afterwards headerSize is 40, so write always emits the 40-byte form.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.io.BinaryReader;
import com.belvovio.viewer.internal.io6.BinaryWriter;

public class BitmapInfoHeader
{
	public int headerSize = 40;
	public int width;
	public int height;
	public int planes;
	public int bitCount;
	public long compression;
	public long imageSize;
	public int xPelsPerMeter;
	public int yPelsPerMeter;
	public long colorsUsed;
	public long colorsImportant;

	public void read(BinaryReader reader)
	{
		headerSize = reader.readInt();
		switch (headerSize)
		{
			// In the core layout width and height are unsigned 16-bit values and there are no
			// compression or colour fields, so those fields keep their current values; headerSize
			// becomes 40 to match what write emits.
			case 12:
				this.headerSize = 40;
				this.width = reader.readShort() & 0xFFFF;
				this.height = reader.readShort() & 0xFFFF;
				this.planes = reader.readShort();
				this.bitCount = reader.readShort();
				break;
			default:
				this.width = reader.readInt();
				this.height = reader.readInt();
				this.planes = reader.readShort();
				this.bitCount = reader.readShort();
				this.compression = reader.readInt() & 0xFFFFFFFFL;
				this.imageSize = reader.readInt() & 0xFFFFFFFFL;
				this.xPelsPerMeter = reader.readInt();
				this.yPelsPerMeter = reader.readInt();
				this.colorsUsed = reader.readInt() & 0xFFFFFFFFL;
				this.colorsImportant = reader.readInt() & 0xFFFFFFFFL;
				if (this.headerSize > 40) {
					// Skips the extension four bytes at a time: for a 124-byte header, i runs from
					// 40 to 120, and its 21 reads consume the 84 extra bytes.
					for (int i = 40; i < this.headerSize; i += 4) {
						reader.readInt();
					}
					this.headerSize = 40;
				}
				break;
		}
	}

	public void write(BinaryWriter writer)
	{
		writer.writeInt(this.headerSize);
		writer.writeInt(this.width);
		writer.writeInt(this.height);
		writer.writeShort(((short) (this.planes & 0xFFFF)));
		writer.writeShort(((short) (this.bitCount & 0xFFFF)));
		writer.writeInt(((int) (this.compression & 0xFFFFFFFF)));
		writer.writeInt(((int) (this.imageSize & 0xFFFFFFFF)));
		writer.writeInt(this.xPelsPerMeter);
		writer.writeInt(this.yPelsPerMeter);
		writer.writeInt(((int) (this.colorsUsed & 0xFFFFFFFF)));
		writer.writeInt(((int) (this.colorsImportant & 0xFFFFFFFF)));
	}

	public int getPaletteSize()
	{
		if ((this.bitCount & 0xFFFF) == 32)
		{
			if ((this.compression & 0xFFFFFFFFL) == 3L)
			{
				return 4 * 3;
			}

			return 0;
		}

		if ((this.bitCount & 0xFFFF) == 24)
		{
			return 0;
		}

		if ((this.bitCount & 0xFFFF) > 8 && (this.colorsUsed & 0xFFFFFFFFL) == 0L)
		{
			// No colour table above 8 bpp, only the three masks when compression is 3.
			return (this.compression & 0xFFFFFFFFL) == 3L ? 4 * 3 : 0;
		}

		// Each entry is 4 bytes, and colorsUsed counts only when it is non-zero and below
		// 2^bitCount. For 8 bpp with colorsUsed 0 that is 256 * 4 = 1024 bytes; for 4 bpp with
		// colorsUsed 10 it is 40.
		long maxColors = 1L << Math.min(this.bitCount & 0xFFFF, 16);
		long colorsUsedValue = this.colorsUsed & 0xFFFFFFFFL;
		int colorsCount = (colorsUsedValue != 0L && colorsUsedValue < maxColors)
			? ((int) colorsUsedValue)
			: ((int) maxColors);
		int colorSize = 4;
		return colorSize * colorsCount;
	}
}
