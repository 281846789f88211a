package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArithmeticException;

/**
 * Find the most left and the higher position of the non-background color (not the same).
 *
 * @see DirtyBounds
 */
public class ContentBoundsDetector extends BoundsScanner
{
	/**
	 * -1 means not found yet; once found, both values are stored in image coordinates.
	 */
	private int top = -1;

	private int left = -1;

	//*!*************************************************************************************************************************
	//*!*    Constructors
	//*!*************************************************************************************************************************

	/**
	 * Initializes a new instance of the {@link ContentBoundsDetector} class with the reference
	 * to cached pixels data and actual background color of specified content.
	 *
	 * @param surface
	 * @param backgroundColor
	 */
	public ContentBoundsDetector(RasterImage3 surface, int backgroundColor)
	{		
		super(surface, backgroundColor);						
	}	

	//*!*************************************************************************************************************************
	//*!*	Public Properties
	//*!*************************************************************************************************************************

	/**
	 * Gets value which indicates whether bounds were found by previous scans.
	 */
	@Override
	public boolean hasBounds()
	{
		return top != -1 && left != -1;
	}

	/**
	 * Gets top border of content bounds
	 */
	public int getTop()
	{
		return top;
	}

	/**
	 * Gets left border of content bounds
	 */
	public int getLeft()
	{
		return left;
	}

	/**
	 * Scans the provided region for the first pixel that differs from the background color
	 * and moves the top and left borders found by previous scans accordingly.
	 *
	 * @param currentRegion
	 */
	@Override
	public void loadRegion(Rectangle2 currentRegion)
	{
		// Once bounds exist, only regions starting above or left of them can move them, so other
		// regions are not even loaded.
		if (!hasBounds() || currentRegion.getX() < this.left || currentRegion.getY() < this.top)
			{
				int[] currRegionData = source.loadArgb32Pixels(currentRegion.copy());

				int width = currentRegion.getWidth();
				int height = currentRegion.getHeight();
				int k = -1, p = -1;
				int i = 0;
				int j;

				if (!hasBounds() || currentRegion.getY() < this.top || currentRegion.getX() < this.left)
					{
						// Rows at or below the known top cannot lower it, so the search height is
						// cut to the rows above it, unless they may still lie left of the known left.
						if (hasBounds() && currentRegion.getY() < this.top && currentRegion.getBottom() > this.top
								&& currentRegion.getX() >= this.left)
							{
								// the top is already found
								height -= (currentRegion.getBottom() - this.top);
							}

						//- searching for the top border
						for (; i < height; i++)
							{
								for (j = 0; j < width; j++)
									{
										// Colours must match the background exactly, alpha
										// included.
										if (currRegionData[j + i * width] != backgroundColor)
											{
												k = i;
												p = j;
												break;
											}
									}

								if (p != -1 || k != -1)
									{
										break;
									}
							}
					}

				// k and p are always set together, so exactly one of them being -1 is invalid.
				if ((p == -1 || k == -1) && k != p)
					{
						throw new ArithmeticException("Result is not valid, algorithm must be corrected");
					}

				//- searching for the left border
				int h = currentRegion.getHeight();

				// Only columns left of p can hold a lefter pixel, and only from row k down, since
				// rows above k held only background. The search is skipped when k is the last row.
				if (p != -1 && k < h - 1 && (!hasBounds() || currentRegion.getX() < this.left))
					{
						boolean updatedLeft = false;
						int x = p + currentRegion.getX();

						// If the known left is further left than p, only columns up to the known
						// left are searched.
						if (hasBounds() && x > this.left)
							{
								p -= x - this.left;
							}

						for (i = 0; i < p; i++)
							{
								for (j = k; j < h; j++)
									{
										if (currRegionData[i + j * width] != backgroundColor)
											{
												updatedLeft = true;
												p = i;
												break;
											}
									}

								if (updatedLeft)
									{
										break;
									}
							}
					}

				// The region-relative hit is converted to image coordinates, and the minimum over
				// all scans is kept.
				if (p >= 0 && k >= 0)
					{
						k += currentRegion.getY();

						if (top == -1 || top > k)
							{
								top = k;

							}

						p += currentRegion.getX();
						if (left == -1 || left > p)
							{
								left = p;
							}
					}
			}
	}

	/**
	 * Makes this {@link ContentBoundsDetector} clear of bounds position
	 */
	@Override
	public void reset()
	{
		top = -1;
		left = -1;
	}
}
