/*
 * Produces a 32-bit perceptual hash of an image. computeHash scales the image to 32×32, converts
 * it to gray levels, zeroes the corner entry and takes the mean. It then picks a transform size
 * with computeBitOffset and runs DctTransform over that size. Each resulting cell becomes 1 if it
 * is at least the mean and 0 otherwise. The bits are flattened row by row and folded into one int
 * with fnvHash.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagehash;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Iterator;

public class PerceptualHash
{
	private static int computeBitOffset(int[][] grid)
	{
		// offset becomes the column of the first nonzero cell in row-major order, or stays -1 when
		// every cell is zero.
		int offset = -1;
		for (int row = 0; row < 32; row++)
		{
			for (int col = 0; col < 32; col++)
			{
				if (grid[row][col] != 0)
				{
					offset = col;
					break;
				}
			}

			if (offset > -1)
			{
				break;
			}
		}

		// The result is 8 for an offset up to 8, offset + 8 while that stays within 32, and 32
		// beyond that. For example, offset 10 gives 18 and offset 26 gives 32, while exactly 31
		// throws.
		if (offset <= 8)
		{
			return 8;
		}

		if (offset == 31)
		{
			throw new ArgumentException3("Can not get Hash for image");
		}

		return 32 - offset >= 8 ? offset + 8 : 32;
	}

	/**
	 * Calculates a perceptual hash value for a given image.
	 *
	 * @param image An Image to be analyzed.
	 * @return A 32-bit perceptual hash.
	 */
	public static int computeHash(BitmapImage2 image)
	{
		BitmapImage2 scaled = renderToImage(image, new Size2(32, 32).copy());
		BitmapImage2 source = scaled;
		int[][] gray = toGrayMatrix(source);
		LatexUtils.dispose(source);

		LatexUtils.dispose(scaled);

		// Zeroing the corner makes it add nothing to the average and lets the offset scan pass
		// over it.
		gray[0][0] = 0;
		float average = averageValue(gray);

		int offset = computeBitOffset(gray);
		DctTransform dct = new DctTransform(gray, offset);
		dct.transform();

		// Cells of the int grid outside the transformed block are 0 and are compared with the
		// average like the rest, so the flattened array has 32×32 = 1024 entries.
		return fnvHash(flatten(threshold(dct.toIntGrid(), average)));
	}

	private static float averageValue(int[][] grid)
	{
		// Each value is divided by the cell count before it is added, so the sum is the mean;
		// values 0, 2, 4 and 6 give 0 + 0.5 + 1 + 1.5 = 3.
		float count = ArrayUtil.wrap(grid, 2).getTotalLength();
		float sum = 0;

		Iterator iterator = ArrayUtil.wrap(grid, 2).iterator();
		while (iterator.hasNext())
		{
			sum += TypeHelper.unbox(iterator.next(), int.class).intValue() / count;
		}

		return sum;
	}

	private static int[][] toGrayMatrix(BitmapImage2 image)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		int[][] gray = new int[width][height];
		int[][] result = new int[width][height];

		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				Color2 color = image.getPixel(x, y).copy();
				// The gray level is the mean of the three channels converted to int; the array is
				// indexed [x][y], so the first index runs across the width.
				gray[x][y] = (TypeHelper.castToInt((TypeHelper.castToInt(color.getRed(), 6) + TypeHelper.castToInt(color.getGreen(), 6) + TypeHelper.castToInt(color.getBlue(), 6)) / 3.0, 14));
				result[x][y] = gray[x][y];
			}
		}

		return result;
	}

	private static byte[] flatten(byte[][] grid)
	{
		byte[] flat = new byte[ArrayUtil.wrap(grid, 2).getLength(1) * ArrayUtil.wrap(grid, 2).getLength(0)];

		int index = 0;
		for (int i = 0; i < ArrayUtil.wrap(grid, 2).getLength(0); i++)
		{
			for (int j = 0; j < ArrayUtil.wrap(grid, 2).getLength(1); j++)
			{
				// Copies in row-major order: all of row 0, then row 1, and so on.
				flat[index++] = grid[i][j];
			}
		}

		return flat;
	}

	private static byte[][] threshold(int[][] grid, float threshold)
	{
		byte[][] result = new byte[ArrayUtil.wrap(grid, 2).getLength(0)][ArrayUtil.wrap(grid, 2).getLength(1)];

		for (int i = 0; i < ArrayUtil.wrap(grid, 2).getLength(0); i++)
		{
			for (int j = 0; j < ArrayUtil.wrap(grid, 2).getLength(1); j++)
			{
				// A cell equal to the threshold counts as 1.
				result[i][j] = TypeHelper.castToByte(Integer.valueOf(grid[i][j] < threshold ? 0 : 1), 9);
			}
		}

		return result;
	}

	/**
	 * Renders the image to a bitmap of the given size
	 *
	 * @param reader Image to render
	 * @param size Bitmap size
	 * @return Rendered bitmap
	 */
	private static BitmapImage2 renderToImage(ImageReader2 reader, Size2 size)
	{
		int width = size.getWidth();
		int height = size.getHeight();

		BitmapImage2 bitmap = new BitmapImage2(width, height);

		Canvas2 graph = Canvas2.fromImage(bitmap);
		try
		{
			// The rendering modes are set before drawing, and the whole source is then drawn into
			// the full width×height rectangle of the new bitmap.
			graph.setSmoothingMode(4);
			graph.setInterpolationMode(7);
			graph.setPixelOffsetMode(2);

			graph.drawImage(reader, new Rectangle3(0, 0, size.getWidth(), size.getHeight()));
		}
		finally
		{
			// The canvas is disposed even when drawing throws, while the bitmap is returned to the
			// caller, who must dispose it.
			if (graph != null)
			{
				graph.dispose();
			}
		}

		return bitmap;
	}

	/**
	 * Generates Fowler-Noll-Vo hash.
	 *
	 * @param bytes source data represented by array of bytes
	 * @return 32bit hash value
	 */
	public static int fnvHash(byte... bytes)
	{
		final int FNV_PRIME_32 = 16777619;
		// 2166136261 is the standard 32-bit FNV offset basis.
		int hash = TypeHelper.castToInt(2166136261L, 10);

		for (int i = 0; i < bytes.length; i++)
		{
			// Each byte is XORed in before the multiply by the FNV prime, which is the FNV-1a
			// order; the int multiply wraps on overflow.
			hash = (hash ^ TypeHelper.castToInt(bytes[i], 6)) * FNV_PRIME_32;
		}

		// Additional mixing of the hash bits
		hash += hash << 13;
		// These shift-add and shift-xor rounds spread each input bit's effect across the whole
		// word before the absolute value is taken.
		hash ^= hash >> 7;
		hash += hash << 3;
		hash ^= hash >> 17;
		hash += hash << 5;
		return MathHelper.abs(hash);
	}
}
