/*
 * Wraps an output delegate and counts finished rows against strips. A delegate that is a
 * StripListener is told when each strip starts and how many rows it held, and any other delegate
 * has finishRows forwarded. The constructor derives the strip height and the total row count, then
 * reset opens the first strip. stripSize, remainingSize and pendingSize carry this progress
 * between calls. processBuffer always goes to the delegate, and dispose disposes it only if it is
 * Disposable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rastersink;

import com.belvovio.viewer.internal.drawing3.Comparison;
import com.belvovio.viewer.internal.c.a.i.internal.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.progress.StripListener;
import com.belvovio.viewer.internal.c.a.i.internal.strips.StripSizes;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.TileMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Base raster sink; requires TiffImageOptions for stripe sizing/notifications.
 */
public abstract class AbstractRasterSink<TOutput extends Comparison> implements BasicAllocator, Disposable, Comparison
{
	private TOutput delegate;
	private int rowSize;
	private int totalSize;

	// Tracking fields for strip progress
	protected int stripSize;
	protected int remainingSize;
	protected int pendingSize;

	protected AbstractRasterSink(Comparison output, TiffImageOptions info)
	{
		// Generics are erased, so this cast is not checked here; a mismatched delegate surfaces
		// only where the result is used as a concrete type.
		this.delegate = (TOutput)output;

		this.rowSize = StripSizes.getStripHeight(info);

		long width = info.getImageWidth();
		long height = info.getImageLength();

		// The masks read each value as an unsigned 32-bit number. Tiled images count the tile grid
		// times the tile length as rows, and strip images use the image height.
		totalSize = (int)(info.isTiled()
				? TileMath.ceilDivCount2D(width & 0xffffffffL, height & 0xffffffffL, info.getTileWidth() & 0xffffffffL, info.getTileLength() & 0xffffffffL)
						* (info.getTileLength() & 0xffffffffL) & 0xffffffffL
				: height & 0xffffffffL);

		reset();
	}

	/**
	 * Leaves the delegate null and all sizes at zero, and does not call reset.
	 */
	protected AbstractRasterSink()
	{

	}

	private StripListener getListener()
	{
		return TypeHelper.tryCast(getDelegate(), StripListener.class);
	}

	protected final TOutput getDelegate()
	{
		return delegate;
	}

	private int getRowSize()
	{
		return rowSize;
	}

	private int getTotalSize()
	{
		return totalSize;
	}

	@Override
	public abstract void finishRow();

	@Override
	public void finishRows(int nCount)
	{
		if (getListener() != null)
		{
			pendingSize -= nCount;
			// The strip ends only when the count lands exactly on zero. For a strip size of 16 and
			// 40 rows: strips of 16 and 16 end, leaving 8; pendingSize becomes 8, and the last
			// strip reports min(16, 8) = 8.
			if (pendingSize == 0)
			{
				getListener().finishStrip(MathHelper.Min(stripSize, remainingSize));
				remainingSize -= stripSize;

				if (remainingSize > 0)
				{
					pendingSize = MathHelper.Min(stripSize, remainingSize);
					getListener().startStrip();
				}
			}
		}
		else
		{
			// Without a listener the counters are left as they are.
			getDelegate().finishRows(nCount);
		}
	}

	@Override
	public void processBuffer(byte[] gray8Values, int stride)
	{
		getDelegate().processBuffer(gray8Values, stride);
	}

	@Override
	public void reset()
	{
		stripSize = getRowSize();
		// The first strip holds a full strip of rows, or every row if there are fewer.
		pendingSize = MathHelper.Min(this.stripSize, getTotalSize());
		remainingSize = getTotalSize();

		if (getListener() != null)
		{
			getListener().startStrip();
		}
	}

	@Override
	public void dispose()
	{
		if (TypeHelper.isInstance(getDelegate(), Disposable.class))
		{
			TypeHelper.tryCast(getDelegate(), Disposable.class).dispose();
		}
	}
}
