/*
 * Inverts the red, green and blue channels of packed ARGB pixels in place, leaving alpha as it is.
 * Construction requires an EmptyResource record among the blocks. processPixels records the area,
 * saves the pixels and then calls the static invertPixels, which can also be used on its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tuples.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.EmptyResource;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.pdf.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.pdf.internal.drawing3.PointPair;

/** 
 Represents the Invert Adjustment.
*/
public class InvertAdjustmentLayer extends AdjustmentLayer
{
	/**
	 * Holds the EmptyResource record, which carries no settings and is only required to be
	 * present.
	 */
	private EmptyResource resource;

	public InvertAdjustmentLayer(PsdHeader header, RecordHeader[] blocks)
	{
		super(header,null, blocks);
		initResources(blocks);
		loadResources(blocks);
	}

	@Override
	public ImagePair<int[], ArcShape> processPixels(ArcShape bounds
		, int[] pixels, PointPair topLeft, PointPair bottomRight)
	{
		// Records the processed area on the layer before the pixels are saved and inverted.
		setBottomRight(bottomRight.getX());
		setLeft(topLeft.getX());
		setTop(topLeft.getY());
		setBottom(bottomRight.getY());

		// The pixels are passed, with a rectangle at the origin sized to bounds, before inversion
		// changes them.
		saveArgb32Pixels(new ArcShape(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);
		invertPixels(pixels);

		return new ImagePair<int[], ArcShape>(pixels, bounds.Clone());
	}

	/**
	 Method invert color channels values
	 
	 @param pixels	Pixels array
	*/
	public static void invertPixels(int[] pixels)
	{
		// Seed values for the holders; r, g, b and a are reassigned from the holders after each
		// unpack.
		byte r = 0;
		byte g = 0;
		byte b = 0;
		byte a = 0;

		for (int i = 0; i < pixels.length; i++)
		{
			byte[] red = { r };
			byte[] green = { g };
			byte[] blue = { b };
			byte[] alpha = { a };
			ColorConverter2.unpackArgb(pixels[i], red, green, blue, alpha);
			r = red[0];
			g = green[0];
			b = blue[0];
			a = alpha[0];

			// Bitwise NOT of the low eight bits, once cast to a byte, gives 255 minus the value,
			// so 48 becomes 207 and 0 becomes 255.
			pixels[i] = ColorConverter2.packArgb((byte)~(r & 255), (byte)~(g & 255), (byte)~(b & 255), a);
		}
	}

	private void loadResources(RecordHeader[] blocks)
	{
		for (RecordHeader block : blocks)
		{
			// If several EmptyResource records are present, the last one is kept.
			if (TypeHelper.isInstanceOf(block, EmptyResource.class))
			{
				resource = (EmptyResource)block;
			}
		}

		if (resource == null)
		{
			// Releases the partly built layer before the constructor fails.
			dispose();
			throw new ArgumentException2("Cannot create an Invert Adjustment Layer without NvrtResource");
		}
	}
}
