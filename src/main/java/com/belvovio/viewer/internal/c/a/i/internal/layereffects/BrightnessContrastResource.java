/*
 * Keeps a brightness/contrast adjustment as an 8-byte buffer of four 16-bit fields: brightness at
 * offset 0, contrast at 2, midpoint (halftones) at 4 and a preserve-luminosity flag at 6. Each
 * getter and setter reads or writes its field directly in the buffer from getData(), so that
 * buffer is the object's only state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.core.api.imaging.internal.binary.io.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;

public class BrightnessContrastResource extends BaseResource
{
	// 'brit'
	public static final int TYPE_ID = 1651665268;

	public BrightnessContrastResource()
	{
		// Zero-filled buffer, so all four fields start as zero bytes.
		setData(new byte[8]);
	}

	public BrightnessContrastResource(short brightness, short contrast, short halfTones, boolean preserveLuminosity)
	{
		setData(new byte[8]);
		ShortWriter.write(brightness, getData(), 0);
		ShortWriter.write(contrast, getData(), 2);
		ShortWriter.write(halfTones, getData(), 4);
		// The boolean is stored as a full short through Convert2, and the getter converts it back
		// the same way.
		ShortWriter.write(Convert2.toShort(preserveLuminosity), getData(), 6);
	}

	public BrightnessContrastResource(byte[] data)
	{
		// The length must be exactly 8 because the accessors read shorts at offsets up to 6.
		if (data.length != 8)
		{
			throw new com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception("Invalid brit Resource value");
		}

		setData(data);
	}

	public final short getBrightness()
	{
		return ByteConverter2.readShort(getData(), 0);
	}

	public final void setBrightness(short value)
	{
		ShortWriter.write(value, getData(), 0);
	}

	public final short getContrast()
	{
		return ByteConverter2.readShort(getData(), 2);
	}

	public final void setContrast(short value)
	{
		ShortWriter.write(value, getData(), 2);
	}

	public final short getMidpoint()
	{
		return ByteConverter2.readShort(getData(), 4);
	}

	public final void setMidpoint(short value)
	{
		ShortWriter.write(value, getData(), 4);
	}

	public final boolean isPreserveLuminosity()
	{
		return Convert2.toBoolean(ByteConverter2.readShort(getData(), 6));
	}

	public final void setPreserveLuminosity(boolean value)
	{
		ShortWriter.write(Convert2.toShort(value), getData(), 6);
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public int getSize()
	{
		int size = 0;
		// A null buffer counts as size 0 rather than failing.
		if (getData() != null)
		{
			size += getData().length;
		}

		return size;
	}

	@Override
	public int getPaddingSize()
	{
		return 4;
	}
}
