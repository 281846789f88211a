/*
 * Sits in front of another ScanlineFilter so that it receives the image as one full-size region. A
 * region with the full width and height is forwarded at once. Smaller regions are copied row by
 * row into a full-image buffer, allocated on first use. Once the summed input lengths equal the
 * buffer size, the whole buffer is forwarded with the full region.
 */
package com.belvovio.viewer.internal.png.pixels;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.png2.PngHeader;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

/**
 * Collects partial regions until the whole image is available, then passes it on.
 */
public class RegionAssembler implements ScanlineFilter {
    private final PngHeader header;
    private final ScanlineFilter next;
    private final ColorModelSource fullRegion;
    private int receivedBytes;
    private byte[] buffer;

    public RegionAssembler(PngHeader header, ScanlineFilter next) {
        this.header = header;
        this.next = next;
        this.fullRegion = new ColorModelSource(new Point2(), new Size2((int)(this.header.getWidth() & 4294967295L), (int)(this.header.getHeight() & 4294967295L)));
    }

    @Override
    public void process(ColorModelSource region, byte[] pixels, Point2 start, Point2 end) {
        // Only width and height are compared, so a full-size region is forwarded as is, whatever
        // its origin.
        if (region.getWidth() == this.fullRegion.getWidth() && region.getHeight() == this.fullRegion.getHeight()) {
            this.next.process(region.copy(), pixels, start.copy(), end.copy());
        } else {
            if (this.buffer == null) {
                try {
                    // Allocated on the first partial region and kept for later calls; running out
                    // of memory here is rethrown as LzwException.
                    this.buffer = new byte[this.fullRegion.getHeight() * this.header.getPixelByteSize() * this.fullRegion.getWidth()];
                } catch (OutOfMemoryError error) {
                    throw new LzwException("Not enough memory to process image.", error);
                }
            }

            for(int row = 0; row < region.getHeight(); ++row) {
                // The destination is the absolute row times the full row byte size, plus the row
                // bytes covering region.getX() pixels; where getRowBytes(10) is 40 and
                // getRowBytes(2) is 8, a region at x=2, y=3 starts at 3 * 40 + 8 = 128.
                System.arraycopy(pixels, row * this.header.getRowBytes(region.getWidth()), this.buffer, (region.getY() + row) * this.header.getRowBytes(this.fullRegion.getWidth()) + this.header.getRowBytes(region.getX()), this.header.getRowBytes(region.getWidth()));
            }

            // The forward below fires only when the summed pixels.length values equal the buffer
            // length exactly; a total that passes it never fires.
            this.receivedBytes += pixels.length;
            if (this.receivedBytes == this.buffer.length) {
                // The filled buffer goes on with origin 0,0 and the full image size as its end
                // point.
                this.next.process(this.fullRegion.copy(), this.buffer, new Point2(), new Point2((int)(this.header.getWidth() & 4294967295L), (int)(this.header.getHeight() & 4294967295L)));
            }

        }
    }
}
