/*
 * Decodes a TIFF whose image data is a single embedded JPEG stream. parseEntries must run first:
 * it scans the IFD entries and keeps the value of tag 513 as the JPEG start offset. decode then
 * runs one JpegStripVisitor over the whole requested region. The visitor jumps to that offset,
 * parses the JPEG, returns the stream to where it was, and hands the region's pixels to the sink.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.streams.TiffOutputStream;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.c.a.cd.g.tiff.JpegParser;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.tiff2.TileStripDecoder;

/**
 * Strip decoder for JPEG-compressed TIFF images.
 *
 * Parses the JPEG tag (0x0201) for the offset, seeks to it in the TiffOutputStream,
 * and decodes the embedded JPEG via JpegParser.
 */
public class JpegStripDecoder extends TileStripDecoder {
    /**
     * Remains zero until parseEntries sees an entry with tag 513; if several such entries exist,
     * the last one wins.
     */
    private long jpegOffset;
    private IfdEntry[] entries;

    public JpegStripDecoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    public void parseEntries(IfdEntry[] entries) {
        // Store entries and locate key tags
        this.entries = entries;
        for (int i = 0; i < entries.length; i++) {
            switch (entries[i].getTagId()) {
                case 513: // JPEG Interchange Format offset
                    // The entry value is converted to a long array and only its first element is
                    // used as the offset.
                    this.jpegOffset = TypeHelper.convert(entries[i].getValue(), long[].class)[0];
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(TiffOutputStream stream, ColorModelSource region, ColorTransform sink) {
        // The offset is captured here, so parseEntries must already have been called for this IFD.
        JpegStripVisitor visitor = new JpegStripVisitor(stream, sink, this.jpegOffset);
        RegionProcessor.processWhole(region.copy(), visitor);
    }

    /**
     * Decodes the JPEG stored at the JPEG Interchange Format offset.
     */
    static class JpegStripVisitor implements RowFilter {
        private final ColorTransform sink;

        private final long offset;
        private final TiffOutputStream stream;

        public JpegStripVisitor(TiffOutputStream stream, ColorTransform sink, long offset) {
            this.stream = stream;
            this.sink = sink;
            this.offset = offset;
        }

        @Override
        public void filter(ColorModelSource region) {
            JpegParser parser = new JpegParser();
            // The position is saved so it can be restored once parsing finishes, leaving the
            // caller's read position unchanged.
            long current = this.stream.getPosition();
            // The offset is treated as an unsigned 32-bit value
            this.stream.seekFrom(offset & 0xffffffffL, 0);

            // The parser reads from a SubStream over the base stream after the seek, and its
            // result is cast to JpegImage2.
            JpegImage2 jpeg = (JpegImage2) parser.parse(new SubStream(this.stream.getBaseStream()), null);
            this.stream.seek(current);

            int[] pixels = jpeg.getPixels(region.copy());
            // The sink gets the pixels for the region, with start (x, y) and end (right, bottom)
            // taken from that same region.
            this.sink.process(region.copy(), pixels, new Point2(region.getX(), region.getY()), new Point2(region.getRight(), region.getBottom()));
        }
    }
}
