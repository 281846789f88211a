package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.InflateBitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.compression.ZlibDecompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

/**
 * Deflate compressed image data. Class for internal decoder for TIFF strip image with Deflate compression.
 */
public class DeflateStripImage extends StripDecoder {
    /**
     * The predictor.
     */
    private final boolean predictorEnabled;

    /**
     * DEFLATE decoder instance.
     */
    private ZlibDecompressor decoder;

    /**
     * Initializes a new instance of the {@link DeflateStripImage} class.
     *
     * @param options         The options.
     * @param width           The image width.
     * @param height          The image height.
     * @param defaultSettings The default settings.
     * @param predictor       Whether the predictor is enabled.
     */
    public DeflateStripImage(TiffOptions2 options, int width, int height, LoadOptions2 defaultSettings, boolean predictor) {
        super(options, width, height, defaultSettings);
        // The predictor flag is fixed at construction and passed to every decompressor created
        // later.
        predictorEnabled = predictor;
    }

    /**
     * Prepares the decoder for reading image.
     *
     * @param reader The reader.
     */
    @Override
    protected void prepareDecoder(InflateBitReader reader) {
        // A new decompressor is made for each reader and reset before its first segment, so no
        // state carries over between readers.
        decoder = new ZlibDecompressor(reader, predictorEnabled);
        decoder.reset();
    }

    /**
     * Reads the segment data.
     *
     * @param buffer The buffer to fill.
     * @param size   The size to fill.
     */
    @Override
    protected StyleOptions decodeSegment(byte[] buffer, int size) {
        // Decompresses into the buffer from index 0, up to size bytes. The returned object reports
        // success or the error.
        return decoder.decompress(buffer, 0, size);
    }
}
