/*
 * Builds and starts image data processors by pairing a pixel encoder with a stream reader. A
 * subclass fixes the color mode and bit count and supplies the encoder through createEncoder. The
 * StreamFactory injected into the constructor decides how the data is read, and its code also goes
 * into the descriptor. createAndStart first asks the subclass for an encoder, then hands that
 * encoder to the stream factory, then starts the processor it gets back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.EncoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageDataProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.io.StreamSource2;

/// <summary>
/// Represents base class for typed image encoder factories.
/// </summary>
public abstract class EncoderFactoryBase implements EncoderFactory
{
    /**
     * Combines color mode, stream factory code and bit count, so one mode and depth yields a
     * different descriptor for each stream factory code.
     */
    private final PixelFormat2 descriptor;
    private final StreamFactory factory;

    protected EncoderFactoryBase(short colorMode, int bitsCount, StreamFactory factory)
    {
        // The factory's code is read here, before the field is stored, so a null factory fails at
        // construction with a NullPointerException.
        this.descriptor = new PixelFormat2(colorMode, factory.getCode(), bitsCount);
        this.factory = factory;
    }

    @Override
    public PixelFormat2 getDescriptor()
    {
        return this.descriptor;
    }

    @Override
    public ImageDataProcessor createAndStart(
            OffsetStream writeStream,
            long ptr,
            PsdHeader header,
            ColorPalette4 palette,
            StreamSource2 streamSource,
            StreamSource2 dispose,
            ImageDataOptions imageOptions)
    {
        ImageEncoder encoder = this.createEncoder(palette);

        // All other arguments pass through untouched; only the encoder is produced here.
        ImageDataProcessor result = this.factory.create(
                        writeStream,
                        ptr, header, encoder, streamSource, dispose, imageOptions);

        // Called before returning, so callers always receive a processor on which start() has
        // already been called.
        result.start();
        return result;
    }


    protected abstract ImageEncoder createEncoder(ColorPalette4 palette);
}
