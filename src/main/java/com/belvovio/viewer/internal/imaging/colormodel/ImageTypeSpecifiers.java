package com.belvovio.viewer.internal.imaging.colormodel;

import com.belvovio.viewer.internal.imaging.engine.core.internal.colorspace.CompositeColorSpace;
import com.belvovio.viewer.internal.imaging.engine.core.internal.colorspace.DefaultColorSpace;
import com.belvovio.viewer.internal.c.a.n.internal.source.SourceHolder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

import java.awt.Transparency;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

/// <summary>
/// Helper class to provide ImageTypeSpecifiers which could be used
/// in different image data decoders to describe the output image type
/// </summary>
public class ImageTypeSpecifiers
{
	/**
	 * Band i of a pixel is read from byte offset i, so samples are stored in component order.
	 */
	public static final int[] identityBandOffsets = new int[] { 0, 1, 2, 3 };

	/// <summary>
	/// Maps from index to brightness for grayscale colour space
	/// </summary>
	public static byte[] grayscalePalette(int bitDepth)
	{
		// The palette has 2^bitDepth entries, spread evenly over 0..255. For example, bitDepth 2
		// gives max index 3 and entries 0, 85, 170, 255. bitDepth must be at least 1, because 0
		// makes the divisor captionMask zero.
		int bitMask = (1 << bitDepth);
		int captionMask = bitMask - 1;
		byte[] bytes = new byte[bitMask];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (255 * i / captionMask);
		return bytes;
	}

	/// <summary>
	/// Type specifier to represent grayscale images with specified bit depth (1/2/4/8/16 bpp images)
	/// </summary>
	public static ImageTypeSpecifier grayscaleIndexedType(int bitDepth)
	{
		byte[] grayscalePalette = grayscalePalette(bitDepth);
		// The same table is used for red, green and blue, so every index maps to a gray. Depths
		// above 8 need ushort storage.
		return ImageTypeSpecifier.createIndexed(grayscalePalette, grayscalePalette, grayscalePalette, null,
		                                        bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
	}

	/// <summary>
	/// Type specifier to represent RGB48 images
	/// </summary>
	public static ImageTypeSpecifier rgb48Type()
	{
		// The 1x1 sample model is only a layout template: pixel stride 3 and scanline stride 3
		// hold one pixel of three ushort samples.
		return new ImageTypeSpecifier(
				new Rgb48ColorModel(),
				new PixelInterleavedSampleModel(
						DataBuffer.TYPE_USHORT, 1, 1, 3, 3, Rgb48ColorModel.rgbBandOffsets));
	}

	/// <summary>
	/// Type specifier to represent RGBA64 images
	/// </summary>
	public static ImageTypeSpecifier rgba64Type()
	{
		return new ImageTypeSpecifier(
				new Rgba64ColorModel(),
				new PixelInterleavedSampleModel(
						DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets));
	}

	/// <summary>
	/// Type specifier to represent ARGB64 images
	/// </summary>
	public static ImageTypeSpecifier argb64Type()
	{
		// This uses the same RGBA band offsets as rgba64Type; only the colour model differs.
		return new ImageTypeSpecifier(
				new Argb64ColorModel(),
				new PixelInterleavedSampleModel(
						DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba64ColorModel.rgbaBandOffsets));
	}

	/// <summary>
	/// Type specifier for 4-band byte images in a composite colour space
	/// </summary>
	public static ImageTypeSpecifier customColorType(SourceHolder group0, SourceHolder group1)
	{
		return new ImageTypeSpecifier(
				new ComponentColorModel(new CompositeColorSpace(group0, group1), false, false,
				                        Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
				new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, identityBandOffsets));
	}

	/// <summary>
	/// Type specifier for 4-band byte images in the default colour space
	/// </summary>
	public static ImageTypeSpecifier defaultComponentType()
	{
		return new ImageTypeSpecifier(
				new ComponentColorModel(new DefaultColorSpace(), false, false,
				                        Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
				new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, identityBandOffsets));
	}

	/// <summary>
	/// Type specifier to represent Index coloured images
	/// </summary>
	public static ImageTypeSpecifier indexedType(int bitDepth, byte[] r, byte[] g, byte[] b)
	{
		// Only 1, 2, 4 and 8 are accepted here.
		if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8)
			throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
		final int paletteLength = 1 << bitDepth;

		// palettes shorter than the bit depth allows are padded with zeros
		byte[] indexedR = r, indexedG = g, indexedB = b;
		if (indexedR.length < paletteLength)
			indexedR = Arrays.copyOf(indexedR, paletteLength);
		if (indexedG.length < paletteLength)
			indexedG = Arrays.copyOf(indexedG, paletteLength);
		if (indexedB.length < paletteLength)
			indexedB = Arrays.copyOf(indexedB, paletteLength);

		// longer palettes raise the bit depth to match the palette size
		int length = Math.max(Math.max(indexedR.length, indexedG.length), indexedB.length);
		// createIndexed rejects a table longer than 2^bits, so the depth is raised to fit. For
		// example, depth 4 with 256 entries becomes depth 8, and depth 1 with 4 entries becomes
		// depth 2.
		if (length > paletteLength)
		{
			switch (length)
			{
				case 2:
					bitDepth = 1;
					break;
				case 4:
					bitDepth = 2;
					break;
				case 16:
					bitDepth = 4;
					break;
				case 256:
					bitDepth = 8;
					break;
				default:
					// arbitrary palette length: keep the original bit depth and truncate the palette to it
					indexedR = new byte[paletteLength];
					// This copies from the caller's arrays, so each of r, g and b must hold at
					// least paletteLength entries. For example, 20 entries at depth 4 keep the
					// first 16.
					System.arraycopy(r, 0, indexedR, 0, paletteLength);
					indexedG = new byte[paletteLength];
					System.arraycopy(g, 0, indexedG, 0, paletteLength);
					indexedB = new byte[paletteLength];
					System.arraycopy(b, 0, indexedB, 0, paletteLength);
					break;
			}
			int size = 1 << bitDepth;
			indexedR = Arrays.copyOf(indexedR, size);
			indexedG = Arrays.copyOf(indexedG, size);
			indexedB = Arrays.copyOf(indexedB, size);
		}

		// The byte transfer type covers every depth this method can reach, which is at most 8.
		return ImageTypeSpecifier.createIndexed(indexedR,
		                                        indexedG,
		                                        indexedB,
		                                        null /*no alpha for PNG*/,
		                                        bitDepth,
		                                        DataBuffer.TYPE_BYTE);
	}
}
