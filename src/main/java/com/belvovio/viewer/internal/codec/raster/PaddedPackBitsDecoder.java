/*
 * Decodes PackBits data into rowCount rows of state.getQuality() bytes each. After each completed
 * row, the source position skips the padding that rounds a row up to a multiple of padMultiple.
 * Rows are assembled in rowData and flushed into dst, and the whole dst is then written to the
 * writer. Both rowCount and padMultiple are statics from RasterSettings, so they must be set
 * before this call. padMultiple must be nonzero, because the % operation throws
 * ArithmeticException on zero.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.imaging.ImageState;

public class PaddedPackBitsDecoder extends RasterSettings
{
	public static int decode(ImageState state, byte[] data, int length, DefaultByteWriter writer, boolean trimStartSymbols)
	{
		if (data.length < 2)
			return 0;
		if (length > data.length)
			length = data.length;
		int sourcePos = 0;
		int destPos = 0;
		// dst starts zeroed, so rows that are never decoded stay zero in the output.
		int imageSize = rowCount * state.getQuality();
		byte[] dst = new byte[imageSize];
		byte[] rowData = new byte[state.getQuality()];
		ArrayFiller.fill(rowData,0, rowData.length, (byte)0);
		int rowPos = 0;
		// bytes needed to pad each row up to a multiple of padMultiple
		int padding = state.getQuality() % padMultiple;
		if (padding > 0)
		{
			padding = padMultiple - padding;
		}

		while (sourcePos < length && destPos < imageSize)
		{
			byte control = data[sourcePos];
			// For a literal this is control + 1 bytes, and for a repeat it is -control + 1 copies.
			// For -128 the value is computed but not used.
			int itemLength = MathOps.abs((int) control) + 1;
			sourcePos++;
			if (control >= 0 && control <= 127)
			{
				if (sourcePos + itemLength > length)
					itemLength = length - sourcePos;
				// A literal that overruns the current row first fills and flushes that row, then
				// copies whole rows straight into dst, capped at the rows left. The remainder
				// starts the next row. For example, with quality 8, rowPos 5 and itemLength 20: 3
				// bytes finish the row, 16 go out as 2 whole rows, and 1 byte begins the new row.
				// Padding is then skipped once.
				if (rowPos + itemLength > rowData.length)
				{
					if (rowPos > 0)
					{
						ArrayUtils2.copy(data, sourcePos, rowData, rowPos, rowData.length - rowPos);
						ArrayUtils2.copy(rowData, 0, dst, destPos, state.getQuality());
						sourcePos += rowData.length - rowPos;
						itemLength -= rowData.length - rowPos;
						rowData = new byte[rowData.length];
						destPos += state.getQuality();
						rowPos = 0;
					}
					int blockCount = itemLength / rowData.length;
					int blocksLeft = (imageSize - destPos) / rowData.length;
					if (blockCount > blocksLeft)
						blockCount = blocksLeft;
					ArrayUtils2.copy(data, sourcePos, dst, destPos, blockCount * rowData.length);
					destPos += blockCount * rowData.length;
					sourcePos += blockCount * rowData.length;
					itemLength -= blockCount * rowData.length;
					rowData = new byte[rowData.length];
					rowPos = 0;
					// The remainder is kept only if dst still has room.
					if (destPos < imageSize)
					{
						ArrayUtils2.copy(data, sourcePos, rowData, 0, itemLength);
						rowPos = itemLength;
						sourcePos += itemLength;
					}
					if (padding > 0)
					{
						sourcePos += padding;
					}
					continue;
				}
				ArrayUtils2.copy(data, sourcePos, rowData, rowPos, itemLength);
				rowPos += itemLength;
				sourcePos += itemLength;
			}
			else
			{
				if (control > -128 && control < 0)
				{
					// A repeat needs its value byte; if the input ends, the loop exits.
					if (sourcePos >= length)
						break;
					// A repeat is cut at the row end and does not carry over into the next row.
					if (rowPos + itemLength > rowData.length)
						itemLength = rowData.length - rowPos;
					ArrayFiller.fill(rowData, rowPos, rowPos+itemLength, data[sourcePos]);
					rowPos += itemLength;
					sourcePos++;
				}
				else
				{
					// -128 is a no-op; the next byte is read as a new header.
				}
			}
			// A full row is copied into dst, the row buffer is reset, and the source skips the row
			// padding.
			if (rowPos == state.getQuality())
			{
				ArrayUtils2.copy(rowData, 0, dst, destPos, state.getQuality());
				rowData = new byte[rowData.length];
				rowPos = 0;
				ArrayFiller.fill(rowData,0, rowData.length, (byte)0);
				destPos += state.getQuality();
				if (padding > 0)
				{
					sourcePos += padding;
				}
			}
		}
		try
		{
			// The whole dst is written, even if fewer rows were decoded than rowCount.
			writer.writeBytes(dst, 0, dst.length);
		}
		catch (IoException e)
		{
			throw new BaseException ("Error in writing raster data to buffer", e);
		}
		// The return value is the number of dst bytes filled, while the channel is set to
		// rowCount.
		state.setChannel(rowCount);
		return destPos;
	}
}
