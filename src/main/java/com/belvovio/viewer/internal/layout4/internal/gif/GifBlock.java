package com.belvovio.viewer.internal.layout4.internal.gif;

import com.belvovio.viewer.internal.io6.ByteStream;

/**
 * Provides interface for GIF image blocks.
 */
public interface GifBlock {

    /**
     * Writes data of this GIF block into the specified stream.
     *
     * @param stream Stream to write data into.
     */
    void writeTo(ByteStream stream);

}
