/*
 * Owns a Buffer2 created from the given rectangle and pixel size, and on dispose drops its
 * reference to that buffer.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Wrapper for Buffer2.
 *
 */
class BufferHolder implements com.belvovio.viewer.internal.system.Drawable
{
	Buffer2 buffer;

	private int size;

	BufferHolder(com.belvovio.viewer.internal.color.Rectangle2 rec, int pixelSize)
	{
		size = pixelSize;
		buffer = new Buffer2(rec, pixelSize);
	}

	@Override
	public void dispose()
	{
		buffer = null;
	}
}
