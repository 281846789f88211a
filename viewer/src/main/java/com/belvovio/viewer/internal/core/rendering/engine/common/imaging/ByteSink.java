package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

/**
 * An abstract sink of bytes.
 */
public interface ByteSink
{
	/**
	 * length gives how many bytes of buffer are meant.
	 */
	void write(byte[] buffer, int length);
}
