package com.belvovio.viewer.internal.arrays2;

/**
 * Provides simple interface for making a copy for an objects for which this behavior is supported.
 * @param <T> Type of the copyable object
 */
@ReflectedAttribute
public abstract class Copyable<T> 
{
	/**
	 * Creates a copy of the copyable object
	 * @return copyable object
	 */
	public abstract T Clone();	
}
