package com.belvovio.viewer.internal.c.a.a.c.misc;

/**
 * Abstract value setter. The class is able of setting {@link #setValue(Object)}
 * of the stored and named value.
 * 
 */
public abstract class AbstractValueSetter<T> extends AbstractNamedValue
{
	/**
	 * @param value
	 *            Value to set
	 */
	public abstract void setValue(T value);
}
