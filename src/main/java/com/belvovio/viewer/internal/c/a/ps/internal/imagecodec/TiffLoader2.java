/*
 * Decodes a TIFF stream into an image made of frames, one per image directory (IFD). load parses
 * the header into a DataSource, and readFrames follows the chain of directories from the offset in
 * the header. Before each frame is built, fillStripByteCounts and estimateScanLineSize fill in
 * strip byte counts that are missing. Directories whose compression has no codec are decoded
 * through Bitmap2, and TiffTileRenderer copies their pixels into a new frame. JPEG tables found in
 * one directory stay in use for later directories.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.formats.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.exif.ExifData;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.c.a.ps.formats.tiff.io.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.codecs.TiffStripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.endian.ByteOrderMarker;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.BlendSpec;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffFrameLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.tifffields.TiffShortField;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffframes.TiffFrame2;
import com.belvovio.viewer.internal.tiff.frame.TiffImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.util.HashSet;
import java.util.Set;

class TiffLoader2 implements Loader {
    @Override
    public final Image3 load(StreamContainer2 streamContainer, ImageLoadOptions loadOptions) {
        // The header is read here with the flag set to true, unlike the probe in the format
        // handler. The DataSource it returns drives the directory walk.
        TiffFrame2[] frames = readFrames(streamContainer, TiffReader.readTiffHeader(streamContainer, true), loadOptions);
        return new TiffImage2(frames);
    }

    /**
     * Fills in strip byte counts for a directory that has strip offsets but no counts, or whose
     * first count is zero. myOffset is where the directory starts, and nextOffset is the position
     * of the field holding the next directory's offset. Offsets are handled as unsigned 32-bit
     * values, which is why each sum is masked with 0xffffffffL.
     */
    private static void fillStripByteCounts(ImageData data, DataSource dataSource, long myOffset, long nextOffset) {
        TiffTag[] tags = data.getTags();
        long tagCount = tags.length;
        long[] stripByteCounts = data.getLongArray(279);
        long[] stripOffsets = data.getLongArray(273);
        // Runs only when the first strip offset is non-zero and the counts are missing or start
        // with zero. Otherwise the existing counts are left as they are.
        if (stripOffsets != null && stripOffsets.length > 0 && (stripOffsets[0] & 0xffffffffL) != 0 && (stripByteCounts == null || ((stripByteCounts.length > 0 && (stripByteCounts[0] & 0xffffffffL) == 0)))) {
            if (stripByteCounts == null) {
                // Missing counts get one slot per strip offset, and every slot is filled below.
                stripByteCounts = new long[stripOffsets.length];
            }

            // the offset of the next IFD bounds the strip data of this one
            nextOffset = dataSource.readULong(nextOffset);
            // A next offset of zero, or one past the end of the data, makes the strip data end at
            // the data length.
            if ((nextOffset & 0xffffffffL) == 0 || (nextOffset & 0xffffffffL) > dataSource.getLength()) {
                nextOffset = dataSource.getLength();
            }

            long stripsEndOffset;
            // For any compression value other than 1, the counts are not derived from the pixel
            // layout. Instead, the gap between the end of this directory's data and the next
            // directory is shared out.
            if (data.getCompression() != 1) {
                // The directory's data ends at start + 2-byte tag count + 12 bytes per tag +
                // 4-byte next offset, plus each tag's aligned out-of-line data. Example: a
                // directory at 8 with 10 tags and 40 bytes of tag data ends at 8+2+120+4+40 = 174,
                // so with the next directory at 1174 each strip gets 1000 bytes.
                stripsEndOffset = (myOffset & 0xffffffffL) + 2;
                stripsEndOffset &= 0xffffffffL;
                stripsEndOffset += 12 * tagCount;
                stripsEndOffset += 4;
                for (TiffTag tag : tags) {
                    stripsEndOffset = (stripsEndOffset & 0xffffffffL) + tag.getAlignedDataSize();
                    stripsEndOffset &= 0xffffffffL;
                }

                stripsEndOffset = (nextOffset & 0xffffffffL) - (stripsEndOffset & 0xffffffffL);
                stripsEndOffset &= 0xffffffffL;
                // With planar configuration 2, the gap is divided by samples per pixel. For
                // example, 1000 bytes over 3 samples gives 333 per strip.
                if (data.getPlanarConfiguration() == 2) {
                    stripsEndOffset = (stripsEndOffset & 0xffffffffL) / data.getSamplesPerPixel();
                    stripsEndOffset &= 0xffffffffL;
                }

                int stripIndex;
                // Every strip gets the same count. The loop leaves stripIndex one past the end,
                // hence the decrement to reach the last strip.
                for (stripIndex = 0; stripIndex < stripByteCounts.length; stripIndex++) {
                    stripByteCounts[stripIndex] = stripsEndOffset;
                }

                stripIndex--;
                // The last strip is clamped so that offset plus count stays within nextOffset. For
                // example, offset 1100 with count 1000 and nextOffset 1174 becomes a count of 74.
                if (((stripOffsets[stripIndex] & 0xffffffffL) + (stripByteCounts[stripIndex] & 0xffffffffL) & 0xffffffffL) > (nextOffset & 0xffffffffL)) {
                    stripByteCounts[stripIndex] = (nextOffset & 0xffffffffL) - (stripOffsets[stripIndex] & 0xffffffffL);
                    stripByteCounts[stripIndex] = stripByteCounts[stripIndex] & 0xffffffffL;
                }
            } else {
                // For compression value 1, each strip is one scan line times the rows per strip,
                // the same for every strip. For example, 30-byte lines and 16 rows give 480.
                long scanLineSize = estimateScanLineSize(data);
                long rowsPerStrip = TiffColorConverterBase.computeRowsPerStrip(data);
                for (int i = 0; i < stripByteCounts.length; i++) {
                    stripByteCounts[i] = (scanLineSize & 0xffffffffL) * (rowsPerStrip & 0xffffffffL) & 0xffffffffL;
                }
            }

            data.setStripByteCounts(stripByteCounts);
        }
    }

    /**
     * Returns the bytes in one scan line, rounded up to whole bytes, using only the first
     * bits-per-sample entry. Without bits per sample there is nothing to size from, so it throws.
     */
    private static long estimateScanLineSize(ImageData data) {
        int[] bitsPerSample = data.getBitsPerSample();
        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new ImageFormatException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        } else {
            long width;
            if (data.getPlanarConfiguration() == 1) {
                // For photometric value 6 with planar configuration 1, the line is sized by the
                // horizontal subsampling factor, the first entry of tag 530. The factor defaults
                // to 2 when the tag is absent.
                if (data.getPhotometric() == 6) {
                    TiffTag tag = data.getTag(530);
                    if (tag == null) {
                        tag = new TiffShortField(530);
                        tag.setValue(new int[] {2});
                    }

                    // The tag value must be an int array with a non-zero first entry, since that
                    // entry is a divisor below. Each failing case throws its own
                    // ImageFormatException.
                    if (!TypeHelper.isInstanceOf(tag.getValue(), int[].class)) {
                        throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                    }

                    int[] sub = (int[])tag.getValue();
                    if (sub.length == 0) {
                        throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                    } else if ((sub[0] & 0xffff) == 0) {
                        throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                    } else {
                        // Width is rounded up to whole subsampling blocks. A block count beyond
                        // int range falls back to 0.
                        long y = ((data.getImageWidth() + ((sub[0] & 0xffff) - 1)) / (sub[0] & 0xffff));
                        if (y > Integer.MAX_VALUE) {
                            y = 0;
                        }

                        // A line is the bytes for the padded width plus twice those bytes divided
                        // by the factor. Example: width 10, factor 2, 8 bits gives 5 blocks,
                        // (10*8+7)/8 = 10 bytes, plus 2*(10/2) = 10, for a total of 20.
                        long x = ((y & 0xffffffffL) * (sub[0] & 0xffff)) & 0xffffffffL;
                        x = (x & 0xffffffffL) * (bitsPerSample[0] & 0xffff) & 0xffffffffL;
                        x += 7;
                        x &= 0xffffffffL;
                        x /= 8;
                        x &= 0xffffffffL;
                        x = ((x & 0xffffffffL) + ((2 * ((x & 0xffffffffL) / (sub[0] & 0xffff) & 0xffffffffL)) & 0xffffffffL) & 0xffffffffL);
                        x &= 0xffffffffL;
                        return x;
                    }
                } else {
                    // With planar configuration 1, every sample of a pixel shares the line, so
                    // width counts all samples. Other planar configurations use the pixel width
                    // alone.
                    width = (data.getImageWidth() * data.getSamplesPerPixel());
                }
            } else {
                width = data.getImageWidth();
            }

            long size = width;
            // Rounds bits up to bytes. For example, 10 pixels of 3 samples at 8 bits is (30*8+7)/8
            // = 30 bytes.
            size = ((size & 0xffffffffL) * (bitsPerSample[0] & 0xffff)) & 0xffffffffL;
            size += 7;
            size &= 0xffffffffL;
            size /= 8;
            size &= 0xffffffffL;
            return size;
        }
    }

    /**
     * Walks the directory chain and turns each directory into a frame, collected in order. Any
     * RuntimeException along the way is rethrown as ImageLoadException, keeping only the caught
     * exception's message.
     */
    private static TiffFrame2[] readFrames(StreamContainer2 streamContainer, DataSource dataSource, ImageLoadOptions loadOptions) {
        EntryIterable frames = new EntryIterable<>();
        try {
            int byteOrder;
            byte[] jpegTables = null;
            // Check byte order
            byte[] buff = new byte[2];

            // The first two header bytes select the byte order, and both must be the same letter.
            dataSource.readBytes(buff, 0, 0L, buff.length);

            // read tiff directory
            long ifdOffset = 4;

            int z = (int)buff[0];
            z &= 0xff;
            int x = (int)buff[1];
            x &= 0xff;

            if (z == 73 && x == 73) // "II", little-endian
            {
                byteOrder = 18761;
            } else {
                int y = (int)buff[0];
                y &= 0xff;
                int k = (int)buff[1];
                k &= 0xff;

                if (y == 77 && k == 77) // "MM", big-endian
                {
                    byteOrder = 19789;
                } else {
                    throw new ImageFormatException("Tiff file header is corrupted.");
                }
            }

            Set<Long> visitedIfdOffsets = new HashSet<>();
            // ifdOffset always holds the position of an offset field: 4 for the header, then the
            // next-offset field after each directory. Reading that field gives the directory to
            // visit, and a value of zero ends the loop through the while condition.
            do {
                ifdOffset = dataSource.readULong(ifdOffset);
                // An offset at or past the end of the data ends the walk but keeps the frames
                // already read.
                if (ifdOffset >= dataSource.getLength()) {
                    break;
                }

                // stop when the IFD chain leads back to a directory already read
                if (ifdOffset > 0 && !visitedIfdOffsets.add(ifdOffset)) {
                    break;
                }

                if (ifdOffset > 0) {
                    // Exceptions are off only while this directory is parsed. The finally block
                    // turns them back on even if parsing fails, so later reads through the same
                    // DataSource throw again.
                    dataSource.setThrowExceptions(false);
                    TiffReader.IfdBlock block;

                    try {
                        block = TiffReader.readIfd(dataSource, loadOptions, ifdOffset);
                    } finally {
                        dataSource.setThrowExceptions(true);
                    }

                    ImageData data = new ImageData(block.tags);

                    data.setByteOrder(byteOrder);
                    // Sub-directories and the XMP packet come from this directory's tags. They are
                    // attached only when the frame is built by the regular path further down.
                    TiffReader.TagSet subIfds = TiffReader.readSubIfds(block.tags, dataSource,ifdOffset, loadOptions);
                    XmpMetadata xmpPacket = TiffReader.readXmpPacket(block.tags);
                    long ifdStart = ifdOffset;
                    // move to the field holding the offset of the next IFD
                    ifdOffset += 12 * block.tags.length + 2;
                    // Runs before data is passed to the frame loader below, so the filled-in
                    // counts are part of what the loader receives.
                    fillStripByteCounts(data, dataSource, ifdStart, ifdOffset);

                    // A directory with no tags ends the walk without adding a frame.
                    if (block.tags.length <= 0) {
                        break;
                    }

                    int imageLength = (int)data.getImageLength();
                    int imageWidth = (int)data.getImageWidth();
                    // The one-element array lets readJpegTables replace the tables. Whatever is
                    // left in the slot, possibly tables from an earlier directory, is used for
                    // this frame and later ones.
                    byte[][] tables = { jpegTables };
                    TiffReader.readJpegTables(block.tags, tables);
                    jpegTables = tables[0];

                    boolean create;
                    // A compression tag with no matching codec sends the directory through
                    // Bitmap2, which reads the whole stream. The Bitmap2 frame taken is the one
                    // whose index equals the number of frames collected so far.
                    if (data.isTagPresent(259) &&
                            (TiffReader.TagSet.getCodecIndex(data.getCompression()) < 0)) {

                        create = false;
                        try {
                            // The inner stream is shared, so Bitmap2 reads it under the
                            // container's sync root. The bitmap is disposed in the finally block
                            // whether or not a frame was made.
                            synchronized (streamContainer.getSyncRoot()) {
                                Bitmap2 res = new Bitmap2(streamContainer.getInnerStream());
                                try
                                {
                                    if (res.getFrameCount(Comparison.getPage()) > frames.size()) {
                                        res.selectActiveFrame(Comparison.getPage(), frames.size());
                                        ImageData newData = new ImageData(block.tags);
                                        // The new frame is described as compression 1, photometric
                                        // 2, with three 8-bit samples and the bitmap's
                                        // resolutions.
                                        newData.setPhotometric(2);
                                        newData.setCompression(1);
                                        newData.setXResolution(new UnsignedRational(TypeHelper.toUnsigned(res.getHorizontalResolution()), 1L));
                                        newData.setYResolution(new UnsignedRational(TypeHelper.toUnsigned(res.getVerticalResolution()), 1L));
                                        newData.setBitsPerSample(new int[]{8, 8, 8});

                                        TiffFrame2 newFrame = new TiffFrame2(newData, res.getWidth(), res.getHeight());
                                        // Pixels are copied region by region through
                                        // TiffTileRenderer, with progress tied to the load
                                        // options.
                                        PixelRegionProcessor.processRegionWithProgress(new Rectangle2(0, 0, res.getWidth(), res.getHeight()), new TiffTileRenderer(res, newFrame), loadOptions);

                                        frames.addItem(newFrame);
                                        // continue jumps to the while condition. ifdOffset already
                                        // points at this directory's next-offset field, so the
                                        // walk goes on normally.
                                        continue;
                                    }
                                } finally
                                {
                                    if (res != null) {
                                        res.dispose();
                                    }
                                }
                            }
                        } catch (RuntimeException e) {
                            // If Bitmap2 throws, a frame is still added from the raw tags, without
                            // a frame loader. When Bitmap2 has too few frames, create stays false
                            // and the directory takes the regular path.
                            create = true;
                        }

                    } else {
                        create = false;
                    }

                    if (create) {
                        frames.addItem(new TiffFrame2(new ImageData(block.tags), imageWidth, imageLength));
                        continue;
                    }

                    // The loader gets a new ImageData built from data, while the frame keeps data
                    // itself. Frame and loader refer to each other, so the frame is created with
                    // the loader and then handed back to it through setFrame.
                    ImageData tiffImageData = new ImageData(data);
                    TiffFrameLoader tiffImageFrame = new TiffFrameLoader(tiffImageData, imageWidth, imageLength, streamContainer.getInnerStream(), loadOptions);
                    // Decoder setup receives the JPEG tables gathered so far.
                    TiffStripDecoder.initialize(tiffImageFrame.getDecoderContext(), null, jpegTables, block.tags);
                    TiffFrame2 frame = TiffFrame2.create(data, imageWidth, imageLength, tiffImageFrame);

                    tiffImageFrame.setFrame(frame);
                    if (subIfds.hasIfds()) {
                        ExifData exifDataSource = new ExifData();
                        exifDataSource.setFirstIfd(subIfds.getFirstIfd());
                        exifDataSource.setSecondIfd(subIfds.getSecondIfd());
                        exifDataSource.setThirdIfd(subIfds.getThirdIfd());
                        // The EXIF byte order depends on whether the DataSource is a
                        // ByteOrderMarker, not on the byteOrder read from the header.
                        exifDataSource.setBigEndian(TypeHelper.isInstanceOf(dataSource, ByteOrderMarker.class));
                        frame.setExifData(exifDataSource);
                    }
                    frame.setXmpData(xmpPacket);
                    frames.addItem(frame);
                }
            } while (ifdOffset > 0);

            // Frames are returned in directory order.
            TiffFrame2[] result = new TiffFrame2[frames.size()];
            frames.copyTo(Array2.wrap((Object) result), 0);
            return result;
        } catch (RuntimeException e) {
            throw new ImageLoadException(StringFormatter.concat(new String[]{"Unable to read file. Exception: ", e.getMessage()}));
        }
    }

    /**
     * Adapts a decoded Bitmap2 to the region processor: each process call copies one rectangle of
     * ARGB pixels into the frame. Memory estimates count one Integer per pixel.
     */
    private static class TiffTileRenderer implements PixelProcessor
    {
        private final Bitmap2 source;
        private final TiffFrame2 frame;

        public TiffTileRenderer(Bitmap2 source, TiffFrame2 frame)
        {
            this.source = source;
            this.frame = frame;
        }

        @Override
        public final MemoryScope getMemoryScope() {

            // Memory is charged to the frame's scope, and the setter refuses to replace it.
            return frame.getMemoryScope();
        }

        @Override
        public final void setMemoryScope(MemoryScope memoryScope) {
            throw new NotSupportedException();
        }

        @Override
        public final void process(Rectangle2 areaToProcess) {
            // The buffer holds width*height ints for the region, read from the bitmap and saved as
            // 32-bit ARGB. For example, a 64x16 region uses 1024 ints.
            final int[] buffer = new int[areaToProcess.getWidth() * areaToProcess.getHeight()];
            RasterPixels.readPixels(source, buffer,  areaToProcess);
            frame.saveArgb32Pixels(areaToProcess, buffer);
        }

        @Override
        public final long getRequiredMemory(Rectangle2 region) {
            // The estimates for a whole region, a single row and one pixel all scale from the size
            // of one Integer.
            return BlendSpec.getSize(Integer.class, region.getWidth() * region.getHeight());
        }

        @Override
        public final long getRequiredRowMemory(Rectangle2 region) {
            return BlendSpec.getSize(Integer.class, region.getWidth());
        }

        @Override
        public final long getRequiredPixelMemory() {
            return BlendSpec.getSize(Integer.class, 1);
        }
    }
}
