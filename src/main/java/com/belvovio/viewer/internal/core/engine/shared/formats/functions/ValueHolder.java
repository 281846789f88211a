/*
 * Box holding one public, mutable value, with copying and value-based equality. copy makes a new
 * holder and copyTo assigns the same reference into it, so both holders then point at one held
 * object rather than two.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.functions;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Holds a single mutable value.
 *
 * @param <T> The type of the held value.
 */
public class ValueHolder<T> extends AbstractValueProvider
{
	public T value;

	public final T getValue()
	{
		return value;
	}

	public ValueHolder()
	{
	}

	public ValueHolder(T value)
	{
		this.value = value;
	}

	public void copyTo(ValueHolder targetObject)
	{
		targetObject.value = value;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	public ValueHolder copy()
	{
		ValueHolder targetObject = new ValueHolder<>();
		copyTo(targetObject);
		return targetObject;
	}

	/**
	 * Compares the two held values through ObjectUtils.equalsValue, so two distinct holders can be
	 * equal.
	 */
	private boolean valueEquals(ValueHolder obj)
	{
		return ObjectUtils.equalsValue(obj.value, this.value);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Null never matches, the same instance always does, and anything that is not a
		// ValueHolder is never equal.
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof ValueHolder))
		{
			return false;
		}
		return valueEquals((ValueHolder)obj);
	}
}
