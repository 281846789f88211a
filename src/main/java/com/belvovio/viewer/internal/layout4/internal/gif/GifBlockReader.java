package com.belvovio.viewer.internal.layout4.internal.gif;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;

/**
 * Provides interface for reading GIF image blocks.
 */
public interface GifBlockReader {

    /**
     * Reads GIF image block.
     *
     * @param stream    Stream containing the GIF image data.
     * @param palette   GIF image global color palette.
     * @return GIF image block.
     */
    GifBlock read(SegmentStream stream, ColorTable palette);
    
    /**
     * Indicates whether this reader can read a GIF block from the specified stream.
     */
    boolean canRead(SegmentStream stream);

}
