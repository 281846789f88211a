package com.belvovio.viewer.internal.c.a.s.c.imageformat;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.OffsetStream;

/**
 * Reads one kind of GIF block, chosen by peeking at the stream with canRead.
 */
public interface GifBlockReader {
    /**
     * Checks whether a reader can handle this particular block type.
     *
     * @param stream the input stream.
     * @return true if the reader can handle the block; otherwise, false.
     */
    boolean canRead(OffsetStream stream);

    /**
     * The global palette is passed in for blocks that have no local color table.
     */
    StreamConsumer readBlock(OffsetStream stream, PixelSource global);
}
