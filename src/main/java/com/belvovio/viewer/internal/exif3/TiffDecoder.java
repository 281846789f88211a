/*
 * Decodes a TIFF stream into a multi-frame image by walking its chain of image file directories.
 * createSession parses the stream with TiffParser and passes the reader to readImages. readImages
 * checks the two-byte header and then follows each next-directory offset. For each directory it
 * reads the entries, sub-directories and XMP, repairs strip byte counts through
 * adjustStripByteCounts, and wraps the result in a RasterLoader. adjustStripByteCounts relies on
 * estimateScanLineSize for uncompressed data. JPEG tables read for one directory are kept in a
 * local and passed to the codecs of the directories read after it.
 */
package com.belvovio.viewer.internal.exif3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.bytes2.ArrayDataReader;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.PaletteSource;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.imaging.lib.common.drawing.decoding.SessionFactory;
import com.belvovio.viewer.internal.tiff.values.UShortArrayValue;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage2;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.lib.common.drawing.codecs.TiffCodecInitializer;
import com.belvovio.viewer.internal.tiff5.RasterLoader;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.tiff5.TiffImageSource;
import com.belvovio.viewer.internal.tiff5.TiffMultiFrame;
import com.belvovio.viewer.internal.tiff5.TiffValueBase;
import java.util.HashSet;
import java.util.Set;

public class TiffDecoder implements SessionFactory {

    /**
     * Parses the stream into a byte reader, decodes the directory chain from it and joins the
     * frames, in chain order, into one TiffMultiFrame.
     */
    @Override
    public final RasterImage2 createSession(SubRangeStream stream, RenderState renderOptions) {
        RasterLoader[] images = readImages(stream, TiffParser.readFromStream(stream, true), renderOptions);
        return new TiffMultiFrame(images);
    }

    // Fills in strip byte counts when the tag is absent or its first value is zero: for compressed data
    // from the space left up to the next IFD or the stream end, for uncompressed data from the scan line size.
    private static void adjustStripByteCounts(TiffOptions2 tiff, ByteReader stream, long ifdPointer, long tagsCountPointer) {
        // tagsCount counts the entries held by the parsed options and feeds the directory size
        // estimate below.
        TiffDataType2[] tags = tiff.getTags();
        long tagsCount = tags.length & 0xFFFFFFFFL;
        long[] stripByteCounts = tiff.getCachedLongs(279);
        long[] stripOffsets = tiff.getCachedLongs(273);

        // Counts are filled only when offsets exist with a non-zero first value and the counts are
        // either absent or start with zero; an empty counts array leaves everything untouched.
        if (stripOffsets == null || stripOffsets.length <= 0 || (stripOffsets[0] & 0xFFFFFFFFL) == 0
                || (stripByteCounts != null && (stripByteCounts.length == 0 || (stripByteCounts[0] & 0xFFFFFFFFL) != 0))) {
            return;
        }

        // When counts exist with a zero first value, that same array is overwritten in place and
        // keeps its own length.
        if (stripByteCounts == null) {
            stripByteCounts = new long[stripOffsets.length];
        }

        // tagsCountPointer is the field after the last entry, so this reads the next directory's
        // offset and uses it as the end of the space the strips may fill; zero, or an offset past
        // the stream, falls back to the stream length.
        long ifdEndOffset = stream.readLong(tagsCountPointer);
        if ((ifdEndOffset & 0xFFFFFFFFL) == 0 || (ifdEndOffset & 0xFFFFFFFFL) > stream.getLength()) {
            ifdEndOffset = stream.getLength() & 0xFFFFFFFFL;
        }

        int compression = tiff.getCompression();
        if (compression != 1) {
            // Estimated end of this directory: its start, plus 2 for the entry count, 12 per
            // entry, 4 for the next offset, and each tag's reported size. For example, start 8
            // with 10 tags whose sizes sum to 40 gives 8+2+120+4+40 = 174, so with the end at 1000
            // each strip gets 826.
            long ifdSize = ((((ifdPointer & 0xFFFFFFFFL) + 2) & 0xFFFFFFFFL) + (((tagsCount & 0xFFFFFFFFL) * 12) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            ifdSize = (ifdSize + 4) & 0xFFFFFFFFL;
            for (TiffDataType2 dt2 : tags) {
                ifdSize = ((ifdSize & 0xFFFFFFFFL) + (dt2.getSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            }

            long stripSize = ((ifdEndOffset & 0xFFFFFFFFL) - (ifdSize & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            // With planar configuration 2 the space is divided by samples per pixel, so 826 bytes
            // over 2 samples gives 413 per strip.
            if (tiff.getPlanarConfiguration() == 2) {
                stripSize = (stripSize / (tiff.getSamplesPerPixel() & 0xFFFF)) & 0xFFFFFFFFL;
            }

            for (int i = 0; i < stripByteCounts.length; i++) {
                stripByteCounts[i] = stripSize;
            }

            // Only the last strip is clamped so that its offset plus count stays within the end
            // offset; earlier strips keep the full estimate unchecked.
            int lastStripIndex = stripByteCounts.length - 1;
            if ((((stripOffsets[lastStripIndex] & 0xFFFFFFFFL) + (stripByteCounts[lastStripIndex] & 0xFFFFFFFFL)) & 0xFFFFFFFFL) > (ifdEndOffset & 0xFFFFFFFFL)) {
                stripByteCounts[lastStripIndex] = ((ifdEndOffset & 0xFFFFFFFFL) - (stripOffsets[lastStripIndex] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            }
        } else {
            // Every uncompressed strip, the last included, gets scan line bytes times rows per
            // strip; for example, 300 bytes per row and 16 rows give 4800.
            long scanLineSize = estimateScanLineSize(tiff);
            long iSPP = TiffValueBase.getRowsPerStrip(tiff) & 0xFFFFFFFFL;
            for (int i = 0; i < stripByteCounts.length; i++) {
                stripByteCounts[i] = ((scanLineSize & 0xFFFFFFFFL) * (iSPP & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            }
        }

        tiff.setStripByteCounts(stripByteCounts);
    }

    /**
     * Returns the bytes in one row, rounding bits up to whole bytes and using only
     * bitsPerSample[0]. It throws JpegMarkerException when bits per sample is missing or empty, or
     * when the subsampling value cannot be used.
     */
    private static long estimateScanLineSize(TiffOptions2 imageOptions) {
        int[] bitsPerSample = imageOptions.getBitsPerSample();
        if (bitsPerSample != null && bitsPerSample.length != 0) {
            long raw = imageOptions.getImageWidth();
            // With planar configuration 1 the width is multiplied by samples per pixel; otherwise
            // one sample per pixel is counted. For example, width 100 with 3 samples gives 300
            // samples here but 100 otherwise.
            if (imageOptions.getPlanarConfiguration() == 1) {
                // Photometric value 6 takes the subsampled path; when tag 530 is absent, a
                // horizontal factor of 2 is assumed.
                if (imageOptions.getPhotometricInterpretation() == 6) {
                    TiffDataType2 yCbCrSubSamplingTag = imageOptions.getTag(530);
                    if (yCbCrSubSamplingTag == null) {
                        yCbCrSubSamplingTag = new UShortArrayValue(530);
                        yCbCrSubSamplingTag.setValue(new int[]{2});
                    }

                    if (TypeUtil.isInstance(yCbCrSubSamplingTag.getValue(), int[].class)) {
                        int[] YCbCrSubSamplingValue;
                        YCbCrSubSamplingValue = TypeUtil.cast(yCbCrSubSamplingTag.getValue(), int[].class);
                        if (YCbCrSubSamplingValue.length == 0) {
                            throw new JpegMarkerException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                        }

                        int hSub = YCbCrSubSamplingValue[0];
                        if ((hSub & 0xFFFF) != 0) {
                            // Width is rounded up to whole groups of hSub pixels; a count above
                            // the int range is reset to zero.
                            long hGroups = ((imageOptions.getImageWidth() & 0xFFFFFFFFL) + ((hSub & 0xFFFF) - 1)) / (hSub & 0xFFFF);
                            if (hGroups > 2147483647L) {
                                hGroups = 0;
                            }

                            long sizeInBits = (((((hGroups & 0xFFFFFFFFL) * (hSub & 0xFFFF)) & 0xFFFFFFFFL) * (bitsPerSample[0] & 0xFFFF) & 0xFFFFFFFFL) + 7) & 0xFFFFFFFFL;
                            long sizeInBytes = (sizeInBits / 8) & 0xFFFFFFFFL;
                            // Adds two bytes per group to the rounded byte count. For example,
                            // width 101, factor 2 and 8 bits give 51 groups, (51*2*8+7)/8 = 102
                            // bytes, plus 2*(102/2) = 102, for 204.
                            return (sizeInBytes + (2 * (sizeInBytes / (hSub & 0xFFFF)))) & 0xFFFFFFFFL;
                        }

                        throw new JpegMarkerException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                    }

                    throw new JpegMarkerException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                raw = ((imageOptions.getImageWidth() & 0xFFFFFFFFL) * (imageOptions.getSamplesPerPixel() & 0xFFFF)) & 0xFFFFFFFFL;
            }

            // Bits are rounded up to whole bytes; for example, 100 samples at 1 bit give (100+7)/8
            // = 13.
            return (((((raw & 0xFFFFFFFFL) * (bitsPerSample[0] & 0xFFFF)) & 0xFFFFFFFFL) + 7) & 0xFFFFFFFFL) / 8 & 0xFFFFFFFFL;
        }

        throw new JpegMarkerException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
    }

    /**
     * Returns the frames in the order their directories are chained. Any RuntimeException raised
     * while reading is rethrown as XmpBadValueException carrying only the original message.
     */
    private static RasterLoader[] readImages(SubRangeStream stream, ByteReader reader, RenderState renderOptions) {
        ItemList<RasterLoader> images = new ItemList<RasterLoader>();
        byte[] jpegTables = null;

        try {
            byte[] signature = new byte[2];
            reader.readInto(signature, 0, 0L, signature.length);

            int byteOrder;

            // The first two bytes must be a matching pair, 73,73 or 77,77, which picks the
            // byteOrder value stored on each directory's options; anything else is reported as a
            // corrupted header.
            if ((signature[0] & 0xFF) == 73 && (signature[1] & 0xFF) == 73) {
                byteOrder = 18761;
            } else {
                if ((signature[0] & 0xFF) != 77 || (signature[1] & 0xFF) != 77) {
                    throw new JpegMarkerException("Tiff file header is corrupted.");
                }

                byteOrder = 19789;
            }

            // The first directory offset is read at position 4. After each directory, pointer
            // holds that directory's next-offset field, so the same read at the top of the loop
            // follows the chain.
            long pointer = 4;
            // Offsets already seen end the walk, so a chain that points back to an earlier
            // directory stops instead of repeating.
            Set<Long> visitedIfds = new HashSet<Long>();
            do {
                pointer = reader.readLong(pointer) & 0xFFFFFFFFL;
                // An offset at or past the stream end stops the scan, and so does an offset of
                // zero or one naming a directory already read.
                if (pointer >= reader.getLength() || (pointer > 0L && !visitedIfds.add(pointer))) {
                    break;
                }

                // A zero offset skips the body, and the loop condition then ends the walk.
                if (pointer > 0L) {
                    // Strict mode is off only while the directory is parsed; the finally restores
                    // it even if parsing throws.
                    reader.setStrict(false);
                    TiffParser.IfdInfo info = new TiffParser.IfdInfo();

                    try {
                        TiffParser.readIfd(reader, renderOptions, pointer).fill(info);
                    } finally {
                        reader.setStrict(true);
                    }

                    TiffOptions2 tiff = new TiffOptions2(info.entries);
                    tiff.setByteOrder(byteOrder);
                    TiffParser.TiffMetadata metadata = TiffParser.readSubIfds(info.entries, reader, pointer, renderOptions);
                    ImageNameProvider xmpMetadata = TiffParser.readXmp(info.entries);
                    long oldPointer = pointer;
                    // Moves pointer past the 2-byte count and 12 bytes per counted entry to the
                    // next-offset field. For example, a directory at 8 with 10 entries gives 8 +
                    // 120 + 2 = 130; oldPointer keeps the start for the size estimate.
                    pointer += (12L * info.offset) + 2L;
                    adjustStripByteCounts(tiff, reader, oldPointer, pointer);
                    int tagsCount = info.entries.length;
                    // A directory with no entries ends the walk without adding a frame, and no
                    // later directory is read.
                    if (tagsCount <= 0) {
                        break;
                    }

                    int h = (int) tiff.getImageLength();
                    int w = (int) tiff.getImageWidth();
                    // The one-element array lets readJpegTables replace the tables; whatever it
                    // leaves is kept for the directories that follow.
                    byte[][] headers = {jpegTables};
                    TiffParser.readJpegTables(info.entries, headers);
                    jpegTables = headers[0];
                    // The source is built from a TiffOptions2 constructed from tiff, while
                    // RasterLoader.create receives tiff itself.
                    TiffOptions2 tiffClone = new TiffOptions2(tiff);
                    TiffImageSource source = new TiffImageSource(tiffClone, w, h, stream.getStream(),
                            renderOptions);
                    // The codec is initialised before the loader is created, and the new loader is
                    // then handed back to the source through setCodecState.
                    TiffCodecInitializer.initialize(source.getCodec(), null, jpegTables, info.entries);
                    RasterLoader image = RasterLoader.create(tiff, w, h, source);
                    source.setCodecState(image);

                    // EXIF data is attached only when the sub-directories produced entries;
                    // setInMemory records whether the reader is an ArrayDataReader.
                    if (metadata.hasEntries()) {
                        PaletteSource pmd = new PaletteSource();
                        pmd.setPrimaryEntries(metadata.getPrimaryEntries());
                        pmd.setExifEntries(metadata.getExifEntries());
                        pmd.setGpsEntries(metadata.getGpsEntries());
                        pmd.setInMemory(TypeUtil.isInstance(reader, ArrayDataReader.class));
                        image.setExifData(pmd);
                    }

                    // XMP is set on every frame, whatever readXmp returned.
                    image.setXmpData(xmpMetadata);
                    images.addItem(image);
                }
            } while (pointer > 0L);

            RasterLoader[] results = new RasterLoader[images.size()];
            images.copyToTArray(results, 0);
            return results;
        } catch (RuntimeException ex) {
            throw new XmpBadValueException(StringUtil.concat("Unable to read file. Exception: ", ex.getMessage()));
        }
    }
}
