/*
 * Decodes a TIFF stream into a TiffImage2 that holds one frame per image file directory. readPages
 * follows the chain of directories from the offset stored at byte 4. For each page it builds
 * TiffOptions2, fills in missing strip byte counts, carries JPEG tables forward from earlier pages
 * and attaches sub-IFD tag groups and XMP metadata. If a page's compression is not in
 * TiffExifReader.knownTags, the page is first tried through a RasterBitmap render into an
 * uncompressed RGB frame. Any RuntimeException during the walk surfaces as an
 * ImageFormatException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SourceStream;
import com.belvovio.viewer.internal.c.a.cd.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.exceptions.imaging.InvalidValueException;
import com.belvovio.viewer.internal.cad.tiff.tags.TiffTagSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.c.a.cd.g.bitmapprops.BitmapProperties;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.common.formats.metadata.support.helpers.ByteStreamCodec;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.ElementSizes;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.imaging.pixels.PixelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffImage2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffPageDecoder;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.BigEndianStreamReader;
import com.belvovio.viewer.internal.tiff.tags.TiffTagSupport;
import com.belvovio.viewer.internal.common.formats.metadata.support.parsers.XmpReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TiffImageLoader implements Creator {

    /**
     * Takes the last tag whose id is 700. Its bytes are decoded with the default charset for
     * getDataSize bytes and parsed with XmpReader; the result is null when no such tag exists or
     * its value fails the type check.
     */
    private static XmpMetadata readXmpMetadata(TiffDataType[] tags) {
        TiffDataType xmp = null;
        for (TiffDataType tag : tags) {
            // Masking compares only the low 16 bits of the id, and a later match overwrites an
            // earlier one.
            if ((tag.getId() & 0xFFFF) == 700)
                xmp = tag;
        }

        XmpMetadata xmpMetadata = null;

        if (xmp != null && xmp.getValue() != null && TypeHelper.isInstance(xmp.getValue(), ArrayUtils2.class)) {
            OutputSink stream = new ByteStream(TypeHelper.cast(xmp.getValue(), byte[].class));
            try {
                ByteStreamCodec byteStreamCodec = new ByteStreamCodec(Charsets.getDefaultCharset());
                String xmpString = byteStreamCodec.readString(stream, (int) (xmp.getDataSize() & 0xFFFFFFFFL));
                xmpMetadata = new XmpReader(xmpString).readXmp();
            } finally {
                // Closing in finally releases the byte stream even when reading or parsing the XMP
                // throws.
                stream.close();
            }
        }
        return xmpMetadata;
    }

    /**
     * jpegTables is a one-element holder. Slot 0 is replaced only when a tag with id 347 exists,
     * so otherwise the caller's earlier tables stay in place.
     */
    private static void readJpegTables(TiffDataType[] tags, byte[][] jpegTables) {
        for (TiffDataType tag : tags) {
            if ((tag.getId() & 0xFFFF) == 347) {
                jpegTables[0] = TypeHelper.cast(tag.getValue(), byte[].class);
                return;
            }
        }
    }

    /*
     * Fills in missing strip byte counts (tag 279) when strip offsets (tag 273) are present.
     */
    private static void computeStripByteCounts(TiffOptions2 options, TiffStreamReader r, long dirPos, long ifdEntriesOffset) {
        TiffDataType[] tags = options.getTags();
        // The number of directory entries, used to find where the 12-byte entry block ends.
        long ifdEntryNumber = (tags.length & 0xFFFFFFFFL);
        long[] stripByteCounts = options.getLongValuesCached(279);

        long[] stripOffsets = options.getLongValuesCached(273);

        // This runs only when the first strip offset is nonzero and the byte counts are missing or
        // start with 0. For example, counts [0, 0] get filled, while counts [500, 480] leave the
        // options untouched.
        if (stripOffsets != null && stripOffsets.length > 0 && (stripOffsets[0] & 0xFFFFFFFFL) != 0) {
            if (stripByteCounts == null || stripByteCounts.length > 0 && (stripByteCounts[0] & 0xFFFFFFFFL) == 0) {
                if (stripByteCounts == null) {
                    stripByteCounts = new long[stripOffsets.length];
                }
                // The caller passes the position just past the entries, so this reads the
                // next-directory offset, which serves as the end of this page's data. A value of 0
                // or one past the stream length falls back to the stream length.
                long strOffsets1 = r.readULong(ifdEntriesOffset);
                if ((strOffsets1 & 0xFFFFFFFFL) == 0 || (strOffsets1 & 0xFFFFFFFFL) > r.getLength()) {
                    strOffsets1 = (r.getLength() & 0xFFFFFFFFL);
                }

                if (options.getCompression() != 1) {
                    // Data starts after the IFD header, its 12-byte entries, the next-IFD offset and the tag data.
                    long dataPosOffset = (((((((dirPos & 0xFFFFFFFFL) + 2) & 0xFFFFFFFFL) + (ifdEntryNumber * 12) & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 4) & 0xFFFFFFFFL);

                    // The estimated data start is moved past each tag's aligned data. Example:
                    // dirPos 8 with 10 tags gives 8+2+120+4 = 134, and 40 bytes of tag data make
                    // it 174.
                    for (TiffDataType tag : tags) {
                        dataPosOffset = ((dataPosOffset & 0xFFFFFFFFL) + (tag.getAlignedDataSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                    }
                    // Every strip gets the gap up to the end position. With the data start at 174
                    // and the next directory at 1174, each strip gets 1000; with planar config 2
                    // and 3 samples, each gets 1000/3 = 333.
                    long length = ((strOffsets1 & 0xFFFFFFFFL) - (dataPosOffset & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                    if (options.getPlanarConfig() == 2)
                        length = (length & 0xFFFFFFFFL) / (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
                    for (int i = 0; i < stripByteCounts.length; i++) {
                        stripByteCounts[i] = length;
                    }
                    int i = stripByteCounts.length-1;
                    // The last strip is clipped so it does not pass the end position. With that
                    // strip at offset 1000 and a count of 333, the sum 1333 is above 1174, so the
                    // count becomes 174.
                    if (((stripOffsets[i] & 0xFFFFFFFFL) + (stripByteCounts[i] & 0xFFFFFFFFL) & 0xFFFFFFFFL) > (strOffsets1 & 0xFFFFFFFFL)) {
                        stripByteCounts[i] = ((strOffsets1 & 0xFFFFFFFFL) - (stripOffsets[i] & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                    }
                } else {

                    // Uncompressed data: every strip gets the bytes per row times the rows per
                    // strip, for example 300 × 16 = 4800.
                    long scanLineSize = estimateScanLineSize(options);
                    long rowsPerStrip = ((TiffColorConverterBase.calculateRowsPerStrip(options) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                    Arrays.fill(stripByteCounts, (((scanLineSize & 0xFFFFFFFFL) * rowsPerStrip) & 0xFFFFFFFFL));
                }
                options.setStripByteCounts(stripByteCounts);
            }
        }
    }

    /**
     * Bytes per row, rounded up to whole bytes from the width, the sample count and the first
     * bits-per-sample value. It throws InvalidValueException when bits per sample is absent or
     * empty.
     */
    private static long estimateScanLineSize(TiffOptions2 options) {
        long result;
        int[] tag = options.getBitsPerSample();
        if (tag == null || tag.length == 0)
            throw new InvalidValueException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        if (options.getPlanarConfig() == 1) {
            if (options.getPhotometric() == 6) {
                TiffDataType tagYcbcrSubSampling = options.getTag(530);
                // A missing YCbCr subsampling tag defaults to 2, and only the first value of the
                // array is used.
                if (tagYcbcrSubSampling == null) {
                    tagYcbcrSubSampling = new TiffShortType(530);
                    tagYcbcrSubSampling.setValue(new int[]{2});
                }
                if (!TypeHelper.isInstance(tagYcbcrSubSampling.getValue(), int[].class)) {
                    throw new InvalidValueException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                int[] ints = TypeHelper.cast(tagYcbcrSubSampling.getValue(), int[].class);
                if (ints == null || ints.length == 0)
                    throw new InvalidValueException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");

                int yCrCbSubSampling = ints[0];

                if ((yCrCbSubSampling & 0xFFFF) == 0) {
                    throw new InvalidValueException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                // Chroma width rounds the width up to whole subsampling blocks; a result above
                // Integer.MAX_VALUE is zeroed, which makes the whole estimate 0.
                long chromaWidth = ((options.getImageWidth() & 0xFFFFFFFFL) + ((yCrCbSubSampling & 0xFFFFL) - 1)) / (yCrCbSubSampling & 0xFFFFL);
                if (chromaWidth > Integer.MAX_VALUE) {
                    chromaWidth = 0;
                }
                // Example: width 100, subsampling 2 and 8 bits give a chroma width of (100+1)/2 =
                // 50, so luma is (50·2·8+7)/8 = 100 bytes, and the return value is 100 + 2·(100/2)
                // = 200.
                long lumaSize = ((((chromaWidth & 0xFFFFFFFFL) * (yCrCbSubSampling & 0xFFFF) & 0xFFFFFFFFL) * (tag[0] & 0xFFFF)
                        & 0xFFFFFFFFL) + 7 & 0xFFFFFFFFL) / 8 & 0xFFFFFFFFL;
                // Luma samples plus two chroma components per subsampled block.
                return (lumaSize & 0xFFFFFFFFL)
                        + (2L * ((lumaSize & 0xFFFFFFFFL) / (yCrCbSubSampling & 0xFFFF) & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
            // Chunky, non-YCbCr data counts every sample in the row: width 100 with 3 samples of 8
            // bits gives (2400+7)/8 = 300. Planar data counts one sample per pixel, giving 100.
            result = (options.getImageWidth() & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
        } else {
            result = options.getImageWidth();
        }
        return (((result & 0xFFFFFFFFL) * (tag[0] & 0xFFFF) & 0xFFFFFFFFL) + 7 & 0xFFFFFFFFL) / 8 & 0xFFFFFFFFL;
    }

    @Override
    public RasterImage2 create(SourceStream stream, ContextOptions options) {
        // TiffExifReader.readTiff supplies the byte-order-aware reader that readPages walks.
        TiffFrame2[] pages = readPages(stream, TiffExifReader.readTiff(stream, true), options);
        TiffImage2 res = new TiffImage2(pages);
        return res;
    }

    /**
     * Frames are collected in the order their directories are reached in the chain.
     */
    private static TiffFrame2[] readPages(SourceStream stream, TiffStreamReader r, ContextOptions options) {
        ItemList<TiffFrame2> pageDirQueue = new ItemList<>();
        byte[] jpegTables = null;
        try {
            byte[] tiffHeaderBuffer = new byte[2];
            r.readBytes(tiffHeaderBuffer, 0, 0L, tiffHeaderBuffer.length);

            int tiffHeader;
            // The byte order is taken from the first two bytes; anything other than II or MM
            // throws, which the outer catch turns into ImageFormatException.
            if ((tiffHeaderBuffer[0] & 0xFF) == 'I' && (tiffHeaderBuffer[1] & 0xFF) == 'I') {
                // "II": little-endian byte order
                tiffHeader = 18761;
            } else {
                if ((tiffHeaderBuffer[0] & 0xFF) != 'M' || (tiffHeaderBuffer[1] & 0xFF) != 'M') {
                    throw new InvalidValueException("Tiff file header is corrupted.");
                }
                // "MM": big-endian byte order
                tiffHeader = 19789;
            }
            // On the first pass the loop reads the first-directory offset at byte 4. Later passes
            // read the next-directory field that offset was advanced to.
            long offset = 4L;
            // Holds the offsets already read, so a chain that points back to an earlier directory
            // stops instead of looping.
            Set<Long> visitedIfds = new HashSet<Long>();

            do {
                offset = r.readULong(offset) & 0xFFFFFFFFL;
                // An offset at or beyond the end of the stream ends the walk, as does one naming
                // a directory already read, and 0 at the loop test.
                if (offset >= r.getLength() || (offset > 0L && !visitedIfds.add(offset))) {
                    break;
                }
                if (offset > 0L) {
                    // The directory table is read with reader exceptions turned off, and the
                    // finally block turns them back on even if readIfdTable throws.
                    r.setThrowExceptions(false);
                    TiffExifReader.IfdTable pageTags;
                    try {
                        pageTags = TiffExifReader.readIfdTable(r, options, offset);
                    } finally {
                        r.setThrowExceptions(true);
                    }
                    TiffOptions2 options2 = new TiffOptions2(pageTags.tags);
                    options2.setByteOrder(tiffHeader);
                    TiffExifReader.IfdTagGroups subIfds = TiffExifReader.readSubIfds(pageTags.tags, r, offset, options);
                    XmpMetadata xmpMetadata = readXmpMetadata(pageTags.tags);
                    long dirPos = offset;
                    // Offset now points at this directory's next-directory field.
                    // computeStripByteCounts reads the end position from there, and the loop head
                    // follows it to the next page.
                    offset += 12L * pageTags.entryCount + 2L;
                    computeStripByteCounts(options2, r, dirPos, offset);
                    // A directory with no tags ends the walk without adding a frame.
                    if (pageTags.tags.length <= 0) break;

                    // Dimensions are read as unsigned values and then cast to int, so a value
                    // above Integer.MAX_VALUE becomes negative.
                    int H = (int) (options2.getImageLength() & 0xFFFFFFFFL);
                    int W = (int) (options2.getImageWidth() & 0xFFFFFFFFL);

                    // The holder starts with the previous page's tables, so a page without tag 347
                    // reuses them.
                    byte[][] jpegTablesNew = new byte[][]{jpegTables};
                    readJpegTables(pageTags.tags, jpegTablesNew);
                    jpegTables = jpegTablesNew[0];

                    if (options2.hasTag(259) && TiffExifReader.knownTags.indexOf(options2.getCompression()) < 0) {
                        // Unsupported compression: try to render the page through the bitmap decoder.
                        boolean isRenderedOk = true;
                        try {
                            // Rendering reads the shared sink, so it is done while holding the
                            // stream's sync root.
                            synchronized (stream.getSyncRoot()) {
                                RasterBitmap bitmap = new RasterBitmap(stream.getSink());
                                try {
                                    // The bitmap page is chosen by the count of frames collected
                                    // so far. If the bitmap has no page at that index, control
                                    // falls through to the normal decoder path below.
                                    if (bitmap.getPropertyValue(BitmapProperties.pageCountKey()) > pageDirQueue.size()) {
                                        bitmap.setPropertyValue(BitmapProperties.pageCountKey(), pageDirQueue.size());

                                        TiffOptions2 dirOptions = new TiffOptions2(pageTags.tags);
                                        dirOptions.setPhotometric(2);
                                        dirOptions.setCompression(1);
                                        dirOptions.setXResolution(new TiffRational(TypeHelper.toLong(bitmap.getDpiX()), 1L));
                                        dirOptions.setYResolution(new TiffRational(TypeHelper.toLong(bitmap.getDpiY()), 1L));
                                        dirOptions.setBitsPerSample(new int[]{8, 8, 8});

                                        // The frame uses the bitmap's size and dpi, stored as
                                        // uncompressed 8-bit RGB, in place of the directory's own
                                        // values.
                                        TiffFrame2 frame = new TiffFrame2(dirOptions, bitmap.getWidth(), bitmap.getHeight());
                                        PaintUtils.renderRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                                new TiffRegionSource(bitmap, frame), options);
                                        pageDirQueue.addItem(frame);
                                        // In this do-while, continue jumps to the offset test, and
                                        // the finally block still disposes the bitmap.
                                        continue;
                                    }
                                } finally {
                                    bitmap.dispose();
                                }
                            }
                        } catch (RuntimeException ex1) {
                            // A failed render still yields a frame from the raw tags and
                            // dimensions, so page numbering stays aligned with the directory
                            // order.
                            isRenderedOk = false;
                        }
                        if (!isRenderedOk) {
                            pageDirQueue.addItem(new TiffFrame2(new TiffOptions2(pageTags.tags), W, H));
                            continue;
                        }
                    }

                    // The decoder gets its own copy of the page options, while the frame is built
                    // from options2.
                    TiffOptions2 tiffOptions = new TiffOptions2(options2);
                    TiffPageDecoder decoder =
                            new TiffPageDecoder(tiffOptions, W, H, stream.getSink(), options);
                    // Hands the JPEG tables and the page tags to the decoder's reader before the
                    // frame is created.
                    TiffTagSupport.applyTagValues(decoder.getReader(), null, jpegTables, pageTags.tags);
                    TiffFrame2 frame = TiffFrame2.newFrame(options2, W, H, decoder);
                    decoder.setColorMode(frame);

                    // The main, EXIF and GPS groups from sub-directories are attached only when
                    // any were found, and the byte order is taken from the reader's type.
                    if (subIfds.hasTags()) {
                        TiffTagSet tiffTagSet = new TiffTagSet();
                        tiffTagSet.setPrimaryTypes(subIfds.getMainTags());
                        tiffTagSet.setSecondaryTypes(subIfds.getExifTags());
                        tiffTagSet.setTertiaryTypes(subIfds.getGpsTags());
                        tiffTagSet.setBigEndian(TypeHelper.isInstance(r, BigEndianStreamReader.class));
                        frame.setImageSource(tiffTagSet);
                    }

                    // The XMP value may be null when the page has no usable tag 700.
                    frame.setPages(xmpMetadata);
                    pageDirQueue.addItem(frame);
                }
            } while (offset > 0L);

            TiffFrame2[] result = new TiffFrame2[pageDirQueue.size()];
            pageDirQueue.copyToTArray(result, 0);
            return result;
        } catch (RuntimeException ex2) {
            // The message of the caught exception is kept in the new exception's text.
            throw new ImageFormatException(Strings.concat(new String[]{"Unable to read file. Exception: ", ex2.getMessage()}));
        }

    }

    /**
     * Represents the TIFF image region source.
     */
    private static class TiffRegionSource implements ImageSource {
        /**
         * The bitmap whose pixels flush copies into the frame.
         */
        private final RasterBitmap reader;
        private final TiffFrame2 page;

        TiffRegionSource(RasterBitmap reader, TiffFrame2 page) {
            this.reader = reader;
            this.page = page;
        }

        @Override
        public final MemoryManager getCurrent() {
            // Memory is owned by the target frame, and replacing it through setCurrent is not
            // supported.
            return this.page.getMemoryManager();
        }

        @Override
        public final void setCurrent(MemoryManager value) {
            throw new NotSupportedException2();
        }

        @Override
        public void flush(Rectangle2 rect) {
            // Reads the rectangle from the bitmap as one int per pixel, row by row, and writes the
            // same rectangle into the frame.
            int[] block = new int[rect.getWidth() * rect.getHeight()];
            PixelConverter.readRegion(this.reader, block, rect);
            this.page.writePixels(rect, block);
        }

        @Override
        public long sizeOf(Rectangle2 rect) {
            // Each pixel takes one int, so a 10×4 rectangle is sized as 40 ints.
            return ElementSizes.sizeOf(Integer.class, rect.getWidth() * rect.getHeight());
        }

        @Override
        public long offsetOf(Rectangle2 rect) {
            // The offset is one row of the rectangle, measured in ints.
            return ElementSizes.sizeOf(Integer.class, rect.getWidth());
        }

        @Override
        public long getMaxSize() {
            return ElementSizes.sizeOf(Integer.class, 1);
        }
    }
}
