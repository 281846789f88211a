/*
 * Picks how pixel data is filtered and written from the header's interlace method. Method 0 sends
 * the region through one PngRowFilter sized for the whole image, packing bits first when the depth
 * is below 8. Method 1 hands the data to InterlacedPassWriter, and any other value throws. Both
 * paths write into the same AdaptiveResampler built from the writer, which flush finishes after
 * processing.
 */
package com.belvovio.viewer.internal.png.pixels;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.codepages.support.pngfilter.PngRowFilter;
import com.belvovio.viewer.internal.png.output.AdaptiveResampler;
import com.belvovio.viewer.internal.png2.PngHeader;
import com.belvovio.viewer.internal.png2.PngStreamWriter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

public class InterlaceDispatcher implements ScanlineFilter {
    private final AdaptiveResampler output;
    private final PngHeader header;

    public InterlaceDispatcher(PngStreamWriter writer, PngHeader header) {
        this.header = header;
        this.output = new AdaptiveResampler(writer, header.getChannelCount());
    }

    @Override
    public void process(ColorModelSource region, byte[] pixels, Point2 start, Point2 end) {
        PngRowFilter rowFilter;
        switch(this.header.getInterlaceMethod()) {
            case 0:
                // Width and height are masked to unsigned 32 bits and narrowed to int to size the
                // filter's row bytes and row count.
                rowFilter = new PngRowFilter(this.output, this.header.getRowBytes((int)(this.header.getWidth() & 4294967295L)), (int)(this.header.getHeight() & 4294967295L), this.header.getPixelByteSize(), this.header.getPixelFormat());
                if ((this.header.getBitDepth() & 255) < 8) {
                    (new BitPackingEncoder(this.header, rowFilter)).process(region, pixels, start, end);
                } else {
                    rowFilter.process(region, pixels, start, end);
                }
                break;
            case 1:
                (new InterlacedPassWriter(this.output, this.header)).process(region, pixels, start, end);
                break;
            default:
                throw new LzwException("Unsupported png interlace mode.", new NotSupportedException2());
        }

    }

    /**
     * Delegates to the shared AdaptiveResampler's finish, so call it once all process calls are
     * done.
     */
    public void flush() {
        this.output.finish();
    }
}
