/*
 * Declares decoding of one rectangle of a tile, read from a stream into an int pixel buffer and
 * guided by load options.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;

public interface TileDecoder {
    void decodeTile(int[] outBuffer, IntRectangle rect, Stream2 inStream, LoadOptions2 loadOptions);
}
