package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.RegionCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PaletteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.pd.internal.image4.ImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.image4.JpegReader;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpegoptions.JpegImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

/**
 * Image data stored as one JPEG stream per strip, optionally sharing JPEG tables.
 */
public class StreamStripImage extends TiffStripImage {

    /**
     * The data.
     */

    private byte[] data;
    /**
     * Initializes a new instance of the {@link StreamStripImage} class.
     *
     * @param options The options.
     * @param width   The image width.
     * @param height  The image height.
     */
    public StreamStripImage(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Gets the data.
     *
     * @return The data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the data.
     *
     * @param value The value.
     */
    public void setData(byte[] value) {
        // These are shared JPEG tables. When null, each strip's stream must carry its own tables.
        data = value;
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
        StreamStripDecoder callback = new StreamStripDecoder(this, stream, imageData, data);
        RegionProcessor.processRegion(region.copy(), callback);
    }

    /**
     * Class for internal decoder for stream strip image.
     */
    private static class StreamStripDecoder implements RegionCallback {
        private final ImageEncoder callbackSource;
        private final DataStream context;
        private final long[] stripOffsets;
        private final byte[] data;
        private final int bitsPerSample;

        /**
         * Initializes a new instance of the {@link StreamStripDecoder} class.
         *
         * @param source The source.
         * @param ctx    The context stream.
         * @param cb     The callback.
         * @param data   The data.
         */
        public StreamStripDecoder(StreamStripImage source, DataStream ctx, ImageEncoder cb, byte[] data) {
            context = ctx;
            callbackSource = cb;
            this.data = data;
            stripOffsets = source.getOptions().getStripOffsets();
            // The photometric interpretation value is stored here and used to set the palette size
            // of each strip.
            bitsPerSample = source.getOptions().getPhotometricInterpretation();
        }

        /**
         * Decodes the specified region.
         *
         * @param region The region.
         */
        @Override
        public void process(Rectangle2 region) {
            // The position is saved and restored after all strips, so the caller's stream position
            // is unchanged.
            long position = context.getPosition();
            // pos is the image row where the current strip begins. Strips are stacked by their own
            // heights; for example, heights 16 and 16 put the second strip at row 16.
            int pos = 0;
            // Every strip is parsed even when it lies outside the region, because its height is
            // needed to place the strips after it.
            for (int i = 0; i < stripOffsets.length; i++) {
                context.seekTo(TypeHelper.castToLong(Long.valueOf(stripOffsets[i]), 10));

                JpegImageInfo info = new JpegImageInfo();
                info.setCount(PaletteHelper.getPaletteSize(bitsPerSample));

                if (data != null) {
                    // Separate memory streams are used, so the Huffman and quantization tables are
                    // each read from the start of the shared data. This happens again for every
                    // strip.
                    HuffmanTable[] entries = JpegDecoder.readHuffmanTables(new XpsElementVisitor(new MemoryStream2(data)));
                    QuantTable[] quantizationTables = JpegDecoder.readQuantizationTables(new XpsElementVisitor(new MemoryStream2(data)));

                    info.setEntries(entries);
                    info.setPalette(quantizationTables);
                }

                OffsetStream streamSource = new OffsetStream(context.getBaseStream());
                try {
                    ImageInfo img_info = JpegReader.parseJpegData(streamSource, info);
                    // Each strip occupies its own width starting at column 0, and its own height
                    // starting at pos.
                    Rectangle2 imgRgn = new Rectangle2(0, pos, img_info.getWidth(), img_info.getHeight());

                    // The callback shifts decoded output back down by pos into image coordinates.
                    OffsetCallback cb = new OffsetCallback(new Point2(0, pos), this.callbackSource);
                    if (imgRgn.intersectsWith(region.copy())) {
                        Rectangle2 intersection = Rectangle2.intersect(imgRgn.copy(), region.copy()).copy();
                        // The intersection is converted to strip-local rows. For example, image
                        // row 20 in a strip starting at 16 becomes row 4.
                        Rectangle2 clippedArea = new Rectangle2(intersection.getX(), intersection.getLocation().getY() - pos, intersection.getWidth(), intersection.getHeight());
                        img_info.getPalette().processRegion(clippedArea.copy(), cb);
                    }

                    pos += img_info.getHeight();
                } finally {
                    // The wrapper is disposed even when parsing or decoding throws.
                    if (streamSource != null)
                        streamSource.dispose();
                }
            }

            context.seekTo(position);
        }

        /**
         * Class to correct the original output position due to multiple JPEG image data in the single stream source.
         */
        private static class OffsetCallback implements ImageEncoder {
            /**
             * The offset.
             */
            private final Point2 offset = new Point2();

            /**
             * The target encoder.
             */
            private final ImageEncoder encoder;

            /**
             * Initializes a new instance of the {@link OffsetCallback} class.
             *
             * @param point   The point.
             * @param encoder The target encoder.
             */
            public OffsetCallback(Point2 point, ImageEncoder encoder) {
                // The point is copied, so later changes to the caller's point do not move the
                // output.
                point.copyTo(offset);
                this.encoder = encoder;
            }

            @Override
            public void writePixels(Rectangle2 invalidateArea, int[] pixels, Point2 pixelsPosition, Point2 imageSize) {
                // These offsets change the passed rectangle and points in place before copies are
                // forwarded.
                invalidateArea.offset(this.offset.copy());
                pixelsPosition.offset(this.offset.copy());
                imageSize.offset(this.offset.copy());
                this.encoder.writePixels(invalidateArea.copy(), pixels, pixelsPosition.copy(), imageSize.copy());
            }
        }
    }
}
