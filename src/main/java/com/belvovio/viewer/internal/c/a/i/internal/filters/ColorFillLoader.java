package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;

/**
 * Fills all area by the fill color.
 */
@SuppressWarnings("all")
public class ColorFillLoader implements PixelOperation
{
	private final PixelSink target;

	private final int fillColor;

	//*!*************************************************************************************************************************
	//*!*    Constructors
	//*!*************************************************************************************************************************

	/**
	 * Initializes new instance of ColorFillLoader.
	 */
	public ColorFillLoader(PixelSink targetImage, int fillColor)
	{
		this.target = targetImage;
		this.fillColor = fillColor;
	}

	/**
	 * Saves fill color to the corresponding fragment of image.
	 *
	 * @param area
	 */
	@Override
	public void loadRegion(Rectangle2 area)
	{
		// One buffer of width * height copies of the ARGB32 fill value is saved in a single call;
		// for example, a 100 x 50 area takes 5000 ints. An empty area gives a zero-length array.
		int[] pixels = new int[area.getHeight() * area.getWidth()];
		for (int j = 0; j < pixels.length; j++)
			{
				pixels[j] = fillColor;
			}

		target.saveArgb32Pixels(area, pixels);
	}
}
