/*
 * Reads a block accepted under any of three keys that holds a run of pattern entries. Each entry
 * is a size-prefixed record that readEntry turns into a PatternEntry with its dimensions, name,
 * id, optional colour table and decoded image. load walks the records until the position reaches
 * the end computed from the block length, realigning after each one. It returns the entries
 * together with a version value in a PatternsResource.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.PatternEntry;
import com.belvovio.viewer.internal.psd.resources.PatternsResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.ImageLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class ResourceListLoader implements ResourceLoader
{
	@Override
	public final boolean canLoad(StreamContainer2 container, int version)
	{
		byte[] headerBuffer = new byte[8];
		if (container.read(headerBuffer) == headerBuffer.length)
		{
			int signature = BigEndianBytes.readInt(headerBuffer, 0);
			int resourceId = BigEndianBytes.readInt(headerBuffer, 4);
			// "8BIM" signature followed by one of the accepted resource keys
			return signature == 943868237
					&& (1348564084 == resourceId || 1348564018 == resourceId
					|| 1348564019 == resourceId);
		}

		return false;
	}

	@Override
	public final ImageResource load(StreamContainer2 container, int version)
	{
		// Seeking to 4 skips only the signature, so the second header field, the key that canLoad
		// compared, is read here as majorVersion.
		container.seek(4, 0);
		int majorVersion = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
		int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);

		// block is an absolute end position; length 200 read ending at position 12 gives 212, and
		// records are read while the position is below it.
		long block = container.getPosition() + length;
		EntryIterable<PatternEntry> items = new EntryIterable<PatternEntry>();
		while (container.getPosition() < block)
		{
			long blockStart = container.getPosition();
			int blockSize = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
			byte[] blockBuffer = PsdStreamHelper.readBytes(container, blockSize);

			items.addItem(readEntry(blockBuffer));

			// padStreamToFour receives the record start, which lies before the size field, so any
			// padding it applies is counted from there.
			PaddingUtils.padStreamToFour(container, blockStart);
		}

		return new PatternsResource(majorVersion, (PatternEntry[]) items.toArray(new PatternEntry[0]));
	}

	/**
	 * Decodes one record from a buffer holding only the record body after its size field. Fields
	 * are read in order at a running offset: version, a 4-byte mode narrowed to short, height,
	 * width, a UTF-16 name and an ASCII id. For mode 2, a 256 * 3 + 4 = 772-byte colour table
	 * follows, and the rest of the buffer is image data.
	 */
	static PatternEntry readEntry(byte[] buffer)
	{
		int blockOffset = 0;
		int version = BigEndianBytes.readInt(buffer, blockOffset);
		blockOffset += 4;

		short imageMode = (short) BigEndianBytes.readInt(buffer, blockOffset);
		blockOffset += 4;

		short height = BigEndianBytes.readShort(buffer, blockOffset);
		blockOffset += 2;

		short width = BigEndianBytes.readShort(buffer, blockOffset);
		blockOffset += 2;

		String name = StringFormatter.trimChars(PsdStreamHelper.readUtf16StringAt(buffer, blockOffset),
				new char[] {0x0});
		// Zero chars are trimmed before the size is taken, so the offset advances by the helper's
		// size for the trimmed name plus one.
		blockOffset += PsdStreamHelper.getUtf16StringSize(name) + 1;

		String pattId = StringFormatter.trimChars(PsdStreamHelper.readAsciiStringAt(buffer, blockOffset),
				new char[] {0x0});

		int pattIdSize = PsdStreamHelper.getPascalStringSize(pattId);
		// Adds one byte when the id size is odd, keeping the offset even; size 5 advances 6 and
		// size 8 advances 8.
		blockOffset += pattIdSize + pattIdSize % 2;

		byte[] colorTable = null;
		if (imageMode == 2)
		{
			colorTable = new byte[256 * 3 + 4];
			Array2.copy(buffer, blockOffset, colorTable, 0, colorTable.length);
			blockOffset += colorTable.length;
		}

		// Everything after the parsed fields goes to the image. If those fields reach past the
		// buffer end, the length is negative and the allocation throws.
		byte[] imageData = new byte[buffer.length - blockOffset];
		System.arraycopy(buffer, blockOffset, imageData, 0, imageData.length);
		ImageLayer image = ImageLayer.parse(imageData, imageMode, colorTable);

		PatternEntry current = new PatternEntry();
		{
			// The record's version value becomes the entry id and the image mode its compression;
			// the colour table, null unless the mode is 2, is stored as the raw data.
			current.setId(version);
			current.setCompression(imageMode);
			current.setHeight(height);
			current.setWidth(width);
			current.setName(name);
			current.setPatternId(pattId);
			current.setRawData(colorTable);
			current.setBitmap(image);
		}
		return current;
	}
}
