package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialPixelSaver;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterCachedImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImagePixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.TransparentColorRenderProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffSShortType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IAdvancedBufferProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IRasterImageArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Class that represents a single frame contained in TIFF container
 */
public final class TiffFrame extends RasterCachedImage {

    private int height;
    private int width;
    private ExifData exifData;
    /**
     * The frame options
     */
    private TiffOptions frameOptions;

    /**
     * Initializes a new instance of the TiffFrame class
     *
     * @param sourceImageToCopyFrom source image to copy frame pixels and metadata from
     */
    public TiffFrame(RasterImage sourceImageToCopyFrom) {
        this(sourceImageToCopyFrom, new TiffOptions());
    }

    /**
     * Initializes a new instance of the TiffFrame class
     *
     * @param sourceImageToCopyFrom source image to copy frame pixels and metadata from
     * @param targetFrameOptions the target frame options
     */
    public TiffFrame(RasterImage sourceImageToCopyFrom, TiffOptions targetFrameOptions) {
        if (targetFrameOptions == null) {
            throw new ArgumentNullException("options");
        }

        this.initialize(new RasterImagePixelLoader(sourceImageToCopyFrom), targetFrameOptions);
    }

    /**
     * Initializes a new instance of the TiffFrame class
     *
     * @param targetFrameOptions the target frame options.
     * @param width the frame width.
     * @param height the frame height.
     */
    public TiffFrame(TiffOptions targetFrameOptions, int width, int height) {
        if (targetFrameOptions == null) {
            throw new ArgumentNullException("options");
        }

        this.frameOptions = targetFrameOptions;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the TiffFrame class
     *
     * @param targetFrameOptions The target frame options.
     * @param width the frame width.
     * @param height the frame height.
     * @param dataReader the frame data reader.
     */
    public TiffFrame(TiffOptions targetFrameOptions, int width, int height, IRasterImageArgb32PixelLoader dataReader) {
        if (targetFrameOptions == null) {
            throw new ArgumentNullException("options");
        }

        this.frameOptions = targetFrameOptions;
        this.width = width;
        this.height = height;
        // A null reader leaves no data loader set.
        if (dataReader != null) {
            this.setDataLoader(dataReader);
        }
    }

    /**
     * Gets the frame bits per pixel
     *
     * @return The frame bits per pixel
     */
    @Override
    public int getBitsPerPixel() {
        this.verifyNotDisposed();
        // The bit depth comes from the frame options, not from the pixel data.
        return getFrameOptions().getBitsPerPixel();
    }

    /**
     * Gets the frame options
     *
     * @return The frame options
     */
    public TiffOptions getFrameOptions() {
        this.verifyNotDisposed();
        return frameOptions;
    }

    /**
     * Gets the frame height
     *
     * @return The frame height
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the frame width
     *
     * @return the frame width
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the frame EXIF data
     *
     * @return the frame EXIF data
     */
    public ExifData getExifData() {
        return exifData;
    }

    /**
     * Sets the frame EXIF data
     */
    public void setExifData(ExifData value) {
        exifData = value;
    }

    /**
     * Makes the frame copy
     *
     * @param tiffFrame the TiffFrame to copy from
     * @return the new instance of TiffFrame with copied data
     */
    public static TiffFrame copyFrame(TiffFrame tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        // The clone gets a new TiffOptions object built from the source options, not the same
        // instance.
        TiffOptions frameOptions = new TiffOptions(tiffFrame.frameOptions);
        TiffFrame clone = new TiffFrame(frameOptions, tiffFrame.width, tiffFrame.height);
        // The clone reuses the same data loader instance when one is set. Otherwise the source
        // pixels are pushed into the clone through a PartialPixelSaver.
        if (tiffFrame.getDataLoader() != null) {
            clone.setDataLoader(tiffFrame.getDataLoader());
        } else {
            tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds().Clone(), new PartialPixelSaver(clone));
        }

        return clone;
    }

    /**
     * Creates the new frame instance from source
     *
     * @param tiffFrame the TiffFrame to copy from
     * @param targetFrameOptions the new frame options
     * @return the new frame instance
     */
    public static TiffFrame createFrameFrom(TiffFrame tiffFrame, TiffOptions targetFrameOptions) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        if (targetFrameOptions == null) {
            throw new ArgumentNullException("options");
        }

        // Pixels are always re-read through a PartialPixelSaver, so the new frame never shares the
        // source's data loader.
        TiffFrame tiffFrameInfo = new TiffFrame(targetFrameOptions, tiffFrame.width, tiffFrame.height);
        tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds().Clone(), new PartialPixelSaver(tiffFrameInfo));
        return tiffFrameInfo;
    }

    public static void save(RasterImage imageToLoadPixelsFrom, TiffStream fileStream,
                            boolean isLastFrame, TiffOptions frameOptions, ExifData exifData) {
        // Validation runs before any tag in the options is changed.
        frameOptions.validate();

        // set actual image width and height
        frameOptions.setImageWidth(Operators.castToUInt32(imageToLoadPixelsFrom.getWidth(), 9));
        frameOptions.setImageLength(Operators.castToUInt32(imageToLoadPixelsFrom.getHeight(), 9));

        // compression 7: a single strip with YCbCr subsampling (tag 530) and planar configuration (tag 284)
        if (frameOptions.getCompression() == 7) {
            frameOptions.setRowsPerStrip(Operators.castToUInt32(imageToLoadPixelsFrom.getHeight(), 9));

            TiffSShortType yCbCrSubSamplingTag = new TiffSShortType(530);
            yCbCrSubSamplingTag.setValues(new short[]{2, 2});

            TiffShortType planarConfigTag = new TiffShortType(284);
            planarConfigTag.setValues(new int[]{1});

            frameOptions.addTag(yCbCrSubSamplingTag);
            frameOptions.addTag(planarConfigTag);
        }

        // we should reset these tags before saving
        frameOptions.setStripByteCounts(new long[]{0});
        frameOptions.setStripOffsets(new long[]{0});

        // tag 278: rows per strip
        if (!frameOptions.isTagPresent(278)) {
            // With 4294967295 rows per strip, PartialWriter computes 0 full strips plus 1 for the
            // remainder. The whole image therefore goes into one strip. For example, a height of
            // 100 gives one strip of 100 rows.
            frameOptions.setRowsPerStrip(4294967295L);
        }

        TiffDataType[] exifTags = null;
        TiffDataType[] gpsTags = null;

        if (exifData != null) {
            exifTags = exifData.getExifTags();
            gpsTags = exifData.getGPSTags();
        }

        TiffTagsSaver tagsSaver = new TiffTagsSaver(frameOptions.getTags(), exifTags, gpsTags);
        // The frame is written in two passes. Pixel data goes first, starting just past the space
        // the tags will need. The stream then seeks back here to write the tags, so this position
        // must be captured before any pixel data is written.
        final long tiffFrameDataOffset = fileStream.getPosition();
        final long tagsInfoSize = tagsSaver.estimateTagsInfoSize();
        // Pixel data starts right after the estimated tag area. For example, a position of 8 with
        // a tags size of 200 puts the first strip at 208.
        final long dataOffset = Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(tiffFrameDataOffset, 11), 10) +
                Operators.castToUInt32(tagsInfoSize, 10), 10);
        PartialSaver partialSaver = new PartialSaver(frameOptions, dataOffset, fileStream,
                imageToLoadPixelsFrom.getWidth(), imageToLoadPixelsFrom.getHeight());
        // With a transparent color, pixels pass through a TransparentColorRenderProcessor built
        // from the transparent and background colors before reaching the saver.
        if (imageToLoadPixelsFrom.hasTransparentColor()) {
            TransparentColorRenderProcessor transparentBufferProcessor = new TransparentColorRenderProcessor(
                    imageToLoadPixelsFrom.getTransparentColor(), imageToLoadPixelsFrom.getBackgroundColor(), partialSaver);
            imageToLoadPixelsFrom.loadPartialArgb32Pixels(imageToLoadPixelsFrom.getBounds().Clone(), transparentBufferProcessor);
        } else {
            imageToLoadPixelsFrom.loadPartialArgb32Pixels(imageToLoadPixelsFrom.getBounds().Clone(), partialSaver);
        }

        // assign encoded data offsets and byte counts to tags
        frameOptions.setStripByteCounts(partialSaver.getWriter().getStripByteCountsArray());
        frameOptions.setStripOffsets(partialSaver.getWriter().getStripOffsetsArray());
        frameOptions.setRowsPerStrip(partialSaver.getWriter().getRowsPerStrip());

        // replace modified tags (rows per strip, strip byte counts, strip offsets) and write all data to file
        tagsSaver.replaceTags(new TiffDataType[]
                {
                        frameOptions.getTagByType(278),
                        frameOptions.getTagByType(279),
                        frameOptions.getTagByType(273)
                });

        // This is the first byte after all encoded strips. It must be read from the writer before
        // the seek back to the tag area.
        final long endOffset = partialSaver.getWriter().getDataOffset();
        fileStream.seek(tiffFrameDataOffset, 0);
        tagsSaver.writeTags(fileStream, endOffset, isLastFrame);
    }

    @Override
    protected void releaseManagedResources() {
        // Options are dropped before the base release. After disposal, getFrameOptions and
        // getBitsPerPixel fail through verifyNotDisposed.
        this.frameOptions = null;

        super.releaseManagedResources();
    }

    @Override
    public void saveData(Stream stream) {
        verifyNotDisposed();

        // little-endian ("II") byte order by default
        int byteOrder = 18761;
        // A frame inside a TiffImage saves with that image's byte order. Any other container keeps
        // the default.
        if (Operators.is(this.getContainer(), TiffImage.class)) {
            final TiffImage tiffImage = (TiffImage) this.getContainer();
            byteOrder = tiffImage.getByteOrder();
        }

        // prepare the TIFF data stream
        final TiffStream fileStream = TiffStreamFactory.getTiffStream(stream, byteOrder);
        // A standalone frame save is always the last frame, with its own options and EXIF data.
        save(this, fileStream, true, frameOptions, exifData);
    }

    /**
     * Updates the frame dimensions
     *
     * @param newWidth the new frame width
     * @param newHeight the new frame height
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }

    private void initialize(RasterImagePixelLoader pixelLoader, TiffOptions targetFrameOptions) {
        this.setDataLoader(pixelLoader);
        this.frameOptions = targetFrameOptions;
        // Size and palette are read from the source image once, when the frame is built.
        this.width = pixelLoader.getRasterImage().getWidth();
        this.height = pixelLoader.getRasterImage().getHeight();
        this.setPalette(pixelLoader.getRasterImage().getPalette());
    }

    /**
     * Class implements the IPartialArgb32PixelLoader interface to save partial image data to TIFF frame
     */
    private static class PartialSaver implements IPartialArgb32PixelLoader {

        private final TiffCodecDataWriter codec;
        private final PartialWriter writer;

        public PartialSaver(TiffOptions frameOptions, long dataOffset, TiffStream fileStream,
                            int width, int height) {
            this.codec = TiffDataWriter.createCompressionObject(frameOptions, width, height);
            long rowsPerStrip = frameOptions.getRowsPerStrip();
            // fill order 2: least significant bit first
            this.writer = new PartialWriter(fileStream, dataOffset, Operators.castToUInt32(this.codec.getHeight(), 9),
                    rowsPerStrip, this.codec.getOptions().getFillOrder() == 2);
        }

        /**
         * Gets the partial data writer
         *
         * @return the partial data writer.
         */
        public PartialWriter getWriter() {
            return this.writer;
        }

        /**
         * Encodes the pixels buffer.
         * @param pixelsRectangle source rectangle.
         * @param pixels source pixels.
         * @param start not used.
         * @param end not used.
         */
        @Override
        public void process(Rectangle pixelsRectangle, int[] pixels, Point start, Point end) {
            try {
                // The rectangle is cloned so the codec gets its own copy of the bounds.
                this.codec.encode(pixels, pixelsRectangle.Clone(), this.writer);
            } catch (OutOfMemoryError ex) {
                throw new OutOfMemoryException("FrameworkException: Fatal error", ex);
            }
        }
    }

    /**
     * Class implements the IAdvancedBufferProcessor interface to save image data to TIFF file
     */
    private static class PartialWriter implements IAdvancedBufferProcessor {

        private final long height;
        private final TiffStream fileStream;
        private final long rowsPerStrip;
        private final long[] stripOffsetsArray;
        private final long[] stripByteCountsArray;
        private final boolean isLsbFillOrder;
        private long dataOffset;
        private long writtenRowsCount;
        private long currentStripIndex;
        private long currentStripBytes;

        public PartialWriter(TiffStream fileStream, long dataOffset,
                             long height, long rowsPerStrip, boolean isLsbFillOrder) {
            this.isLsbFillOrder = isLsbFillOrder;
            this.fileStream = fileStream;
            this.dataOffset = dataOffset;
            // A rows-per-strip value of 0 means a single strip that holds every row.
            if (Operators.castToUInt32(rowsPerStrip, 10) == 0) {
                rowsPerStrip = height;
            }

            this.rowsPerStrip = rowsPerStrip;
            // The strip count is height divided by rows per strip, rounded up. For example, a
            // height of 100 with 16 rows per strip gives 6 full strips plus 1 for the 4 leftover
            // rows, so 7 in total.
            long stripCount = Operators.castToUInt32(Operators.castToUInt32(height, 10) /
                    Operators.castToUInt32(rowsPerStrip, 10), 10);

            if (Operators.castToUInt32((Operators.castToUInt32(height, 10) %
                    Operators.castToUInt32(rowsPerStrip, 10)), 10) != 0) {
                stripCount += 1;
            }

            this.stripOffsetsArray = new long[(int) Operators.castToUInt32(stripCount, 10)];
            this.stripByteCountsArray = new long[(int) Operators.castToUInt32(stripCount, 10)];
            // The first strip always begins at the data offset. Each later offset is filled in as
            // the previous strip closes.
            this.stripOffsetsArray[0] = dataOffset;
            this.height = height;
        }

        /**
         * Gets the strip offsets.
         *
         * @return the strip offsets.
         */
        public long[] getStripOffsetsArray() {
            return this.stripOffsetsArray;
        }

        /**
         * Gets the strip byte counts.
         *
         * @return the strip byte counts.
         */
        public long[] getStripByteCountsArray() {
            return this.stripByteCountsArray;
        }

        /**
         * Gets the actual number of rows recorded per strip.
         *
         * @return the actual number of rows recorded per strip.
         */
        public long getRowsPerStrip() {
            return this.rowsPerStrip;
        }

        /**
         * Gets next data offset
         *
         * @return the next data offset
         */
        public long getDataOffset() {
            return this.dataOffset;
        }

        /**
         * Processes the buffer and saves it to file.
         *
         * @param buffer the byte array to process.
         * @param count number of elements in the array to process.
         */
        @Override
        public void processBuffer(byte[] buffer, int count) {
            // With LSB-first fill order, bits are reversed in place, so the caller's buffer is
            // changed.
            if (this.isLsbFillOrder) {
                TiffCodec.reverseBits(buffer, 0, count);
            }

            // Each write seeks to the tracked offset, so data lands after the previous buffer
            // whatever the stream position was.
            this.fileStream.seek(Operators.castToInt64(dataOffset, 10), 0);
            this.fileStream.write(buffer, 0, count);
            // The offset and the strip byte count advance by the same count. TIFF stores strip
            // offsets and byte counts as 32-bit unsigned values.
            this.dataOffset = Operators.castToUInt32(Operators.castToUInt32(this.dataOffset, 10) +
                    Operators.castToUInt32(Operators.castToUInt32(count, 9), 10), 10);
            this.currentStripBytes = Operators.castToUInt32(Operators.castToUInt32(this.currentStripBytes, 10) +
                    Operators.castToUInt32(Operators.castToUInt32(count, 9), 10), 10);
        }

        /**
         * Finishes the rows processing and write strip info.
         */
        @Override
        public void finishRow() {
            this.writtenRowsCount += 1;

            // A strip closes when the row count reaches a multiple of rowsPerStrip or the last
            // row. Its byte count is recorded, and the current data offset becomes the start of
            // the next strip.
            if (Operators.castToUInt32(writtenRowsCount, 10) % Operators.castToUInt32(rowsPerStrip, 10) == 0 ||
                    Operators.castToUInt32(writtenRowsCount, 10) == Operators.castToUInt32(height, 10)) {
                this.stripByteCountsArray[(int)currentStripIndex++] = this.currentStripBytes;

                // After the last strip there is no next entry, so the offset write is skipped to
                // stay inside the array.
                if (Operators.castToUInt32(this.currentStripIndex, 10) < this.stripOffsetsArray.length) {
                    this.stripOffsetsArray[(int) currentStripIndex] = this.dataOffset;
                }

                this.currentStripBytes = 0;
            }
        }

        /**
         * Finishes the processing of several rows and writes the strip info.
         *
         * @param rowsCount the number of finished rows.
         */
        @Override
        public void finishRows(int rowsCount) {
            writtenRowsCount = Operators.castToUInt32(Operators.castToUInt32(writtenRowsCount, 10) +
                    Operators.castToUInt32(Operators.castToUInt32(rowsCount, 9), 10), 10);

            // The boundary check runs once, after the whole batch is added. A strip closes here
            // only if the new total lands exactly on a multiple of rowsPerStrip or on the height.
            if (Operators.castToUInt32(writtenRowsCount, 10) % Operators.castToUInt32(rowsPerStrip, 10) == 0 ||
                    Operators.castToUInt32(writtenRowsCount, 10) == Operators.castToUInt32(height, 10)) {
                this.stripByteCountsArray[(int)currentStripIndex++] = this.currentStripBytes;

                if (Operators.castToUInt32(this.currentStripIndex, 10) < this.stripOffsetsArray.length) {
                    this.stripOffsetsArray[(int)currentStripIndex] = this.dataOffset;
                }

                this.currentStripBytes = 0;
            }
        }
    }
}
