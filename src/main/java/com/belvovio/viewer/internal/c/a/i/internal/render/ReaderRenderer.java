package com.belvovio.viewer.internal.c.a.i.internal.render;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.codec.StripSource;
import com.belvovio.viewer.internal.c.a.i.internal.compression.LzwBitDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * Decodes TIFF pages of LZW compression type in a file.
 *
 */
public class ReaderRenderer extends StripDecoder {
    private LzwBitDecoder reader;
    /**
     * Read only by setSource, so it must be set before setSource to affect decoding.
     */
    private int level;

    /**
     * Initializes a new instance of the <see cref="ReaderRenderer"/> class.
     *
     * @param options         The options to use to interpret target image.
     * @param totalByteCounts The total file size, in bytes, of the data.
     * @param height          The total row count of the image data.
     * @param loadOptions     The options to use to load the image.
     */
    public ReaderRenderer(TiffImageOptions options, int totalByteCounts, int height, LoadOptions2 loadOptions) {
        super(options, totalByteCounts, height, loadOptions);
    }

    /**
     * Gets compression level.
     *
     * @return Compression level.
     */
    public final int getLevel() {
        return level;
    }

    /**
     * Sets compression level.
     *
     * @param value Compression level.
     */
    public final void setLevel(int value) {
        level = value;
    }

    @Override
    public void setSource(StripSource stripSource) {
        // A new decoder is created and reset for every source, so no decoding state carries over
        // between strips.
        reader = new LzwBitDecoder(stripSource, level);
        reader.reset();
    }

    @Override
    public CacheKey decodeStream(ByteBuffer2 buffer, int nmemb) {
        // setSource must run first; before that the reader field is null.
        return reader.decodeStream(buffer, nmemb);
    }
}
