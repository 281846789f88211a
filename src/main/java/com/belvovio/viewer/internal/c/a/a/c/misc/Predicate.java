/*
 * Abstract test on values of type T; subclasses implement accept to report a match.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public abstract class Predicate<T> extends AbstractNamedValue
{
	public abstract boolean accept(T obj);
}
