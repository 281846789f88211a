/*
 * Exposes a single stored value, typed only as Object.
 */
package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

public interface ValueHolder
{
	Object getValue();
}
