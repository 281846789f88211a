/*
 * Builds a color converter for JPEG-LS output and forwards pixel data to a target sink. The static
 * create method picks a concrete subclass from the options' interval value, and only the two CMYK
 * branches load color tables first. Instances pass byte rows straight on and turn int rows into
 * bytes through the subclass's toBytes. Subclasses must set target, and also parameters for
 * skipBytes, because these methods dereference them without checks.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.core.shared.system.common.colorconversion.CmykConverter;
import com.belvovio.viewer.internal.core.shared.system.common.colorconversion.IccCmykConverter;
import com.belvovio.viewer.internal.core.shared.system.common.colorconversion.RgbConverter;
import com.belvovio.viewer.internal.core.shared.system.common.colorconversion.YCbCrToGrayConverter;
import com.belvovio.viewer.internal.core.shared.system.common.colorconversion.YCbCrToRgbConverter;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.StreamUtils;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.pixelsinks.IntRowSink;
import com.belvovio.viewer.internal.pixelsinks.PixelSink;
import com.belvovio.viewer.internal.pixelsinks.Skipper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.system2.ArgumentOutOfRangeException;

/**
 * <pre>
 * Base of the color converters that pass the pixel content output
 * from the JPEG&#45;LS decoder on to a target pixel sink.
 * </pre>
 */
public abstract class Predictor implements Skipper, PixelSink, IntRowSink {
    protected PixelSink target;
    protected PixelFormat2 parameters;

    /**
     * <pre>
     * Creates an instance of the {@link Predictor} according to the color
     * transform set in the options.
     * </pre>
     *
     * @param next    Target pixel sink.
     * @param options {@link EncodeOptions} is not null.
     * @throws ArgumentOutOfRangeException if the color transform is not supported.
     */
    public static Predictor create(PixelSink next, EncodeOptions options) {
        Predictor result;
        int cfg;
        // An interval of 4 with a non-null filter is redirected to case 1, the YCbCr-to-RGB
        // converter; an interval of 4 without a filter reaches RgbConverter.
        if (options.getInterval() == 4 && options.getFilter() != null) {
            cfg = 1;
        } else {
            cfg = options.getInterval();
        }
        switch (cfg) {
            case 0: {
                result = new YCbCrToGrayConverter(next);
                break;
            }
            case 1: {
                result = new YCbCrToRgbConverter(next);
                break;
            }
            case 2: {
                // applyDefaults writes into the caller's options, so the filled-in profiles stay
                // there after create returns, and tables the caller set are kept.
                applyDefaults(options);
                // The luminance table's data becomes the first stream passed to the converter and
                // the chrominance table's data the second; a null table yields a null stream.
                AsyncStream cortexTable = options.getLuminanceTable() != null ?
                        StreamUtils.toMemoryStream(options.getLuminanceTable().getData(), true) : null;
                AsyncStream inhibitTable = options.getChrominanceTable() != null ?
                        StreamUtils.toMemoryStream(options.getChrominanceTable().getData(), true) : null;

                result = new CmykConverter(next, cortexTable, inhibitTable);
                break;
            }
            // This branch is the same as case 2, except that it builds an IccCmykConverter.
            case 3: {
                applyDefaults(options);
                AsyncStream cortexTable = options.getLuminanceTable() != null ?
                        StreamUtils.toMemoryStream(options.getLuminanceTable().getData(), true) : null;
                AsyncStream inhibitTable = options.getChrominanceTable() != null ?
                        StreamUtils.toMemoryStream(options.getChrominanceTable().getData(), true) : null;

                result = new IccCmykConverter(next, cortexTable, inhibitTable);
                break;
            }
            case 4: {
                result = new RgbConverter(next);
                break;
            }
            // Any other value, such as 5 or a negative interval, is rejected.
            default: {
                throw new ArgumentOutOfRangeException();
            }
        }

        return result;
    }

    @Override
    public final void processInts(IntRect rectangle, int[] input, IntPoint dstOffset, IntPoint contentSize) {
        // Int samples are turned into bytes by the subclass before forwarding; the rectangle,
        // offset and size are handed on through copy() rather than as the caller's objects.
        byte[] result = toBytes(input);
        target.pushPixels(rectangle.copy(), result, dstOffset.copy(), contentSize.copy());
    }

    @Override
    public final void pushPixels(IntRect sourceRectangle, byte[] colors, IntPoint contentOffset,
                                 IntPoint contentSize) {
        target.pushPixels(sourceRectangle.copy(), colors, contentOffset.copy(), contentSize.copy());
    }

    @Override
    public final long skipBytes(long bytes) {
        // Returns the byte count scaled by three plus the channel count, without reading anything;
        // for example, 10 bytes with 4 channels gives 70.
        int extraChannels = 3;
        return bytes * (extraChannels + parameters.getChannelCount());
    }

    /**
     * <pre>
     * Converts the decoded samples to bytes.
     * </pre>
     *
     * @param colorsInTripplets Array of pixels received from the decoder
     */
    protected abstract byte[] toBytes(int[] colorsInTripplets);

    /**
     * Only null tables are replaced: luminance gets the default profile and chrominance gets the
     * SWOP profile.
     */
    private static void applyDefaults(EncodeOptions options) {
        if (options.getLuminanceTable() == null) {
            options.setLuminanceTable(IccProfiles.getDefaultProfile());
        }
        if (options.getChrominanceTable() == null) {
            options.setChrominanceTable(IccProfiles.getSwopProfile());
        }
    }
}
