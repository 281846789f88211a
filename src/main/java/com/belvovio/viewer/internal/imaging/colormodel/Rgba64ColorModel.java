/*
 * Colour model for translucent sRGB pixels made of four interleaved unsigned 16-bit samples in
 * red, green, blue, alpha order, used by BufferedImageFactory2.createRgba64Image. Pixels travel as
 * short[4]. The colour samples are converted to and from 8 bits through SampleScaler. Alpha
 * instead goes through a separate pair of routines: packChannel stores it in getDataElements, and
 * shortToChannel reads it back in getAlpha(Object).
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

/**
 * Colour model for 16-bit per channel RGBA images backed by ushort data.
 */
public class Rgba64ColorModel extends ColorModel
{
	public static final int[] rgbaBandOffsets = new int[] { 0, 1, 2, 3 };

	public Rgba64ColorModel()
	{
		// Public instances treat colour as not premultiplied; the protected constructor lets
		// subclasses choose.
		this(false);
	}

	protected Rgba64ColorModel(boolean isAlphaMultiplied)
	{
		super(64, new int[] { 16, 16, 16, 16 }, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, isAlphaMultiplied, Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
	}

	@Override
	public WritableRaster createCompatibleWritableRaster(int width, int height)
	{
		// Each row is 4 * width shorts; for width 3, pixel (1, 2) starts at 2 * 12 + 1 * 4 = 28.
		return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, 4, 4 * width, rgbaBandOffsets), new DataBufferUShort(width * height * 4), null);
	}

	@Override
	public boolean isCompatibleRaster(Raster raster)
	{
		return true;
	}

	@Override
	public boolean isCompatibleSampleModel(SampleModel sm)
	{
		return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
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
		short[] rgb = (short[]) inData;
		// Alpha is decoded with shortToChannel, not with SampleScaler as the colour samples are,
		// so it must have been written by packChannel.
		return shortToChannel(rgb[3]);
	}

	@Override
	public int getRed(Object inData)
	{
		short[] rgb = (short[]) inData;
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
		if (pixel == null)
			data = new short[4];
		else
			data = (short[]) pixel;

		// Unlike in Rgb48ColorModel, the top byte of the packed value is kept here as alpha.
		byte a = (byte)((rgb >> 24) & 0xFF);
		byte r = (byte)((rgb >> 16) & 0xFF);
		byte g = (byte)((rgb >> 8) & 0xFF);
		byte b = (byte)(rgb & 0xFF);

		data[0] = scaleToShort(r);
		data[1] = scaleToShort(g);
		data[2] = scaleToShort(b);
		data[3] = packChannel(a);

		return data;
	}

	@Override
	public WritableRaster getAlphaRaster(WritableRaster raster)
	{
		int x = raster.getMinX();
		int y = raster.getMinY();

		// The child raster shares the parent's data and exposes only the last band, which with
		// rgbaBandOffsets is alpha at offset 3.
		return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, new int[] { raster.getNumBands() - 1 });
	}

	private int bytePairToChannel(byte msb, byte lsb)
	{
		// For a stored 8192 (high byte 32, low byte 0), this gives 32 * 255 = 8160, and 8160 >> 5
		// = 255. Values from packChannel have a high byte of at most 32, so they never exceed 255
		// after the shift. Larger ones go through SampleScaler.to8Bit instead.
		int channel = (msb & 0xFF) * 255 + (lsb & 0xFF);
		// reverses packChannel: rebuilds the shifted value and shifts it back to 8 bits
		channel = ((channel >> 5) > 255) ? (SampleScaler.to8Bit(channel) & 0xFF) : ((channel >> 5) & 0xFF);
		return channel;
	}

	private int shortToChannel(short data)
	{
		return bytePairToChannel((byte)((data >> 8) & 0xFF), (byte)(data & 0xFF));
	}

	private short packChannel(byte channel)
	{
		// stores the channel shifted left by 5 as quotient (high byte) and remainder (low byte) of 255
		final int alpha = ((channel & 0xFF) << 5);
		// Example: alpha 255 becomes 8160, stored as (32 << 8) | 0 = 8192; alpha 1 becomes 32,
		// stored as (0 << 8) | 32 = 32.
		return (short)((((alpha / 255) & 0xFF) << 8) | (alpha % 255 & 0xFF));
	}

	private short scaleToShort(byte value)
	{
		return (short) (SampleScaler.to16Bit(value) & 0xFFFF);
	}
}
