/*
 * Base of the colour converters. create picks a subclass from the options, and each instance takes
 * pixels either as packed ints or as 3-byte triples. It converts them once through its subclass's
 * convertInts or convertBytes and pushes the bytes on to target. Both input paths store into the
 * one cachedBytes field, so whichever runs first after resetCache decides what both forward until
 * resetCache is called again. Subclass constructors set target and colorSpace, and pushPixels and
 * skipBytes read colorSpace.
 */
package com.belvovio.viewer.internal.color.convert;

import com.belvovio.viewer.internal.core.platform.shared.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.IntRowSink;
import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.PixelSink;
import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.Skipper;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public abstract class ColorConverter2 implements Skipper, PixelSink, IntRowSink {
    protected PixelSink target;
    protected PixelFormat2 colorSpace;

    /**
     * Null means nothing has been converted yet; convertCached and pushPixels both fill and read
     * it.
     */
    protected byte[] cachedBytes = null;

    public static ColorConverter2 create(PixelSink target, EncodeOptions options) {
        ColorConverter2 res;

        // Selects the converter by the value of options.getInterval(); any value outside 0 to 4
        // throws ArgumentOutOfRangeException2.
        switch (options.getInterval()) {
            case 0:
                res = new LumaLookupConverter(target);
                break;
            case 1:
                res = new YcbcrLookupConverter(target);
                break;
            case 2: {
                // Fills in any missing table on the options object itself, so the caller's options
                // change; both tables are then read into memory streams for the profiled
                // converter.
                applyDefaultProfiles(options);
                AsyncStream luminance = options.getLuminanceTable() != null ? StreamUtils.toMemoryStream(options.getLuminanceTable().getStream(), true) : null;
                AsyncStream chrominance = options.getChrominanceTable() != null ? StreamUtils.toMemoryStream(options.getChrominanceTable().getStream(), true) : null;

                res = new ProfiledCmykConverter(target, luminance, chrominance);
                break;
            }
            case 3: {
                applyDefaultProfiles(options);
                AsyncStream luminance = options.getLuminanceTable() != null ? StreamUtils.toMemoryStream(options.getLuminanceTable().getStream(), true) : null;
                AsyncStream chrominance = options.getChrominanceTable() != null ? StreamUtils.toMemoryStream(options.getChrominanceTable().getStream(), true) : null;

                res = new ProfiledYcckConverter(target, luminance, chrominance);
                break;
            }
            case 4:
                res = new RgbConverter(target);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        return res;
    }

    @Override
    public final void processInts(IntRect rectangle, int[] ints, IntPoint imageBase, IntPoint patchSize) {
        // Repeated calls before resetCache forward the bytes from the first ints array, not from
        // this one.
        byte[] convert = convertCached(ints);
        target.pushPixels(rectangle.copy(), convert, imageBase.copy(), patchSize.copy());
    }

    @Override
    public final void pushPixels(IntRect rectangle, byte[] pixelData, IntPoint imageBase, IntPoint patchSize) {
        // Conversion runs only on the first push after a reset. Later pushes forward the cached
        // bytes whatever pixelData holds. dst holds colorSpace's channel count per 3-byte pixel.
        if (cachedBytes == null) {
            cachedBytes = new byte[pixelData.length / 3 * colorSpace.getChannelCount()];
            convertBytes(pixelData, cachedBytes);
        }

        target.pushPixels(rectangle.copy(), cachedBytes, imageBase.copy(), patchSize.copy());
    }

    @Override
    public final long skipBytes(long count) {
        // For example, a colour space with 4 channels gives 7, so skipping 10 returns 70.
        int bytesPerPixel = 3 + colorSpace.getChannelCount();
        return count * bytesPerPixel;
    }

    protected abstract void convertBytes(byte[] src, byte[] dst);

    protected abstract byte[] convertInts(int[] ints);

    // Converts once and reuses the result until the cache is reset.
    protected final byte[] convertCached(int[] ints) {
        // Whatever cachedBytes already holds, including bytes stored by pushPixels, is returned
        // instead of converting ints.
        if (cachedBytes == null)
            cachedBytes = convertInts(ints);

        return cachedBytes;
    }

    private static void applyDefaultProfiles(EncodeOptions options) {
        // Only null tables are replaced; tables that are already set are kept.
        if (options.getLuminanceTable() == null)
            options.setLuminanceTable(IccProfiles.getDefaultProfile());

        if (options.getChrominanceTable() == null)
            options.setChrominanceTable(IccProfiles.getSwopProfile());
    }

    public void setTarget(PixelSink target) {
        this.target = target;
    }

    /**
     * Must run before a new set of pixels is pushed, or the previous conversion is forwarded
     * again.
     */
    public void resetCache() {
        this.cachedBytes = null;
    }
}
