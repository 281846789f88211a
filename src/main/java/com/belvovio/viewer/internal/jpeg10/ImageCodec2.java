package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.jpeg.colorconv.CmykToYcckConverter;
import com.belvovio.viewer.internal.jpeg.colorconv.GrayscaleConverter;
import com.belvovio.viewer.internal.jpeg.colorconv.IccCmykConverter;
import com.belvovio.viewer.internal.jpeg.colorconv.RgbBytesConverter;
import com.belvovio.viewer.internal.jpeg.colorconv.YccConverter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ImageStreams;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongMapper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.imaging.shared.lib.system.ArgumentOutOfRangeException2;

/// Base class of converters which turn decoded pixel data into the final pixel format.
public abstract class ImageCodec2 implements RegionFilter, LongMapper, ByteRegionFilter {
    /// The pixel data filter of final pixel format.
    protected ByteRegionFilter output;

    /// The colorspace context.
    protected ColorSpace2 context;


    /// Creates instance of ImageCodec2.
    /// <param name="target">The pixel data filter of final pixel format.</param>
    /// <param name="options">The options.</param>
    /// <returns>Instance of ImageCodec2.</returns>
    public static ImageCodec2 create(ByteRegionFilter target, JpegOptions2 options) {
        // Picks the converter from getPasses(): 0 for RGB bytes, 1 for YCC, 4 for grayscale, and 2
        // and 3 for the two CMYK converters. Any other value throws ArgumentOutOfRangeException2.
        ImageCodec2 frame = null;

        // mode 4 with a palette is handled as mode 1
        int mode = options.getPasses();
        if (mode == 4 && options.getPalette() != null) {
            mode = 1;
        }


        switch (mode) {

            case 0:
                frame = new RgbBytesConverter(target);
                break;
            case 1:
                frame = new YccConverter(target);
                break;
            case 4:
                frame = new GrayscaleConverter(target);
                break;
            case 2: {
                // fill in missing tables with default profiles
                ensureDefaults(options);

                // copy the streams of both tables
                Stream2 dc = null;
                Stream2 ac = null;

                if (options.getDcTable() != null) {
                    dc = ImageStreams.copyStream(options.getDcTable().getStream(), true);
                }

                if (options.getAcTable() != null) {
                    ac = ImageStreams.copyStream(options.getAcTable().getStream(), true);
                }


                // Cases 2 and 3 differ only in which converter is built from the same two streams.
                frame = new CmykToYcckConverter(target, dc, ac);
                break;
            }

            case 3: {
                // fill in missing tables with default profiles
                ensureDefaults(options);

                // copy the streams of both tables
                Stream2 dc = null;
                Stream2 ac = null;

                if (options.getDcTable() != null) {
                    dc = ImageStreams.copyStream(options.getDcTable().getStream(), true);
                }

                if (options.getAcTable() != null) {
                    ac = ImageStreams.copyStream(options.getAcTable().getStream(), true);
                }


                frame = new IccCmykConverter(target, dc, ac);
                break;
            }

            default:
                throw new ArgumentOutOfRangeException2();
        }

        return frame;
    }


    /// Filters the region of pixel data.
    /// <param name="bounds">The band rectangle.</param>
    /// <param name="pixels">The band data.</param>
    /// <param name="outputIndex">The offset in destination buffer.</param>
    /// <param name="inputIndex">The offset in source buffer.</param>
    @Override
    public final void filter(IntRectangle bounds, int[] pixels, IntPoint outputIndex, IntPoint inputIndex) {
        // get colors in bytes
        byte[] data = toBytes(pixels);

        // return filtered result in output
        output.filterBytes(bounds.copy(), data, outputIndex.copy(), inputIndex.copy());
    }


    /// Filters the region of pixel data.
    /// <param name="bounds">The band rectangle.</param>
    /// <param name="pixels">The band data.</param>
    /// <param name="outputIndex">The offset in destination buffer.</param>
    /// <param name="inputIndex">The offset in source buffer.</param>
    @Override
    public final void filterBytes(IntRectangle bounds, byte[] pixels, IntPoint outputIndex, IntPoint inputIndex) {
        // Byte data needs no conversion and goes straight to the output.
        output.filterBytes(bounds.copy(), pixels, outputIndex.copy(), inputIndex.copy());
    }

    /// Convert colors to bytes.
    protected abstract byte[] toBytes(int[] colors);


    /// Returns the capacity multiplied by 3 plus the component count of the colorspace.
    @Override
    public final long map(long gettedCapacity) {
        // For example, with a four-component colorspace each unit of capacity maps to 7.
        return gettedCapacity * (3 + this.context.getComponentCount());
    }

    /**
     * Changes options in place: a missing DC table becomes the embedded profile and a missing AC
     * table becomes the SWOP profile. Both stay set in the caller's options afterwards.
     */
    private static void ensureDefaults(JpegOptions2 options) {
        if (options.getDcTable() == null) {
            options.setDcTable(IccProfiles.getEmbeddedProfile());
        }

        if (options.getAcTable() == null) {
            options.setAcTable(IccProfiles.getSwopProfile());
        }
    }
}
