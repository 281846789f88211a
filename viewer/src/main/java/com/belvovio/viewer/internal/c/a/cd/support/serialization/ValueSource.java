package com.belvovio.viewer.internal.c.a.cd.support.serialization;

/**
 * Provides some value.
 */
interface ValueSource
{
	/**
	 * Gets some value.
	 *
	 * @return some value.
	 */
	Object getValue();
}
