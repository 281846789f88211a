package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.InflateBitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.compression.BitReaderDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

/**
 * Image data compressed with LZW compression. Class for internal decoder for TIFF strip image with LZW compression.
 */
public class LzwStripImage extends StripDecoder {

    /**
     * The preprocessor for LZW decoded stream
     */
    private int predictor3;

    /**
     * LZW decoder
     */
    private BitReaderDecoder decoder;

    /**
     * Initializes a new instance of the {@link LzwStripImage} class.
     *
     * @param options         The options.
     * @param width           The image width.
     * @param height          The image height.
     * @param defaultSettings The default settings.
     */
    public LzwStripImage(TiffOptions2 options, int width, int height, LoadOptions2 defaultSettings) {
        super(options, width, height, defaultSettings);
    }

    /**
     * Gets the preprocessor for LZW decoded stream
     *
     * @return preprocessor algorithm
     */
    public int getPredictor() {
        return predictor3;
    }

    /**
     * Sets the preprocessor for LZW decoded stream
     *
     * @param value preprocessor algorithm
     */
    public void setPredictor(int value) {
        // The value is read only when prepareDecoder creates a decoder, so it must be set before
        // that. It defaults to 0.
        predictor3 = value;
    }


    /**
     * Prepares decoder for reading strip data.
     *
     * @param reader The reader.
     */
    @Override
    protected void prepareDecoder(InflateBitReader reader) {
        // A new decoder is made for each reader with the current predictor, and reset before first
        // use.
        decoder = new BitReaderDecoder(reader, predictor3);
        decoder.reset();
    }

    /**
     * Reads the segment data.
     *
     * @param buffer The buffer to fill.
     * @param size   The size to fill.
     * @return Level of the filling buffer
     */
    @Override
    protected StyleOptions decodeSegment(byte[] buffer, int size) {
        // Decodes up to size bytes into the buffer. The returned object reports how much was
        // filled, or an error.
        return decoder.decode(buffer, size);
    }
}
