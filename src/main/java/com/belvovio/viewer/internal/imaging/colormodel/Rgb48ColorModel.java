/*
 * Colour model for opaque pixels made of three interleaved unsigned 16-bit samples (red, green,
 * blue) in sRGB, used by BufferedImageFactory2.createRgb48Image. Pixels travel as short[3]: the
 * Object-based getters narrow each sample to 8 bits through SampleScaler, and getDataElements
 * widens a packed 8-bit RGB value back into three 16-bit samples.
 */
package com.belvovio.viewer.internal.imaging.colormodel;

import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgb48ColorModel extends ColorModel
{
	public static final int[] rgbBandOffsets = new int[] { 0, 1, 2 };

	public Rgb48ColorModel()
	{
		super(48, new int[] { 16, 16, 16, 0 }, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
	}

	@Override
	public WritableRaster createCompatibleWritableRaster(int width, int height)
	{
		// Rows hold 3 * width shorts with no padding, so for width 4 the pixel (2, 1) starts at
		// index 1 * 12 + 2 * 3 = 18.
		return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, 3, 3 * width, rgbBandOffsets), new DataBufferUShort(width * height * 3), null);
	}

	@Override
	public boolean isCompatibleRaster(Raster raster)
	{
		return true;
	}

	@Override
	public boolean isCompatibleSampleModel(SampleModel sm)
	{
		// Any pixel-interleaved model with exactly three bands is accepted, whatever its data
		// type.
		return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3;
	}

	@Override
	public int getRed(int pixel)
	{
		return 0;
	}

	@Override
	public int getGreen(int pixel)
	{
		return 0;
	}

	@Override
	public int getBlue(int pixel)
	{
		return 0;
	}

	@Override
	public int getAlpha(int pixel)
	{
		return 255;
	}

	@Override
	public int getAlpha(Object inData)
	{
		return 255;
	}

	@Override
	public int getRed(Object inData)
	{
		short[] rgb = (short[]) inData;
		// Masking with 0xFFFF turns the signed short into its unsigned value 0–65535 before
		// scaling, and the final mask keeps the result within 0–255.
		return SampleScaler.to8Bit(rgb[0] & 0xFFFF) & 0xFF;
	}

	@Override
	public int getGreen(Object inData)
	{
		short[] rgb = (short[]) inData;
		return SampleScaler.to8Bit(rgb[1] & 0xFFFF) & 0xFF;
	}

	@Override
	public int getBlue(Object inData)
	{
		short[] rgb = (short[]) inData;
		return SampleScaler.to8Bit(rgb[2] & 0xFFFF) & 0xFF;
	}

	@Override
	public Object getDataElements(int rgb, Object pixel)
	{
		short[] data = null;
		// A supplied pixel array is filled in place and returned, so it must be a short[] with at
		// least three elements.
		if (pixel == null)
			data = new short[3];
		else
			data = (short[]) pixel;

		// Only bits 0–23 of the packed value are read; its alpha byte is ignored.
		byte r = (byte)((rgb >> 16) & 0xFF);
		byte g = (byte)((rgb >> 8) & 0xFF);
		byte b = (byte)(rgb & 0xFF);

		data[0] = scaleToShort(r);
		data[1] = scaleToShort(g);
		data[2] = scaleToShort(b);

		return data;
	}

	private short scaleToShort(byte value)
	{
		return (short) (SampleScaler.to16Bit(value) & 0xFFFF);
	}
}
