package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Accepts bytes.
 */
public interface ByteSink
{
	/**
	 * Writes the specified number of bytes from the array.
	 * 
	 * @param buffer
	 *            The array which is used as a source for the written data.
	 * @param numBytes
	 *            The number of bytes to write.
	 */
	void writeBytes(byte[] buffer, int numBytes);
}
