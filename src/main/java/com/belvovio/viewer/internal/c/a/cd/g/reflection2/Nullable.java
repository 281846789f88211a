/*
 * Holds an optional value with an explicit hasValue flag instead of relying on null. Only the
 * value constructor sets the flag, and it refuses null, so a present value is never null. An empty
 * instance equals null, hashes to 0 and prints as empty text. copy, clone, Clone and CloneTo all
 * go through copyTo.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class Nullable<T> extends TypedBase
{
	private T value;
	private boolean hasValue;

	public final T getValue()
	{
		if (!hasValue)
		{
			throw new InvalidOperationException2("Nullable object must have a value.");
		}

		return value;
	}

	public final boolean hasValue()
	{
		return hasValue;
	}

	public Nullable()
	{
	}

	public Nullable(T value)
	{
		// Rejecting null keeps getValue from returning null and keeps equals from calling a method
		// on a null value.
		if (value == null)
		{
			throw new InvalidOperationException2("Nullable object must have a value.");
		}

		this.value = value;
		hasValue = true;
	}

	public final T getValueOrDefault(Class<?> returnedType)
	{
		// An empty instance returns TypeHelper's default for returnedType instead of throwing like
		// getValue.
		return hasValue() ? value : (T)TypeHelper.getDefaultValue(returnedType);
	}

	@Override
	public boolean equals(Object obj)
	{
		// The other side counts as empty when it is null or an empty Nullable.
		final boolean otherHasNoValue = obj == null || obj instanceof Nullable && !((Nullable<?>) obj).hasValue();

		if (!hasValue)
		{
			return otherHasNoValue;
		}

		if (otherHasNoValue)
		{
			return false;
		}

		// Unwrapping lets a present Nullable also match a bare value, so new
		// Nullable<>(5).equals(5) is true.
		if (obj instanceof Nullable)
		{
			obj = ((Nullable<?>) obj).value;
		}

		return value.equals(obj);
	}

	@Override
	public int hashCode()
	{
		if (!hasValue)
		{
			return 0;
		}

		return value.hashCode();
	}

	@Override
	public String toString()
	{
		if (!hasValue)
		{
			return "";
		}

		return value.toString();
	}

	/**
	 * Copies the flag and the value reference, so both instances share the same value object.
	 */
	public void copyTo(Nullable<T> target)
	{
		target.hasValue = this.hasValue;
		target.value = this.value;
	}

	@SuppressWarnings("unchecked")
	public Nullable<T> copy()
	{
		Nullable<T> instance = new Nullable<>();
		this.copyTo(instance);
		return instance;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	@Override
	public Object Clone()
	{
		return copy();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void CloneTo(Object target)
	{
		// A target that is not a Nullable makes the cast throw ClassCastException.
		this.copyTo((Nullable<T>)target);
	}
}
