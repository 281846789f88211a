/*
 * Holds one row's run lengths and the index of the current color, which alternates 0, 1, 0 as
 * nextRun moves on; subclasses add to runs and pick colors by that index.
 */
package com.belvovio.viewer.internal.fax;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;

/** Run lengths of one row together with the two alternating colors. */
public class ColorRuns
{
	protected final int[] colors;
	
	protected int[] runs;
	
	/** Index of the current run */
	protected int runIndex;
	
	/** Index of the current color, 0 or 1. */
	protected int color;
	
	private final int[] limits;

	public ColorRuns(int width, boolean whiteFirst)
	{
		if (whiteFirst)
		{
			this.colors = new int[]{ ArgbUtil.getWhite(), ArgbUtil.getBlack() };
			// getLimit gives 25500 for the white color's index and 0 for black's, whichever comes
			// first.
			this.limits = new int[] { 255 * 100, 0 };
		}
		else
		{
			this.colors = new int[]{ ArgbUtil.getBlack(), ArgbUtil.getWhite() };
			this.limits = new int[] { 0, 255 * 100 };
		}
		
		// Width plus one entries, so a row of single-pixel runs still fits.
		this.runs = new int[width + 1];
	}
	
	public int getLimit()
	{
		return this.limits[this.color];
	}
	
	public int getNextColor()
	{
		return flipColor(this.color);
	}
	
	public int getColor()
	{
		return this.color;
	}
	
	public int[] getRuns()
	{
		return this.runs;
	}
	
	public void reset()
	{
		this.color = 0;
	}

	public void nextRun()
	{
		this.runIndex++;
		this.color = flipColor(this.color);
	}
	
	protected final int flipColor(int current)
	{
		current++;
		if (current == 2)
		{
			current = 0;
		}
		return current;
	}
}
