package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

/** Writes a block of pixels given a source and a result format. */
public interface ImageBlockWriter {
    /**
     * The pixels are in sourceFormat, and resultFormat names the format to write.
     */
    void write(byte[] pixels, PixelFormat2 sourceFormat, PixelFormat2 resultFormat);
}
