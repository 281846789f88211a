package com.belvovio.viewer.internal.c.a.t.b.gif;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.arrays2.ArrayFactory;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ColorHelper2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Palette;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.core.lib.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.lib.imaging.system.NotSupportedException2;

/**
 * Represents GIF blocks read operations.
 */
public class GifBlockIO
{
	//region Public Methods

	/**
	 * Reads the palette from stream.
	 *
	 * @param stream The stream to read palette from.
	 * @param palSize Size of the palette.
	 * @return Read palette.
	 */
	public static IndexTable readPalette(SubStream stream, int palSize)
	{
		if (stream == null)
			throw new ArgumentNullException3("stream");

		// Sizes of zero or less are rejected; each entry then takes 3 bytes (red, green, blue).
		if (palSize <= 0)
			throw new NotSupportedException2("palSize");

		int bytesNumber = palSize * 3;
		int[] data = ArrayFactory.createIntArray(palSize);
		byte[] paletteBytes = new byte[bytesNumber];
		int loaded = stream.read(paletteBytes);
		if (bytesNumber != loaded)
			throw new CorruptImageDataException("Cannot load palette. Not enough bytes to read from the stream.");

		for (int i = 0; i < palSize; i++)
		{
			// Each channel is read unsigned, so bytes above 127 keep their value.
			data[i] = ColorHelper2.toArgb(ColorHelper2.createColor(paletteBytes[i * 3] & 0xFF, paletteBytes[i * 3 + 1] & 0xFF, paletteBytes[i * 3 + 2] & 0xFF));
		}

		return new Palette(data);
	}

	/**
	 * Writes the palette to the stream.
	 *
	 * @param stream The stream where palette must be written.
	 * @param palette The palette to written.
	 */
	public static void writePalette(SubStream stream, IndexTable palette)
	{
		if (stream == null)
			throw new ArgumentNullException3("stream");

		if (palette == null)
			throw new ArgumentNullException3("palette");

		int[] array = palette.values();
		byte[] data = new byte[array.length * 3];
		int index = 0;
		for (int i = 0; i < array.length; i++)
		{
			int color = array[i];

			// Alpha is dropped; exactly 3 bytes are written per palette entry.
			byte red = (byte)((color >> 16) & 0xFF);
			byte green = (byte)((color >> 8) & 0xFF);
			byte blue = (byte)(color & 0xFF);

			data[index++] = red;
			data[index++] = green;
			data[index++] = blue;
		}

		stream.write(data);
	}

	/**
	 * Reads the specified count of bytes from the stream.
	 *
	 * @param stream The stream where to read bytes from.
	 * @param count The count of bytes to read.
	 * @return The array of bytes of specified length.
	 */
	public static byte[] readBytes(SubStream stream, int count)
	{
		if (stream == null)
			throw new ArgumentNullException3("streamContainer");

		byte[] data = new byte[count];
		if (stream.read(data) != count)
			throw new CorruptImageDataException("Cannot load data. There is not enough bytes to read from stream.");

		return data;
	}

	/**
	 * Writes the sub blocks from the specified data to the stream.
	 *
	 * @param data The data to be formatted and written.
	 * @param stream The stream where blocks must be written.
	 */
	public static void writeSubBlocks(byte[] data, Stream2 stream)
	{
		if (data != null)
		{
			// Write blocks size
			int index = 0;
			while (index < BaseArray.wrap(data).getLength())
			{
				// A sub-block holds at most 255 bytes, so 600 bytes become blocks of 255, 255 and
				// 90. The & 0xFF is needed because (byte)255 is -1.
				byte count = (byte)MathHelper.min(0xFF, BaseArray.wrap(data).getLength() - index);
				stream.writeByte(count);
				stream.write(data, index, count & 0xFF);
				index += count & 0xFF;
			}
		}

		// Write empty byte
		stream.writeByte((byte)0);
	}

	/**
	 * Reads the application data from the specified stream.
	 *
	 * @param stream The stream where the data is located.
	 * @return The data read from the sub blocks.
	 */
	public static byte[] readApplicationData(SubStream stream)
	{
		return readSubBlockData(stream.getStream());
	}

	/**
	 * Reads the sub block data.
	 *
	 * @param stream The stream.
	 * @return The array of bytes from sub blocks.
	 */
	public static byte[] readSubBlockData(Stream2 stream)
	{
		// Read length byte first
		long lengthOffset = stream.getPosition();
		int length = stream.readByte();
		// At end of stream this returns a single zero byte, not an empty array.
		if (length == -1)
		{
			// End of stream reached
			return new byte[] { 0 };
		}

		int totalLength = 0;
		// The first pass skips each payload to total the sizes, so the result is allocated once.
		while (length != 0)
		{
			totalLength += length;

			// Skip current block and read length of next sub block
			stream.seek(length, 1);
			length = stream.readByte();
			if (length == -1)
			{
				// End of stream reached
				return new byte[] { 0 };
			}
		}

		byte[] block = new byte[totalLength];
		int offset = 0;

		// Go back to the beginning
		stream.seek(lengthOffset, 0);
		// The second pass copies the payloads without their length bytes.
		while (offset < totalLength)
		{
			// Read length of the current block
			length = stream.readByte();

			// A short read here means the data ended inside a sub-block.
			int actualLength = stream.read(block, offset, length);
			if (actualLength != length)
			{
				throw new CorruptImageDataException("Cannot load application data. There is not enough bytes to read from stream.");
			}

			offset += actualLength;
		}

		// Eat empty byte
		stream.readByte();

		return block;
	}

	//endregion
}
