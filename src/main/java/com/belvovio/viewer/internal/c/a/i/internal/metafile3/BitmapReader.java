/*
 * Reads one bitmap record, possibly over several calls. The first call, with no prior record,
 * parses a five-field header and creates the record; later calls reuse that record and its partly
 * filled data. The header's bottom field chooses whether BrushDataReader2 or PatternDataReader
 * consumes the data bytes. The number of bytes read is then checked against the expected count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.types.BitmapType;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records10.BitmapData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.DictionaryReference;
import com.belvovio.viewer.internal.c.a.i.internal.records10.EncodedData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.sync.EnumBase;

class BitmapReader
{
	private final ImageAttributes2 bitmap;
	/**
	 * Total data size, which the data readers use to size a new buffer.
	 */
	private final int limit;
	/**
	 * Byte count to consume from the stream in this call.
	 */
	private final int offset;

	public BitmapReader(ImageAttributes2 bitmap, int offset, int limit)
	{
		this.bitmap = bitmap;
		this.offset = offset;
		this.limit = limit;
	}

	public final ImageAttributes2 readBitmap(BinaryReader reader)
	{
		ImageAttributes2 bmp;
		BitmapData bitsData;
		int extColor;
		int sizeLeft;

		if (this.bitmap == null)
		{
			bmp = new ImageAttributes2();
			bmp.setFlags(reader.readInt32());
			bmp.setLeft(reader.readInt32());
			bmp.setRight(reader.readInt32());
			bmp.setTop(reader.readInt32());
			bmp.setBottom(reader.readInt32());
			bitsData = null;
			// The five int32 header fields take 20 bytes, so both counts shrink by 20; for
			// example, offset 100 leaves 80 bytes of data to read.
			extColor = this.offset - 20;
			sizeLeft = this.limit - 20;
		}
		else
		{
			bmp = this.bitmap;
			bitsData = this.bitmap.getBounds();
			extColor = this.offset;
			sizeLeft = this.limit;
		}
		long pixelPositionAbsolute = reader.getBaseStream().getPosition();
		BitmapData pixels;

		switch (bmp.getBottom())
		{
			case 0:
				pixels = new BrushDataReader2(bmp, (EncodedData) bitsData, extColor, sizeLeft).readBrushData(reader);
				break;

			case 1:
				pixels = new PatternDataReader((DictionaryReference) bitsData, extColor, sizeLeft).readPatternData(reader);
				break;

			default:
				throw new PdfParseException(StringHelper.concat(new String[]{"Unknown bitmap data type: ", EnumBase.getName(BitmapType.class, bmp.getBottom())}));
		}

		long actualReadLength = reader.getBaseStream().getPosition() - pixelPositionAbsolute;
		int headerSize = extColor;
		// Any difference from the expected count, short or long, throws.
		if (actualReadLength != headerSize)
		{
			throw new PdfParseException("Readed more bytes than the object size.");
		}

		bmp.setBounds(pixels);

		return bmp;
	}
}
