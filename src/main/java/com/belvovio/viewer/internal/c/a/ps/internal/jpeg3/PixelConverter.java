/*
 * Base for converters that turn decoded pixels into bytes for a wrapped RawDataLoader, with a
 * factory that picks the concrete converter from the options' color type. Int pixel arrays go
 * through the subclass's toBytes before they are forwarded, while byte rows go to innerSink
 * unchanged. The two profile-based converters receive streams made by
 * StreamUtils.copyStreamWithNullPolicy from the RGB and CMYK profiles. Before that, the factory
 * fills default profiles into the options object, which changes the caller's options as a side
 * effect.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.imaging.drawing.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2.CmykConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2.GrayscaleConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2.RgbPassThroughConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2.RgbToCmykConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2.RgbToYcbcrConverter;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsD;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.io.ImageSource;

public abstract class PixelConverter implements PixelProcessor, RawDataLoader, LongTransform
{
    protected RawDataLoader innerSink;
    protected PixelFormat2 pixelFormat;

    public static PixelConverter create(RawDataLoader sink, OptionsD options)
    {
        // Color type 4 is mapped to 1 when JFIF data is present: type 4 with a non-null getJfif
        // yields RgbToYcbcrConverter, while type 4 without it yields RgbPassThroughConverter.
        int colorType = options.getColorType() == 4 && options.getJfif() != null ? 1 : options.getColorType();
        switch (colorType)
        {
            case 0:
                return new GrayscaleConverter(sink);

            case 1:
                return new RgbToYcbcrConverter(sink);

            case 2:
                // Fills any missing profile in options before the streams are taken, so the
                // converter gets the options' own profile when one was set and the default profile
                // otherwise.
                applyDefaultProfiles(options);

                ImageSource rgb =
                    options.getRgbColorProfile() != null ? StreamUtils.copyStreamWithNullPolicy(options.getRgbColorProfile().getStream(), true) : null;
                ImageSource cmyk =
                    options.getCmykColorProfile() != null ? StreamUtils.copyStreamWithNullPolicy(options.getCmykColorProfile().getStream(), true) : null;

                return new RgbToCmykConverter(sink, rgb, cmyk);
            case 3:
                applyDefaultProfiles(options);

                ImageSource rgb2 =
                    options.getRgbColorProfile() != null ? StreamUtils.copyStreamWithNullPolicy(options.getRgbColorProfile().getStream(), true) : null;
                ImageSource cmyk2 =
                    options.getCmykColorProfile() != null ? StreamUtils.copyStreamWithNullPolicy(options.getCmykColorProfile().getStream(), true) : null;

                return new CmykConverter(sink, rgb2, cmyk2);

            case 4:
                return new RgbPassThroughConverter(sink);

            default:
                // Any color type outside 0 to 4 is rejected here.
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 offset, Point2 extent)
    {
        // toBytes comes from the subclass; innerSink must be set before any process call, because
        // every overload except the unsupported one forwards to it.
        byte[] imgData = toBytes(pixels);
        innerSink.process(pixelsRectangle, imgData, offset, extent);
    }

    @Override
    public void process(Rectangle2 rect, byte[] lineData, Point2 offset, Point2 extent)
    {
        innerSink.process(rect, lineData, offset, extent);
    }

    @Override
    public void process(Rectangle2 rect, byte[] lineData, Point2 offset, Point2 extent, ImageLoadOptions options)
    {
        // The overload that takes ImageLoadOptions is not supported and always throws.
        throw new NotImplementedException();
    }

    @Override
    public long transform(long value)
    {
        // Scales a count by 3 plus the channel count of pixelFormat; for example, 100 with 4
        // channels gives 700. pixelFormat must be set before this is called.
        return value * (3 + pixelFormat.getChannelsCount());
    }

    protected abstract void convertRow(byte[] sourceRow, byte[] targetRow);

    protected abstract byte[] toBytes(int[] source);

    private static void applyDefaultProfiles(OptionsD options)
    {
        // Only empty slots are filled, so a profile already set on options is kept.
        if (options.getRgbColorProfile() == null)
        {
            options.setRgbColorProfile(ChartTypes.getDefaultRgbProfile());
        }

        if (options.getCmykColorProfile() == null)
        {
            options.setCmykColorProfile(ChartTypes.getDefaultCmykProfile());
        }
    }
}
