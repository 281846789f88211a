package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Byte sink that can be finished and positioned.
 */
public interface SeekableSink extends ByteSink
{
	/**
	 * Finishes seekable sink.
	 */
	void finish();

	/**
	 * Moves to the specified position.
	 * 
	 * @param position
	 *            The position.
	 */
	void seekTo(int position);
}
