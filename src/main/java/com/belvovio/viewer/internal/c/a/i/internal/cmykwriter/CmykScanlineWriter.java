/*
 * Converts rows of packed int pixels to CMYK bytes, or to CMYK plus alpha when bits per value is
 * 40, and appends them to the inherited buffer at bufferOffset. An ICC profile from the options
 * switches every row to the ICC-based conversion, which pairs it with the RGB profile from
 * LicenseType. The iterator overload gathers pixels into an int array and hands it to the array
 * overload, so both paths share one conversion.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cmykwriter;

import com.belvovio.viewer.internal.drawing3.ColorConversions;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.pixels.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.tiffwriters.TiffWriters;
import com.belvovio.viewer.internal.c.a.i.internal.tilebuffer.PixelIterator;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class CmykScanlineWriter extends TiffWriters.TiffPixelWriter
{
	private final Stream2 colorProfile;

	public CmykScanlineWriter(TiffImageOptions document, int imageWidth, int imageHeight, int rowsPerStrip, MemoryManager factory)
	{
		super(document, imageWidth, imageHeight, rowsPerStrip, document.getBitsPerPixel(), factory);

		// May be null, and null selects the plain conversions in packRow instead of the ICC-based
		// ones.
		this.colorProfile = document.getIccProfile();
	}

	// 40 bits per value means CMYK with an extra alpha channel.
	private boolean isTiled()
	{
		return super.getBitsPerValue() == 40;
	}

	@Override
	protected void packRow(int[] pixels, int nStart, int nLength)
	{
		byte[] row;

		if (isTiled())
		{
			row = this.colorProfile == null
					? ColorConversions.toCmykaBytes(pixels, nStart, nLength)
					: ColorConversions.toCmykaBytesIcc(pixels, nStart, nLength, LicenseType.getInstance().getRgbProfile(), this.colorProfile);
		}
		else
		{
			row = this.colorProfile == null
					? ColorConversions.toCmykBytes(pixels, nStart, nLength)
					: ColorConversions.toCmykBytesIcc(pixels, nStart, nLength, LicenseType.getInstance().getRgbProfile(), this.colorProfile);
		}

		// Bytes go in at bufferOffset and the offset then moves past them, so successive rows sit
		// back to back; the buffer must have room for row.length more bytes, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(row, 0, this.buffer, this.bufferOffset, row.length);
		this.bufferOffset += row.length;
	}

	@Override
	protected void packRow(PixelIterator source, int index, int nLength)
	{
		int[] row = new int[nLength];

		// The offset is always index plus i, so pixels index through index+nLength-1 are read in
		// order; for index 8 and nLength 3 that is 8, 9 and 10.
		for (int i = 0, offset = index; i < nLength;)
		{
			row[i] = source.getPixel(offset);

			i++;
			offset = index + i;
		}

		packRow(row, 0, row.length);
	}
}
