/*
 * Read-only view of a stroke's settings: whether it is on, width, dash pattern, cap, join, miter
 * limit and fill.
 */
package com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.vector;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;

public interface StrokeSettings
{
	short getLineCap();

	short getLineJoin();

	boolean getEnabled();

	double getLineWidth();

	double[] getDashArray();

	FillProperties getFill();

	short getMiterLimit();
}
