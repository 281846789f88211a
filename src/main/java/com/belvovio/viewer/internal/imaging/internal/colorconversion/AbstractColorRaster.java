/*
 * Converts int pixels from a source color space to RGB24 using color profiles. setPixels packs the
 * ints into bytes, runs a CachedColorConverter from the given profile to the system default color
 * space, and unpacks the RGB bytes back into the same array. Subclasses supply the pixel format,
 * the byte packing and the color space test. The constructor runs the support check first and
 * configures the converter only when it passes. A conversion that throws clears the supported
 * flag, and dispose releases both profile streams.
 */
package com.belvovio.viewer.internal.imaging.internal.colorconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colormanagement.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.CachedColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.profiles.DefaultBlock;

/**
 * Converts packed pixels of a source color space to RGB24 through color profiles.
 */
public abstract class AbstractColorRaster implements ColorConverter2
{
    /**
     * Set up once in the constructor for the rectangle's size, and null when the color space is
     * unsupported.
     */
    private final CachedColorConverter converter;
    /**
     * Wraps the caller's profile; created together with targetColorSpace, so both are null or both
     * are set.
     */
    private final OffsetStream sourceColorSpace;
    private final OffsetStream targetColorSpace;

    /**
     * Not final because a failed setPixels call turns it off for the rest of this object's life.
     */
    private boolean supported;

    protected AbstractColorRaster(DefaultBlock colorSpace, ImageDataOptions options, Rectangle2 rectangle, boolean useSystemColorManagement)
    {
        // The null check comes first, so isSupportedColorSpace never gets null. That method is a
        // subclass override called from this constructor, so it must not rely on subclass instance
        // fields.
        this.supported = colorSpace != null && isSupportedColorSpace(colorSpace);
        if (!this.supported)
        {
            this.converter = null;
            this.sourceColorSpace = null;
            this.targetColorSpace = null;
            return;
        }

        // The target profile is always the system default color space, whatever the source is.
        DefaultBlock defaultColorSpace = SystemDefaults.getDefaults().getDefaultColorSpace();

        this.converter = new CachedColorConverter();

        Object tag = null;
        if (options != null)
            tag = options.getTag();

        // Row lengths are width times channel count on each side. For a CMYK source 100 pixels
        // wide, that is 400 source bytes and 300 RGB24 bytes per row.
        this.converter.initialize(rectangle.getWidth(), rectangle.getHeight(),
                rectangle.getWidth() * getColorModel().getChannelsCount(),
                null,
                getColorModel(),
                rectangle.Clone(),
                null,
                PixelFormat2.getRgb24Bpp(),
                rectangle.getWidth() * PixelFormat2.getRgb24Bpp().getChannelsCount(),
                0,
                null,
                null,
                0,
                tag);
        this.sourceColorSpace = new OffsetStream(colorSpace);
        this.targetColorSpace = new OffsetStream(defaultColorSpace);
        // The CMYK flag passed to setConversion comes from the subclass color model, not from the
        // profile.
        boolean isCmyk = PixelFormat2.op_Equality(getColorModel(), PixelFormat2.getCmyk());
        this.converter.setConversion(this.sourceColorSpace, this.targetColorSpace, isCmyk, true);
        // The converter is configured either way; useSystemColorManagement only sets its enabled
        // state.
        this.converter.setEnabled(useSystemColorManagement);
    }

    @Override
    public final boolean isSupported()
    {
        // False when the color space was null or rejected, or after setPixels has thrown.
        return this.supported;
    }

    /**
     * Called during the base constructor, so it must return a value without using subclass fields.
     */
    protected abstract PixelFormat2 getColorModel();

    @Override
    public final void setPixels(int[] pixels, Rectangle2 rectangle)
    {
        try
        {
            byte[] sourceData = packPixels(pixels);

            // Three output bytes per pixel, so 10 pixels need 30 bytes.
            byte[] targetData = new byte[pixels.length * PixelFormat2.getRgb24Bpp().getChannelsCount()];
            this.converter.convert(rectangle, sourceData, 0, targetData, 0);

            // Writes the results back in place, overwriting the caller's input array.
            unpackPixels(pixels, targetData, PixelFormat2.getRgb24Bpp().getChannelsCount());
        }
        catch (RuntimeException ex)
        {
            // Marks this converter unusable before rethrowing, so callers that check isSupported
            // stop using it.
            this.supported = false;
            throw ex;
        }
    }

    @Override
    public final void setPixels(long[] argb64Pixels, Rectangle2 rectangle)
    {
        throw new NotImplementedException();
    }

    @Override
    public final void dispose()
    {
        // Both streams are set together, so checking one is enough. Nothing is released for an
        // unsupported instance.
        if (this.sourceColorSpace != null)
        {
            ResourceHelper.release(this.sourceColorSpace);
            ResourceHelper.release(this.targetColorSpace);
        }
    }

    protected abstract byte[] packPixels(int[] pixels);

    protected abstract boolean isSupportedColorSpace(DefaultBlock colorSpace);

    /**
     * Reads R, G and B at offsets 0, 1 and 2 of each channelsCount-byte group and forces alpha to
     * opaque. Bytes 10, 20, 30 give 0xFF102030.
     */
    protected void unpackPixels(int[] pixels, byte[] data, int channelsCount)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = 0xFF <<24 | (data[i * channelsCount ] & 0xFF) << 16 | (data[i * channelsCount + 1] & 0xFF) << 8 | (data[i * channelsCount + 2] & 0xFF);
        }
    }
}
