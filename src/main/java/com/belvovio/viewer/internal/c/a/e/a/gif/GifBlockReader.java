package com.belvovio.viewer.internal.c.a.e.a.gif;

import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

/**
 * Interface for Gif block reader.
 */
public interface GifBlockReader {
    /**
     * Reads the block.
     *
     * @param stream  The stream.
     * @return Gif block
     */
    GifBlock2 read(StreamSegment stream, QuantTable colorModel);

    /**
     * Determines whether this instance can read block from the specified stream.
     *
     * @param stream The stream.
     * @return {@code true} if this instance can read block from the specified stream; otherwise, {@code false}.
     */
    boolean canRead(StreamSegment stream);
}
