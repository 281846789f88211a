/*
 * Decodes image rows through a BufferedBitDecoder, which is created and initialized when the strip
 * reader is supplied.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.lzw2.BufferedBitDecoder;

public class SizedTileLayer extends RasterDecoderBase {
    private int tileSize;
    private BufferedBitDecoder renderer;

    public SizedTileLayer(ImageData source, int defaultCompression, int defaultDepth, ImageLoadOptions imageloadOptions) {
        super(source, defaultCompression, defaultDepth, imageloadOptions);
    }

    public final int getTileSize() {
        return tileSize;
    }

    public final void setTileSize(int value) {
        tileSize = value;
    }

    @Override
    public void setDataSource(StripReader2 value) {
        // The tile size is read here, so setTileSize must come first, and later changes do not
        // reach an existing decoder. Each call builds and initializes a new decoder.
        this.renderer = new BufferedBitDecoder(value, this.tileSize);
        this.renderer.initialize();
    }

    /**
     * Decodes the RawData to the Buffer.
     *
     * @param buffer The destination buffer.
     * @param line   line number.
     * @return The decoding state.
     */
    @Override
    public FormatState decodeRow(ByteSource buffer, int line) {
        // Throws NullPointerException if setDataSource has not run.
        return this.renderer.decode(buffer, line);
    }
}
