package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;

/**
 * Finds the beginning of non-background color.
 */
@SuppressWarnings("all")
public class AutoCropSource extends BoundsScanner
{
	/**
	 * Bottom and right come from this scanner, while top and left come from forwardScanner.
	 */
	private final DirtyBounds reverseScanner;

	private final ContentBoundsDetector forwardScanner;

	//*!*************************************************************************************************************************
	//*!*    Constructors
	//*!*************************************************************************************************************************

	/**
	 * Initializes the cropping of the provided image.
	 *
	 * @param image
	 * @param backgroundColor
	 */
	public AutoCropSource(RasterImage3 image, int backgroundColor)
	{		
		super(image, backgroundColor);
		reverseScanner = new DirtyBounds(image, backgroundColor);		
		forwardScanner = new ContentBoundsDetector(image, backgroundColor);		
	}

	/**
	 * Gets a value indicating whether cropping bounds were defined previously.
	 */
	@Override
	public boolean hasBounds()
	{
		// Bounds are complete only when both scanners have found content.
		return forwardScanner.hasBounds() && reverseScanner.hasBounds();
	}

	/**
	 * Gets the cropped top of the image.
	 */
	public int getTop()
	{
		return forwardScanner.getTop();
	}

	/**
	 * Gets the cropped left of the image.
	 */
	public int getLeft()
	{
		return forwardScanner.getLeft();
	}

	/**
	 * Gets the cropped bottom of the image.
	 */
	public int getBottom()
	{
		return reverseScanner.getBottom();
	}

	/**
	 * Gets the cropped right of the image.
	 */
	public int getRight()
	{
		return reverseScanner.getRight();
	}

	/**
	 * Scans the area defined and determines the bounds of the image content.
	 *
	 * @param area
	 */
	@Override
	public void loadRegion(Rectangle2 area)
	{
		AreaProcessor.processAreaWithProgress(area.copy(), forwardScanner, source);
		// The reverse scan is skipped when no content was found.
		if (forwardScanner.hasBounds())
			{
				AreaProcessor.processAreaWithProgress(area.copy(), reverseScanner, source);
			}
	}

	/**
	 * Makes this {@link AutoCropSource} clear of the cropping position
	 */
	@Override
	public void reset()
	{
		forwardScanner.reset();
		reverseScanner.reset();
	}
}
