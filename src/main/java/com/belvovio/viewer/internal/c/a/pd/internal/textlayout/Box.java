/*
 * Adds to ApsAttributes an offset, an extent and optional vertical metrics, which applyScale
 * rescales together. The metrics exist only when the three-argument constructor ran; otherwise
 * applyScale changes nothing and returns false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlayout;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

public abstract class Box extends ApsAttributes
{
	public Box()
	{
	}

	public Box(int aAscent, int aDescent, int baseline)
	{
		metrics = new Metrics(aAscent, aDescent, baseline);
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public int getExtent()
	{
		return extent;
	}

	public void setExtent(int extent)
	{
		this.extent = extent;
	}

	public void setBaseline(int baseline)
	{
		this.metrics.base = baseline;
	}

	@Override
	public boolean applyScale(double scale, int startY, int endY)
	{
		if (metrics != null)
		{
			double aspect = 1.0;
			// For a negative scale, the aspect combines the stretch/shrink ratio with the
			// startY/endY ratio, inverted according to the offset's sign. For example, with
			// stretch 2, shrink 1, startY 10, endY 20 and offset -5, aspect = 2/1 * 20/10 = 4.
			if (scale < 0)
			{
				if (offset < 0)
				{
					aspect = TypeHelper.toDouble(metrics.stretch, 9) / metrics.shrink
							* (TypeHelper.toDouble(endY, 9) / startY);
				}
				else
				{
					aspect = TypeHelper.toDouble(metrics.shrink, 9) / metrics.stretch
							* (TypeHelper.toDouble(startY, 9) / endY);
				}
			}
			// The offset scales about metrics.base rather than zero. For example, base 10, offset
			// 30, scale 0.5 and aspect 1 give 10 + 20*0.5 = 20.
			offset = metrics.base + TypeHelper.toInt((offset - metrics.base) * scale * aspect, 14);
			extent = TypeHelper.toInt(extent * scale, 14);
			// Only the change in adjustment is added to size, so size follows the rescaled
			// adjustment without being rescaled itself.
			int deltaLen = metrics.adjustment;
			metrics.adjustment = TypeHelper.toInt(metrics.adjustment * aspect * scale, 14);
			deltaLen = metrics.adjustment - deltaLen;
			size += deltaLen;
		}
		return false;
	}

	public int getScale()
	{
		return scale;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	@Override
	public int getPreferredWidth()
	{
		return getAllocatedSize();
	}

	@Override
	public int getPreferredHeight()
	{
		return getMaxChildWidth();
	}

	private int offset = 0;
	private int extent = 0;
	private Metrics metrics = null;
	private int scale = 0;

	protected static class Metrics extends Segment
	{
		public Metrics(int ascent, int descent, int baseline)
		{
			super(ascent, descent, baseline);
		}

		public int base = 0;
	}
}
