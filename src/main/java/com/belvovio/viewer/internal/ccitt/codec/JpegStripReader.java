/*
 * Decodes a TIFF whose image data is one embedded JPEG stream located by tag 513. readTags must
 * run before decodeStrip, because decodeStrip captures jpegOffset when it builds the task. The
 * task's onComplete seeks to that offset, parses the JPEG, restores the stream position and sends
 * the decoded pixels for its area to the sink.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RegionTiler;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.core.imaging.lib.formats.streams.ByteWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.jpeg.reader.JpegParser;
import com.belvovio.viewer.internal.core.imaging.lib.formats.types.TypeHelper;
import com.belvovio.viewer.internal.tiff.convert.StripCodec;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

/**
 * Represents a reader for JPEG strip images.
 */
public class JpegStripReader extends StripCodec {
    /**
     * Offset of the JPEG stream; it stays 0 when no tag 513 is present.
     */
    private long jpegOffset;
    private TiffDataType2[] tags;

    public JpegStripReader(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    public void readTags(TiffDataType2[] tags) {
        this.tags = tags;
        // Every tag is scanned; if 513 occurs more than once, the last occurrence wins.
        for (int index = 0; index < this.tags.length; index++) {
            switch (this.tags[index].getTag()) {
                // JPEGInterchangeFormat: offset of the JPEG stream.
                case 513:
                    // Only the first element of the tag's long array is used.
                    jpegOffset = TypeHelper.castTo(this.tags[index].getValue(), long[].class)[0];
                    continue;
                default:
                    continue;
            }
        }
    }

    @Override
    public void decodeStrip(ByteWriter input, Rectangle2 area, RowDecoder sink) {
        JpegStripTask task = new JpegStripTask(input, sink, jpegOffset);
        RegionTiler.processArea(area.copy(), task);
    }

    static class JpegStripTask implements DecodeListener {
        private final RowDecoder sink;
        private final long jpegOffset;
        private final ByteWriter input;

        public JpegStripTask(ByteWriter input, RowDecoder sink, long jpegOffset) {
            this.input = input;
            this.sink = sink;
            this.jpegOffset = jpegOffset;
        }

        @Override
        public void onComplete(Rectangle2 area) {
            JpegParser parser = new JpegParser();
            // The position is saved and restored around parsing so that later reads of the same
            // stream resume where they were.
            long savedPosition = input.getPosition();
            // The mask reads the offset as an unsigned 32-bit value, so a stored -2147483648
            // becomes 2147483648.
            input.seek(jpegOffset & 0x00000000FFFFFFFFL, 0);
            // The whole JPEG is parsed again on every onComplete call.
            JpegImage2 image = (JpegImage2) parser.read(new StreamSegment(input.getStream()), null);
            input.setPosition(savedPosition);
            // Only the requested area is decoded from the parsed image.
            int[] pixels = image.decodeRegion(area.copy());
            sink.decodeRow(area.copy(), pixels, new Point2(area.getX(), area.getY()), new Point2(area.getRight(), area.getBottom()));
        }
    }

}
