/*
 * Combines four 8-bit channel planes of equal size into one int per pixel in ARGB order, filling
 * the array row by row. It rejects a null plane or planes whose widths or heights differ with
 * ImagingException2, and hands the width back through width[0] so the caller has the row stride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2;
import com.belvovio.viewer.internal.c.a.i.internal.matrix.ByteMatrix;

final class ArgbPacker
{
	private ArgbPacker()
	{
	}

	/**
	 * width must have at least one slot, and its first slot is overwritten; pixel (x, y) ends up
	 * at index y * width + x.
	 */
	static int[] packArgb(ByteMatrix alphaPlane,ByteMatrix redPlane,ByteMatrix greenPlane,ByteMatrix bluePlane,int[] width)
	{
		if (alphaPlane == null || redPlane == null || greenPlane == null || bluePlane == null)
		{
			throw new ImagingException2("One of panels has null value");
		}

		if (alphaPlane.getWidth() != redPlane.getWidth() || alphaPlane.getWidth() != greenPlane.getWidth() || alphaPlane.getWidth() != bluePlane.getWidth())
		{
			throw new ImagingException2("The source image can't be packed");
		}

		if (alphaPlane.getHeight() != redPlane.getHeight() || alphaPlane.getHeight() != greenPlane.getHeight() || alphaPlane.getHeight() != bluePlane.getHeight())
		{
			throw new ImagingException2("The source image can't be packed");
		}

		width[0] = alphaPlane.getWidth();
		int height = alphaPlane.getHeight();
		int[] pixels = new int[width[0] * height];
		int counter = 0;

		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width[0]; x++, counter++)
			{
				// Each value keeps only its low 8 bits before shifting, so a negative value read
				// from a plane still maps to 0..255; alpha 0x80, red 0x12, green 0x34 and blue
				// 0x56 give 0x80123456.
				int red = redPlane.get(x, y);
				red = red & 0xFF;
				red = red << 16;
				red = red & 0x00FF0000;
				int green = greenPlane.get(x, y);
				green = green & 0xFF;
				green = green << 8;
				green = green & 0x0000FF00;
				int blue = bluePlane.get(x, y);
				blue = blue & 0xFF;
				blue = blue << 0;
				blue = blue & 0x000000FF;
				int alpha = alphaPlane.get(x, y);
				alpha = alpha & 0xFF;
				alpha = alpha << 24;
				alpha = alpha & 0xFF000000;
				pixels[counter] = alpha;
				pixels[counter] = pixels[counter] | red;
				pixels[counter] = pixels[counter] | green;
				pixels[counter] = pixels[counter] | blue;
			}
		}

		return pixels;
	}
}
