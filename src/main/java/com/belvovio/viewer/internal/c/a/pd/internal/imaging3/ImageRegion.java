/*
 * Holds an integer pixel rectangle with horizontal and vertical resolution, built only through
 * static factories, and derives physical sizes from pixels and resolution through UnitConverter.
 * When either resolution is zero, the constructor replaces both with 96 and records that, so every
 * instance carries a nonzero resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;

public class ImageRegion
{
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private double dpiX;
	private double dpiY;
	/**
	 * True when the constructor substituted 96 for a zero resolution.
	 */
	private boolean dpiDefaulted;

	private ImageRegion(int x, int y, int width, int height, double dpiX, double dpiY)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.dpiX = dpiX;
		this.dpiY = dpiY;

		// One zero axis is enough to reset both; for example, dpi 0 and 300 become 96 and 96.
		if ((dpiX == 0) || (dpiY == 0))
		{
			this.dpiDefaulted = true;
			this.dpiX = 96;
			this.dpiY = 96;
		}
	}

	public static ImageRegion empty()
	{
		return new ImageRegion(0, 0, 0, 0, 0, 0);
	}

	public static ImageRegion ofSize(int width, int height, double dpiX, double dpiY)
	{
		return new ImageRegion(0, 0, width, height, dpiX, dpiY);
	}

	public static ImageRegion ofCorners(int left, int top, int right, int bottom, double dpiX, double dpiY)
	{
		// Width and height are differences, so corners (10, 20, 110, 70) give a 100 by 50 region
		// whose getRight is 110 again.
		return new ImageRegion(left, top, right - left, bottom - top, dpiX, dpiY);
	}

	public static ImageRegion ofCornersWithDpi(int left, int top, int right, int bottom, int dpiX, int dpiY)
	{
		int width = right - left;
		int height = bottom - top;
		// The int argument is converted from EMU to inches and the pixel width is divided by it,
		// giving pixels per inch; a zero argument yields 0, which the constructor turns into the
		// 96 default.
		double dpiXresult = (dpiX != 0) ? (width / UnitConverter.emuToInches(dpiX)) : 0;
		double dpiYresult = (dpiY != 0) ? (height / UnitConverter.emuToInches(dpiY)) : 0;
		return new ImageRegion(left, top, width, height, dpiXresult, dpiYresult);
	}

	public int getX()
	{
		return this.x;
	}

	public int getY()
	{
		return this.y;
	}

	public int getRight()
	{
		return this.getX() + this.getWidth();
	}

	public int getBottom()
	{
		return this.getY() + this.getHeight();
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	public double getDpiX()
	{
		return this.dpiX;
	}

	public double getDpiY()
	{
		return this.dpiY;
	}

	public boolean isDpiDefaulted()
	{
		return this.dpiDefaulted;
	}

	public double getWidthInches()
	{
		// Uses the horizontal resolution, which after construction is never zero.
		return UnitConverter.pixelsToPoints2(this.width, this.dpiX);
	}

	public double getHeightInches()
	{
		return UnitConverter.pixelsToPoints2(this.height, this.dpiY);
	}

	public int getRoundedWidth()
	{
		return UnitConverter.pointsToEmu(getWidthInches());
	}

	public int getRoundedHeight()
	{
		return UnitConverter.pointsToEmu(getHeightInches());
	}

	public int getPixelWidth()
	{
		return UnitConverter.pixelsToPoints(getWidth(), getDpiX());
	}

	public int getPixelHeight()
	{
		return UnitConverter.pixelsToPoints(getHeight(), getDpiY());
	}

	public Size2 toSize()
	{
		// Only the extent is kept; the origin is dropped.
		return new Size2(width, height);
	}
}
