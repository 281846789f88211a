/*
 * Converts packed int pixels to 24-bit RGB through an ICC color converter, with each subclass
 * choosing the source format. The constructor accepts the stream only if it is non-null and
 * acceptsSource agrees. Otherwise the converter and both streams stay null and isSupported returns
 * false. When the stream is accepted, the converter is set up with the optional device CMYK
 * profile and an sRGB profile stream, and both streams are wrapped. renderPixels packs pixels with
 * toChannelBytes, converts them and writes the result back through unpackPixels, and dispose
 * releases the two streams.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bitmap;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.IccColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class BaseBitmapRenderer implements ColorConverter2
{
    private final IccColorConverter rasterizer;
    private final OffsetStream source;
    private final OffsetStream target;
    private boolean supported;

    /**
     * acceptsSource and getPixelFormat run from the subclass before the subclass constructor body
     * has run, so overrides must not depend on subclass fields.
     */
    protected BaseBitmapRenderer(Stream2 stream, Binding deviceCmykProfile, Rectangle2 bounds, boolean forEncoding)
    {
        this.supported = (stream != null) && acceptsSource(stream);
        if (!this.supported)
        {
            this.rasterizer = null;
            this.source = null;
            this.target = null;
            return;
        }

        // The converter's target is the loaded sRGB profile stream, which is wrapped below as the
        // target OffsetStream.
        Stream2 targetStream = IccProfiles.loadSrgbProfile().getStream();
        this.rasterizer = new IccColorConverter();

        Object deviceCmykProfileBytes = null;
        int deviceCmykProfileBytesLength = 0;

        if (deviceCmykProfile != null)
        {
            deviceCmykProfileBytes = deviceCmykProfile.getData();
            deviceCmykProfileBytesLength = deviceCmykProfile.getLength();
        }
        // Each row stride is width times channel count, so a width of 100 with a 3-channel format
        // gives 300 bytes per row. Without a device CMYK profile the converter gets null data and
        // length 0.
        this.rasterizer.initialize(bounds.getWidth(),
                bounds.getHeight(),
                bounds.getWidth() * getPixelFormat().getChannelsCount(),
                null,
                getPixelFormat(),
                bounds,
                null,
                PixelFormat2.getRgb24Bpp(),
                bounds.getWidth() * PixelFormat2.getRgb24Bpp().getChannelsCount(),
                0,
                null,
                null,
                0,
                deviceCmykProfileBytes,
                deviceCmykProfileBytesLength);

        this.source = new OffsetStream(stream);
        this.target = new OffsetStream(targetStream);

        boolean isSourceCmyk = PixelFormat2.areEqual(getPixelFormat(), PixelFormat2.getCmyk());
        boolean isTargetCmyk = PixelFormat2.areEqual(getPixelFormat(), PixelFormat2.getCmyk());

        this.rasterizer.initConverters(this.source, this.target, isSourceCmyk, isTargetCmyk);
        this.rasterizer.setDefaultConverter(forEncoding);
    }

    @Override
    public final boolean isSupported()
    {
        return supported;
    }

    protected abstract PixelFormat2 getPixelFormat();

    @Override
    public final void renderPixels(int[] pixelData, Rectangle2 bounds)
    {
        try
        {
            byte[] data = toChannelBytes(pixelData);

            PixelFormat2 targetPixelFormat = PixelFormat2.getRgb24Bpp();

            byte[] convertedData = new byte[pixelData.length * targetPixelFormat.getChannelsCount()];

            this.rasterizer.convert(bounds, data, 0, convertedData, 0);

            // Overwrites the caller's array in place with the converted colors.
            unpackPixels(pixelData, convertedData, targetPixelFormat.getChannelsCount());
        }
        catch (RuntimeException ex)
        {
            // Marks the renderer unsupported so that isSupported reports the failure to later
            // callers, then rethrows the exception.
            supported = false;
            throw ex;
        }
    }

    @Override
    public final void renderPixels(long[] pixelData, Rectangle2 bounds)
    {
        throw new NotImplementedException();
    }

    @Override
    public final void dispose()
    {
        // source is null only when the constructor rejected the stream, and target is null in that
        // same case, so one check covers both.
        if (this.source != null)
        {
            StreamCache.releaseStream(this.source);
            StreamCache.releaseStream(this.target);
        }
    }

    protected abstract byte[] toChannelBytes(int[] pixels);

    protected abstract boolean acceptsSource(Stream2 source);

    protected void unpackPixels(int[] pixels, byte[] data, int channelsCount)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // Alpha is forced to 255, so converted bytes 0x10, 0x20, 0x30 give 0xFF102030. The &
            // 255 keeps bytes of 0x80 or more from sign-extending.
            pixels[i] = 255 << 24 | (data[i * channelsCount] & 255) << 16 | (data[i * channelsCount + 1] & 255) << 8 | data[i * channelsCount + 2] & 255;
        }
    }
}
