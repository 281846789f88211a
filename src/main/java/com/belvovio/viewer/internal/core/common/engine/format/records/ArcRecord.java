/*
 * Holds an arc record: a bounding rectangle plus float width and height, with a fixed length
 * chosen by the flag tested through hasFlag(14). getLength and getOffset compute 28 or 36 from
 * that flag instead of returning stored data, and both setters accept only the matching value, so
 * the flag must be in place before either is assigned.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;
import com.belvovio.viewer.internal.graphics.drawing.metafile.system.exceptions.ArgumentException;

public class ArcRecord extends BaseRecord
{
	public ArcRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private RectangleF2 size = new RectangleF2();
	private float width;
	private float height;

	@Override
	public int getOffset()
	{
		return isCompact() ? 28 : 36;
	}
	@Override
	public void setOffset(int value)
	{
		// Example: with the flag set, setOffset(28) is handed to the base setLength, while
		// setOffset(36) throws ArgumentException.
		if (isCompact() && value == 28)
		{
			super.setLength(value);
		}
		else if (!(isCompact()) && value == 36)
		{
			super.setLength(value);
		}
		else
		{
			throw new ArgumentException("Invalid value");
		}
	}

	public final boolean isCompact()
	{
		return hasFlag(14);
	}

	@Override
	public int getLength()
	{
		return isCompact() ? 28 : 36;
	}
	@Override
	public void setLength(int value)
	{
		if (isCompact() && value == 28)
		{
			super.setLength(value);
		}
		else if (!(isCompact()) && value == 36)
		{
			super.setLength(value);
		}
		else
		{
			throw new ArgumentException("Invalid value");
		}
	}

	public final float getWidth()
	{
		return width;
	}
	public final void setWidth(float value)
	{
		width = value;
	}

	public final float getHeight()
	{
		return height;
	}
	public final void setHeight(float value)
	{
		height = value;
	}

	public final RectangleF2 getSize()
	{
		return size;
	}
	public final void copySizeTo(RectangleF2 target) 
	{
		target.copyTo(size);
	}
}
