package com.belvovio.viewer.internal.c.a.a.c.misc;

/**
 * Interface IDeepCloneable. Supports deep cloning
 * 
 */
public interface IDeepCloneable {
	/**
	 * Implementations return a copy that shares no mutable state with this object.
	 */
	Object deepClone();
}
