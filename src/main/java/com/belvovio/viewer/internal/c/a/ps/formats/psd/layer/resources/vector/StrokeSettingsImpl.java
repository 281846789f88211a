/*
 * Mutable holder for StrokeSettings: each getter returns whatever its setter last stored, with no
 * checks, and fields keep Java defaults until set.
 */
package com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.vector;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;

public class StrokeSettingsImpl implements StrokeSettings
{
	/**
	 * Null until setFill is called.
	 */
	private FillProperties fill;

	private short lineCap;
	private short lineJoin;
	/**
	 * False by default, so a new instance reports the stroke as off until setEnabled(true).
	 */
	private boolean enabled;
	private double lineWidth;
	/**
	 * The array is stored and returned by reference, so later edits to it by a caller show through
	 * here.
	 */
	private double[] dashArray;
	private short miterLimit;


	@Override
	public final short getLineCap()
	{
		return lineCap;
	}

	public final void setLineCap(short value)
	{
		lineCap = value;
	}

	@Override
	public final short getLineJoin()
	{
		return lineJoin;
	}

	public final void setLineJoin(short value)
	{
		lineJoin = value;
	}

	@Override
	public final boolean getEnabled()
	{
		return enabled;
	}

	public final void setEnabled(boolean value)
	{
		enabled = value;
	}

	@Override
	public final double getLineWidth()
	{
		return lineWidth;
	}

	public final void setLineWidth(double value)
	{
		lineWidth = value;
	}

	@Override
	public final double[] getDashArray()
	{
		return dashArray;
	}

	public final void setDashArray(double[] value)
	{
		dashArray = value;
	}

	@Override
	public final FillProperties getFill()
	{
		return fill;
	}

	public final void setFill(FillProperties value)
	{
		fill = value;
	}

	@Override
	public final short getMiterLimit()
	{
		return miterLimit;
	}

	public final void setMiterLimit(short value)
	{
		miterLimit = value;
	}
}
