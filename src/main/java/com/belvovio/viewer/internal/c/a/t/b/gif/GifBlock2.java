/*
 * Contract for a GIF block that serializes itself into a Stream2.
 */
package com.belvovio.viewer.internal.c.a.t.b.gif;

import com.belvovio.viewer.internal.io7.Stream2;

public interface GifBlock2 {
    void writeTo(Stream2 stream);
}
