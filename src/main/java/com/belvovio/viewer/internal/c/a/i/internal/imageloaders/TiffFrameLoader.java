/*
 * Reads every image directory of a TIFF stream into a list of frames and wraps them in an image
 * object. readFrames follows the chain of directory offsets from the header, builds options from
 * each directory's tags, fills in strip byte counts when they are absent or zero, and then creates
 * a frame. Frames with a supported compression get a codec-backed frame carrying EXIF and XMP
 * data. Other frames are decoded through a bitmap decoder and copied in as ARGB pixels by
 * ArgbRenderAction, region by region. The XMP packet is carried from one directory to the next.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.lib.imaging.api.Image;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.lib.imaging.api.LoadOptions;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.lib.imaging.api.Rectangle;
import com.belvovio.viewer.internal.lib.imaging.api.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.lib.imaging.api.exceptions.codec.DecodeException;
import com.belvovio.viewer.internal.lib.imaging.api.exif.ExifDirectories;
import com.belvovio.viewer.internal.bitmap.pages.PageWriter;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.lib.imaging.api.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.lib.imaging.api.fileformats.tiff.TiffFrame;
import com.belvovio.viewer.internal.lib.imaging.api.fileformats.tiff.TiffImage;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataAccessFactory;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UShortArrayTag;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.lib.imaging.api.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.imaging.api.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.lib.imaging.api.internal.bitmaps.Bitmap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.imaging.api.internal.imaging.FrameDimension;
import com.belvovio.viewer.internal.lib.imaging.api.internal.io.ByteSource;
import com.belvovio.viewer.internal.lib.imaging.api.internal.io.TiffHeaderReader;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.core.engine.imaging.internal.transfer.PageDataApplier;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;
import com.belvovio.viewer.internal.lib.imaging.api.internal.tiffcodec.TiffFrameDecoder;
import com.belvovio.viewer.internal.lib.imaging.api.internal.tiffoptions.TiffOptionsBuilder;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Tiff image loader.
 */
public class TiffFrameLoader implements ImageLoader {
    // <summary>
    // Fills StripByteCounts tag from offsets tags.
    // </summary>
    // <param name = "options" > Current frame.</param>
    // <param name = "tagReader" > Tags reader.</param>
    // <param name = "startOfDirectory" > Starting position of directory.</param>
    // <param name = "endOfDirectory" > Ending position of directory.</param>
    private static void fillStripByteCounts(TiffImageOptions options, DataReader tagReader, long startOfDirectory, long endOfDirectory) {
        // When the strip offsets are set and the byte counts are missing or start with zero, this
        // derives byte counts. For compressed data the counts come from the gap between the end of
        // this directory's data and the next directory, or the end of the file. For uncompressed
        // data they come from the scan line size times the rows per strip.
        final TiffHeaderReader headerReader = new TiffHeaderReader(tagReader);
        final TiffDataType[] tags = options.getTags();
        final long tagCount = ((long)tags.length) & 0xFFFFFFFFL;

        long[] stripByteCounts = options.getCachedLongArray(279);
        final long[] stripOffsets = options.getCachedLongArray(273);

        // An existing byte-count array whose first entry is zero is reused and overwritten in
        // place. A missing one is created with one entry per strip offset, so the array is never
        // empty past this point.
        if (stripOffsets != null && stripOffsets.length > 0 && stripOffsets[0] != 0 && (stripByteCounts == null || stripByteCounts.length > 0 && stripByteCounts[0] == 0)) {
            if (stripByteCounts == null) stripByteCounts = new long[stripOffsets.length];

            // endOfDirectory is where the next-directory pointer is stored. A zero pointer, or one
            // past the end of the data, is replaced by the data length.
            long nextTagOffSet = tagReader.readUIntAsLong(endOfDirectory);

            if (nextTagOffSet == 0 || nextTagOffSet > tagReader.getLength()) {
                nextTagOffSet = tagReader.getLength();
            }

            if (options.getCompression() != 1) {
                // This is the end of this directory's entries: start, plus the count field, plus
                // tagCount times the entry size, plus the pointer field. For example, start 8,
                // count size 2, 10 entries of 12 bytes and a 4-byte pointer give 8+2+120+4 = 134.
                // The aligned data size of each tag is then added on top.
                long sizeOfCurrentDirectory = startOfDirectory + (headerReader.getCountSize() & 0xFF) + (((tagCount & 0xFFFFFFFFL) * (headerReader.getEntrySize() & 0xFF)) & 0xFFFFFFFFL) + (headerReader.getOffsetSize() & 0xFF);

                for (final TiffDataType tag : tags) {
                    sizeOfCurrentDirectory += tag.getAlignedDataSize(headerReader.getOffsetSize());
                }

                // Every strip gets this same count, the whole gap up to the next directory, which
                // is a rough estimate.
                long byteCount = nextTagOffSet - sizeOfCurrentDirectory;

                if (options.getPlanarConfiguration() == 2) {
                    // With planar configuration 2, the gap is split evenly across the sample
                    // planes.
                    byteCount = byteCount / (options.getSamplesPerPixel() & 0xFFFF);
                }

                int index = 0;
                for (index = 0; index < stripByteCounts.length; index++) {
                    stripByteCounts[index] = byteCount;
                }

                // After the loop, index equals the array length, so stepping back one selects the
                // last strip. That strip is clipped so it ends no later than nextTagOffSet.
                --index;
                if (stripOffsets[index] + stripByteCounts[index] > nextTagOffSet) {
                    stripByteCounts[index] = (nextTagOffSet - stripOffsets[index]);
                }
            } else {
                // Uncompressed strips each get scanLineSize times rows per strip.
                Arrays.fill(stripByteCounts, (((scanLineSize(options) & 0xFFFFFFFFL) * (TiffColorConverter.computeRowsPerStrip(options) & 0xFFFFFFFFL)) & 0xFFFFFFFFL));
            }

            options.setStripByteCounts(stripByteCounts);
        }
    }

    // <summary>
    // Gets size of scan line in bytes  aligned by byte boundary.
    // </summary>
    // <param name = "options" > Current TiffOptions.</param>
    // <returns>Returns scan line size in bytes.</returns>
    private static long scanLineSize(TiffImageOptions options) {
        // Returns ceil(pixels × bits / 8), using only the first bits-per-sample entry, with the
        // intermediate products masked to 32 bits.
        final int[] bitsPerSample = options.getBitsPerSample();
        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new DecodeException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        long pixels;
        if (options.getPlanarConfiguration() == 1) {
            if (options.getPhotometric() == 6) {
                // ensure that valid YcbcrSubsampling value is present
                // check YcbcrSubsampling tag, if not present set its value to default - 2
                TiffDataType tag = options.getTag(530);
                // When the subsampling tag is absent, a local tag holding 2 is used. It is not
                // stored back into options.
                if (tag == null) {
                    tag = new UShortArrayTag(530);
                    tag.setValue(new int[]{2});
                }

                if (!TypeHelper.isType(tag.getValue(), int[].class)) {
                    throw new DecodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                final int[] chromaSubsampling = TypeHelper.castTo(tag.getValue(), int[].class);

                if (chromaSubsampling == null || chromaSubsampling.length == 0) {
                    throw new DecodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                if ((chromaSubsampling[0] & 0xFFFF) == 0) {
                    throw new DecodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }

                // This is the width rounded up to whole chroma blocks. It becomes 0 if the result
                // exceeds Integer.MAX_VALUE. Example: width 101 with subsampling 2 gives (101+1)/2
                // = 51.
                final long ycbcrCCWidth = Integer.MAX_VALUE < (((options.getImageWidth() & 0xFFFFFFFFL) + ((chromaSubsampling[0] & 0xFFFFL) - 1L)) / ((long) (chromaSubsampling[0] & 0xFFFFL))) ? 0 : (((options.getImageWidth() & 0xFFFFFFFFL) + (long) ((chromaSubsampling[0] & 0xFFFF) - 1)) / ((long) (chromaSubsampling[0] & 0xFFFF)));
                final long ycbcrCCBlockCount = (((ycbcrCCWidth & 0xFFFFFFFFL) * (chromaSubsampling[0] & 0xFFFF)) & 0xFFFFFFFFL);

                final long ycbcrElevenSamples = ((((ycbcrCCBlockCount & 0xFFFFFFFFL) * (bitsPerSample[0] & 0xFFFF)) & 0xFFFFFFFFL) + 7) & 0xFFFFFFFFL;

                final long ycbcrScanLineLong = ((ycbcrElevenSamples & 0xFFFFFFFFL) / 8) & 0xFFFFFFFFL;
                final long ycbcrBlockSize = ((ycbcrScanLineLong & 0xFFFFFFFFL) / (long) (chromaSubsampling[0] & 0xFFFF)) & 0xFFFFFFFFL;
                // The luma bytes plus two chroma blocks. Continuing the example with 8 bits: 102
                // samples give (816+7)/8 = 102 bytes, the block size is 102/2 = 51, and the result
                // is 102 + 2×51 = 204.
                pixels = ((ycbcrScanLineLong & 0xFFFFFFFFL) + ((2 * (ycbcrBlockSize & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                return pixels;
            }

            // For chunky, non-YCbCr data, a line holds every sample of every pixel. Example: width
            // 100 with 3 samples at 8 bits gives (300×8+7)/8 = 300 bytes.
            pixels = ((options.getImageWidth() & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFFL)) & 0xFFFFFFFFL;
        } else {
            // For other planar configurations a line covers a single sample plane, so it holds one
            // sample per pixel.
            pixels = options.getImageWidth();
        }

        return (((((pixels & 0xFFFFFFFFL) * (bitsPerSample[0] & 0xFFFFL)) & 0xFFFFFFFFL) + 7) & 0xFFFFFFFFL) / 8 & 0xFFFFFFFFL;
    }

    @Override // ImageLoader
    public final Image load(OffsetStream stream, final LoadOptions loadOptions) {
        // The byte order is read from the stream itself before the reader that all directory reads
        // use is created.
        final DataReader reader = DataAccessFactory.createReader(stream, DataReader.readByteOrder(stream));
        return loadImage(stream, loadOptions, reader);
    }

    public static Image loadImage(OffsetStream stream, final LoadOptions loadOptions, DataReader reader) {
        final TiffFrame[] frames = readFrames(stream, reader, loadOptions);
        // When the header's offset size is 8, the frames are wrapped in a PageWriter. Otherwise
        // they go into a TiffImage.
        final boolean bigTiff = new TiffHeaderReader(reader).getOffsetSize() == 8;

        return bigTiff ? new PageWriter(frames) : new TiffImage(frames);
    }

    /**
     * Reads frames.
     *
     * @param streamContainer Stream container.
     * @param reader Reader.
     * @param loadOptions Load options.
     * @return Frame list.
     */
    private static TiffFrame[] readFrames(OffsetStream streamContainer, DataReader reader, final LoadOptions loadOptions) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");

        final TiffHeaderReader headerReader = new TiffHeaderReader(reader);
        final ObjectList<TiffFrame> frames = new ObjectList<TiffFrame>();
        long directoryOffset;
        byte[] xmpPacket = null;
        try {
            // This is the position where the first directory pointer is stored. Each loop pass
            // reads the pointer stored at directoryOffset and then moves directoryOffset to where
            // the next pointer is stored.
            directoryOffset = (headerReader.getFirstOffset() & 0xFF);
            final HashSet<Long> visitedOffsets = new HashSet<Long>();
            do {
                // A pointer of 0 skips the body and ends the loop through the while condition.
                directoryOffset = reader.readUIntAsLong(directoryOffset);
                if (directoryOffset >= reader.getLength())
                    break;

                // Each directory offset is recorded, so a chain that points back to an earlier
                // directory ends the loop instead of repeating.
                if (directoryOffset > 0L && !visitedOffsets.add(directoryOffset))
                    break;

                if (directoryOffset > 0L) {
                    final TiffReader.Directory directory;
                    // Exceptions are turned off only while the directory is read. The finally
                    // block turns them back on even if the read fails.
                    reader.setThrowExceptions(false);
                    try {
                        directory = TiffReader.readDirectoryAt(reader, loadOptions, directoryOffset);
                    } finally {
                        reader.setThrowExceptions(true);
                    }

                    TiffImageOptions options = TiffOptionsBuilder.create(reader, directory.tags);
                    options.setByteOrder(headerReader.getByteOrder());

                    TiffReader.TiffDirectories subDirectories = TiffReader.readSubDirectories(directory.tags, reader, directoryOffset, loadOptions);
                    XmpMetadata xmpMetadata = TiffReader.readXmp(directory.tags);
                    final long startOfDirectory = directoryOffset;

                    // Moves past the count field and all entries to the next-directory pointer.
                    // The loop's next pass reads it, and fillStripByteCounts reads it too.
                    directoryOffset += ((headerReader.getEntrySize() & 0xFF) * directory.tagCount + (headerReader.getCountSize() & 0xFF));
                    final long endOfDirectory = directoryOffset;

                    // Strip byte counts are filled before the empty-directory check, so they are
                    // set up even for a directory that ends the loop.
                    fillStripByteCounts(options, reader, startOfDirectory, endOfDirectory);

                    // stop at an empty directory
                    if (directory.tags.length == 0) {
                        break;
                    }

                    // The image length and width are narrowed to int with a plain cast.
                    final int height = (int)(options.getImageLength());
                    final int width = (int)(options.getImageWidth());

                    // A one-element array lets readXmpPacket replace the packet. xmpPacket keeps
                    // its value across passes, so later directories can reuse an earlier packet.
                    final byte[][] xmpReference = new byte[][] { xmpPacket };
                    TiffReader.readXmpPacket(directory.tags, xmpReference);
                    xmpPacket = xmpReference[0];

                    // A directory without the compression tag is treated as supported.
                    boolean tiffCompressionSupported = true;
                    if (options.isTagPresent(259)) {
                        tiffCompressionSupported = TiffReader.TiffDirectories.isCompressionSupported(options.getCompression());
                    }

                    if (!tiffCompressionSupported) {
                        // The current frame count serves as this directory's page index in the
                        // bitmap decoder.
                        frames.addItem(decodeRegionFrame(streamContainer, loadOptions, directory.tags, reader, frames.size(), width, height));
                    } else {
                        final TiffImageOptions codecOptions = new TiffImageOptions(options);
                        final TiffFrameDecoder frame = new TiffFrameDecoder(codecOptions, width, height, streamContainer.getBaseStream(), loadOptions);

                        PageDataApplier.applyData(frame.getCodec(), null, xmpPacket, directory.tags);

                        final TiffFrame tiffFrame = TiffFrame.create(options, width, height, frame);
                        // The decoder and the frame hold references to each other.
                        frame.setImage(tiffFrame);

                        if (subDirectories.hasTags()) {
                            ExifDirectories directories = new ExifDirectories();
                            directories.setTags(subDirectories.getTags());
                            directories.setExifTags(subDirectories.getExifTags());
                            directories.setGpsTags(subDirectories.getGpsTags());
                            // Data is marked big-endian when the header byte order equals 19789,
                            // the same value the descriptor uses to choose big-endian reading.
                            directories.setBigEndian((headerReader.getByteOrder() == 19789));
                            tiffFrame.setTagData(directories);
                        }

                        tiffFrame.setXmpData(xmpMetadata);
                        frames.addItem(tiffFrame);
                    }
                }
            } while (directoryOffset > 0);
        } catch (final RuntimeException exception) {
            // Any runtime failure during the walk is rethrown as an ImageFormatException, and
            // frames read so far are discarded.
            throw new ImageFormatException(StringHelper.join(new String[]{ "Unable to read file. Exception: ", exception.getMessage() } ));
        }

        return (TiffFrame[])frames.toArray(new TiffFrame[0]);
    }

    // <summary>
    // Decodes a frame with unsupported compression through the bitmap decoder and converts it to 24bit RGB.
    // </summary>
    private static TiffFrame decodeRegionFrame(OffsetStream streamContainer, final LoadOptions loadOptions, TiffDataType[] currentFrameTags, ByteSource reader, int currentFrameIndex, int width, int height) {
        try {
            // Access to the shared base stream is serialised on the container's sync root while
            // the bitmap decoder reads it.
            synchronized (streamContainer.getSyncRoot()) {
                final Bitmap bitmapPeek = new Bitmap(streamContainer.getBaseStream());
                try {
                    // If the decoder has no page at this index, the code falls through to the
                    // tag-only frame at the end.
                    if (bitmapPeek.getFrameCount(FrameDimension.getPage()) > currentFrameIndex) {
                        bitmapPeek.selectFrame(FrameDimension.getPage(), currentFrameIndex);

                        TiffImageOptions options = TiffOptionsBuilder.create(reader, currentFrameTags);
                        // Force 24bit RGB
                        options.setPhotometric(2);
                        options.setCompression(1);
                        options.setXResolution(new LongRational(TypeHelper.toLong(bitmapPeek.getDpiX()), 1L));
                        options.setYResolution(new LongRational(TypeHelper.toLong(bitmapPeek.getDpiY()), 1L));
                        options.setBitsPerSample(new int[] { 8, 8, 8 });
                        final TiffFrame frame = new TiffFrame(options, bitmapPeek.getWidth(), bitmapPeek.getHeight());

                        final ProgressiveRegionProcessor averageProcess = new ArgbRenderAction(bitmapPeek, frame);
                        // The whole bitmap rectangle is handed to the area processor, which calls
                        // ArgbRenderAction for each region it chooses.
                        AreaProcessor.processAreaWithProgress(
                                new Rectangle(
                                        0,
                                        0,
                                        bitmapPeek.getWidth(),
                                        bitmapPeek.getHeight()),
                                averageProcess,
                                loadOptions);
                        return frame;
                    }
                } finally {
                    // The bitmap is disposed on every path, including the early fall-through and
                    // failures.
                    bitmapPeek.dispose();
                }
            }
        } catch (RuntimeException ex) {
            // do nothing
        }

        // If decoding fails or the page is missing, the frame is built from the directory tags
        // alone, with the given width and height.
        return new TiffFrame(TiffOptionsBuilder.create(reader, currentFrameTags), width, height);
    }

    // <summary>
    // Copies ARGB pixels of a decoded bitmap into a frame region by region.
    // </summary>
    private static class ArgbRenderAction implements ProgressiveRegionProcessor {
        private final Bitmap stream;
        private final TiffFrame frame;

        /**
         * Initializes a new instance of the ArgbRenderAction class.
         * @param stream Source bitmap.
         * @param frame Destination frame.
         */
        ArgbRenderAction(Bitmap stream, TiffFrame frame) {
            this.stream = stream;
            this.frame = frame;
        }

        @Override
        public final MemoryManager getMemoryManager() {
            // The memory manager always comes from the destination frame, which is why the setter
            // refuses changes.
            return this.frame.getMemoryManager();
        }

        @Override
        public final void setMemoryManager(MemoryManager value)
        {
            throw new NotSupportedException();
        }

        /**
         * Process image region.
         * @param area Region area.
         */
        @Override
        public void processRegion(Rectangle area) {
            // One int per pixel, so a 100×50 area needs 5000 entries.
            final int[] pixels = new int[area.getWidth() * area.getHeight()];
            PixelRegionHelper.readPixelsRegion(this.stream, pixels, area);
            this.frame.saveArgb32Pixels(area, pixels);
        }

        /**
         * Gets size of image region.
         * @param area Region area.
         */
        @Override
        public long getRegionSize(Rectangle area) {
            // Four bytes per pixel, so a 100×50 area reports 20000 bytes.
            return (4L * area.getWidth()) * area.getHeight();
        }

        /**
         * Gets size of image row.
         * @param area Region area.
         */
        @Override
        public long getRowSize(Rectangle area) {
            return 4L * area.getWidth();
        }

        /**
         * Gets size of pixel in bytes.
         */
        @Override
        public long getPixelSize() {
            return 4;
        }
    }
}
