/*
 * Extends the byte sink with a finishing step and skipping a number of rows.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

public interface ImageSink extends ByteSink
{
	void finish();

	void skipRows(int count);
}
