package com.belvovio.viewer.internal.c.a.cd.support.serialization;

/**
 * Provides some value, accepts some value.
 */

public interface ObjectAccessor
{
	/**
	 * Gets some value.
	 *
	 * @return some value.
	 */
	ObjectValue getObjectValue();

	/**
	 * Sets some value.
	 *
	 * @param value some value
	 */
	void setObjectValue(ElementReader value);
}
