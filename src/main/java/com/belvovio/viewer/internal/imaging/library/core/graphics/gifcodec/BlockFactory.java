package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.raster.StreamContainer;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

/**
 * Reads one kind of GIF block; canRead reports whether the stream holds that kind.
 */
public interface BlockFactory {

    /**
     * Indicates whether stream contains current block.
     */
    boolean canRead(StreamContainer stream);

    /**
     * Reads the gif block from stream using the specified palette.
     */
    GifBlock2 read(StreamContainer stream, PixelTable palette);
}
