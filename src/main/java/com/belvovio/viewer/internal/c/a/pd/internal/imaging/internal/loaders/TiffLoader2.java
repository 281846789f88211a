/*
 * Reads a TIFF stream into a TiffImage2 by walking the chain of image file directories and turning
 * each one into a TiffFrame2. load parses the stream with ExifParser, and readImages follows each
 * directory's next offset until it is zero, beyond the stream, a directory already visited, or a
 * directory with no tags. For each directory it first fills in missing strip byte counts. It then
 * either decodes the page through Bitmap2 and copies its pixels in via TiffPixelSource, or builds
 * a TiffRasterImage over the base stream and attaches EXIF and XMP data. Option objects are closed
 * in finally blocks unless a frame has taken them over, which is signalled by setting the local to
 * null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ByteSizeCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.tiff.FrameDimension2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff6.ImageDataApplier;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.BigEndianReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.ExifIfd;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffShortTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no fields; each load call builds its own reader and frame list.
 */
public class TiffLoader2 implements ImageLoader
{
    public TiffLoader2()
    {
    }

    /**
     * Fills in StripByteCounts (tag 0x0117) only when StripOffsets (0x0111) is present with a
     * nonzero first offset and the counts are absent or start with zero; otherwise options are
     * left untouched. nextIfdStart is the position of the next-IFD offset field, whose value marks
     * where strip data is taken to end. A new counts array gets one entry per strip offset.
     */
    private static void computeStripByteCounts(
            TiffOptions2 options,
            ByteDataReader reader,
            long ifdStart,
            long nextIfdStart)
    {
        TiffDataType2[] tags = options.getAllTags();
        long tagCount = tags.length & 0xffffffffL;

        long[] stripByteCounts = options.getCachedTagValues(0x0117);
        long[] stripOffsets = options.getCachedTagValues(0x0111);

        if ((stripOffsets != null) && (stripOffsets.length > 0) && (stripOffsets[0] & 0xffffffffL) != 0)
        {
            if ((stripByteCounts == null) || ((stripByteCounts.length > 0) && (stripByteCounts[0] & 0xffffffffL) == 0))
            {
                if (stripByteCounts == null)
                    stripByteCounts = new long[stripOffsets.length];

                // The strip data ends at the next IFD; fall back to the stream length when that offset is missing or beyond the end
                long startOfOffset = reader.readLong(nextIfdStart);
                if ((startOfOffset & 0xffffffffL) == 0 || (startOfOffset & 0xffffffffL) > reader.getLength())
                    startOfOffset = reader.getLength() & 0xffffffffL;

                // For multi-sample pixels every strip gets the same size: the end position minus
                // the bytes the directory and its tag data take up. Example: an IFD at 8 with 10
                // tags gives 8+2+120+4 = 134; with 40 bytes of aligned tag data that is 174, so an
                // end of 1174 leaves 1000 bytes per strip.
                if (options.getSamplesPerPixel() != 1)
                {
                    // Size of the IFD: entry count, tag entries and next IFD offset
                    long estimatedTags = ((((((ifdStart & 0xffffffffL) + 2) & 0xffffffffL) + (tagCount & 0xffffffffL) * 12) & 0xffffffffL) + 4) & 0xffffffffL;

                    for (TiffDataType2 tiffold : tags)
                    {
                        estimatedTags = ((estimatedTags & 0xffffffffL) + (tiffold.getAlignedDataSize() & 0xffffffffL)) & 0xffffffffL; // Add data space
                    }

                    long imageSize = (long)(((startOfOffset & 0xffffffffL) - (estimatedTags & 0xffffffffL)) & 0xffffffffL); // Whatever is left, should be image data
                    // With sample format value 2 the remaining size is split over the samples,
                    // e.g. 1000 bytes over 4 samples gives 250 per strip.
                    if (options.getSampleFormatValue() == 2)
                    {
                        imageSize = (long)((imageSize & 0xffffffffL) / (options.getSamplesPerPixelCount() & 0xffff));
                    }

                    int index = 0;
                    for (index = 0; index < stripByteCounts.length; index++)
                    {
                        stripByteCounts[index] = imageSize;
                    }

                    // After the loop index equals the array length, so stepping back selects the
                    // last strip; only that strip is clipped so it does not run past the end
                    // position.
                    index--;
                    if ((long)(((stripOffsets[index] & 0xffffffffL) + (stripByteCounts[index] & 0xffffffffL)) & 0xffffffffL) > (startOfOffset & 0xffffffffL))
                    {
                        stripByteCounts[index] = (long)(((startOfOffset & 0xffffffffL) - (stripOffsets[index] & 0xffffffffL)) & 0xffffffffL);
                    }

                }
                else
                {
                    // Estimated scan line size multiplied by the rows per strip
                    int estimatedScanLine = (int)estimateScanLineSize(options);
                    // Single-sample images: every strip gets the estimated scan line size times
                    // the rows per strip from TiffColorConverter, both masked to 32 bits before
                    // multiplying.
                    Arrays.fill(stripByteCounts, (long)((((long)estimatedScanLine & 0xffffffffL) * (TiffColorConverter.computeRowsPerStrip(options) & 0xffffffffL)) & 0xffffffffL));
                }

                // Writing the counts back lets later reads of these options see the estimates
                // instead of the missing or zero values.
                options.setStripByteCounts(stripByteCounts);
            }
        }
    }

    /**
     * Estimates the byte length of one scan line, using getStripByteCount as the pixel count and
     * rounding bits up to whole bytes. Throws CodedException when bits per sample is missing or,
     * for YCbCr, when the subsampling tag is unusable.
     */
    private static long estimateScanLineSize(TiffOptions2 options)
    {
        int[] bits = options.getBitsPerSampleArray();
        if (bits == null || bits.length == 0)
        {
            throw new CodedException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        // Any sample format other than 1 uses only the first bits value, without multiplying by
        // the samples per pixel.
        if (options.getSampleFormatValue() != 1)
        {
            return (long)(((((long)options.getStripByteCount() & 0xffffffffL) * (bits[0] & 0xffff) + 7) & 0xffffffffL) / 8);
        }

        // Photometric 6 is YCbCr in TIFF; all others pack every sample of each pixel, e.g. 100
        // pixels of 3 samples at 8 bits give (2400+7)/8 = 300 bytes.
        if (options.getPhotometric() != 6) // not YCbCr
        {
            return (long)(((((((long)options.getStripByteCount() & 0xffffffffL) * (options.getSamplesPerPixelCount() & 0xffff)) & 0xffffffffL) * (bits[0] & 0xffff) + 7) & 0xffffffffL) / 8);
        }

        // Only the horizontal factor of YCbCrSubSampling (tag 530) is used; a missing tag defaults
        // to 2.
        TiffDataType2 subSampling = options.getTagById(530); // YcbcrSubSampling

        if (subSampling == null)
        {
            subSampling = new TiffShortTag(530); // YcbcrSubSampling
            subSampling.setValue(new int[] { 2 });
        }

        if (!(TypeHelper.isInstanceOf(subSampling.getValue(), int[].class)))
        {
            throw new CodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
        }

        int[] arr2 = TypeHelper.castAs(subSampling.getValue(), int[].class);

        if ((arr2 == null) || (arr2.length == 0))
        {
            throw new CodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
        }

        int cbcrSubSampHoriz = arr2[0];
        if ((cbcrSubSampHoriz & 0xffff) == 0)
        {
            throw new CodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
        }

        // Number of horizontal pixel groups, rounded up; a count above Integer.MAX_VALUE is reset
        // to zero.
        long rowNum = (((long)options.getStripByteCount() & 0xffffffffL) + ((cbcrSubSampHoriz & 0xffffL) - 1)) / (cbcrSubSampHoriz & 0xffffL);

        if (rowNum > Integer.MAX_VALUE)
            rowNum = 0;

        // Luma bytes for all groups plus two chroma parts of one byte share per group. Example: 10
        // pixels, factor 2, 8 bits: 5 groups, (5*2*8+7)/8 = 10 luma bytes, 10/2 = 5, so 10 + 2*5 =
        // 20 bytes.
        long dataLenPerPixGroup = (long)(((((rowNum & 0xffffffffL) * (cbcrSubSampHoriz & 0xffff) & 0xffffffffL) * (bits[0] & 0xffff) + 7) & 0xffffffffL) / 8);
        long _fieldTemp = (long)(((dataLenPerPixGroup & 0xffffffffL) / (cbcrSubSampHoriz & 0xffff)));

        return (long)((((dataLenPerPixGroup & 0xffffffffL) + ((2 * (_fieldTemp & 0xffffffffL))) & 0xffffffffL)));
    }

    /**
     * Frames are read from the reader that ExifParser.parseTiffStream returns with its flag set to
     * true; the factory calls the same method with false to probe.
     */
    @Override
    public FloatValue load(OffsetStream streamContainer, ImageDataOptions options)
    {
        ByteDataReader reader = ExifParser.parseTiffStream(streamContainer, true);
        TiffFrame2[] images = readImages(streamContainer, reader, options);
        return new TiffImage2(images);
    }

    /**
     * Returns the frames in directory order; a stream that is null is rejected before any reading.
     */
    private static TiffFrame2[] readImages(OffsetStream streamContainer, ByteDataReader reader, ImageDataOptions options)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }
        ItemList<TiffFrame2> imageList = new ItemList<TiffFrame2>();

        // Set to 0x4949 or 0x4D4D from the header and copied into the options of every directory.
        int byteOrder = 0;
        byte[] fileHeader = null;

        try
        {
            // Byte order mark: "II" or "MM"
            fileHeader = new byte[2];
            reader.readInto(fileHeader, 0, 0, fileHeader.length);

            if (((fileHeader[0] & 0xff) == 0x49) && ((fileHeader[1] & 0xff) == 0x49))
                byteOrder = 0x4949;
            else if (((fileHeader[0] & 0xff) == 0x4D) && ((fileHeader[1] & 0xff) == 0x4D))
                byteOrder = 0x4D4D;
            else
                throw new CodedException("Tiff file header is corrupted.");

            // Position of the first IFD offset in the header
            long ifdStart = 4;
            // Tag byte data carried from one directory to the next; readTagBytes receives the
            // previous value and may replace it.
            byte[] tiffData = null;
            Set<Long> visitedIfds = new HashSet<Long>();

            do
            {
                // Reads the offset stored at ifdStart, masked to 32 bits: first the header field
                // at 4, later the next-IFD field after each directory.
                ifdStart = (long)(((long)reader.readLong(ifdStart)) & 0xffffffffL);

                // Check whether offset is not beyond end of stream
                if (ifdStart >= reader.getLength())
                    break;

                // A zero offset is the TIFF end-of-chain marker.
                if (ifdStart <= 0)
                    break;

                // Stop when the IFD chain leads back to a directory already read
                if (!visitedIfds.add(ifdStart))
                    break;

                // The directory is read in non-strict mode; the finally block restores strict mode
                // even if readDirectory throws.
                reader.setStrict(false);
                ExifParser.ImageFileDirectory result = null;

                try
                {
                    result = ExifParser.readDirectory(reader, options, ifdStart);
                }
                finally
                {
                    reader.setStrict(true);
                }

                TiffOptions2 requestedOptions = new TiffOptions2(result.tags);
                try
                {
                    requestedOptions.setByteOrder(byteOrder);

                    ExifParser.ExifTagGroups allPathsAndTags = ExifParser.collectSubIfds(result.tags, reader, ifdStart, options);
                    XmpMetadata xmpMetadata = ExifParser.readXmpData(result.tags);

                    // Position of the next IFD offset: entry count plus 12 bytes per entry
                    long nextIfdStart = ifdStart + 12L * result.nextOffset + 2L;

                    // Strip counts must be computed before ifdStart moves on, because the estimate
                    // measures the directory from its own start.
                    computeStripByteCounts(requestedOptions, reader, ifdStart, nextIfdStart);
                    ifdStart = nextIfdStart;

                    // A directory with no tags ends reading and keeps the frames collected so far.
                    if (result.tags.length <= 0)
                        break;
                    else
                    {
                        // Frame height and width come from getStripOffset and getStripByteCount of
                        // these options.
                        int height = (int)(requestedOptions.getStripOffset() & 0xffffffffL);
                        int width = (int)(requestedOptions.getStripByteCount() & 0xffffffffL);

                        // A one-element array serves as an output parameter so readTagBytes can
                        // replace tiffData.
                        byte[][] bytes = new byte[][] { tiffData };
                        ExifParser.readTagBytes(result.tags, bytes);
                        tiffData = bytes[0];

                        // Compression not handled by the codecs: decode the page through a bitmap
                        if (requestedOptions.hasTag(259) && ExifParser.tagSet.indexOf(requestedOptions.getSamplesPerPixel()) < 0)
                        {
                            boolean isConverted = true;

                            try
                            {
                                // Access to the shared base stream is serialized on its sync root
                                // while Bitmap2 reads it.
                                synchronized (streamContainer.getSyncRoot())
                                {
                                    Bitmap2 bmp = new Bitmap2(streamContainer.getBaseStream());
                                    try
                                    {
                                        // The page index is the number of frames already
                                        // collected, so the n-th frame maps to page n; once the
                                        // bitmap has no page left, this branch is skipped.
                                        if (bmp.getFrameCount(FrameDimension2.getPage()) > imageList.size())
                                        {
                                            bmp.selectActiveFrame(FrameDimension2.getPage(), imageList.size());
                                            TiffOptions2 requestedOptions2 = new TiffOptions2(result.tags);
                                            try
                                            {
                                                // The frame is described as 8-bit RGB with sample
                                                // format 1, matching the ARGB pixels copied from the
                                                // bitmap, and takes the bitmap's resolution.
                                                requestedOptions2.setPhotometric(2);
                                                requestedOptions2.setSampleFormatValue(1);

                                                requestedOptions2.setXResolution(new Rational(TypeHelper.toLong(bmp.getHorizontalResolution()), 1L));
                                                requestedOptions2.setYResolution(new Rational(TypeHelper.toLong(bmp.getVerticalResolution()), 1L));

                                                requestedOptions2.setBitsPerSample(new int[] { 8, 8, 8 });

                                                TiffFrame2 frame = new TiffFrame2(requestedOptions2, bmp.getWidth(), bmp.getHeight());
                                                try
                                                {
                                                    EffectRunner.run(new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight()), new TiffPixelSource(bmp, frame), options);
                                                    imageList.addItem(frame);
                                                    // Nulling the local hands the frame to imageList so
                                                    // the finally block does not close it; if
                                                    // EffectRunner throws, the frame is closed there.
                                                    frame = null;
                                                }
                                                finally
                                                {
                                                    if (frame != null)
                                                        frame.close();
                                                }
                                                // Reached only once the frame was added, so the
                                                // options are left open for it; if an exception
                                                // skips this line they are closed below.
                                                requestedOptions2 = null;
                                            }
                                            finally
                                            {
                                                if (requestedOptions2 != null)
                                                    requestedOptions2.close();
                                            }
                                            // Continue goes to the loop test after bmp is disposed
                                            // and the outer finally closes requestedOptions,
                                            // skipping the codec path.
                                            continue;
                                        }
                                    }
                                    finally
                                    {
                                        bmp.dispose();
                                    }
                                }
                            }
                            catch (RuntimeException e)
                            {
                                // Any RuntimeException in the bitmap path, including one from the
                                // Bitmap2 constructor, selects the tags-only frame below.
                                isConverted = false;
                            }
                            // When the bitmap has no page left for this directory, isConverted
                            // stays true and the codec path below runs instead.
                            if (!isConverted)
                            {
                                // Bitmap decoding failed: add a frame built from the tags only
                                imageList.addItem(new TiffFrame2(new TiffOptions2(result.tags), width, height));
                                continue;
                            }
                        }

                        // The codec gets its own copy of the options, closed in the finally block
                        // whether or not the frame is built, while requestedOptions goes to the
                        // frame.
                        TiffOptions2 codecOptions = new TiffOptions2(requestedOptions);
                        try
                        {
                            TiffRasterImage tiff = new TiffRasterImage(codecOptions, width, height, streamContainer.getBaseStream(), options);
                            // ImageDataApplier receives the tag bytes read for this directory
                            // together with its tags.
                            ImageDataApplier.applyData(tiff.getCodec(), null, tiffData, result.tags);
                            TiffFrame2 img = TiffFrame2.createWithLoader(requestedOptions, width, height, tiff);
                            // setImage gives the raster image a reference to the frame that was
                            // created with it as loader.
                            tiff.setImage(img);
                            // An EXIF profile is attached only if sub-IFD tags were found; its
                            // big-endian flag is true when the reader is a BigEndianReader.
                            if (allPathsAndTags.hasAnyTags())
                            {
                                ExifIfd profile = new ExifIfd();

                                profile.setSubIfd0(allPathsAndTags.getOriginalTags());
                                profile.setSubIfd1(allPathsAndTags.getExifTags());
                                profile.setSubIfd2(allPathsAndTags.getGpsTags());
                                profile.setBigEndian(TypeHelper.isInstanceOf(reader, BigEndianReader.class));

                                img.setProfile(profile);
                            }

                            img.setXmpData(xmpMetadata);

                            imageList.addItem(img);
                            // The frame now owns requestedOptions, so the outer finally must not close them.
                            requestedOptions = null;
                        }
                        finally
                        {
                            codecOptions.close();
                        }
                    }
                }
                finally
                {
                    if (requestedOptions != null)
                        requestedOptions.close();
                }

            } while (ifdStart > 0);

            // Frames come out in the order their directories appear in the chain.
            return imageList.toArray(new TiffFrame2[0]);
        }
        catch (RuntimeException e)
        {
            // Any RuntimeException raised while reading is rethrown as ImageLoadException2
            // carrying only its message.
            throw new ImageLoadException2(StringUtils.concat(new String[] { "Unable to read file. Exception: ", e.getMessage() }));
        }
    }

    /**
     * Adapts a Bitmap2 page to PixelLoader so EffectRunner can copy it into a TiffFrame2 region by
     * region as 32-bit ARGB ints.
     */
    private static class TiffPixelSource implements PixelLoader
    {
        private final Bitmap2 reader;
        private final TiffFrame2 image;

        TiffPixelSource(Bitmap2 reader, TiffFrame2 image)
        {
            this.reader = reader;
            this.image = image;
        }

        @Override
        public final MemoryManager getMemoryManager()
        {
            // Memory is accounted against the target frame; replacing the manager is not
            // supported.
            return image.getMemoryManager();
        }

        @Override
        public final void setMemoryManager(MemoryManager memoryManager)
        {
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 rect)
        {
            // One int per pixel of the region, e.g. a 100x20 region uses 2000 ints.
            int[] pixels = new int[rect.getWidth() * rect.getHeight()];
            ImagePixels.getPixelsInRegion(reader, pixels, rect);
            image.saveArgb32Pixels(rect, pixels);
        }

        @Override
        public long getBufferSize(Rectangle2 rect)
        {
            // Sizes match the int buffer used by process: width times height ints per buffer,
            // width ints per row, one int per pixel.
            return ByteSizeCalculator.sizeOf(Integer.class, rect.getWidth() * rect.getHeight());
        }

        @Override
        public long getRowSize(Rectangle2 rect)
        {
            return ByteSizeCalculator.sizeOf(Integer.class, rect.getWidth());
        }

        @Override
        public long getPixelSize()
        {
            return ByteSizeCalculator.sizeOf(Integer.class, 1);
        }
    }
}
