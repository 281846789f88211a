/*
 * Declares decoding into an int array for a Rectangle2 area from a Stream2, with a LoadState
 * passed along.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.decoding;

import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.io.Stream2;

public interface ScanlineDecoder {
    void decode(int[] data, Rectangle2 rectangle, Stream2 stream, LoadState state);
}
