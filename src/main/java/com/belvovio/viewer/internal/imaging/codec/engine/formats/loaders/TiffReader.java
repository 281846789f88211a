/*
 * Decodes every page of a TIFF stream into one MultiFrameTiffImage. resolve gets a DataReader from
 * TiffExifReader, then decodeImages checks the II or MM byte-order mark and walks the chain of
 * IFDs starting from the offset stored at byte 4. Each IFD becomes a TiffOptions2, a
 * TiffFrameReader and a PageRenderer, with an optional EXIF reference and an XMP packet attached.
 * Before a page is built, computeStripByteCounts fills in missing strip byte counts, either from
 * the file layout or, for uncompressed data, from estimateScanLineSize and the rows per strip. A
 * visited-offset set stops looping chains, and a RuntimeException raised during the walk surfaces
 * as an XmpFieldException.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders;

import com.belvovio.viewer.internal.core.engine.kernel.lib.attributes.AttributeApplier;
import com.belvovio.viewer.internal.render.callbacks.PaintResolver;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.exif.ExifReference;
import com.belvovio.viewer.internal.tiff.io.BigEndianDataReader;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.MultiFrameTiffImage;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.PageRenderer;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffFrameReader;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import java.util.HashSet;
import java.util.Set;

public class TiffReader implements PaintResolver {
    public final ImageBase resolve(final StreamWrapper stream, final LoadState settings) {
        // Both objects are used: the DataReader walks the TIFF structure, while each frame reader
        // takes stream.getSource() for the pixel data.
        final DataReader dataReader = TiffExifReader.readFromStream(stream, true);
        PageRenderer[] pages = decodeImages(stream, dataReader, settings);
        return new MultiFrameTiffImage(pages);
    }

    // Fills in the strip byte counts when the strip offsets are present but the counts are missing or zero
    private static void computeStripByteCounts(final TiffOptions2 ifd, final DataReader dataReader, final long currentIfdOffset, final long fileSize) {
        final TiffTagValue[] ifdEntries = ifd.getEntries();
        // The mask only widens the non-negative length to long; the count is used only in the
        // compressed branch's IFD size.
        final long entriesCount = ifdEntries.length & 0xFFFFFFFFL;
        // Tags 273 and 279 are the TIFF StripOffsets and StripByteCounts tags.
        long[] stripByteCounts = ifd.getLongValues(279);
        final long[] stripOffsets = ifd.getLongValues(273);
        // Leaves the IFD untouched when the offsets are absent, empty or start at zero, or when a
        // count array exists that is empty or has a non-zero first entry. Only the first entry of
        // each array is tested, so a zero first count causes every count to be recomputed.
        if (stripOffsets == null || stripOffsets.length <= 0 || (stripOffsets[0] & 0xFFFFFFFFL) == 0x0L || (stripByteCounts != null && (stripByteCounts.length <= 0 || (stripByteCounts[0] & 0xFFFFFFFFL) != 0x0L))) {
            return;
        }
        // A fresh array holds one count per strip offset, all zero until filled below.
        if (stripByteCounts == null) {
            stripByteCounts = new long[stripOffsets.length];
        }
        // As called from decodeImages, fileSize holds the position just after this IFD's entries,
        // so this reads the 4-byte next-IFD pointer.
        final long nextIfdOffset = dataReader.readUInt32(fileSize);
        // The image data is taken to end at the next IFD, or at the end of the data when there is
        // no next IFD or the pointer lies beyond it; a pointer of 0 with 50000 bytes of data gives
        // 50000.
        long imageEndOffset = ((nextIfdOffset & 0xFFFFFFFFL) == 0x0L || (nextIfdOffset & 0xFFFFFFFFL) > dataReader.getLength()) ? (dataReader.getLength() & 0xFFFFFFFFL) : (nextIfdOffset & 0xFFFFFFFFL);
        // Compression 1 is uncompressed in TIFF, where counts follow from row geometry; every
        // other compression estimates from the space left after the IFD.
        if (ifd.getCompression() != 1) {
            // Adds the IFD offset, the 2-byte entry count, 12 bytes per entry and the 4-byte next
            // pointer, then each tag's data size; an IFD at 8 with 10 entries and no extra data
            // ends at 8+2+120+4 = 134. The sums are masked to 32 bits, so they wrap like unsigned
            // ints.
            long sizeOfIfdInBytes = (((((currentIfdOffset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL) + ((entriesCount & 0xFFFFFFFFL) * 12L & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            final TiffTagValue[] array2 = ifdEntries;
            for (int j = 0; j < array2.length; ++j) {
                final TiffTagValue tagValue = array2[j];
                sizeOfIfdInBytes = ((sizeOfIfdInBytes & 0xFFFFFFFFL) + (tagValue.getDataSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            }
            // If the IFD ends beyond imageEndOffset, the 32-bit mask turns the negative difference
            // into a large value.
            long stripsLengthTotalSize = ((imageEndOffset & 0xFFFFFFFFL) - (sizeOfIfdInBytes & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            // Planar configuration 2 keeps each sample in separate strips, so the span is divided
            // by the samples per pixel; 9000 bytes with 3 samples gives 3000.
            if (ifd.getPlanarConfiguration() == 2) {
                stripsLengthTotalSize = ((stripsLengthTotalSize & 0xFFFFFFFFL) / (ifd.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL);
            }
            // Every strip receives the full span as its count; only the last strip is then
            // clipped.
            for (int i = 0; i < stripByteCounts.length; ++i) {
                stripByteCounts[i] = stripsLengthTotalSize;
            }
            // Clips the last strip so that its offset plus count does not pass imageEndOffset;
            // offset 40000 with count 12000 and end 50000 becomes 10000.
            final int indexOfLastStrip = stripByteCounts.length - 1;
            if (((stripOffsets[indexOfLastStrip] & 0xFFFFFFFFL) + (stripByteCounts[indexOfLastStrip] & 0xFFFFFFFFL) & 0xFFFFFFFFL) > (imageEndOffset & 0xFFFFFFFFL)) {
                stripByteCounts[indexOfLastStrip] = ((imageEndOffset & 0xFFFFFFFFL) - (stripOffsets[indexOfLastStrip] & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            }
        }
        else {
            // Each strip holds rowsPerStrip full scan lines; 300-byte lines with 16 rows per strip
            // give 4800 bytes per strip.
            final long scanLineSize = estimateScanLineSize(ifd);
            final long rowsPerStrip = TiffColorConverter.computeRowsPerStrip(ifd) & 0xFFFFFFFFL;
            for (int k = 0; k < stripByteCounts.length; ++k) {
                stripByteCounts[k] = ((scanLineSize & 0xFFFFFFFFL) * (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            }
        }
        // Reached only past the early return, so an IFD that returned early keeps its existing
        // counts.
        ifd.setStripByteCounts(stripByteCounts);
    }

    /**
     * Estimates the bytes in one scan line from the first bits-per-sample value, the image width
     * and, in chunky layout, the samples per pixel or the YCbCr subsampling, rounded up to whole
     * bytes.
     */
    private static long estimateScanLineSize(final TiffOptions2 options) {
        long imageWidth = 0L;
        final int[] bitsPerSampleValues = options.getBitsPerSample();
        if (bitsPerSampleValues == null || bitsPerSampleValues.length == 0) {
            throw new JpegCodeException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        // Planar configuration 1 interleaves all samples of a pixel on one line.
        if (options.getPlanarConfiguration() == 1) {
            // Photometric 6 is YCbCr: a line holds full-width luma plus two chroma components
            // reduced by the horizontal subsampling factor.
            if (options.getPhotometric() == 6) {
                TiffTagValue subSamplingValue2 = options.getTag(530);
                // Without tag 530 (YCbCrSubSampling), a horizontal factor of 2 is assumed.
                if (subSamplingValue2 == null) {
                    subSamplingValue2 = new ShortArrayValue(530);
                    subSamplingValue2.setValue(new int[] { 2 });
                }
                // The tag must expose an int[] that is non-empty and has a non-zero first factor;
                // each failure throws a JpegCodeException.
                if (!CharFactory.isInstance(subSamplingValue2.getValue(), int[].class)) {
                    throw new JpegCodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                final int[] ycbCrSubSamplingValues = CharFactory.cast(subSamplingValue2.getValue(), int[].class);
                if (ycbCrSubSamplingValues.length == 0) {
                    throw new JpegCodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                final int nx = ycbCrSubSamplingValues[0];
                if ((nx & 0xFFFF) == 0x0) {
                    throw new JpegCodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                // Width in subsampling blocks, rounded up: width 101 with factor 2 gives 51. A
                // result above Integer.MAX_VALUE is replaced by 0.
                long imageWidth2 = ((options.getImageWidth() & 0xFFFFFFFFL) + ((nx & 0xFFFF) - 1)) / (nx & 0xFFFF);
                if (imageWidth2 > 2147483647L) {
                    imageWidth2 = 0L;
                }
                // Continuing the example at 8 bits: 51*2*8 = 816 bits, rounded up to 102 luma
                // bytes.
                final long bitPerBlock = ((imageWidth2 & 0xFFFFFFFFL) * (nx & 0xFFFF) & 0xFFFFFFFFL) * (bitsPerSampleValues[0] & 0xFFFF) & 0xFFFFFFFFL;
                final long blockPerRow = ((bitPerBlock & 0xFFFFFFFFL) + 7L & 0xFFFFFFFFL) / 8L & 0xFFFFFFFFL;
                final long bytePerColorComponent = blockPerRow;
                // Adds two chroma components, each at 1/nx of the luma bytes: 102 + 2*(102/2) =
                // 204 bytes per row.
                final long bytePerRow = (blockPerRow & 0xFFFFFFFFL) + 2L * ((bytePerColorComponent & 0xFFFFFFFFL) / (nx & 0xFFFF) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                return bytePerRow;
            }
            // For chunky data that is not YCbCr, a line holds width times samples-per-pixel
            // samples.
            imageWidth = (options.getImageWidth() & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
        }
        else {
            // For planar data, a line holds one sample per pixel, so only the width counts.
            imageWidth = (options.getImageWidth() & 0xFFFFFFFFL);
        }
        // Bits per line rounded up to whole bytes: 100 pixels * 3 samples * 8 bits = 2400 bits =
        // 300 bytes, and a 10-pixel 1-bit line gives (10+7)/8 = 2.
        return (((imageWidth & 0xFFFFFFFFL) * (bitsPerSampleValues[0] & 0xFFFF) & 0xFFFFFFFFL) + 7L & 0xFFFFFFFFL) / 8L & 0xFFFFFFFFL;
    }

    /**
     * Walks the IFD chain and returns one PageRenderer for each IFD that has entries, in chain
     * order.
     */
    private static PageRenderer[] decodeImages(final StreamWrapper stream, final DataReader dataReader, final LoadState settings) {
        final ArrayList2<PageRenderer> images = new ArrayList2<PageRenderer>();
        // Declared outside the loop, so each IFD's readJpegTables call starts from the value left
        // by the previous IFD.
        byte[] jpegTables = null;
        try {
            final byte[] header = new byte[2];
            dataReader.readInto(header, 0, 0L, header.length);
            // "II" marks little-endian, "MM" big-endian files
            int endianness;
            if ((header[0] & 0xFF) == 0x49 && (header[1] & 0xFF) == 0x49) {
                // 18761 equals 0x4949 and 19789 equals 0x4D4D, the header bytes read as one 16-bit
                // value; this value becomes each TiffOptions2's byte order.
                endianness = 18761;
            }
            else {
                if ((header[0] & 0xFF) != 0x4D || (header[1] & 0xFF) != 0x4D) {
                    throw new JpegCodeException("Tiff file header is corrupted.");
                }
                endianness = 19789;
            }
            // At the top of each pass, nextIfdOffset is the position of a pointer, and the read
            // replaces it with the IFD offset stored there; the first pointer sits at byte 4.
            long nextIfdOffset = 4L;
            // Records each IFD offset already decoded, so a chain that points back to an earlier
            // IFD ends the walk instead of looping forever.
            final Set<Long> visitedIfdOffsets = new HashSet<Long>();
            do {
                nextIfdOffset = (dataReader.readUInt32(nextIfdOffset) & 0xFFFFFFFFL);
                // An offset at or past the end of the data ends the walk. An offset of 0 skips the
                // body and then fails the loop condition, which is the normal end of the chain.
                if (nextIfdOffset >= dataReader.getLength()) {
                    break;
                }
                if (nextIfdOffset > 0L) {
                    if (!visitedIfdOffsets.add(nextIfdOffset)) {
                        break;
                    }
                    // The IFD is read with buffering off, and the finally block turns buffering
                    // back on even when readIfd throws.
                    dataReader.setBuffered(false);
                    final TiffExifReader.IfdBlock tagValues = new TiffExifReader.IfdBlock();
                    try {
                        TiffExifReader.readIfd(dataReader, settings, nextIfdOffset).copyTo(tagValues);
                    }
                    finally {
                        dataReader.setBuffered(true);
                    }
                    final TiffOptions2 tiffOptions = new TiffOptions2(tagValues.entries);
                    tiffOptions.setByteOrder(endianness);
                    final TiffExifReader.ExifBlockInfo exifInfo = TiffExifReader.readExifBlockInfo(tagValues.entries, dataReader, nextIfdOffset, settings);
                    final XmpMetadataPacket xmpPacket = TiffExifReader.readXmpPacket(tagValues.entries);
                    // Kept because nextIfdOffset moves on next, and computeStripByteCounts needs
                    // this IFD's start.
                    final long currentIfdOffset = nextIfdOffset;
                    // Position of the pointer to the next IFD
                    nextIfdOffset += 12L * tagValues.count + 2L;
                    // Runs before frameOptions is built from tiffOptions, so the frame reader's
                    // options already include the filled-in counts.
                    computeStripByteCounts(tiffOptions, dataReader, currentIfdOffset, nextIfdOffset);
                    // An IFD without entries ends the walk and produces no page.
                    if (tagValues.entries.length <= 0) {
                        break;
                    }
                    final int height = (int) tiffOptions.getImageLength();
                    final int width = (int) tiffOptions.getImageWidth();
                    // A one-element array lets readJpegTables hand back a replacement value, which
                    // is copied back to jpegTables right after the call.
                    final byte[][] jpegTablesHolder = { jpegTables };
                    TiffExifReader.readJpegTables(tagValues.entries, jpegTablesHolder);
                    jpegTables = jpegTablesHolder[0];
                    // The frame reader gets its own TiffOptions2 built from tiffOptions, while the
                    // page is created with tiffOptions itself.
                    final TiffOptions2 frameOptions = new TiffOptions2(tiffOptions);
                    final TiffFrameReader frameReader = new TiffFrameReader(frameOptions, width, height, stream.getSource(), settings);
                    AttributeApplier.apply(frameReader.getDecoderSettings(), null, jpegTables, tagValues.entries);
                    final PageRenderer page = PageRenderer.create(tiffOptions, width, height, frameReader);
                    // The reader has to exist before the page, which takes it as an argument; the
                    // reader is then pointed back at that page.
                    frameReader.setFrame(page);
                    // The EXIF reference records the block's offset, size and byte order, plus
                    // whether the DataReader is a BigEndianDataReader.
                    if (exifInfo.hasExifBlock()) {
                        final ExifReference exifReference = new ExifReference();
                        exifReference.setOffset(exifInfo.getOffset());
                        exifReference.setSize(exifInfo.getSize());
                        exifReference.setByteOrder(exifInfo.getByteOrder());
                        exifReference.setBigEndian(CharFactory.isInstance(dataReader, BigEndianDataReader.class));
                        page.setExifReference(exifReference);
                    }
                    page.setXmpPacket(xmpPacket);
                    images.add(page);
                }
            } while (nextIfdOffset > 0L);
            final PageRenderer[] array = new PageRenderer[images.size()];
            images.copyTo(array, 0);
            return array;
        }
        catch (RuntimeException e) {
            // A RuntimeException from any step of the walk, page construction included, is
            // rethrown as an XmpFieldException whose message ends with the original message.
            throw new XmpFieldException(StringUtils.concat(new String[] { "Unable to read file. Exception: ", e.getMessage() }));
        }
    }
}
