/*
 * Converts packed int pixels to 24-bit RGB through a MaskSpec transform. The constructor checks
 * the stream with the subclass's isSupported. Only when that check passes does it build the
 * transform, from the subclass's pixel format to RGB24, over two stream containers; otherwise
 * isReady reports false and the fields stay null. convertInto packs the pixels, runs the transform
 * and unpacks the result back into the same array, and dispose returns the streams to StreamPool.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ContextProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.MaskSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

public abstract class PixelConverter implements PixelBufferCodec
{
    private final StreamContainer2 source;
    private final StreamContainer2 target;
    private final MaskSpec transform;

    /**
     * Set in the constructor and cleared after any runtime failure in convertInto.
     */
    private boolean valid;

    @Override
    public final boolean isReady()
    {
        return this.valid;
    }

    protected PixelConverter(ImageSource stream, ImageLoadOptions opts, Rectangle2 rec, boolean allowPartiallyCorrupted)
    {
        // isSupported and getPixelFormat are called here, before any subclass constructor body
        // runs, so overrides must not depend on subclass fields.
        this.valid = stream != null && this.isSupported(stream);
        if (!this.valid)
        {
            this.transform = null;
            this.source = null;
            this.target = null;
            return;
        }

        ImageSource ms = ContextProvider.getInstance().createStream();
        this.transform = new MaskSpec();
        // The source stride is the width times the subclass format's channel count, and the target
        // stride is the width times three; a 100-pixel-wide CMYK rectangle gives 400 and 300
        // bytes.
        this.transform.initialize(rec.getWidth(), rec.getHeight(), rec.getWidth() * getPixelFormat().getChannelsCount(), null, getPixelFormat(), rec.copy(), null, PixelFormat2.getRgb24BppPlain(), rec.getWidth() * PixelFormat2.getRgb24BppPlain().getChannelsCount(), 0, null, null, 0, opts != null ? opts.getTag() : null);
        this.source = new StreamContainer2(stream);
        this.target = new StreamContainer2(ms);
        // Full-frame multithreading is allowed only when the source format is CMYK.
        boolean allowFullFrameMT = PixelFormat2.areEqual(this.getPixelFormat(), PixelFormat2.getCmyk());
        this.transform.setStreams(this.source, this.target, allowFullFrameMT, true);
        this.transform.setAllowPartiallyCorrupted(allowPartiallyCorrupted);
    }

    protected abstract PixelFormat2 getPixelFormat();

    protected abstract byte[] packPixels(int[] pixels);

    protected void unpackPixels(int[] pixels, byte[] rgb, int channelsCount)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // Channels land in bits 16, 8 and 0, and alpha is forced to 0xFF, so any alpha in the
            // input is replaced.
            pixels[i] = 0xFF000000
                | (rgb[i * channelsCount + 0] & 255) << 16
                | (rgb[i * channelsCount + 1] & 255) << 8
                | (rgb[i * channelsCount + 2] & 255);
        }
    }

    protected abstract boolean isSupported(ImageSource stream);

    @Override
    public final void convertInto(int[] pixels, Rectangle2 rec)
    {
        try
        {
            byte[] source = this.packPixels(pixels);
            // Three bytes per pixel for the RGB24 output.
            byte[] target = new byte[pixels.length * PixelFormat2.getRgb24BppPlain().getChannelsCount()];
            this.transform.convert(rec.copy(), source, 0, target, 0);
            this.unpackPixels(pixels, target, PixelFormat2.getRgb24BppPlain().getChannelsCount());
        }
        catch(RuntimeException e)
        {
            // After a failure the converter reports that it is not ready, and the exception still
            // reaches the caller.
            this.valid = false;
            throw e;
        }
    }

    @Override
    public final void convertLongs(long[] pixels, Rectangle2 rec)
    {
        throw new NotImplementedException();
    }

    @Override
    public final void dispose()
    {
        // source and target are assigned together, so checking source covers both.
        if(this.source != null)
        {
            StreamPool.releaseStream(this.source);
            StreamPool.releaseStream(this.target);
        }
    }
}
