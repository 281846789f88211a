/*
 * Base for pixel converters that sit in front of a byte-level filter: int pixels arrive through
 * filter and byte pixels through filterBytes, and both are converted and handed to output with the
 * same rectangle and points. create picks the subclass from the options' pass count and loads
 * default color profiles for the two profile-based kinds. Both entry points share one cache field,
 * so a converter converts once and then keeps forwarding those bytes until clearCache is called.
 * Subclasses supply encode and transform, and their constructors must set output and profile.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorspace;

import com.belvovio.viewer.internal.vendor.lib.rendering.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongMapper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ImageStreams;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.vendor.lib.rendering.imaging.io.Bounds;

public abstract class ColorConverter2 implements RegionFilter, LongMapper, ByteRegionFilter {

    protected ByteRegionFilter output;
    protected ColorSpace2 profile;
    protected byte[] cache = null;

    /**
     * Pass counts 0 to 4 map to luma-only YCbCr, full YCbCr, CMYK, YCCK and RGB converters; any
     * other count throws ArgumentOutOfRangeException2.
     */
    public static ColorConverter2 create(ByteRegionFilter output, JpegOptions2 options) {
        ColorConverter2 ret;
        switch (options.getPasses()) {
            case 0:
                ret = new YCbCrConverter(output);
                break;

            case 1:
                ret = new YCbCrFullConverter(output);
                break;

            case 2:
                // Fills in whichever of the two tables is unset before they are read, so the CMYK
                // converter normally receives both and takes its profile path.
                applyDefaultProfiles(options);

                Bounds dc = options.getDcTable() != null ? ImageStreams.copyStream(options.getDcTable().getBounds(), true) : null;
                Bounds ac = options.getAcTable() != null ? ImageStreams.copyStream(options.getAcTable().getBounds(), true) : null;
                ret = new IccCmykConverter(output, dc, ac);
                break;

            case 3:
                applyDefaultProfiles(options);

                Bounds dcCCYK = options.getDcTable() != null ? ImageStreams.copyStream(options.getDcTable().getBounds(), true) : null;
                Bounds acCCYK = options.getAcTable() != null ? ImageStreams.copyStream(options.getAcTable().getBounds(), true) : null;
                ret = new YcckConverter(output, dcCCYK, acCCYK);
                break;

            case 4:
                ret = new RgbConverter(output);
                break;

            default:
                throw new ArgumentOutOfRangeException2();
        }
        return ret;
    }

    @Override
    public final void filter(IntRectangle rect, int[] data, IntPoint src, IntPoint dest) {
        byte[] bytes = encodeCached(data);
        output.filterBytes(rect.copy(), bytes, src.copy(), dest.copy());
    }

    @Override
    public final void filterBytes(IntRectangle rect, byte[] data, IntPoint src, IntPoint dest) {
        // The first call converts and stores the result. Later calls forward that stored array
        // even when data differs, until clearCache resets it.
        if (cache == null) {
            // Three input bytes per pixel; the cache holds one byte per profile channel.
            cache = new byte[data.length / 3 * profile.getChannelCount()];
            // Example: 30 input bytes with a four-channel profile give a 40-byte cache; one or two
            // trailing bytes beyond a multiple of three are dropped by the integer division.
            transform(data, cache);
        }

        output.filterBytes(rect.copy(), cache, src.copy(), dest.copy());
    }

    @Override
    public final long map(long source) {
        // Scales a count by three plus the profile's overhead; for example, 100 with an overhead
        // of 1 gives 400.
        return source * (3 + profile.getPixelOverhead());
    }

    protected abstract void transform(byte[] data, byte[] target);

    protected abstract byte[] encode(int[] data);

    /**
     * Shares cache with filterBytes, so whichever path runs first decides the stored bytes.
     */
    protected final byte[] encodeCached(int[] data) {
        if (cache == null) {
            cache = encode(data);
        }

        return cache;
    }

    private static void applyDefaultProfiles(JpegOptions2 options) {
        if (options.getDcTable() == null) {
            options.setDcTable(IccProfiles.getEmbeddedProfile());
        }
        if (options.getAcTable() == null) {
            options.setAcTable(IccProfiles.getSwopProfile());
        }
    }

    public void setOutput(ByteRegionFilter output) {
        this.output = output;
    }

    public void clearCache() {
        cache = null;
    }
}
