/*
 * Decodes JPEG-compressed TIFF data in which each strip is a separate JPEG stream. For each
 * onComplete area the task visits every strip offset in order and parses the strip's structure,
 * using shared Huffman and quantisation tables from setTables when they are present. It stacks the
 * strips vertically by their parsed heights. For strips that overlap the area, only the overlap is
 * decoded, in strip-local coordinates, and ConvertingSink shifts the resulting rows back to image
 * coordinates.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.core.imaging.lib.formats.streams.ByteWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RegionTiler;
import com.belvovio.viewer.internal.codecs.graphics.engine.formats.segments.SegmentTables;
import com.belvovio.viewer.internal.jpeg.reader.ParseResult;
import com.belvovio.viewer.internal.jpeg.reader.JpegParser;
import com.belvovio.viewer.internal.c.a.e.a.imaging.BitMasks;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.DcHuffmanTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegWriter;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;
import com.belvovio.viewer.internal.core.imaging.lib.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.tiff.convert.StripCodec;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

/**
 * Represents a renderer for JPEG-compressed TIFF images.
 */
public class StripRenderer extends StripCodec {
    /**
     * Shared JPEG table bytes; when null, no tables are preloaded into each strip's parse.
     */
    private byte[] tables;

    public StripRenderer(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Must be set before decodeStrip, which hands the current value to the task.
     */
    public void setTables(byte[] tables) {
        this.tables = tables;
    }

    @Override
    public void decodeStrip(ByteWriter input, Rectangle2 area, RowDecoder sink) {
        StripTask task = new StripTask(this, input, sink, tables);
        RegionTiler.processArea(area.copy(), task);
    }

    private static class StripTask implements DecodeListener {
        private final RowDecoder sink;
        private final ByteWriter input;
        private final long[] stripOffsets;
        private final byte[] tables;
        private final int stripRows;

        public StripTask(StripRenderer renderer, ByteWriter input, RowDecoder sink, byte[] tables) {
            this.input = input;
            this.sink = sink;
            this.tables = tables;
            this.stripOffsets = renderer.getOptions().getStripOffsets();
            // Photometric value from the options; its mask sets the segment table count for every
            // strip.
            this.stripRows = renderer.getOptions().getPhotometric();
        }

        @Override
        public void onComplete(Rectangle2 area) {
            long savedPosition = input.getPosition();
            // Image row where the current strip starts, accumulated from the parsed strip heights.
            int top = 0;
            // Every strip is parsed, even outside the area, because the position of each later
            // strip depends on the heights before it.
            for (int index = 0; index < stripOffsets.length; index++) {
                input.setPosition(stripOffsets[index]);
                SegmentTables segmentTables = new SegmentTables();
                segmentTables.setCount(BitMasks.maskFor(stripRows));
                if (tables != null) {
                    // The shared tables are parsed again for each strip, from separate streams for
                    // the Huffman and quantisation tables.
                    DcHuffmanTable[] huffmanTables = JpegScanDecoder.readHuffmanTables(new JpegWriter(new MemoryStream2(tables)));
                    QuantTable[] quantTables = JpegScanDecoder.readQuantTables(new JpegWriter(new MemoryStream2(tables)));
                    segmentTables.setEntries(huffmanTables);
                    segmentTables.setChunks(quantTables);
                }
                StreamSegment segment = new StreamSegment(input.getStream());
                try {
                    ParseResult result = JpegParser.readStructure(segment, segmentTables);
                    Rectangle2 stripArea = new Rectangle2(0, top, result.getWidth(), result.getHeight());
                    ConvertingSink offsetSink = new ConvertingSink(new Point2(0, top), sink);
                    // Example: with 16-row strips and an area covering rows 20 to 30, the second
                    // strip (top 16) overlaps and is decoded from local row 4.
                    if (stripArea.intersects(area.copy())) {
                        Rectangle2 overlap = Rectangle2.intersect(stripArea.copy(), area.copy()).copy();
                        Rectangle2 localArea = new Rectangle2(overlap.getX(), overlap.getLocation().getY() - top, overlap.getWidth(), overlap.getHeight());
                        result.getScanReader().decodeScan(localArea.copy(), offsetSink);
                    }
                    top += result.getHeight();
                } finally {
                    if (segment != null) {
                        segment.dispose();
                    }
                }
            }
            // Restores the caller's stream position after all strips have been handled.
            input.setPosition(savedPosition);
        }

        private static class ConvertingSink implements RowDecoder {
            /**
             * Offset of the strip's top row in the image, added to every coordinate the scan
             * decoder reports.
             */
            private final Point2 buffer = new Point2();
            private final RowDecoder target;

            public ConvertingSink(Point2 offset, RowDecoder target) {
                offset.copyTo(buffer);
                this.target = target;
            }

            @Override
            public void decodeRow(Rectangle2 area, int[] pixels, Point2 start, Point2 end) {
                // The area and both corners are shifted by the strip offset before forwarding, so
                // the target sees image rows.
                area.offset(buffer.copy());
                start.offset(buffer.copy());
                end.offset(buffer.copy());
                target.decodeRow(area.copy(), pixels, start.copy(), end.copy());
            }
        }
    }
}
