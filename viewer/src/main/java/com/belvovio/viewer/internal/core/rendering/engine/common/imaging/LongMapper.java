package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

/**
 * Maps a <b>long</b> value to another one.
 */
public interface LongMapper
{
	/**
	 * Both the argument and the result are long values.
	 */
	long map(long value);
}
