/*
 * Holds one typed value together with an optional converter and handler, and can be copied through
 * Object.clone. Depending on the constructor, the value starts as a given object or as a new
 * instance of a given class made by TypeHelper. That class is also kept for toString, which prints
 * empty text when the value equals such a default instance.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.layout6.system.arrays.Strings;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class MappedValue<TEntity, T> extends Node3 implements Cloneable
{
	private Converter2<TEntity, T> converter;

	private RippleMapper<TEntity, T> handler;

	private T value;

	private java.lang.Class<T> valueType;

	/**
	 * Delegates to the class-based constructor, so the value starts as a new instance of
	 * valueClass.
	 */
	public MappedValue(java.lang.Class<TEntity> entityType, java.lang.Class<T> valueClass)
	{
		this(valueClass);
	}

	/**
	 * Delegates to the value constructor, which does not set valueType.
	 */
	public MappedValue(java.lang.Class<TEntity> entityType, java.lang.Class<T> valueClass, T initialValue)
	{
		this(initialValue);
	}

	@Override
	public Node3 copy()
	{
		// Goes through cloneObject, so a failed clone surfaces as an IllegalStateException.
		return (Node3) cloneObject();
	}

	public final Converter2<TEntity, T> getConverter()
	{
		return converter;
	}

	public final void setConverter(Converter2<TEntity, T> value)
	{
		converter = value;
	}

	public final RippleMapper<TEntity, T> getHandler()
	{
		return handler;
	}

	public final void setHandler(RippleMapper<TEntity, T> value)
	{
		handler = value;
	}

	public final T getValue()
	{
		return value;
	}

	public final void setValue(T newValue)
	{
		storeValue(newValue);
	}

	public MappedValue(T initialValue)
	{
		super();
		storeValue(initialValue);
	}

	private void storeValue(T newValue)
	{
		value = newValue;
	}

	public MappedValue(final java.lang.Class<T> type)
	{
		super();
		valueType = type;
		value = (T) TypeHelper.createInstance(type);
	}

	/**
	 * clone throws the checked CloneNotSupportedException; it is rethrown here wrapped in an
	 * unchecked exception so callers need not declare it.
	 */
	protected Object cloneObject()
	{
		final CloneNotSupportedException exc;

		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			exc = e;
		}

		throw new IllegalStateException(exc);
	}

	@Override
	public String toString()
	{
		String text = Strings.EMPTY;

		// Text comes from the value only when the value differs from a default instance of the
		// declared class.
		if (!ObjectUtils.equalsValue(getValue(), TypeHelper.createInstance(valueType)))
		{
			text = getValue().toString();
		}
		// For example, a reference-type value equal to a new instance of its own runtime class
		// falls through and is printed as empty text.
		if (!ObjectUtils.equalsValue(getValue(), TypeHelper.createInstance(getValue().getClass())) || TypeHelper.getTypeInfo(getValue().getClass()).isValueType())
		{
			return text;
		}
		text = Strings.EMPTY;
		return text;
	}
}
