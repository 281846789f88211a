/*
 * Wraps a path gradient brush together with its own copy of the path it was built from, and
 * exposes the brush's colors, points, transform and wrap mode. PairOperands.fillPath reaches the
 * brush through getState. Three public flags travel with it: setInterpolationColors raises dirty,
 * and all three flags take part in equality and hashing.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorBlend;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.shared.system.lang.ContextFactory;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public final class DiagonalPaintContext extends ModelBase
{
	private PathGradientBrush brush;
	private GraphicsPath path;
	public boolean dirty = false;
	public boolean mutable = false;
	public boolean newSubpath = false;

	public DiagonalPaintContext(GraphicsPath path)
	{
		this.brush = new PathGradientBrush(path);
		// The field keeps a deep copy, so later edits to the caller's path do not change what
		// getPath returns.
		this.path = (GraphicsPath) path.deepClone();
	}

	/**
	 * Only deepClone calls this constructor; brush and path stay null until it fills them.
	 */
	private DiagonalPaintContext()
	{
	}

	public final GraphicsPath getPath()
	{
		return path;
	}

	public final ColorBlend getBlend()
	{
		return this.brush.getBlend();
	}

	public final ArgbColor getCenterColor()
	{
		return this.brush.getCenterColor();
	}

	public final FloatPoint getCenterPoint()
	{
		return this.brush.getCenterPoint();
	}

	public final void setCenterPoint(FloatPoint value)
	{
		// The brush receives value.copy(), and a null value throws NullPointerException.
		this.brush.setCenterPoint(value.copy());
	}

	public final FloatPoint getFocusPoint()
	{
		return this.brush.getFocusPoint();
	}

	public final ColorStops getInterpolationColors()
	{
		return this.brush.getInterpolationColors();
	}

	public final void setInterpolationColors(ColorStops value)
	{
		this.brush.setInterpolationColors(value);
		// Marks that the color stops were replaced; within this class only equality and hashing
		// read the flag.
		this.dirty = true;
	}

	public final ArgbColor[] getPresetColors()
	{
		return this.brush.getPresetColors();
	}

	public final TransformMatrix getTransform()
	{
		return this.brush.getTransform();
	}

	public final int getWrapMode()
	{
		return this.brush.getWrapMode();
	}

	@Override
	public TransformablePaint getState()
	{
		return this.brush;
	}

	@Override
	public Object deepClone()
	{
		// Only the brush and the source path are copied; the flags keep their defaults.
		DiagonalPaintContext copy = new DiagonalPaintContext();
		copy.brush = (PathGradientBrush) this.brush.deepClone();
		copy.path = (GraphicsPath) this.path.deepClone();
		return copy;
	}

	@Override
	public void dispose()
	{
		this.brush.dispose();
		this.path.dispose();
	}

	@SuppressWarnings("ConstantConditions")
	private boolean fieldsEqual(DiagonalPaintContext other)
	{
		// Two contexts built from equal paths are equal only while their three flags also match,
		// so calling setInterpolationColors on just one of them makes them differ even if the
		// stops end up equal.
		boolean propertiesEqual =
				ObjectUtils.equalsValue(this.brush, other.brush)
						&& ObjectUtils.equalsValue(this.path, other.path)
						&& ContextFactory.areEqual(this.dirty, other.dirty)
						&& ContextFactory.areEqual(this.mutable, other.mutable)
						&& ContextFactory.areEqual(this.newSubpath, other.newSubpath);
		return propertiesEqual;
	}

	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		return TypeUtil.isInstance(obj, DiagonalPaintContext.class) && fieldsEqual((DiagonalPaintContext) obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.brush != null ? this.brush.hashCode() : 0;
		// Each step multiplies by 397 and XORs in the next part; for example, a brush hash of 1
		// and a path hash of 2 give 1*397 ^ 2 = 399 before the flags are folded in.
		hashCode = hashCode * 397 ^ (this.path != null ? this.path.hashCode() : 0);
		hashCode = hashCode * 397 ^ ContextFactory.hashBool(this.dirty);
		hashCode = hashCode * 397 ^ ContextFactory.hashBool(this.mutable);
		hashCode = hashCode * 397 ^ ContextFactory.hashBool(this.newSubpath);
		return hashCode;
	}
}
