/*
 * Decodes a TIFF image in which each strip is a complete JPEG stream, optionally with Huffman and
 * quantization tables supplied through setData. decode splits the requested rectangle with
 * PartialAreaProcessor and hands each segment to StripRegionLoader. The loader parses every strip
 * in order, tracks the row where each strip begins, and decodes only the part of a strip that
 * overlaps the segment. The scan decoder works in strip-local coordinates, so IndexedRowWriter
 * shifts them by the strip's top row before forwarding to the caller's FrameWriteCallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PartialAreaProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.TiffConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegoptions.JpegParams;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.JpegInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.JpegParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.TableStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.ImageCodecBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class TiffByteStripImage extends ImageCodecBase {
    /**
     * Optional table bytes; when non-null, the same Huffman and quantization tables are applied to
     * every strip.
     */
    private byte[] data;

    public TiffByteStripImage(final TiffOptions3 options, final int width, final int height) {
        super(options, width, height);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    @Override
    public void decode(final ByteStream stream, final Rectangle2 rect, final FrameWriteCallback output) {
        // The table bytes are read when decode is called, so setData must come before decode to
        // take effect.
        final StripRegionLoader loader = new StripRegionLoader(this, stream, output, this.data);
        PartialAreaProcessor.processSegments(rect.toRegion(), loader);
    }

    /**
     * Called once per segment and holds no state between calls, so each segment re-parses every
     * strip from its offset.
     */
    private static class StripRegionLoader implements RectangleCallback {
        private final FrameWriteCallback sink;
        private final ByteStream source;
        private final long[] offsets;
        private final byte[] data;
        private final int sampleCount;

        public StripRegionLoader(final TiffByteStripImage owner, final ByteStream source, final FrameWriteCallback sink,
                                 final byte[] data) {
            this.source = source;
            this.sink = sink;
            this.data = data;

            this.offsets = owner.getOptions().getStripOffsets();
            // The photometric value is stored as-is and converted with TiffConverter.toPhotometric
            // for each strip's JpegParams.
            this.sampleCount = owner.getOptions().getPhotometric();
        }

        @Override
        public void process(final Rectangle2 rect) {
            // Remembered so the shared stream is left where the caller had it once all strips are
            // read.
            final long streamPos = this.source.getPosition();

            // each strip is a separate JPEG stream, stacked vertically
            int offset = 0;
            for (int i = 0; i < this.offsets.length; i++) {
                this.source.setPosition(this.offsets[i]);

                final JpegParams params = new JpegParams();
                params.setPhotometric(TiffConverter.toPhotometric(this.sampleCount));
                if (this.data != null) {
                    // Each table read wraps the same bytes in its own stream, so Huffman and
                    // quantization tables are both parsed from the start of data.
                    final HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(new TableStream(new MemoryStream2(this.data)));
                    final ShapeStyle3[] tables = ProgressiveJpegDecoder.readQuantizationTables(new TableStream(new MemoryStream2(this.data)));
                    params.setHuffmanTables(huffmanTables);
                    params.setQuantizationTables(tables);
                }

                final BinaryStream stream = new BinaryStream(this.source.getBaseStream());
                try {
                    // A strip is parsed even when it misses the segment, because its height is
                    // needed to place the strips below it.
                    JpegInfo jpeg = JpegParser.parseInfo(stream, params);

                    // The strip spans rows offset to offset + height; for example, with two 16-row
                    // strips the second covers rows 16 to 31.
                    final Rectangle2 stripRect = new Rectangle2(0, offset, jpeg.getWidth(), jpeg.getHeight());
                    final IndexedRowWriter writer = new IndexedRowWriter(new Point2(0, offset), this.sink);
                    if (stripRect.intersects(rect.toRegion())) {
                        final Rectangle2 area =
                                Rectangle2.intersect(stripRect.toRegion(), rect.toRegion()).toRegion();
                        // Converts the overlap to strip-local rows; a requested row range of 20 to
                        // 29 in the second strip above becomes 4 to 13.
                        final Rectangle2 localArea =
                                new Rectangle2(area.getX(), area.getLocation().getY() - offset, area.getWidth(),
                                        area.getHeight());
                        jpeg.getScan().decode(localArea.toRegion(), writer);
                    }

                    // Advances the running top row by this strip's height whether or not anything
                    // was decoded from it.
                    offset += jpeg.getHeight();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }

            this.source.setPosition(streamPos);
        }
    }

    /**
     * Forwards decoded pixels after translating them by a fixed origin, here (0, strip top row).
     */
    private static class IndexedRowWriter implements FrameWriteCallback {
        private final Point2 buffer = new Point2();
        private final FrameWriteCallback downstream;

        public IndexedRowWriter(final Point2 offset, final FrameWriteCallback downstream) {
            offset.copyInto(this.buffer);
            this.downstream = downstream;
        }

        @Override
        public void write(final Rectangle2 rectangle, final int[] pixels, final Point2 srcOffset,
                          final Point2 destOffset) {
            // The rectangle's location and both offset points are shifted by the origin, so a
            // local row 4 in a strip starting at row 16 reaches the sink as row 20.
            final Point2 location = rectangle.getLocation().duplicate();
            location.offsetBy(this.buffer.duplicate());
            rectangle.setLocation(location);
            // Both offsets are shifted in place on the objects passed in, before copies are handed
            // downstream.
            srcOffset.offsetBy(this.buffer.duplicate());
            destOffset.offsetBy(this.buffer.duplicate());

            this.downstream.write(rectangle.toRegion(), pixels, srcOffset.duplicate(), destOffset.duplicate());
        }
    }
}
