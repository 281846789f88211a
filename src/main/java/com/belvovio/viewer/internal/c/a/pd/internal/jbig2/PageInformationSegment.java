/*
 * Reads a page information segment's header in the constructor and creates the page bitmap from
 * its width and height, filling it with the background when bit 2 of the flags is set.
 * composeRegion then pastes each decoded region's bitmap onto that page at the region's offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

class PageInformationSegment extends Segment {
    private Bitmap2 pageBitmap;

    PageInformationSegment(Segment.SegmentHeader header) {
        super(header);

        int width = reader.readBits(4);
        int height = reader.readBits(4);
        int xres = reader.readBits(4);
        int yres = reader.readBits(4);
        int flags = reader.readBits(1);
        int si = reader.readBits(2);
        // Checked once after all fields are read, so a header cut short at any point is rejected
        // before the bitmap is made.
        if (reader.isEndOfStream()) {
            throw new ArgumentException2("Broken page information");
        }
        int defaultPixel = (flags >> 2) & 1;
        int defaultCombinationOperator = (flags >> 3) & 3;
        this.pageBitmap = new Bitmap2(width, height);
        if (defaultPixel == 1)
            this.pageBitmap.fillBackground();
    }

    Bitmap2 getPageBitmap() {
        return this.pageBitmap;
    }

    void composeRegion(Segment segment) {
        if (segment instanceof RegionSegment) {
            RegionSegment region = TypeHelper.cast(segment, RegionSegment.class);
            // Segments that are not regions, and regions with no bitmap, leave the page unchanged.
            if (region.getBitmap() != null) {
                pageBitmap.compose(region.getBitmap(), region.getOffsetX(), region.getOffsetY(), region.getBitDepth());
            }
        }
    }
}
