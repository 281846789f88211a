/*
 * Decodes image rows through a TileCache that wraps the strip reader passed to setDataSource,
 * using the cache flag fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.lzw2.TileCache;

public class CachedTileLayer extends RasterDecoderBase {
    private final boolean cacheEnabled;
    private TileCache renderer;
    private final ImageLoadOptions options15;

    public CachedTileLayer(ImageData source, int defaultCompression, int defaultDepth, ImageLoadOptions imageloadOptions, boolean cacheEnabled) {
        super(source, defaultCompression, defaultDepth, imageloadOptions);
        this.cacheEnabled = cacheEnabled;
        this.options15 = imageloadOptions;
    }

    @Override
    public void setDataSource(StripReader2 value) {
        // Must be called before decodeRow, which otherwise finds renderer null. Each call replaces
        // the previous cache.
        this.renderer = new TileCache(value, cacheEnabled);
    }

    /**
     * Decodes the RawData to the Buffer.
     *
     * @param buffer The destination buffer.
     * @param row    line number.
     * @return The decoding state.
     */
    @Override
    public FormatState decodeRow(ByteSource buffer, int row) {
        boolean throwExceptionIfRecoveryNotPossible = false;
        // Decoding is strict only when options exist and their recovery mode is 0. With null
        // options, false is passed.
        if (options15 != null) {
            throwExceptionIfRecoveryNotPossible = options15.getDataRecoveryMode() == 0;
        }
        return renderer.decode(buffer, 0, row, throwExceptionIfRecoveryNotPossible);
    }
}
