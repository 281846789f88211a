package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert2.IccColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert2.IccColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert2.LumaConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert2.RgbPassthrough;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert2.YCbCrConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Abstract base for Jpeg encoding. Create appropriate encoder for the pixel format
 * desired.
 */
public abstract class JpegEncoder implements PixelProcessor, RawDataProcessor, BufferSizer {

    /**
     * The pixel format of the delegate's source.
     */
    protected PixelFormat2 pixelFormat;

    /**
     * The delegate to decorate.
     */
    protected RawDataProcessor delegate;

    /**
     * Construct a write pass-through filter for the color type of the settings which adds
     * the pixels to the source of the delegate.
     *
     * @param output    The delegate.
     * @param oSettings The settings.
     * @return An encoder instance.
     */
    public static JpegEncoder createEncoder(RawDataProcessor output, CloneableBase oSettings) {
        // Chooses the encoder by color type. The branch order in the switch does not matter,
        // because each case stands alone.
        JpegEncoder outReader;
        int outMode = oSettings.getColorType();
        // Color type 4 with JFIF settings present is encoded through the YCbCr path (mode 1)
        // instead of passing RGB through.
        if (outMode == 4 && oSettings.getJfif() != null) {
            outMode = 1;
        }

        switch (outMode) {
            case 2:
                // This fills in missing profiles on the caller's settings object itself, so the
                // defaults stay set after this call returns.
                applyDefaultProfiles(oSettings);
                // A profile that is still null becomes a null stream rather than an error.
                Stream2 rgbProfile = oSettings.getRgbColorProfile() == null ? null : ImageStreamHelper.copyStream(oSettings.getRgbColorProfile().getStream(), true);
                Stream2 cmykProfile = oSettings.getCmykColorProfile() == null ? null : ImageStreamHelper.copyStream(oSettings.getCmykColorProfile().getStream(), true);
                outReader = new IccColorTransform(output, rgbProfile, cmykProfile);
                break;
            case 0:
                outReader = new LumaConverter(output);
                break;
            case 4:
                outReader = new RgbPassthrough(output);
                break;
            case 1:
                outReader = new YCbCrConverter(output);
                break;
            case 3:
                applyDefaultProfiles(oSettings);
                Stream2 rgbProfile2 = oSettings.getRgbColorProfile() == null ? null : ImageStreamHelper.copyStream(oSettings.getRgbColorProfile().getStream(), true);
                Stream2 cmykProfile2 = oSettings.getCmykColorProfile() == null ? null : ImageStreamHelper.copyStream(oSettings.getCmykColorProfile().getStream(), true);
                outReader = new IccColorConverter(output, rgbProfile2, cmykProfile2);
                break;
            default:
                // Only color types 0 to 4 are accepted. Any other value throws.
                throw new ArgumentOutOfRangeException();
        }
        return outReader;
    }

    /**
     * Add a single row to the source of the destination reader.
     *
     * @param bounds The bounds of the region being processed.
     * @param row    The int values of the row.
     * @param start  The upper left corner of the bounds being processed.
     * @param end    The bottom right corner of the bounds being processed.
     */
    @Override
    public void process(Rectangle2 bounds, int[] row, Point2 start, Point2 end) {
        // The subclass decides the byte layout. The delegate only ever receives bytes.
        byte[] packedRow = packRow(row);
        delegate.process(bounds, packedRow, start, end);
    }

    /**
     * Process the specified bits and add the values to the source of the delegate reader.
     *
     * @param bounds The bounds of the region being processed.
     * @param row    The bits to process.
     * @param start  The upper left corner of the bounds being processed.
     * @param end    The bottom right corner of the bounds being processed.
     */
    @Override
    public void process(Rectangle2 bounds, byte[] row, Point2 start, Point2 end) {
        // Bytes are forwarded unchanged. No color conversion happens on this path.
        delegate.process(bounds, row, start, end);
    }

    /**
     * Not supported by the encoder.
     *
     * @param bounds  The bounds of the region being processed.
     * @param row     The bits to process.
     * @param start   The upper left corner of the bounds being processed.
     * @param end     The bottom right corner of the bounds being processed.
     * @param options Decoding settings.
     */
    @Override
    public void process(Rectangle2 bounds, byte[] row, Point2 start, Point2 end, LoadOptions2 options) {
        // This overload always throws, whatever the arguments.
        throw new NotImplementedException();
    }

    /**
     * Estimate the size of the internal buffer for the region specified.
     *
     * @param iBounds The region of the image.
     * @return The size of the internal buffer(s) required to process the pixel buffer
     * values.
     */
    @Override
    public long estimateSize(long iBounds) {
        // Buffer size is iBounds times (3 + channel count). For example, 1000 with 4 channels
        // gives 7000. pixelFormat must be non-null before this is called.
        return (iBounds * (3 + this.pixelFormat.getChannelsCount()));
    }

    /**
     * Pack a row of int values into bytes.
     *
     * @param row The int values of the row.
     * @return The packed bytes.
     */
    protected abstract byte[] packRow(int[] row);

    /**
     * Convert a single line specified by dBuffer into the bits specified in oBuffer.
     *
     * @param dBuffer Contains the bits to write out the JPEG stream.
     * @param oBuffer Receives the converted bits.
     */
    protected abstract void convertLine(byte[] dBuffer, byte[] oBuffer);

    /**
     * Assigns the default RGB or CMYK color profiles if there are none.
     *
     * @param options The source options.
     */
    private static void applyDefaultProfiles(CloneableBase options) {
        // Only missing profiles are replaced, with sRGB for RGB and SWOP for CMYK. Profiles
        // already set are kept.
        if (options.getRgbColorProfile() == null) {
            options.setRgbColorProfile(IccProfiles.loadSrgbProfile());
        }
        if (options.getCmykColorProfile() == null) {
            options.setCmykColorProfile(IccProfiles.loadSwopProfile());
        }
    }
}
