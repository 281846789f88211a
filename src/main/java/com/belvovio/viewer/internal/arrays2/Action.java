/*
 * Base class for delegates that take one argument of type T and return nothing.
 */
package com.belvovio.viewer.internal.arrays2;

public abstract class Action<T> extends Delegate {
	public abstract void invoke(T obj);
}
