/*
 * Wraps a single solid-color brush as a ModelBase so that PairOperands.fillPath can hand it to the
 * drawing layer through getState. Cloning, disposal, equality and hashing all defer to the brush.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public final class CrossPaintContext extends ModelBase
{
	private SolidBrush2 brush;

	public CrossPaintContext(ArgbColor color)
	{
		// The brush receives color.duplicate() rather than the caller's object, and a null color
		// throws NullPointerException.
		this.brush = new SolidBrush2(color.duplicate());
	}

	/**
	 * Only deepClone calls this constructor; brush stays null until deepClone assigns it.
	 */
	private CrossPaintContext()
	{
	}

	public final ArgbColor getColor()
	{
		return this.brush.getColor();
	}

	@Override
	public TransformablePaint getState()
	{
		return this.brush;
	}

	@Override
	public Object deepClone()
	{
		CrossPaintContext copy = new CrossPaintContext();
		copy.brush = (SolidBrush2) this.brush.deepClone();
		return copy;
	}

	@Override
	public void dispose()
	{
		this.brush.dispose();
	}

	@SuppressWarnings("RedundantIfStatement")
	private boolean brushEquals(CrossPaintContext other)
	{
		return ObjectUtils.equalsValue(this.brush, other.brush);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		// The class is final, so this check accepts only CrossPaintContext itself.
		return TypeUtil.isInstance(obj, CrossPaintContext.class) && brushEquals((CrossPaintContext) obj);
	}

	@Override
	public int hashCode()
	{
		return this.brush != null ? this.brush.hashCode() : 0;
	}
}
