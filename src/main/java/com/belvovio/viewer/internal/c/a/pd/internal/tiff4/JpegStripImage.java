package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.RegionCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegImage;
import com.belvovio.viewer.internal.c.a.pd.internal.image4.JpegReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

/**
 * Image data stored as a single JPEG stream located by the JPEGInterchangeFormat tag.
 */
public class JpegStripImage extends TiffStripImage {

    /**
     * JPEG stream start offset.
     */
    private long jpegOffset;

    /**
     * The entries.
     */

    private TiffDataType2[] entries;

    /**
     * Initializes a new instance of the {@link JpegStripImage} class.
     *
     * @param options The options.
     * @param width   The image width.
     * @param height  The image height.
     */
    public JpegStripImage(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Gets the entries.
     *
     * @return The entries.
     */
    public TiffDataType2[] getEntries() {
        return entries;
    }

    /**
     * Sets the entries and takes the JPEG stream offset from the JPEGInterchangeFormat (513) entry.
     *
     * @param value The value.
     */
    public void setEntries(TiffDataType2[] value) {
        this.entries = value;
        // Every entry is scanned, so if tag 513 appears more than once the last one wins. If it is
        // absent, jpegOffset keeps its earlier value, which starts at 0. value must not be null.
        for (int i = 0; i < value.length; i++) {
            switch (value[i].getTag()) {
                case 513:
                    // Only the first element of the tag's long array is used as the stream offset.
                    jpegOffset = TypeHelper.cast(value[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }

    /**
     * Reads the pixel data of the specified region and passes it to the encoder.
     *
     * @param stream    The stream.
     * @param region    The area where pixel data is applied, specified in coordinates relative to the top-left corner of the image.
     * @param imageData The receiver of the decoded pixels.
     */
    @Override
    public void readStrip(DataStream stream, Rectangle2 region, ImageEncoder imageData) {
        // All sub-regions produced by the region processor share this one task and the same JPEG
        // offset.
        JpegStripTask task = new JpegStripTask(stream, imageData, jpegOffset);
        // The region is copied so the processor cannot change the caller's rectangle.
        RegionProcessor.processRegion(region.copy(), task);
    }

    /**
     * Class for internal decoder for JPEG strip image. It decodes JPEG strip and then copies it to the
     * output buffer.
     */
    static class JpegStripTask implements RegionCallback {
        private final ImageEncoder encoder;
        private final long jpegOffset;
        private final DataStream stream;

        /**
         * Initializes a new instance of the {@link JpegStripTask} class.
         *
         * @param stream     The stream.
         * @param imageData  The image data.
         * @param jpegOffset The JPEG offset.
         */
        public JpegStripTask(DataStream stream, ImageEncoder imageData, long jpegOffset) {
            this.stream = stream;
            this.encoder = imageData;
            this.jpegOffset = jpegOffset;
        }

        /**
         * Decodes the specified region.
         *
         * @param region The region.
         */
        @Override
        public void process(Rectangle2 region) {
            JpegReader reader = new JpegReader();
            // The position is saved so it can be restored once the JPEG has been read.
            long streamPos = this.stream.getPosition();
            // The mask keeps the low 32 bits, so the offset is read as unsigned. For example, -1
            // becomes 4294967295.
            this.stream.seek(this.jpegOffset & 0xFFFFFFFFL, 0);
            OffsetStream streamSource = new OffsetStream(this.stream.getBaseStream());
            // The whole JPEG is parsed again for every sub-region processed.
            JpegImage jpg = (JpegImage) reader.readImage(streamSource, null);
            stream.seekTo(streamPos);

            int[] srcPixels = jpg.decodeRegion(region.copy());
            // The decoded pixels are placed at the region's top-left corner, and its right/bottom
            // corner is passed as the extent.
            this.encoder.writePixels(region.copy(), srcPixels, new Point2(region.getX(), region.getY()), new Point2(region.getRight(), region.getBottom()));
        }
    }
}
