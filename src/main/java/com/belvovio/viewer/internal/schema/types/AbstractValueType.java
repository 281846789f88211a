package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Subclasses expose their wrapped value through getValue, typed only as Object.
 */
public abstract class AbstractValueType extends Delegate {
	
	/**
	 * Returns the value of this {@link AbstractValueType}.
	 *
	 * @return the value
	 */
	public abstract Object getValue();
}
