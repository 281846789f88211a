/*
 * Decodes an image stored as a single JPEG stream whose file offset comes from a TIFF tag. setTags
 * scans the tag array for raw code 513 and records the first long of its value. decodeStrip must
 * therefore run after setTags, or the offset stays zero. For each area, JpegStripTask parses the
 * whole stream from that offset and forwards only the pixels inside the area.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats.JpegReader;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

public class JpegStripDecoder extends com.belvovio.viewer.internal.c.a.n.internal.tiff.StripDecoder {
    private long lowOffset;
    private TiffTag[] tags;

    public JpegStripDecoder(com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo imageInfo, int rows, int rowSize) {
        super(imageInfo, rows, rowSize);
    }

    public void setTags(com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[] tags) {
        this.tags = tags;
        // If several tags carry code 513, the last one wins; other codes are ignored.
        for (int index = 0; index < this.tags.length; index++) {
            switch (this.tags[index].getRawTagCode()) {
                case 513:
                    this.lowOffset = com.belvovio.viewer.internal.flags.TypeCast.castTo(this.tags[index].getValue(), long[].class)[0];
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decodeStrip(com.belvovio.viewer.internal.c.a.n.internal.streaming.StreamWriter2 streamWriter, com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2 rectangle, com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor adaptivePixelsCopy) {
        // The offset is read now, so later setTags calls do not affect this task.
        final JpegStripTask jpegStripTask = new JpegStripTask(streamWriter, adaptivePixelsCopy, this.lowOffset);
        com.belvovio.viewer.internal.c.a.n.internal.core.RegionTiler.processArea(rectangle.duplicate(), jpegStripTask);
    }

    /**
     * Reads a single JPEG stream at the stored offset and passes the requested pixels on.
     */
    static class JpegStripTask implements com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer {
        private final com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor lineProcessor;
        private final long offset;
        private final com.belvovio.viewer.internal.c.a.n.internal.streaming.StreamWriter2 stream;

        public JpegStripTask(com.belvovio.viewer.internal.c.a.n.internal.streaming.StreamWriter2 streamWriter, com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor adaptivePixelsCopy, long tiffTag) {
            this.stream = streamWriter;
            this.lineProcessor = adaptivePixelsCopy;
            this.offset = tiffTag;
        }

        @Override
        public void finish(com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2 rectangle2) {
            JpegReader jpegReader = new com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats.JpegReader();
            // The caller's stream position is saved here and restored after parsing, so other
            // readers of the stream are not disturbed.
            long position = this.stream.getPosition();
            // The mask reads the stored value as an unsigned 32-bit offset, e.g. -1 becomes
            // 4294967295.
            this.stream.seek(this.offset & 0xFFFFFFFFL, 0);
            // The full JPEG is parsed on every call, whatever the size of the requested area.
            final JpegImage2 jpeg = (JpegImage2) jpegReader.parse(new com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream(this.stream.getBaseStream()), null);
            this.stream.setPosition(position);
            // Pixels are taken from the parsed image after the stream is restored, since the parse
            // result no longer needs the stream.
            final int[] adaptivePixelsCopy = jpeg.getPixels(rectangle2.duplicate());
            this.lineProcessor.process(rectangle2.duplicate(), adaptivePixelsCopy, new com.belvovio.viewer.internal.c.a.n.internal.core.Point2(rectangle2.getX(), rectangle2.getY()), new com.belvovio.viewer.internal.c.a.n.internal.core.Point2(rectangle2.getRight(), rectangle2.getBottom()));
        }
    }
}
