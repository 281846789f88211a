/*
 * Builds empty BufferedImages whose pixel layout matches a numeric pixel-format code. createImage
 * checks the size, then sends each recognised code to its own builder: indexed palettes, 16-bit
 * 555, the 48- and 64-bit ushort colour models in this package, or standard 4-byte and int types.
 * Any other code falls back to the standard image type that RasterImage2 maps it to. isBgra8888 is
 * a separate check that recognises custom 4-byte images whose bytes are stored blue, green, red,
 * alpha.
 */
package com.belvovio.viewer.internal.imaging.colormodel;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.metafile2.Palette;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/// <summary>
/// Provides methods to create BufferedImages for internal use.
/// </summary>
public class BufferedImageFactory2
{
	/**
	 * Band offsets for a 4-byte interleaved pixel: red is read from byte 2, green from 1, blue
	 * from 0 and alpha from 3, so memory order is B, G, R, A. isBgra8888 compares against this
	 * exact array.
	 */
	public static final int[] bgraBandOffsets = {2, 1, 0, 3};

	/// <summary>
	/// Creates a new instance of BufferedImage with specified width and height in specified pixelFormat.
	/// <param name="width">The width of the BufferedImage to create. Must be > 0.</param>
	/// <param name="height">The height of the BufferedImage to create. Must be > 0.</param>
	/// <param name="pixelFormat">The pixel format of the BufferedImage to create.</param>
	/// <returns>The new BufferedImage object.</returns>
	/// </summary>
	public static BufferedImage createImage(int width, int height, int pixelFormat)
	{
		// A zero or negative value in either dimension is rejected before any format handling,
		// e.g. width 0 with height 10 throws ArgumentException.
		if ((width <= 0) || (height <= 0))
			throw new ArgumentException("Argument width[" + width + "] or height[" + height + "] cannot be less or equal to zero");

		// Type and bit depth are derived before the format checks, but only the two indexed
		// builders and the final fallback use them.
		int imageType = RasterImage2.toBufferedImageType(pixelFormat);

		int bitsPerPixel = RasterImage2.getBitsPerPixel(pixelFormat);
		if (pixelFormat == 3424269) // Format64bppArgb
		{
			return createRgba64Image(width, height);
		}

		if (pixelFormat == 1851406) // Format64bppPArgb
		{
			return createArgb64Image(width, height);
		}

		if (pixelFormat == 139273) // Format32bppRgb
		{
			return createIntRgbImage(width, height);
		}

		if (pixelFormat == 397319) // Format16bppArgb1555
		{
			return createRgb555Image(width, height);
		}

		if (pixelFormat == 2498570) // Format32bppArgb
		{
			return createAbgrImage(width, height);
		}

		if (pixelFormat == 925707) // Format32bppPArgb
		{
			return createAbgrPreImage(width, height);
		}

		if (pixelFormat == 1060876) // Format48bppRgb
		{
			return createRgb48Image(width, height);
		}

		if (pixelFormat == 198659) // Format8bppIndexed
		{
			return createIndexed8Image(width, height, imageType, bitsPerPixel);
		}

		if (pixelFormat == 197634) // Format4bppIndexed
		{
			return createIndexed4Image(width, height, imageType, bitsPerPixel);
		}

		// The BufferedImage constructor throws IllegalArgumentException if the mapped type is not
		// one of its predefined types.
		return new BufferedImage(width, height, imageType);
	}

	public static BufferedImage createIndexed4Image(final int width, final int height, final int imageType, int bitsPerPixel)
	{
		// The palette is read as 16 packed ARGB entries starting at index 0, with their alpha
		// honoured (hasalpha true) and no single transparent index (-1). BufferedImage accepts an
		// IndexColorModel only with TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED, so imageType must be
		// one of those.
		return new BufferedImage(width, height, imageType,
				new IndexColorModel(
						bitsPerPixel, 16, Palette.PALETTE_16, 0, true, -1, DataBuffer.TYPE_BYTE));
	}

	public static BufferedImage createIndexed8Image(final int width, final int height, final int imageType, int bitsPerPixel)
	{
		// Same construction as the 4-bit case, but with the 256-entry palette.
		return new BufferedImage(width, height, imageType,
				new IndexColorModel(
						bitsPerPixel, 256, Palette.PALETTE_256, 0, true, -1, DataBuffer.TYPE_BYTE));
	}

	public static BufferedImage createRgb555Image(final int width, final int height)
	{
		final int COMM_ALPHA_MASK = 0x8000;
		final int red_mask = 0x7c00;
		final int green_mask = 0x3E0;
		final int blue_mask = 0x1F;

		// The masks split a 16-bit pixel into alpha bit 15, red bits 14-10, green 9-5 and blue
		// 4-0, so 0xFC00 is opaque full red.
		DirectColorModel cm = new DirectColorModel(16, red_mask, green_mask, blue_mask, COMM_ALPHA_MASK);
		final WritableRaster rgb555 = cm.createCompatibleWritableRaster(width, height);
		// The raster comes from the colour model itself, so its layout matches the masks; false
		// marks the colours as not premultiplied.
		final BufferedImage txd = new BufferedImage(cm, rgb555, false, null);
		return txd;
	}

	private static BufferedImage createIntRgbImage(final int width, final int height)
	{
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	private static BufferedImage createAbgrImage(final int width, final int height)
	{
		return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
	}

	public static boolean isBgra8888(BufferedImage input)
	{
		boolean bgra8888 = false;
		// Only TYPE_CUSTOM images pass, so a standard TYPE_4BYTE_ABGR image is rejected here. The
		// colour and sample models must also be component-based so that their sizes and band
		// offsets can be inspected.
		if (input.getType() == BufferedImage.TYPE_CUSTOM && input.getColorModel() instanceof ComponentColorModel && input.getSampleModel() instanceof ComponentSampleModel)
		{
			ComponentColorModel colorModel = (ComponentColorModel) input.getColorModel();
			ComponentSampleModel sm = (ComponentSampleModel) input.getSampleModel();

			if (colorModel.getNumComponents() == 4)
			{
				final int[] BITS_PER_BAND = new int[]{8, 8, 8, 8};
				// Each of the four components must be exactly 8 bits wide.
				if (Arrays.equals(colorModel.getComponentSize(), BITS_PER_BAND))
				{
					// Both the colour model and the sample model must carry samples as bytes.
					if (colorModel.getTransferType() == DataBuffer.TYPE_BYTE
							&& sm.getTransferType() == DataBuffer.TYPE_BYTE)
					{
						// The last test is the band order; an image with offsets {0, 1, 2, 3}
						// fails here.
						if (Arrays.equals(sm.getBandOffsets(), bgraBandOffsets))
						{
							bgra8888 = true;
						}
					}
				}
			}
		}
		return bgra8888;
	}

	private static BufferedImage createAbgrPreImage(final int width, final int height)
	{
		return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
	}

	public static BufferedImage createRgb48Image(final int width, final int height)
	{
		ColorModel cm = new Rgb48ColorModel();
		final WritableRaster rgb48 = cm.createCompatibleWritableRaster(width, height);
		return new BufferedImage(cm, rgb48, false, null);
	}

	public static BufferedImage createRgba64Image(final int width, final int height)
	{
		ColorModel cm = new Rgba64ColorModel();
		final WritableRaster rgba64 = cm.createCompatibleWritableRaster(width, height);
		return new BufferedImage(cm, rgba64, false, null);
	}

	public static BufferedImage createArgb64Image(final int width, final int height)
	{
		ColorModel cm = new Argb64ColorModel();
		final WritableRaster argb64 = cm.createCompatibleWritableRaster(width, height);
		return new BufferedImage(cm, argb64, false, null);
	}
}
