/*
 * Walks packed pixel bits from a byte stream row by row and hands runs of whole pixels to a
 * subclass's convertRow, which writes colors into the caller's array and advances colorIdx[0]. A
 * single bit cursor, bitPosition, counts row padding, and row and column are derived from it.
 * Bytes that end mid-pixel are kept as pending state and finished by the next fillColorData call.
 * When pending bits already hold a pixel, processPending must drain them first, or fillColorData
 * throws. Pixels outside a non-empty clip region are skipped or passed to flushPixels instead of
 * converted, and onRowStart fires at each new row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.colorconverters.ColorConverter3;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public abstract class AbstractBitmapConverter implements ColorConverter3
{
	private final int bitsPerPixel; //minimal size of data to fill: bpp=8 fills 1 byte pixels, bpp=16 - 2 byte pixels	
	private final int width; //image width in pixels	
	private final int height; //image height in pixels	
	private final long rowBits; // number of bits to be counted before next row
	private final long rowPadding;	//padding bits added to the end of each row to align it to a whole byte
	/**
	 * Bytes not yet converted, either a private copy or the caller's own buffer; null means
	 * nothing is pending.
	 */
	private ByteBuffer2 pendingBytes;
	private int pendingLength;
	private int pendingOffset;
	private int pendingSkip; //number of bits to skip in first pending byte (some number between 0 and 7)
	/**
	 * Count of unconverted bits in pendingBytes, starting at pendingOffset after pendingSkip bits.
	 */
	private long pendingBits;
	private int leadingBytes;	//in case image is clipped from the top, this is about the amout of first bytes if image is clipped so they should be skipped from source without being converted
	/**
	 * Bit position where the current stretch outside the clip region ends; advanceToBoundary picks
	 * a new target only once bitPosition reaches it.
	 */
	private long regionEnd;
	private final Rectangle2 clipRegion = new Rectangle2();
	/**
	 * Running total of every length passed to fillColorData, including bytes skipped as leading
	 * bytes.
	 */
	private int position;
	/**
	 * Bit cursor from the image start in padded-row units, so row = bitPosition / rowBits and
	 * column = (bitPosition % rowBits) / bitsPerPixel.
	 */
	private long bitPosition;
	private int strideBytes;
	private long startOffset;

	protected AbstractBitmapConverter(int bitsPerPixel, int width, int height, Rectangle2 clipRegion)
	{
		this.width = width;
		this.height = height; 

		long totalBits = (long)width * bitsPerPixel;	// bits of pixel data per row, without padding
		// Example: width 3 at 4 bpp gives totalBits 12, rowPadding 4 and rowBits 16.
		rowPadding = (8 - (totalBits % 8)) % 8;
		rowBits = ((totalBits + 7) / 8) * 8;
		this.bitsPerPixel = bitsPerPixel;
		clipRegion.CloneTo(this.clipRegion);
		// Whole rows above the clip top, in bytes; with top 2 and rowBits 16 this is 4 bytes.
		leadingBytes = (int) ((this.clipRegion.getTop() * rowBits) / 8);
	}

	@Override
	public final Point2 getCurrentPoint()
	{		
		int y = (int)(bitPosition / rowBits);
		int x = (int)(bitPosition % rowBits / bitsPerPixel);
		return new Point2(x, y);
	}

	@Override
	public final int getPosition()
	{
		return position;
	}

	protected final int getBitsPerPixel()
	{
		return bitsPerPixel;
	}

	@Override
	public final boolean hasPendingBytes()
	{
		return pendingBytes != null;
	}

	@Override
	public final int getStrideBytes()
	{
		return strideBytes;
	}

	@Override
	public final void setStrideBytes(int strideBytes)
	{
		this.strideBytes = strideBytes;
	}

	@Override
	public final long getStartOffset()
	{
		return startOffset;
	}

	@Override
	public final void setStartOffset(long startOffset)
	{
		this.startOffset = startOffset;
	}

	@Override
	public final void processPending(Object colors, int colorCount, int[] colorIdx)
	{
		//deals with straddling LeftValue, something leftover by previous calls		
		if ((pendingBytes != null) && (pendingBits >= bitsPerPixel))
		{
			fillSegment(colors, colorCount, colorIdx, pendingBytes, pendingOffset, pendingLength);
		}		
	}

	@Override
	public final void setPosition(int x, int y)
	{
		// Clears leadingBytes so the next fillColorData skips nothing.
		bitPosition = y * rowBits + ((long)x * bitsPerPixel);		
		leadingBytes = 0;
	}

	@Override
	public final void setRow(int row)
	{
		bitPosition = row * rowBits;
		// Bytes left before the clip top from this row; zero or negative at or below the top, and
		// fillColorData skips only when positive.
		leadingBytes = (int)(((long)clipRegion.getTop() - row) * rowBits / 8);		
	}


	@Override
	public final void fillColorData(ByteBuffer2 leftValues, int length, Object colors, int colorCount, int[] colorIdx)
	{		
		if (colors == null)
		{
			throw new ArgumentNullException("colors");
		}		
		// colorIdx[0] is the write cursor into colors; at least one free slot is required.
		if ((colorCount - colorIdx[0]) <= 0)
		{
			throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
		}
		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
		}		
		// from indexes leftValues and marks the bytes already consumed in this call.
		int from = 0;		//first, we want to SKIP leading unwanted (outside of clipping region) bytes (if present) without spending time on converting them
		if (leadingBytes > 0)
		{
			// Example: leadingBytes 4 and length 3 skips 3 now and leaves 1 for the next call.
			int toSkip = MathUtils.min(length, leadingBytes);//so we dont try to skip more than there are, can happen when image is clipped from above
			from += toSkip;
			bitPosition += toSkip * 8L;
			leadingBytes -= toSkip;
		}
		else if (pendingBytes != null)
		{			
			if (pendingBits >= bitsPerPixel)
			{
				throw new NotInitializedException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
			}
			// Bytes still needed to finish one pixel; at 12 bpp with 4 pending bits this is (12 -
			// 4 + 7) / 8 = 1.
			long pendingBytesLength = (bitsPerPixel - pendingBits + 7) / 8;
			long sumSize = MathUtils.min((long)length - from, pendingBytesLength);
			long newSize = pendingLength + sumSize;
			// Builds a new array holding the old pending bytes followed by up to
			// pendingBytesLength new ones.
			byte[] pendingArray = new byte[(int)newSize];
			int k = 0;
			for (; k < pendingLength; k++)
			{
				pendingArray[k] = pendingBytes.get(k);
			}
			for (; k < newSize; k++)
			{
				pendingArray[k] = leftValues.get(from++);
				pendingLength++;				
			}
			pendingBytes = new ByteArrayStream(pendingArray);
			pendingBits += sumSize * 8;			
			// Only when every needed byte has arrived is the straddling pixel converted; otherwise
			// pending keeps growing on later calls.
			if (sumSize == pendingBytesLength)
			{				
				int row = (int)(bitPosition / rowBits);
				int col = (int)(bitPosition % rowBits / bitsPerPixel);
				int pendingWidth = (int)(pendingBits / bitsPerPixel);
				int pixels = 0;
				if (clipRegion.isEmpty())
				{
					pixels = MathUtils.min(width - col, pendingWidth);
				}
				else
				{
					pixels = MathUtils.min(clipRegion.getRight() - col, pendingWidth);					
				}
				if (col == 0)
				{
					onRowStart();
				}
				// Pixels left of the clip are passed to flushPixels instead of being converted.
				if (col < clipRegion.getLeft())
				{
					int clippedPixels = MathUtils.min(clipRegion.getLeft() - col, pixels);
					flushPixels(new ByteArrayStream(pendingArray), pendingOffset, pendingSkip, clippedPixels);
					bitPosition += (long)clippedPixels * bitsPerPixel;
				}
				else
				{
					int convSize = MathUtils.min(pixels, colorCount - colorIdx[0]);
					convertRow(colors, colorIdx, new ByteArrayStream(pendingArray), pendingOffset, pendingSkip, convSize);
					// Reaching the last column moves the cursor to the next row start, past any
					// padding bits.
					if (col + convSize == width)
					{
						row++;
						bitPosition = (long)row * rowBits;						
					}
					else
					{						
						bitPosition += (long)convSize * bitsPerPixel;
					}
				}
				// If the cursor stops inside a byte, the last byte copied into pending still holds
				// bits of the next pixel, so from steps back and fillSegment reads it again.
				if (bitPosition % 8 > 0)
				{
					from--;
				}			
				pendingBytes = null;			
				pendingOffset = 0;
				pendingLength = 0;
				pendingSkip = 0;
				pendingBits = 0;
			}
		}
		if (from < length)
		{
			fillSegment(colors, colorCount, colorIdx, leftValues, from, length);			
		}
		// Counts the full length, whether bytes were skipped, pending or converted.
		position += length;
	}

	@Override
	public final void fillColorBytes(byte[] source, int length, Object colors, int colorCount, int[] colorIdx)
	{
		fillColorData(new ByteArrayStream(source), length, colors, colorCount, colorIdx);
	}

	protected void onRowStart()
	{
	}

	protected void flushPixels(ByteBuffer2 source, int offset, int skip, int length)
	{
	}

	/**
	 * Must write convSize colors from colorIdx[0], advancing it, reading source from offset after
	 * skip bits.
	 */
	protected abstract void convertRow(Object colors, int[] colorIdx, ByteBuffer2 source, int offset, int skip, int convSize);

	/**
	 * Converts whole pixels from source[offset, length) while bits and free color slots remain,
	 * then stores the remainder through setPending.
	 */
	private void fillSegment(Object colors, int colorCount, int[] colorIdx, ByteBuffer2 source, int offset, int length)
	{
		int row = (int)(bitPosition / rowBits);
		int col = (int)(bitPosition % rowBits / bitsPerPixel);		
		// A cursor past the last row, or inside row padding, converts nothing.
		if ((row < height) && (col < width))
		{
			int skip = (int)(bitPosition % 8);
			int pixels;
			// Example: length 10, offset 4 and skip 3 give 6 * 8 - 3 = 45 bits.
			long bits = ((long)length - offset) * 8 - skip;			
			while ((bits >= bitsPerPixel) && (colorIdx[0] < colorCount))
			{
				pixels = 0;
				if (clipRegion.isEmpty())
				{
					pixels = MathUtils.min(width - col, (int)(bits / bitsPerPixel));
				}
				else
				{
					// Single-element arrays act as out parameters for advanceToBoundary.
					int[] offsetRef = new int[]{offset};
					int[] colRef = new int[]{col};
					int[] rowRef = new int[]{row};
					advanceToBoundary(source, offsetRef, bits, colRef, rowRef);
					offset = offsetRef[0];
					col = colRef[0];
					row = rowRef[0];
					// Pixels are converted only when the cursor sits exactly at a boundary inside
					// the region; otherwise pixels stays 0 and the loop recomputes bits.
					if (bitPosition == regionEnd)
					{
						skip = (int)(bitPosition % 8);						
						pixels = countRemainingPixels(offset, length, skip, col);
					}
				}				
				int convSize = MathUtils.min(pixels, colorCount - colorIdx[0]);
				if (convSize > 0)
				{
					if (col == 0)
					{
						onRowStart();
					}
					convertRow(colors, colorIdx, source, offset, skip, convSize);
					offset += (int)((((long)convSize * bitsPerPixel) + skip) / 8) * (strideBytes - (int)startOffset);
					col += convSize;
					bitPosition += (long)convSize * bitsPerPixel;
					if (col == width)
					{
						row++;
						col = 0;						
						// rowPadding is under 8, so the padding ends in the current byte and
						// offset moves past it.
						if (rowPadding > 0)
						{
							offset++;
							bitPosition += rowPadding;
						}
					}
				}
				skip = (int)(bitPosition % 8);
				bits = ((long)length - offset) * 8 - skip;				
			}
			setPending(source, offset, length, skip, bits, col, row);
		}
	}

	/**
	 * Skips the pixels outside of the clipping region, advancing the position up to the next region boundary.
	 */
	private void advanceToBoundary(ByteBuffer2 source, int[] offsetRef, long count, int[] colRef, int[] rowRef)
	{
		// Inside the region, regionEnd is set to the cursor so the caller's equality check passes.
		if (clipRegion.contains(colRef[0], rowRef[0]))
		{
			regionEnd = bitPosition;
		}
		else
		{
			// The next target: the clip's top-left when above it, the image end when below it or
			// right of the last clip row, this row's left edge when left of the clip, else the
			// next row's left edge.
			if (bitPosition >= regionEnd)
			{
				if (rowRef[0] < clipRegion.getTop())
				{
					regionEnd = clipRegion.getTop() * rowBits + clipRegion.getLeft() * bitsPerPixel;
				}
				else if (rowRef[0] >= clipRegion.getBottom())
				{
					regionEnd = height * rowBits;
				}
				else if (colRef[0] < clipRegion.getLeft())
				{
					regionEnd = rowRef[0] * rowBits + clipRegion.getLeft() * bitsPerPixel;
				}
				else if (rowRef[0] + 1 == clipRegion.getBottom())
				{
					regionEnd = height * rowBits;
				}
				else
				{
					regionEnd = (rowRef[0] + 1) * rowBits + clipRegion.getLeft() * bitsPerPixel;
				}
			}
			// Advances whole rows first, then to the next row start if the bits reach it, then
			// whole pixels, each step capped at regionEnd.
			long newPosition = MathUtils.min(bitPosition + (count / rowBits) * rowBits, regionEnd);
			count -= newPosition - bitPosition;
			if (newPosition % rowBits + count >= rowBits)
			{
				long nextRow = MathUtils.min(newPosition + (rowBits - newPosition % rowBits), regionEnd);
				count -= nextRow - newPosition;
				newPosition = nextRow;
			}
			newPosition = MathUtils.min(newPosition + (count / bitsPerPixel) * bitsPerPixel, regionEnd);
			int col = (int)(newPosition % rowBits / bitsPerPixel);
			int row = (int)(newPosition / rowBits);
			int size = (int)((newPosition / 8) - (bitPosition / 8));
			offsetRef[0] += size;
			// On landing inside the clip rows at a column between 1 and the right edge, the
			// passed-over pixels of that row go to flushPixels, from the row's first byte when a
			// row was crossed.
			if ((row >= clipRegion.getTop()) && (row < clipRegion.getBottom()) && (col < clipRegion.getRight()) && (col > 0))
			{
				if (rowRef[0] < row)
				{
					int bytesLeft = (int)((newPosition - (row * rowBits)) / 8);
					onRowStart();
					flushPixels(source, offsetRef[0] - bytesLeft, 0, col);
				}
				else
				{
					if (colRef[0] == 0)
					{
						onRowStart();
					}
					flushPixels(source, offsetRef[0] - size, (int)(bitPosition % 8), col - colRef[0]);
				}				
			}
			colRef[0] = col; 
			rowRef[0] = row;
			bitPosition = newPosition;
		}
	}

	/**
	 * Example: 20 bits available at 8 bpp give 2 pixels, but col 9 with clip right 10 limits the
	 * result to 1.
	 */
	private int countRemainingPixels(long offset, long length, long skip, int col)
	{
		long available = (length - offset) * 8 - skip;			
		int endPixels = MathUtils.min((int)(available / bitsPerPixel), clipRegion.getRight() - col);
		return endPixels;
	}

	private void setPending(ByteBuffer2 source, int offset, int length, int skip, long bits, int col, int row)
	{
		// Every byte consumed, so pending state is cleared.
		if (length == offset)
		{			
			pendingBytes = null;			
			pendingLength = 0;
			pendingOffset = 0;
			pendingSkip = 0;
			pendingBits = 0;					
		}
		else
		{			
			if (bits < bitsPerPixel)
			{
				// A partial pixel above, below or right of the clip is dropped; the rest of its
				// row's bytes become leadingBytes so the next call skips them.
				if (!clipRegion.isEmpty() && !clipRegion.contains(col, row))
				{
					if ((row < clipRegion.getTop()) || (row >= clipRegion.getBottom()) || (col >= clipRegion.getRight()))
					{
						bitPosition += bits;						
						leadingBytes = (int) ((rowBits - (bitPosition % rowBits)) / 8);
						pendingBytes = null;			
						pendingLength = 0;
						pendingOffset = 0;
						pendingSkip = 0;
						pendingBits = 0;
						return;
					}
				}
				// Copies the tail bytes so the pending pixel no longer depends on source after
				// this call.
				pendingLength = (int)((long)length - offset);
				pendingBytes = new ByteArrayStream(new byte[pendingLength]);
				for (int k = 0; k < pendingLength; k++)
				{
					pendingBytes.set(k, source.get(offset++));
				}
				pendingOffset = 0;
				pendingSkip = skip;
				pendingBits = bits;					
			}
			else
			{
				// Colors ran out with whole pixels left; source itself is kept for processPending
				// to finish.
				pendingLength = length;
				pendingBytes = source;
				pendingOffset = offset;
				pendingSkip = skip;
				pendingBits = bits;
			}
		}
	}	
}
