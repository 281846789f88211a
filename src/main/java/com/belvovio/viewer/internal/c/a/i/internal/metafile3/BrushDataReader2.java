/*
 * Collects a bitmap's pixel bytes into a fixed-size buffer, possibly over several calls, and
 * decodes them once the buffer reports it is complete. Decoding reads an optional palette and then
 * packed rows, dropping each row's padding so the payload holds rows times row bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.types.CoordinateIndexer;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.c.a.i.internal.records10.EncodedData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.FixedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ImageAttributes2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;

class BrushDataReader2
{
	private final ImageAttributes2 header;
	private final EncodedData data;
	private final int limit;
	private final int offset;

	public BrushDataReader2(ImageAttributes2 header, EncodedData data, int offset, int limit)
	{
		this.header = header;
		this.data = data;
		this.limit = limit;
		this.offset = offset;
	}

	public final EncodedData readBrushData(BinaryReader reader)
	{
		EncodedData spotColorChannel = data;

		// The first call creates the holder and sizes its buffer by limit; later calls pass the
		// same holder back, so appends continue where the last one stopped.
		if (spotColorChannel == null)
		{
			spotColorChannel = new EncodedData();
			spotColorChannel.setBuffer(new FixedBuffer(this.limit));
		}

		// Until append returns true, the partial holder is returned instead of decoded pixels.
		if (spotColorChannel.getBuffer().append(reader.readBytes(this.offset)))
		{
			MemoryStream2 stream = new MemoryStream2(spotColorChannel.getBuffer().getData());
			try
			{
				return readPixels(new BinaryReader(stream));
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}

		return spotColorChannel;

	}

	private EncodedData readPixels(BinaryReader reader)
	{
		EncodedData image = new EncodedData();
		if (CoordinateIndexer.hasPalette(this.header.getTop()))
		{
			image.setPalette(ConnectionState.read(reader));
		}

		// Bits per row are rounded up to whole bytes: 4 bits per pixel and a width of 5 give (20 +
		// 7) / 8 = 3 bytes.
		long rowSize = ((long) CoordinateIndexer.getBitsPerPixel(this.header.getTop()) * this.header.getFlags() + 7) / 8;
		int rows = this.header.getLeft();
		// Dividing limit by rowSize keeps rows times rowSize within limit without multiplying, so
		// the array size below cannot overflow; with limit 100 and rowSize 3, at most 33 rows
		// pass.
		if (rowSize < 0 || rows < 0 || (rowSize > 0 && rows > this.limit / rowSize))
		{
			throw new PdfParseException("Pixel data exceeds the object size.");
		}

		int colorPaletteSize = (int) rowSize;
		// Gap between rows: a stride of 4 with 3-byte rows skips 1 byte after each row.
		int blockStride = this.header.getRight() - colorPaletteSize;
		byte[] bytes = new byte[rows * colorPaletteSize];

		int pos = 0;

		// copy each row and skip the padding up to the stride
		Stream2 stream = reader.getBaseStream();
		for (int y = 0; y < rows; y++)
		{
			reader.read(bytes, pos, colorPaletteSize);
			pos += colorPaletteSize;
			stream.seek(blockStride, 1);
		}

		image.setPayload(bytes);

		return image;
	}
}
