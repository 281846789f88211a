/*
 * Builds a square byte mask for a round brush from a size value and rebuilds it each time the
 * value is set. The constructor takes that value from the brush settings' diameter, along with
 * origin and extent. getTable returns the current mask array itself, not a copy.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.brush.BrushSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.ICurveSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

public class SoftBrush implements ICurveSettings
{
	private IBitDepthSettings target;
	private byte[][] mask;
	private double radius;
	private short originY;
	private short extent;
	private short originX;

	public SoftBrush(BrushSettings settings)
	{
		this.setValue(settings.getDiameter());
		this.originX = settings.getOriginX();
		this.originY = settings.getOriginY();
		this.extent = settings.getExtent();
	}

	@Override
	public final double getValue()
	{
		return radius;
	}

	@Override
	public final void setValue(double value)
	{
		radius = value;
		updateMask();
	}

	// Builds a square mask holding a circular falloff from the centre.
	private void updateMask()
	{
		// Half the value, never below 1: a value of 10 gives k 5, ex 5 and an 11 by 11 mask.
		double k = MathUtils.max(1.0, radius / 2.0);

		int ex = TypeHelper.toInt(MathUtils.round(k + 0.01));
		int sz = TypeHelper.toInt(MathUtils.round(ex * 2 + 1));

		mask = new byte[sz][];
		for (int i = 0; i < mask.length; i++)
		{
			mask[i] = new byte[sz];
		}

		double limit = (k + 1) * (k + 1);

		for (int y = -ex; y <= ex; y++)
		{
			for (int x = -ex; x <= ex; x++)
			{
				// Cells outside the radius k+1 keep the array's initial 0.
				if (x * x + y * y <= limit)
				{
					// Weight is (k − distance) × 255 clamped to 0..255. With k 5 the centre
					// saturates at 255, distance 4.5 gives 127.5, and anything at distance 5 or
					// beyond is 0, so the edge ramps over one cell.
					mask[y + ex][x + ex] = TypeHelper.toByte(MathUtils.min(255.0, MathUtils.max(0.0, (k - MathUtils.sqrt(x * x + y * y)) * 255.0)));
				}
			}
		}
	}

	@Override
	public final byte[][] getTable()
	{
		return mask;
	}

	@Override
	public final IBitDepthSettings getSettings()
	{
		return target;
	}

	@Override
	public final void setSettings(IBitDepthSettings value)
	{
		target = value;
	}
}
