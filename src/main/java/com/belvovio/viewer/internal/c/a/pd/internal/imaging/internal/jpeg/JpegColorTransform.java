/*
 * Wraps a downstream RawDataCallback with a colour-converting stage for decoded JPEG rows. The
 * create factory picks the concrete converter from the colour type in JpegOptions2; a JFIF marker
 * makes type 4 decode as type 1. For types 2 and 3, it first writes default RGB and CMYK profiles
 * into the options wherever they are missing, then loads both profiles as streams for the
 * converter. Byte rows are forwarded to the inner callback as they are. Int rows are first packed
 * to bytes by the subclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter.GrayscaleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter.Rgb24Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter.RgbToCmykConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter.YCbCrConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter.YcckColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ProfileLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public abstract class JpegColorTransform implements MemoryBudget, PixelProcessor, RawDataCallback {
    /**
     * Receives every row forwarded by the two process overloads below; create hands it to each
     * converter's constructor.
     */
    protected RawDataCallback inner;
    /**
     * Only getOutputSize reads this, so it must be set before that call or a NullPointerException
     * follows.
     */
    protected PixelFormat2 pixelFormat;


    @Override
    public void process(Rectangle2 rectangle, byte[] bytes, Point2 point, Point2 point1) {
        // The byte overload passes the rectangle, buffer and both points on unchanged, with no
        // conversion at this level.
        this.inner.process(rectangle, bytes, point, point1);
    }

    @Override
    public void process(Rectangle2 rectangle, int[] input, Point2 point, Point2 point1) {
        // The downstream callback only ever sees bytes, so int pixel data is turned into bytes by
        // the subclass before forwarding.
        final byte[] bytes = this.packInts(input);
        this.inner.process(rectangle, bytes, point, point1);
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] source, Point2 sourcePoint, Point2 destPoint, ImageDataOptions context) {
        throw new NotImplementedException();
    }

    /**
     * Subclasses convert an int pixel buffer into the byte layout that the inner callback expects.
     */
    protected abstract byte[] packInts(int[] argbBuffer);

    /**
     * Subclasses fill destination from source; nothing in this class calls it.
     */
    protected abstract void convertBytes(byte[] source, byte[] destination);

    @Override
    public long getOutputSize(long offset) {
        // The result is offset times three plus the pixel format's channel count; for example, a
        // 4-channel format with offset 10 gives 10 * 7 = 70.
        return offset * (3 + pixelFormat.getChannelsCount());
    }

    /**
     * Initialize color converter according to information from JPEG header.
     */
    public static JpegColorTransform create(RawDataCallback inner, JpegOptions2 options) {
        JpegColorTransform colorConverter;
        // With a JFIF marker present, color type 4 is handled as color type 1.
        int type = (options.getColorType() == 4 && options.getJfif() != null) ? 1 : options.getColorType();
        // Type 4 maps to Rgb24Converter, 1 to YCbCrConverter, 0 to GrayscaleConverter, 3 to
        // YcckColorConverter and 2 to RgbToCmykConverter; type 4 with a JFIF marker therefore ends
        // up in YCbCrConverter.
        switch (type) {
            case 4:
                colorConverter = new Rgb24Converter(inner);
                break;
            case 1:
                colorConverter = new YCbCrConverter(inner);
                break;
            case 0:
                colorConverter = new GrayscaleConverter(inner);
                break;
            case 3:
                // This runs before the profiles are read, so a caller's missing profile is
                // replaced in the caller's own options object, and the change persists after
                // create returns.
                applyDefaultProfiles(options);
                final Stream2 srgbProfile = (options.getRgbColorProfile() != null) ? ProfileLoader.load(options.getRgbColorProfile().getProfileData(), true) : null;
                final Stream2 cmykProfile = (options.getCmykColorProfile() != null) ? ProfileLoader.load(options.getCmykColorProfile().getProfileData(), true) : null;
                colorConverter = new YcckColorConverter(inner, srgbProfile, cmykProfile);
                break;
            case 2:
                applyDefaultProfiles(options);
                final Stream2 srgb = (options.getRgbColorProfile() != null) ? ProfileLoader.load(options.getRgbColorProfile().getProfileData(), true) : null;
                final Stream2 cmyk = (options.getCmykColorProfile() != null) ? ProfileLoader.load(options.getCmykColorProfile().getProfileData(), true) : null;
                colorConverter = new RgbToCmykConverter(inner, srgb, cmyk);
                break;
            default:
                // Any colour type outside 0 to 4 is rejected here.
                throw new ArgumentOutOfRangeException();
        }
        return colorConverter;

    }

    /**
     * Only absent profiles are filled in; a profile the caller already supplied is kept.
     */
    private static void applyDefaultProfiles(JpegOptions2 options) {
        if (options.getRgbColorProfile() == null) {
            options.setRgbColorProfile(SystemDefaults.rgbProfile());
        }

        if (options.getCmykColorProfile() == null) {
            options.setCmykColorProfile(SystemDefaults.cmykProfile());
        }
    }
}
