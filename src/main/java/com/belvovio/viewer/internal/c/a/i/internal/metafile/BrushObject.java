/*
 * Holds one brush read from a WMF or EMF record and turns it into a drawing brush. The read
 * methods fill the style, color, hatch and pattern fields, and each pattern reader sets style 240.
 * createBrush later switches on the style to build the matching brush. The handle is read from EMF
 * records or assigned through the WmfObject interface, where the object table uses it as the key.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;

class BrushObject implements WmfObject
{
	private Brush2 brush;
	/** 0: solid, 1: null, 2: hatched, 240: pattern. */
	private int style = 0;
	private Color2 color = Color2.DEFAULT_FOREGROUND;
	private Color2 hatchColor = Color2.DEFAULT_BACKGROUND;
	private int hatch = 0;
	private byte[] pattern;
	private int dibUsage;
	private int handle;

	void readStyle(WmfDataReader reader)
	{
		style = reader.readInt16();
		color = reader.readColor();
		hatch = reader.readInt16();
	}

	void readDibPattern(WmfDataReader reader)
	{
		style = 240;
		dibUsage = 0;
		pattern = reader.readBytes((int)reader.getBaseStream().getLength());
	}

	void readPattern(WmfDataReader reader)
	{
		style = 240;
		dibUsage = 0;
		// The count is what remains from the current position to the stream end, e.g. length 100
		// at position 6 gives 94 bytes.
		final int count = (int)(reader.getBaseStream().getLength() - reader.getBaseStream().getPosition());
		pattern = ImageCodec2.readWmfPattern(reader, count);
	}

	void readRecordStyle(EmfDataReader reader)
	{
		// EMF brush records start with the object-table handle, so this reader sets handle itself,
		// unlike readStyle.
		handle = reader.readInt32();
		style = (int)reader.readUInt32();
		color = reader.readColorRef();
		hatch = reader.readInt32();
	}

	void readRecordDibPattern(EmfDataReader reader)
	{
		// The record start lies 8 bytes before the current position, and the bitmap-info offset
		// read below is measured from there.
		final long offset = reader.getBaseStream().getPosition() - 8;

		handle = reader.readInt32();
		style = 240;
		dibUsage = 0;

		reader.readInt32();
		final int infoOffset = reader.readInt32();
		final int infoSize = reader.readInt32();
		reader.readInt32();
		// This usage value goes only to the pattern decoder; the dibUsage field stays 0.
		final int usage = reader.readInt32();

		// Set position to the bitmap info
		reader.getBaseStream().setPosition(offset + infoOffset);

		pattern = ImageCodec2.readEmfPattern(reader, infoSize, usage);
	}

	/**
	 * Builds a new brush on each call and caches it in brush. Style 1 returns null without
	 * touching the cache, and any unlisted style returns the last brush built, or null if none
	 * was. The transform is only applied to image brushes.
	 */
	Brush2 createBrush(Matrix2 transform)
	{
		switch (style)
		{
		case 0:
			// Solid brush: 0
			brush = new SolidBrush2(color);
			break;

		case 1: // no fill
			return null;

		case 2:
			// Hatched brush: 2
			brush = new BrushOperation(hatch, color, hatchColor);
			break;

		case 240:
			// Image brush: 240
			final ImageBrush imageBrush = new ImageBrush(pattern, dibUsage);
			imageBrush.setTransform(transform);


			brush = imageBrush;
			break;

		default:
			break;
		}

		return brush;
	}

	/**
	 * For <see cref="BrushObject"/>, this returns 1.
	 */
	@Override
	public int getType()
	{
		return 1;
	}

	@Override
	public int getHandle()
	{
		return handle;
	}

	@Override
	public void setHandle(int handle)
	{
		this.handle = handle;
	}

	/**
	 * 0: solid, 1: null, 2: hatched, 240: pattern.
	 */
	int getStyle()
	{
		return style;
	}

	void setStyle(int value)
	{
		style = value;
	}

	Color2 getColor()
	{
		return color;
	}

	void setColor(Color2 value)
	{
		color = value;
	}

	Color2 getHatchColor()
	{
		return hatchColor;
	}

	void setHatchColor(Color2 value)
	{
		hatchColor = value;
	}

	int getHatch()
	{
		return hatch;
	}

	void setHatch(int value)
	{
		hatch = value;
	}
}
