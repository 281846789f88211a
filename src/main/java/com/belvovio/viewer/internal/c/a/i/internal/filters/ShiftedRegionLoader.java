package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;

/**
 * Represents a pixel loader which shift pixels by Shift{X, Y} value and fill the remaining area by fill color.
 */
@SuppressWarnings("all")
public class ShiftedRegionLoader implements PixelOperation
{
	private final RasterImage3 source;

	private final int fillColor;

	/**
	 * Offsets are subtracted from the area position, so positive values move content up and left.
	 */
	private final int offsetY;

	private final int offsetX;

	//*!*************************************************************************************************************************
	//*!*    Constructors
	//*!*************************************************************************************************************************

	/**
	 * Initializes a instance of ShiftedRegionLoader.
	 *
	 * @param imageSource
	 * @param fillColor
	 * @param offsetY
	 * @param offsetX
	 */
	public ShiftedRegionLoader(RasterImage3 imageSource, int fillColor, int offsetY, int offsetX)
	{
		this.source = imageSource;
		this.fillColor = fillColor;
		this.offsetY = offsetY;
		this.offsetX = offsetX;
	}

	//*!*************************************************************************************************************************
	//*!*    Public Methods
	//*!*************************************************************************************************************************

	/**
	 * Shifts the pixels of the area and fills the rest by the fill color.
	 *
	 * @param area
	 */
	@Override
	public void loadRegion(Rectangle2 area)
	{
		// Zero offsets leave the image as it is, and no fill is done either.
		if (offsetY == 0 && offsetX == 0)
			{
				// no image content changes needed
				return;
			}

		int top = area.getY() - offsetY;
		int left = area.getX() - offsetX;
		Rectangle2 shiftedRegion = new Rectangle2(left, top, area.getWidth(), area.getHeight());

		// The pixels are read before the shifted write, so the write cannot change them first.
		int[] pixels = source.loadArgb32Pixels(area.copy());

		source.saveArgb32Pixels(shiftedRegion.copy(), pixels);

		// fill the rest of the image with fillColor
		fillBorders(area.copy());
	}

	/**
	 * Fills the area analyzing top and left border.
	 *
	 * @param initialRegion
	 */
	private void fillBorders(Rectangle2 initialRegion)
	{
		int heightToFill;
		int widthToFill;

		Rectangle2 bottom = Rectangle2.empty();
		// Check whether a bottom fill is needed
		heightToFill = initialRegion.getHeight();
		// The fill height defaults to the whole area height. It is cut to offsetY only for an
		// upward shift, an area below the first row, and an offset no larger than the area height.
		// For example, offsetY 3 on a 10-row area fills the bottom 3 rows.
		if (offsetY > 0 // if Shift is up
						&& initialRegion.getTop() > 0 // if Shift is up and if loaded area is not the first pixel row
						&& offsetY <= initialRegion.getHeight()) // if overlapping area exist
			{
				heightToFill = offsetY;
			}
		else if (offsetY == 0)
			{ // no overlapping => no vertical fill needed				
				heightToFill = 0;
			}

		widthToFill = initialRegion.getWidth();
		// Same rule for columns: offsetX 2 on a 10-column area fills the rightmost 2 columns.
		if (offsetX > 0 // if Shift is left
						&& initialRegion.getLeft() > 0 // if Shift is left and if loaded area is not the first pixel column
						&& offsetX <= initialRegion.getWidth()) // if overlapping area exist
			{
				widthToFill = offsetX;
			}
		// if no overlapping => no horizontal fill needed
		else if (offsetX == 0)
			{
				widthToFill = 0;
			}

		ColorFillLoader colorFillLoader = new ColorFillLoader(source, fillColor);
		if (heightToFill > 0)
			{
				bottom = new Rectangle2(initialRegion.getX(), initialRegion.getBottom() - heightToFill, initialRegion.getWidth(), heightToFill);
				AreaProcessor.processAreaWithProgress(bottom, colorFillLoader, source);
			}

		if (widthToFill > 0)
			{
				Rectangle2 right = new Rectangle2(initialRegion.getRight() - widthToFill, initialRegion.getY(), widthToFill, initialRegion.getHeight());
				// When a bottom strip was filled, the right strip stops above it so the corner is
				// not filled twice. For example, a 10 x 10 area at (20, 20) with offsets (2, 3)
				// gets bottom (20, 27, 10, 3) and right (28, 20, 2, 7).
				if (!bottom.isEmpty() && !right.equals(bottom))
					{
						right = new Rectangle2(initialRegion.getRight() - widthToFill, initialRegion.getY(), widthToFill, initialRegion.getHeight()
										- heightToFill);
					}

				AreaProcessor.processAreaWithProgress(right, colorFillLoader, source);
			}
	}
}
