/*
 * Reads arrow cap measurements from the inherited stroke cap, which it casts to ArrowStrokeCap,
 * and bases equality and hashing on that cap alone, ignoring the start and end paths.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.c.a.s.c.path.ArrowStrokeCap;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Countable extends GraphicsState
{
	/**
	 * Each getter here casts strokeCap, so a cap of another type throws ClassCastException and a
	 * null cap throws NullPointerException.
	 */
	public final boolean isFilled()
	{
		return ((ArrowStrokeCap) this.strokeCap).disposeInternal();
	}

	public final float getArrowHeight()
	{
		return ((ArrowStrokeCap) this.strokeCap).getArrowHeight();
	}

	public final float getArrowNotch()
	{
		return ((ArrowStrokeCap) this.strokeCap).getArrowNotch();
	}

	public final float getArrowWidth()
	{
		return ((ArrowStrokeCap) this.strokeCap).getArrowWidth();
	}

	@Override
	public String toString()
	{
		return StringUtil.format("Filled: {0}, Height: {1}, MiddleInset: {2}, Width: {3}", isFilled(), getArrowHeight(), getArrowNotch(), getArrowWidth());
	}

	/**
	 * This overload, not the one in GraphicsState, is the one equals picks, because the argument
	 * is cast to Countable.
	 */
	protected final boolean fieldsEqual(Countable other)
	{
		return this.strokeCap.equals(other.strokeCap);
	}

	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return fieldsEqual((Countable) obj);
	}

	@Override
	public int hashCode()
	{
		return this.strokeCap.hashCode();
	}
}
