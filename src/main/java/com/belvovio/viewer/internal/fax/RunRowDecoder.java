/*
 * Decodes runs into an int array of color values for a crop area, one entry per pixel and no row
 * padding. addRun records each run and writes the part inside the area's columns at outIndex.
 * setTarget closes the row and fills the rows up to a target row with a given color value.
 * startRow installs the caller's output array, fills pending rows, and replays the recorded runs
 * of a partly decoded top row. The row width of the fill comes from the constructor's area, while
 * its top and left come from the area last passed to startRow.
 */
package com.belvovio.viewer.internal.fax;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Writes decoded runs as int colors into an output buffer, cropped to an area.
 */
public class RunRowDecoder extends ColorRuns implements RowScanner
{
	private final int top;
	private final int left;
	private final int right;

	private final int width;
	private int currentRow;

	private int currentCol;
	private int targetRow;
	private int[] output;
	private Rectangle2 bounds = new Rectangle2();
	private int outIndex;
	private int fillColor;

	public RunRowDecoder(Rectangle2 area, int width, int row, boolean whiteFirst)
	{
		super(width, whiteFirst);

		this.width = width;
		this.top = area.getTop();
		this.left = area.getLeft();
		this.right = area.getRight();
		this.currentRow = row;
		// A color value, not an index as in the bit-packed decoder.
		this.fillColor = colors[0];
	}

	@Override
	public boolean atRowStart()
	{
		return this.currentCol == 0;
	}

	@Override
	public boolean atRowEnd()
	{
		return this.currentCol >= this.width;
	}

	@Override
	public boolean hasRemaining()
	{
		return this.outIndex < this.output.length;
	}

	@Override
	public int getRow()
	{
		return this.currentRow;
	}

	/**
	 * Sets the output buffer and area, fills up to the target row, and when the current row
	 * is the area's top row already past its left edge, writes the stored runs of that row
	 * from the left edge on.
	 */
	public void startRow(int[] palette, Rectangle2 area)
	{
		// The caller's array is written in place; hasRemaining turns false once it is full.
		this.output = palette;
		area.copyTo(this.bounds);
		this.outIndex = 0;
		fillToTarget();

		if (this.currentRow == area.getTop() && this.currentCol > area.getLeft())
		{
			int runCount;
			int offsetX;
			int runEnd;
			int color;
			int top;
			int i;
			int colorIndex;
			int runOffset;
			int remaining, runTotal;
			
			// left gap
			colorIndex = 0;
			runOffset = 0;
			remaining = MathOps.min(this.output.length - this.outIndex, area.getRight() - area.getLeft());
			runTotal = 0;

			// Next column to write from, starting at the area's left edge.
			top = area.getLeft();
			for (i = 0; i < runs.length; i++)
			{
				runCount = runs[i];
				runEnd = runOffset + runCount;
				if (runCount > 0 && runEnd > top)
				{
					// Only the columns right of the edge are written for the crossing run; after
					// that, each run is written in full.
					offsetX = MathOps.min(runEnd - top, remaining);
					color = colors[colorIndex];
					for (int k = 0; k < offsetX; k++)
					{
						this.output[this.outIndex++] = color;
					}

					remaining -= offsetX;
					if (remaining <= 0)
					{
						break;
					}

					top = runEnd;
				}

				colorIndex = flipColor(colorIndex);

				runOffset = runEnd;
				runTotal += runCount;

				// Stops once the summed runs cover the columns decoded so far.
				if (runTotal == this.currentCol)
				{
					break;
				}
			}
		}
	}

	@Override
	public void nextRow()
	{
		this.currentRow++;
		this.currentCol = 0;
		this.color = 0;
		this.runs = new int[this.runs.length];
		this.runIndex = 0;
	}

	@Override
	public void setTarget(int row, int fill)
	{
		// Adds the columns left in the row to the current run before the fill starts.
		this.runs[this.runIndex] += this.width - this.currentCol;
		this.fillColor = fill;
		this.targetRow = row;
		fillToTarget();
	}

	@Override
	public void addRun(int run)
	{
		this.runs[this.runIndex] += MathOps.min(run, this.width - this.currentCol);

		if (run > 0)
		{
			int offset;
			int end;
			int color;
			if (this.currentRow >= this.top)
			{
				// Overlap of the run with the area's columns, zero or less when they don't meet.
				offset = MathOps.min(run + this.currentCol, this.right) - MathOps.max(this.currentCol, this.left);
				end = MathOps.min(this.output.length - this.outIndex, offset);
				if (end > 0)
				{
					color = this.colors[this.color];
					end = this.outIndex + end;
					while (this.outIndex < end)
					{
						this.output[this.outIndex++] = color;
					}
				}
			}
			this.currentCol += run;
		}
	}

	/** Fills the output with the fill color up to the target row. */
	private void fillToTarget()
	{
		if (this.currentRow < this.targetRow)
		{
			int top = this.bounds.getTop();
			// Pixels up to the start of the target row, capped at the space left: top 0, area
			// width 100, target row 3 and outIndex 50 give 250.
			int offset = MathOps.min((this.targetRow - top) * (this.right - this.left) - this.outIndex, this.output.length - this.outIndex);
			while (offset-- > 0)
			{
				this.output[this.outIndex++] = this.fillColor;
			}

			this.currentRow = this.outIndex / (this.right - this.left) + top;
			this.currentCol = this.outIndex % (this.right - this.left) + this.bounds.getLeft();

			// A fill ending exactly at a row start goes back to the end of the previous row, so
			// that nextRow lands on the target row at column 0.
			if (this.currentCol == this.bounds.getLeft() && this.targetRow == this.currentRow)
			{
				this.currentRow--;
				this.currentCol = this.width;
				this.fillColor = this.colors[0];
			}
		}
	}
}
