/*
 * Reads a bitmap fill, either fresh or as a continuation of one passed in. A fresh read takes five
 * header ints first, and the last of them is the data-type code. A continuation reuses the earlier
 * header and its partial payload. Type 0 goes to PatternReader and type 1 to ImageFillReader, and
 * afterwards the stream must sit exactly the expected byte count past the start of the payload.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.AreaElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ByteDataRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TargetHolder;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus.BitmapDataType;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class FillBitmapReader
{

	/**
	 * Earlier partial result; null means a new bitmap whose header is still on the stream.
	 */
	private final AreaElement bitmapData;
	/**
	 * Expected payload byte count, which on a fresh read still includes the 20 header bytes.
	 */
	private final int width;
	private final int height;

	public FillBitmapReader(AreaElement bitmapData, int width, int height)
	{
		this.bitmapData = bitmapData;
		this.width = width;
		this.height = height;
	}

	public final AreaElement readBitmap(InputStreamReader2 bcr)
	{
		AreaElement bitmap;
		ObjectRecord data;
		int width, height;
		if (this.bitmapData == null)
		{
			// the five header values (20 bytes) are read here and are not part of the payload size
			bitmap = new AreaElement();
			bitmap.setFlags(bcr.readInt());
			bitmap.setXMin(bcr.readInt());
			bitmap.setXMax(bcr.readInt());
			bitmap.setYMin(bcr.readInt());
			bitmap.setYMax(bcr.readInt());
			data = null;
			// A fresh width of 120 becomes 100 once the header is taken off.
			width = this.width - 20;
			height = this.height - 20;
		}
		else
		{
			bitmap = this.bitmapData;
			data = this.bitmapData.getMeta();
			width = this.width;
			height = this.height;
		}
		// Marks the start of the payload, after any header, for the size check below.
		long offset = bcr.getBaseStream().getPosition();
		switch (bitmap.getYMax())
		{
			case 0:
				data = new PatternReader(bitmap, (ByteDataRecord) data, width, height).readPattern(bcr);
				break;
			case 1:
				// The byte count and height go in as the image reader's chunk length and buffer
				// size.
				data = new ImageFillReader((TargetHolder) data, width, height).readImageFill(bcr);
				break;
			default:
				throw new ShapeException(Strings.concat(new String[]{"Unknown bitmap data type: ",
						EnumBase.getName(BitmapDataType.class, bitmap.getYMax())}));
		}

		// Both over-reads and under-reads fail: with a width of 100, the position must move by
		// exactly 100.
		if (offset + width != bcr.getBaseStream().getPosition())
		{
			throw new ShapeException("Readed more bytes than the object size.");
		}

		bitmap.setMeta(data);
		return bitmap;
	}

}
