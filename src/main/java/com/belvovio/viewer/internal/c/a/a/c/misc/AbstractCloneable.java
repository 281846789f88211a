package com.belvovio.viewer.internal.c.a.a.c.misc;

/**
 * Abstract cloneable interface analog that uses generics and provides Clone()
 * method naming for cross-platform compatibility of ported functionality.
 * 
 */
@ArrayMarker
public abstract class AbstractCloneable<T>
{
	/**
	 * Creates new object of the same type as the implementing one and fills it
	 * with data of this object.
	 * 
	 * @return New object of the same type as the implementing one, filled with
	 *         data from this object.
	 */
	public abstract T Clone();
}
