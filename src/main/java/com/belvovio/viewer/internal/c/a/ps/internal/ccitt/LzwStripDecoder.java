package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2.DecodeResult;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.core.engine.ps.internal.codecs.LzwDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.strips.StripBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;

/**
 * Represents the Lzw strip decoder.
 */
public class LzwStripDecoder extends StripDecoder
{
    /**
     * Read only inside initStream, so setPredictor must be called before the stream is initialized
     * to affect decoding.
     */
    private int predictor;
    private LzwDecoder lzwDecoder;

    /**
     * Initializes a new instance of the {@link LzwStripDecoder} class.
     * @param options The options.
     * @param imageWidth Width of the image.
     * @param imageHeight Height of the image.
     * @param fallback The fallback container.
     */
    public LzwStripDecoder(TiffOptions2 options, int imageWidth, int imageHeight, ImageContainer fallback)
    {
        super(options, imageWidth, imageHeight, fallback);
    }

    /**
     * Gets or sets the predictor.
     */

    public int getPredictor()
    {
        return this.predictor;
    }

    public void setPredictor(int value)
    {
        this.predictor = value;
    }

    /**
     * Initializes the stream.
     * @param provider The provider.
     */
    @Override
    protected void initStream(StripBuffer provider)
    {
        // A fresh LzwDecoder is built on every initStream call, so decoding restarts from the
        // provider's current position and earlier decoder state is discarded.
        this.lzwDecoder = new LzwDecoder(provider, predictor);
        this.lzwDecoder.initialize();
    }

    /**
     * Decodes the strip.
     * @param buffer The buffer.
     * @param offset The offset.
     * @return The DecodeResult.
     */
    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int offset)
    {
        // StripDecodeTask passes the count of bytes still wanted from the current chunk as the
        // second argument.
        return lzwDecoder.decode(buffer, offset);
    }
}
