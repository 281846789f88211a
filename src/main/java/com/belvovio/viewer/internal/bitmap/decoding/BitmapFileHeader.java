/*
 * Holds the values of a bitmap file header: planes, image size, width, height, pixel data offset
 * and bit count. The offset is masked to the unsigned 32-bit range when set and when read. copy,
 * copyTo, Clone and CloneTo all copy every field, equals compares every field, and hashCode mixes
 * only those same fields, so equal headers hash alike.
 */
package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

public class BitmapFileHeader extends DeepCloneable
{

	public static final int HEADER_SIZE = 14;
	int planes;
	long imageSize;
	int width;
	int height;
	long offset;
	private int bitCount;

	public long getOffset()
	{
		// Masking keeps results in 0 to 4294967295 even if the package-private field was assigned
		// directly; a stored -1 reads back as 4294967295.
		return this.offset & 0xFFFFFFFFL;
	}

	public void setOffset(final long value)
	{
		this.offset = value & 0xFFFFFFFFL;
	}

	public int getBitCount()
	{
		return this.bitCount;
	}

	public void setBitCount(final int value)
	{
		this.bitCount = value;
	}

	public BitmapFileHeader()
	{

	}

	/**
	 * Copies raw field values, so an offset written directly into the field is not masked again
	 * here.
	 */
	public void copyTo(final BitmapFileHeader target)
	{
		target.planes = this.planes;
		target.imageSize = this.imageSize;
		target.width = this.width;
		target.height = this.height;
		target.offset = this.offset;
		target.bitCount = this.bitCount;
	}

	public BitmapFileHeader copy()
	{
		BitmapFileHeader copy = new BitmapFileHeader();
		this.copyTo(copy);
		return copy;
	}

	private boolean isSameAs(final BitmapFileHeader info)
	{
		return info.planes == this.planes && info.imageSize == this.imageSize && info.width == this.width
				&& info.height == this.height && info.offset == this.offset && info.bitCount == this.bitCount;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if ((obj instanceof BitmapFileHeader) == false)
		{
			return false;
		}

		return this.isSameAs((BitmapFileHeader) obj);
	}

	@Override
	public int hashCode()
	{
		return (int)((int) (this.offset ^ this.planes ^ this.imageSize) | this.width | (int) this.height & this.offset
				^ this.bitCount);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// Throws ClassCastException if target is not a BitmapFileHeader.
		this.copyTo((BitmapFileHeader) target);
	}
}
