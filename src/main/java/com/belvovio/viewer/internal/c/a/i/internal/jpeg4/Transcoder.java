/*
 * Converts decoded pixels to bytes and forwards them to another pixel sink. The factory picks a
 * concrete subclass from the encoder options' color mode. The int-pixel write sizes a byte buffer
 * from the rectangle and the subclass's pixel format, fills it through convertPixels, and passes
 * it on. Byte pixels are forwarded unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sinks.ImageDataSink;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sinks.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;

public abstract class Transcoder implements ImageDataSink, PixelSink {
    protected PixelSink sink;
    protected PixelFormat2 pixelFormat;

    protected abstract void convertPixels(int[] pixels, byte[] buffer);

    /**
     * Maps color mode 0 through 4 to grayscale, YCbCr, CMYK, YCCK and RGB transcoders. Any other
     * mode falls through the switch to the exception.
     */
    public static Transcoder create(PixelSink out, EncoderOptions options)
    {
        switch (options.getColorMode())
        {
            case 0:
                return new com.belvovio.viewer.internal.core.drawing.imaging.internal.transcoders.GrayscaleTranscoder(out);
            case 1:
                return new com.belvovio.viewer.internal.core.drawing.imaging.internal.transcoders.YCbCrTranscoder(out);
            case 2:
                return new com.belvovio.viewer.internal.core.drawing.imaging.internal.transcoders.CmykTranscoder(out);
            // Changes the options object itself, so later users of the same options see the
            // filled-in profiles.
            case 3:
                // Missing profiles fall back to the built-in ones, existing ones are rewound
                if (options.getRgbProfile() == null) {
                    options.setRgbProfile(IccProfiles.srgbProfile());
                } else  {
                    // Seeks to position 0 so the transcoder reads a profile from its start, even
                    // if it was read before.
                    options.getRgbProfile().getStream().seek(0L, 0);
                }
                if (options.getCmykProfile() == null) {
                    options.setCmykProfile(IccProfiles.swopProfile());
                } else {
                    options.getCmykProfile().getStream().seek(0L, 0);
                }
                // Both profiles are non-null at this point, because each branch above either sets
                // a built-in profile or keeps the existing one.
                return new com.belvovio.viewer.internal.core.drawing.imaging.internal.transcoders.YcckTranscoder(out, options.getRgbProfile().getStream(), options.getCmykProfile().getStream());
            case 4:
                return new com.belvovio.viewer.internal.core.drawing.imaging.internal.transcoders.RgbTranscoder(out);
        }
        throw new ArgumentOutOfRangeException();
    }

    @Override
    public void write(Rectangle2 rectangle, int[] pixels, Point2 dpi1, Point2 dpi2) {
        // One byte per channel per pixel. For example, a 4 by 2 rectangle with 3 channels gives a
        // 24-byte buffer. pixelFormat is not assigned in this class.
        byte[] buf = new byte[rectangle.getWidth() * rectangle.getHeight() * pixelFormat.getChannelCount()];

        convertPixels(pixels, buf);

        // Passes copies of the rectangle and both points, so the downstream sink cannot change the
        // caller's objects.
        sink.write(rectangle.copy(), buf, dpi1.copy(), dpi2.copy());
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] pixels, Point2 dpi1, Point2 dpi2) {
        // Already in byte form, so no conversion is done and the array goes to the sink as given.
        sink.write(rectangle.copy(), pixels, dpi1.copy(), dpi2.copy());
    }

    @Override
    public void writeWithOptions(Rectangle2 rectangle, byte[] bytes, Point2 dpi1, Point2 dpi2, ProgressInfo progressInfo) {
        throw new NotImplementedException();
    }
}
