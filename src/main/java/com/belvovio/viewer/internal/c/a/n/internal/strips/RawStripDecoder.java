/*
 * Decodes an image whose strips are separate JPEG streams stacked top to bottom. For each area,
 * RawStripTask visits every strip offset in order and parses the stream's header to learn its
 * size. If shared table bytes were given to setData, it primes each strip with the Huffman and
 * quantization tables read from them. It then draws only the part of the strip that overlaps the
 * area. PixelForwarder maps strip-local coordinates back to image coordinates before handing
 * pixels to the caller's LineProcessor. The stream position is saved before the walk and restored
 * after it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantTable;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;
import com.belvovio.viewer.internal.layout4.internal.codec.ColorProfileData;

public class RawStripDecoder extends com.belvovio.viewer.internal.c.a.n.internal.tiff.StripDecoder {
    private byte[] rawData;

    public RawStripDecoder(com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo imageInfo, int rows, int stripSize) {
        super(imageInfo, rows, stripSize);
    }

    /**
     * @param bytes JPEG tables shared by all strips; may be null.
     */
    public void setData(byte[] bytes) {
        this.rawData = bytes;
    }

    @Override
    public void decodeStrip(com.belvovio.viewer.internal.c.a.n.internal.streaming.StreamWriter2 streamWriter, com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2 rectangle, com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor adaptivePixelsCopy) {
        // The table bytes are read now, so a later setData call does not affect this task.
        final RawStripTask rawTask = new RawStripTask(this, streamWriter, adaptivePixelsCopy, this.rawData);
        com.belvovio.viewer.internal.c.a.n.internal.core.RegionTiler.processArea(rectangle.duplicate(), rawTask);
    }

    private static class RawStripTask implements com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer {
        private final com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor lineProcessor;
        private final com.belvovio.viewer.internal.c.a.n.internal.streaming.StreamWriter2 stream;
        private final long[] stripOffsets;
        private final byte[] rawData;
        private final int samplesPerPixel;

        public RawStripTask(RawStripDecoder jpegStripDecoder, com.belvovio.viewer.internal.c.a.n.internal.streaming.StreamWriter2 streamWriter, com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor adaptivePixelsCopy, byte[] imageInfo) {
            this.stream = streamWriter;
            this.lineProcessor = adaptivePixelsCopy;
            this.rawData = imageInfo;
            this.stripOffsets = jpegStripDecoder.getImageInfo().getStripOffsets();
            this.samplesPerPixel = jpegStripDecoder.getImageInfo().getSamplesPerPixel();
        }

        @Override
        public void finish(com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2 rectangle2) {
            final long pos = this.stream.getPosition();
            // strips are stacked vertically; top is the y of the current strip
            int top = 0;
            // Every strip is parsed even when it lies outside the area, because each strip's top
            // depends on the heights of all earlier strips.
            for (int i = 0; i < this.stripOffsets.length; i++) {
                this.stream.setPosition(com.belvovio.viewer.internal.flags.TypeCast.convert(this.stripOffsets[i], 10));
                ColorProfileData profile = new ColorProfileData();
                // The channel count is derived from the image's samples per pixel.
                profile.setCount(com.belvovio.viewer.internal.c.a.n.internal.core.ChannelCounts.countOf(this.samplesPerPixel));
                if (null != this.rawData) {
                    // The tables are read again from the same bytes for each strip, each time
                    // through a fresh in-memory stream.
                    final com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable[] huffmanTables = JpegDecoder.readHuffmanTables(new com.belvovio.viewer.internal.c.a.n.internal.jpeg.MarkerWriter(new com.belvovio.viewer.internal.io6.MemoryStream2(this.rawData)));
                    final QuantTable[] quantTables = JpegDecoder.readQuantizationTables(new com.belvovio.viewer.internal.c.a.n.internal.jpeg.MarkerWriter(new com.belvovio.viewer.internal.io6.MemoryStream2(this.rawData)));
                    profile.setChannels(huffmanTables);
                    profile.setSpaces(quantTables);
                }
                SegmentStream data2 = new com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream(this.stream.getBaseStream());
                try {
                    final com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats.JpegParseState parseState = com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats.JpegReader.readState(data2, profile);
                    // The strip's bounds in image coordinates, with its height taken from the
                    // parsed header rather than from a rows-per-strip value.
                    Rectangle2 rect = new com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2(0, top, parseState.getWidth(), parseState.getHeight());
                    PixelForwarder forwarder = new PixelForwarder(new com.belvovio.viewer.internal.c.a.n.internal.core.Point2(0, top), this.lineProcessor);
                    if (rect.intersects((rectangle2.duplicate()))) {
                        Rectangle2 overlap = Rectangle2.intersect(rect.duplicate(), (rectangle2.duplicate())).duplicate();
                        // Converts the overlap to strip-local rows. For example, with strips of
                        // height 16 and an area starting at y 20, the second strip has top 16, so
                        // the overlap at y 20 becomes y 4.
                        Rectangle2 target = new com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2(overlap.getX(), overlap.getLocation().getY() - top, overlap.getWidth(), overlap.getHeight());
                        parseState.getFrame().drawWith(target.duplicate(), forwarder);
                    }
                    // Advances by the actual strip height, so strips of differing heights still
                    // stack correctly.
                    top += parseState.getHeight();
                } finally {
                    if (null != data2) {
                        // Disposed after each strip, including when parsing fails.
                        data2.dispose();
                    }
                }
            }
            // Not reached if a strip fails to parse, since only the segment stream is released in
            // the finally block.
            this.stream.setPosition(pos);
        }

        /**
         * Shifts coordinates by the strip origin before passing the pixels on.
         */
        private static class PixelForwarder implements com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor {
            /**
             * Origin of the strip in image coordinates; x is always 0 here.
             */
            private final Point2 origin = new Point2();
            private final com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor lineProcessor;

            public PixelForwarder(Point2 point2, com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor adaptivePixelsCopy) {
                point2.copyTo(this.origin);
                this.lineProcessor = adaptivePixelsCopy;
            }

            @Override
            public void process(com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2 rect, int[] adaptivePixelsCopy, Point2 point2, Point2 it) {
                // Adds the strip origin back, e.g. local row 4 in the strip at top 16 becomes row
                // 20. This shifts the rectangle and points the frame passed in, and the caller
                // receives copies.
                rect.offset(this.origin.copy());
                point2.offset((this.origin.copy()));
                it.offset((this.origin.copy()));
                this.lineProcessor.process((rect.duplicate()), adaptivePixelsCopy, (point2.copy()), (it.copy()));
            }
        }
    }
}
