/*
 * Declares a sink taking a byte buffer and a length on each write.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

public interface ByteSink
{
	void write(byte[] buffer, int length);
}
