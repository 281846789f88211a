/*
 * Decodes a TIFF image stored as one JPEG stream located through the JPEGInterchangeFormat tag.
 * setEntries extracts that stream's offset from the directory entries. decode splits the requested
 * area with PartialAreaProcessor, and for each segment JpegStripLoader reads the JPEG from the
 * offset, extracts that segment's pixels and writes them to the sink. The shared stream position
 * is restored after each read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PartialAreaProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.JpegParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.TiffCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.ImageCodecBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;

public class TiffJpegImage extends ImageCodecBase {
    private long jpegOffset;
    private TiffDataType2[] entries;

    public TiffJpegImage(final TiffOptions3 options, final int width, final int height) {
        super(options, width, height);
    }

    public TiffDataType2[] getEntries() {
        return this.entries;
    }

    public void setEntries(final TiffDataType2[] entries) {
        this.entries = entries;

        // Only tag 0x201 is used; if it appears more than once the last value wins, and if absent
        // jpegOffset keeps its previous value.
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i].getTag()) {
                // JPEGInterchangeFormat: offset of the JPEG stream
                case 0x201:
                    // The entry value is converted to a long array and only its first element is
                    // taken as the offset.
                    this.jpegOffset = TypeHelper.convert(this.entries[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }

    @Override
    public void decode(ByteStream source, Rectangle2 area, FrameWriteCallback sink) {
        // The offset is captured here, so setEntries must be called before decode.
        final JpegStripLoader loader = new JpegStripLoader(source, sink, this.jpegOffset);
        PartialAreaProcessor.processSegments(area.toRegion(), loader);
    }

    static class JpegStripLoader implements RectangleCallback {
        private final FrameWriteCallback sink;
        private final long offset;
        private final ByteStream source;

        public JpegStripLoader(final ByteStream source, final FrameWriteCallback sink,
                               final long offset) {
            this.source = source;
            this.sink = sink;

            this.offset = offset;
        }

        @Override
        public void process(final Rectangle2 rect) {
            // The whole JPEG stream is read again for every segment, so a parser is created per
            // call.
            JpegParser jpegParser = new JpegParser();
            final long streamPos = this.source.getPosition();
            // The mask keeps only the low 32 bits, treating the offset as an unsigned 32-bit
            // value; an offset of 0x1_0000_0010 would seek to 0x10.
            this.source.seek(this.offset & 0xFFFFFFFFL, 0);
            TiffCompressor jpeg =
                    (TiffCompressor) jpegParser.readByteInto(new BinaryStream(this.source.getBaseStream()), null);
            // The position is restored as soon as the JPEG is read, before pixel extraction, which
            // works from the parsed object.
            this.source.setPosition(streamPos);
            int[] data = jpeg.extractPixels(rect.toRegion());

            // Source offset is the segment's top-left and destination offset is (left, bottom),
            // the same pairing the strip decoder uses.
            this.sink.write(rect.toRegion(), data, new Point2(rect.getX(), rect.getY()),
                    new Point2(rect.left(), rect.bottom()));
        }
    }
}
