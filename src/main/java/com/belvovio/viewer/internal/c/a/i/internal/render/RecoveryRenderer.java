package com.belvovio.viewer.internal.c.a.i.internal.render;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.codec.StripSource;
import com.belvovio.viewer.internal.c.a.i.internal.compression.InflateReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * Decodes TIFF pages recording in a file stream into bitmap images.
 *
 */
public class RecoveryRenderer extends StripDecoder {
    private InflateReader decoder;
    /**
     * Fixed at construction and passed to each InflateReader created by setSource.
     */
    private final boolean useDataRecovery;
    private final LoadOptions2 loadOptions;

    /**
     * Creates a new instance of the RecoveryRenderer class.
     *
     * @param options      Destination image options
     * @param width        The image width.
     * @param height       The image height.
     * @param loadOptions  The options to use to load the image.
     * @param useRecovery  if set to <b>true</b>use data recovery mode.
     */
    public RecoveryRenderer(TiffImageOptions options, int width, int height, LoadOptions2 loadOptions, boolean useRecovery) {
        super(options, width, height, loadOptions);
        this.useDataRecovery = useRecovery;
        this.loadOptions = loadOptions;
    }

    @Override
    public void setSource(StripSource stripSource) {
        // Each new source replaces the previous reader. decodeStream cannot be called until this
        // has run, because the decoder field is null before it.
        decoder = new InflateReader(stripSource, useDataRecovery);
    }

    @Override
    public CacheKey decodeStream(ByteBuffer2 buffer, int nmemb) {
        // Without load options the Adler-32 checksum is checked. With load options it is skipped
        // only when the data recovery mode is 0.
        boolean ignoreAdler32 = false;
        if (loadOptions != null) {
            ignoreAdler32 = loadOptions.getDataRecoveryMode() == 0;
        }

        // Output is written from offset 0 of the buffer, limited to nmemb.
        return decoder.inflate(buffer, 0, nmemb, ignoreAdler32);
    }
}
