/*
 * Two-color palette for the PathSegments point accessors. It holds white at index 0 and black at
 * index 1, built by the constructor, and setPoints replaces the whole array.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.text.style.Brush2;

public class BlackWhitePalette extends PathSegments
{
	public BlackWhitePalette()
	{
		initColors();
	}

	private final int version = 0x0001;
	private Brush2[] colors;

	private void initColors()
	{
		colors = new Brush2[]{new Brush2(255, 255, 255), new Brush2(0, 0, 0), };
	}

	@Override
	public Brush2[] getPoints()
	{
		return this.colors;
	}

	@Override
	public void setPoints(Brush2[] value)
	{
		this.colors = value;
	}

	@Override
	public int getCount()
	{
		return 1;
	}

	@Override
	public Object getSource()
	{
		// The fresh instance already holds its own white and black array before copyTo runs.
		BlackWhitePalette clone = new BlackWhitePalette();
		copyTo(clone);
		return clone;
	}

}
