/*
 * Reads the pixels of one rectangle from a tile buffer's data. The source is the pending
 * Argb32Raster or the written int data wrapped in an IntArray. A tile-local linear index is split
 * into row and column by the tile width, and these are mapped into data laid out one image-wide
 * row per stride. startIndex places the rectangle's top-left corner within that data. The last
 * row, column and index read are kept in fields and take part in copies, equality and hashing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tilebuffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ObjectHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

public class PixelIterator extends DeepCloneable
{
	private boolean fullSize;
	private int startIndex;
	private int width;
	private int stride;
	private int rectWidth;
	private int rectHeight;
	private int row, column, index;

	private final Rectangle2 region = new Rectangle2();

	private Argb32Raster source;

	/**
	 * Holds width 0 and no source, so its pixels must not be read; with width 0, getPixel throws
	 * ArithmeticException.
	 */
	public PixelIterator()
	{
		this.fullSize = false;
		this.startIndex = 0;
		this.width = 0;
		this.stride = 0;
		this.rectWidth = 0;
		this.rectHeight = 0;
	}

	public PixelIterator(Rectangle2 rect, short bufferType, TiffTileBuffer buffer)
	{
		this.index = this.column = row = 0;

		rect.copyTo(region);
		this.rectWidth = rect.getWidth();
		this.rectHeight = rect.getHeight();

		// True only when the rectangle is exactly one full tile wide and one full tile high.
		this.fullSize = (rect.getWidth() == buffer.getTileWidth() && rect.getHeight() == buffer.getRowsPerTile());

		this.width = buffer.getTileWidth();
		this.stride = buffer.getImageWidth();

		if (bufferType == BufferType.BUFFER)
		{
			source = buffer.getPixelBuffer();
		}
		else
		{
			source = new IntArray(buffer.getIntData());
		}

		Rectangle2 clippedRect = buffer.regionForType(bufferType);
		// Offsets the rectangle's y from the top of the clipped region for its buffer type. With
		// the region starting at y 64, a rectangle at x 128 and y 80, and an image width of 1000,
		// the result is 16 × 1000 + 128 = 16128.
		this.startIndex = (rect.getY() - clippedRect.getY()) * buffer.getImageWidth() + rect.getX();
	}

	public final Rectangle2 getRegion()
	{
		return region;
	}

	// Pixels outside the region read as 0 unless the region covers a whole tile.
	public final int getPixel(int index)
	{
		// Example: a tile width of 256 and an index of 300 give row 1 and column 44, read at
		// startIndex + stride + 44.
		this.row = index / this.width;
		this.column = index % this.width;

		int result;
		// For an edge rectangle 100 wide in a tile 256 wide, index 150 gives column 150, which is
		// at least 100, so it reads 0.
		if (!fullSize && (column >= this.rectWidth || row >= this.rectHeight))
		{
			result = 0;
		}
		else
		{
			this.index = this.startIndex + row * this.stride + column;

			result = this.source.get(this.index);
		}

		return result;
	}

	/**
	 * Reads indices 0 through length-1, so the array's length sets how many tile-local positions
	 * are read.
	 */
	public final void fill(int[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = getPixel(i);
		}
	}

	/**
	 * The source reference is shared with dst rather than duplicated.
	 */
	public void copyTo(PixelIterator dst)
	{
		dst.fullSize = this.fullSize;
		dst.startIndex = this.startIndex;
		dst.width = this.width;
		dst.stride = this.stride;
		dst.rectWidth = this.rectWidth;
		dst.rectHeight = this.rectHeight;

		dst.row = this.row;
		dst.column = this.column;
		dst.index = this.index;

		this.region.copyTo(dst.region);
		dst.source = this.source;
	}

	public PixelIterator copy()
	{
		PixelIterator result = new PixelIterator();
		copyTo(result);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (!(obj instanceof PixelIterator))
		{
			return false;
		}
		else
		{
			PixelIterator objCasted = (PixelIterator)obj;
			// The read position fields are compared too, so two iterators over the same data are
			// unequal after reading different pixels.
			return objCasted.fullSize == fullSize && objCasted.startIndex == startIndex && objCasted.width == width && objCasted.stride == stride
					&& objCasted.rectWidth == rectWidth && objCasted.rectHeight == rectHeight && objCasted.row == row && objCasted.column == column
					&& objCasted.index == index && ObjectHelper.areEqual(objCasted.region, region) && ObjectHelper.areEqual(objCasted.source, source);

		}
	}

	@Override
	public int hashCode()
	{
		// Combines the same fields that equals compares, using a multiplier of 23 seeded with 17.
		int hash = 17;
		hash = hash * 23 + BooleanUtils.getHashCode(fullSize);
		hash = hash * 23 + startIndex;
		hash = hash * 23 + width;
		hash = hash * 23 + stride;
		hash = hash * 23 + rectWidth;
		hash = hash * 23 + rectHeight;
		hash = hash * 23 + row;
		hash = hash * 23 + column;
		hash = hash * 23 + index;
		hash = hash * 23 + region.hashCode();
		return hash * 23 + (source == null ? 0 : source.hashCode());
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// Throws ClassCastException if the target is not a PixelIterator.
		copyTo((PixelIterator)target);
	}
}
