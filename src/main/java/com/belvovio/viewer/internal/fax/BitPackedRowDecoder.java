/*
 * Decodes one-dimensional runs into a packed bit buffer that covers a crop area, one bit per
 * pixel, with each row padded to whole bytes. addRun records each run in the inherited runs array
 * and writes as bits the part that falls inside the area's columns. setTarget closes the current
 * row and fills skipped rows with one color up to a target row. decodeRow allocates a fresh buffer
 * for an area, fills pending rows, and replays the recorded runs of a partly decoded top row.
 * bitPos is shared by writeBit and advanceBit, and advanceBit moves it past each row's padding.
 */
package com.belvovio.viewer.internal.fax;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.support.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/** Writes decoded runs as one bit per pixel, each row starting at a byte boundary. */
public class BitPackedRowDecoder extends ColorRuns implements RowScanner
{
	//crop info
	private final int top;
	private final int left;
	private final int right;
	/**
	 * Full row width in pixels; atRowEnd and setTarget measure currentCol against it, not against
	 * the crop area.
	 */
	private final int width;

	private final boolean invert;

	private int currentRow;
	private int currentCol;
	/**
	 * A color index, 0 or 1, not a color value; setTarget maps the caller's color value to it.
	 */
	private int fillColor;
	
	private byte[] bits;

	private Rectangle2 bounds = new Rectangle2();

	private int bitPos;
	/**
	 * One past the last usable bit: all padded rows except the last, plus the last row's pixel
	 * width.
	 */
	private int totalBits;
	private int targetRow;

	public BitPackedRowDecoder(Rectangle2 area, int width, int row, boolean invert)
	{
		super(width, invert);
		this.width = width;
		this.top = area.getTop();
		this.left = area.getLeft();
		this.right = area.getRight();
		this.currentRow = row;
		this.invert = invert;
		this.fillColor = 0;
	}

	@Override
	public final boolean atRowStart()
	{
		return this.currentCol == 0;
	}

	@Override
	public final boolean atRowEnd()
	{
		return this.currentCol >= this.width;
	}

	@Override
	public final int getRow()
	{
		return this.currentRow;
	}

	@Override
	public final boolean hasRemaining()
	{
		return this.bitPos < this.totalBits;
	}

	/**
	 * Allocates the bit buffer for the area, fills up to the target row, and when the current row
	 * is the area's top row already past its left edge, writes the stored runs from the left edge on.
	 */
	public final byte[] decodeRow(Rectangle2 area)
	{
		int colorIndex;
		int runOffset;
		int remaining;
		int runTotal;
		int runCount;
		int left;
		int offsetX;
		int runEnd;

        // Bytes per row, rounded up; for example, a width of 10 gives (10+7)/8 = 2.
        int sourceRowStride = (area.getWidth() + 7) / 8;

		this.bits = (byte[])AllocatorFactory.getAllocator(2).allocate(byte.class, sourceRowStride * area.getHeight());
		// With width 10 and height 3 this is 8*2*2+10 = 42, so the last row's padding is never
		// counted and hasRemaining turns false right after its last pixel.
		this.totalBits = 8 * sourceRowStride * (area.getHeight() - 1) + area.getWidth();
		area.copyTo(this.bounds);
		this.bitPos = 0;
		fillToTarget();

		// The top row may already have runs decoded past the left edge before this buffer existed,
		// so those runs are written again from the left edge.
		if (this.currentRow == area.getTop() && this.currentCol > area.getLeft())
		{
			colorIndex = 0;
			runOffset = 0;
			remaining = MathOps.min(this.totalBits - this.bitPos, area.getRight() - area.getLeft());
			runTotal = 0;

			left = area.getLeft();
			for (int i = 0; i < this.runs.length; i++)
			{
				runCount = this.runs[i];
				runEnd = runOffset + runCount;
				if (runCount > 0 && runEnd > left)
				{
					// For the first run that crosses the edge, only its columns right of the edge
					// are written; after that, left becomes runEnd, so later runs are written in
					// full. Runs {5,4} with left 3 give 2 bits of color 0 and then 4 bits of color
					// 1.
					offsetX = MathOps.min(runEnd - left, remaining);
					for (int k = 0; k < offsetX; k++)
					{
						writeBit(colorIndex);
						advanceBit();
					}

					remaining -= offsetX;
					if (remaining <= 0)
					{
						break;
					}

					left = runEnd;
				}

				colorIndex = flipColor(colorIndex);

				runOffset = runEnd;
				runTotal += runCount;

				// Stops once the summed runs reach the columns decoded so far.
				if (runTotal == this.currentCol)
				{
					break;
				}
			}
		}

		return this.bits;
	}

	@Override
	public final void nextRow()
	{
		this.currentRow++;
		this.currentCol = 0;
		this.color = 0;
		this.runs = new int[this.runs.length];
		this.runIndex = 0;
	}

	@Override
	public final void setTarget(int targetRow, int fillValue)
	{
		this.runs[this.runIndex] += this.width - this.currentCol;
		// Any value other than colors[0] maps to index 1.
		this.fillColor = fillValue==colors[0] ? 0 : 1;
        this.targetRow = targetRow;
		this.fillToTarget();
	}

	@Override
	public final void addRun(int run)
	{
		this.runs[this.runIndex] += MathOps.min(run, this.width - this.currentCol);

		if (run > 0)
		{
			int offset;
			int end;
			if (this.currentRow >= this.top)
			{
				// Overlap of the run's columns with the area's columns: currentCol 2, run 6, left
				// 4 and right 10 give min(8,10)-max(2,4) = 4; with no overlap the result is 0 or
				// less and nothing is written.
				offset = MathOps.min(run + this.currentCol, this.right) - MathOps.max(this.currentCol, this.left);
				end = MathOps.min(this.totalBits - this.bitPos, offset);
				if (end > 0)
				{
					end = this.bitPos + end;
					while (this.bitPos < end)
					{
						writeBit(this.color);
						advanceBit();
					}
				}
			}
			// The column advances by the whole run even when no bits were written for it.
			this.currentCol += run;
		}
	}

	/**
	 * Fills the bits with the fill color up to the target row.
	 */
	private void fillToTarget()
	{
		if (this.currentRow < this.targetRow)
		{
			int end;
			int top;
			top = this.bounds.getTop();
			// Padded row length in bits: a 6-byte buffer of height 3 gives 2*8 = 16.
			int rowBits = this.bits.length / this.bounds.getHeight() * 8;
			end = MathOps.min((this.targetRow - top) * rowBits, this.totalBits);

			while (this.bitPos < end)
			{
				writeBit(this.fillColor);
				advanceBit();
			}

			this.currentRow = this.bitPos / rowBits + top;
			this.currentCol = this.bitPos % rowBits + this.bounds.getLeft();

			// When the fill ends exactly at the start of the target row, the position moves back
			// to the end of the previous row, so that a following nextRow lands on the target row
			// at column 0.
			if (this.currentCol == this.bounds.getLeft() && this.targetRow == this.currentRow)
			{
				this.currentRow--;
				this.currentCol = this.width;
				this.fillColor = 0;
			}
		}
	}

	/**
	 * Advances the bit position, skipping the row padding so every row starts at a byte boundary.
	 */
	private void advanceBit()
	{
		this.bitPos++;
		int rowBits = this.bits.length / this.bounds.getHeight() * 8;
		// When the position within the padded row reaches the area width, it jumps to the next
		// row's start: with width 10 and 16 bits per row, position 10 becomes 16.
		if (this.bitPos % rowBits >= this.bounds.getWidth())
		{
			this.bitPos = (this.bitPos / rowBits + 1) * rowBits;
		}
	}

	private void writeBit(int bitColor)
	{
		boolean store = this.invert ? bitColor == 0 : bitColor > 0;
		byte bitValue = (byte)(store ? 1 : 0);
		// The first pixel of each byte goes to its least significant bit.
		int byteIndex = this.bitPos / 8;
        int bitIndex = this.bitPos % 8;

		if ((bitValue != 0))
		{
			this.bits[byteIndex] |= (byte)(1 << bitIndex);
		}
		else
		{
			this.bits[byteIndex] &= (byte)(~(1 << bitIndex));
		}
	}
}
