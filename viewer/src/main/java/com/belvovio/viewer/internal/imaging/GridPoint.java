/*
 * Stores an integer x,y pair passed to the constructor and a kind of 0x0001, and has no accessors.
 */
package com.belvovio.viewer.internal.imaging;

public class GridPoint
{
	public GridPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	private int kind = 0x0001;

	private int x;

	private int y;
}
