/*
 * Contract for a GIF block that serializes itself by writing its bytes to an output stream.
 */
package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

import com.belvovio.viewer.internal.io.Stream2;

public interface GifBlock2
{
	public abstract void writeTo(Stream2 output);
}
