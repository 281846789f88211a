/*
 * Contract for a GIF block that serializes itself to a seekable stream.
 */
package com.belvovio.viewer.internal.c.a.e.a.gif;

import com.belvovio.viewer.internal.ported.media.lib.system.io.SeekableStream;

public interface GifBlock2 {
    void write(SeekableStream stream);
}
