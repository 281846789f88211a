/*
 * Record pairing an image index with an image fill array, built from copied header data and
 * exposing status bit 14; the setters store values unchecked and by reference.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;

public class ImageFillRecord extends BaseRecord
{
	private int imageIndex;
	private SystemArray imageFill;

	public ImageFillRecord(RecordHeader header)
        {
            super(header);
        }

	/**
	 * Mask 0x4000, so status 0xC000 also returns true.
	 */
	public final boolean isFlag14Set()
	{
		return super.hasFlag(14);
	}

	public final int getImageIndex()
	{
		return this.imageIndex;
	}
	public final void setImageIndex(int value)
	{
		this.imageIndex = value;
	}

	public final SystemArray getImageFill()
        {
            return this.imageFill;
        }
	public final void setImageFill(SystemArray value)
        {
            this.imageFill = value;
        }
}
