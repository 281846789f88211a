/*
 * Serializes a raster image as one TIFF image directory followed by its strip data, and holds a
 * frame's options, size and optional tag directory. writeFrame fills the options with the image
 * size and strip placeholders, builds a TiffDirectory from the option tags plus entries taken from
 * a given directory, and reserves room for it at the stream's current position. Pixel rows then
 * flow through FrameWriter into its ScanlineDecoder, which hands bytes to StripLayout; StripLayout
 * writes them after the reserved room and records strip offsets and byte counts. Those results go
 * back into the options, the directory entries are updated, and the directory is written at the
 * reserved position.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffDirectoryBase;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.streams.TiffStreamWriters;
import com.belvovio.viewer.internal.c.a.n.internal.core.LoadableImage;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.ValueReplacer;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.ShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.flags.TypeCast;

/// <summary>
/// Represents a frame of TIFF image.
/// </summary>
public final class TiffFrame2 extends LoadableImage {
    /**
     * Tag settings used when this frame is written; cleared on release.
     */
    private TiffImageInfo options;
    /**
     * Frame size returned by getWidth and getHeight, replaced by processRegion.
     */
    private int width7;
    private int height7;

    public TiffFrame2(TiffImageInfo options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width7 = width;
        this.height7 = height;

    }

    /**
     * A null source leaves the frame without one instead of failing.
     */
    public TiffFrame2(TiffImageInfo options, int width, int height, ExtendedRenderer source) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width7 = width;
        this.height7 = height;
        if (source != null) {
            setSource(source);
        }
    }

    /// <summary>
    /// Gets the information.
    /// </summary>
    public TiffImageInfo getOptions() {

        checkNotDisposed();
        return options;
    }

    /// <summary>
    /// Gets the height of bitmap.
    /// </summary>
    @Override
    public int getHeight() {

        return height7;
    }

    /// <summary>
    /// Gets the width of bitmap.
    /// </summary>
    @Override
    public int getWidth() {

        return width7;
    }

    public TiffDirectoryBase getTags() {
        return tags;
    }

    public void setTags(TiffDirectoryBase value) {
        tags = value;
    }

    /**
     * Directory whose secondary and tertiary entries renderInto passes to writeFrame to be added
     * to the frame's new directory.
     */
    private TiffDirectoryBase tags;

    public static void writeFrame(RasterImage2 source, StreamWriter2 output, boolean isLastFrame, TiffImageInfo options, TiffDirectoryBase remove) {
        // The options object is changed in place, so each call overwrites the size and strip tags
        // it already held.
        options.prepareForWrite();
        options.setImageWidth(TypeCast.toInt64(source.getWidth(), 9));
        options.setImageHeight(TypeCast.toInt64(Integer.valueOf(source.getHeight()), 9));
        // Compression 7 is JPEG in the TIFF standard: the whole image becomes one strip, and
        // YCbCrSubSampling (530) = 2,2 and PlanarConfiguration (284) = 1 are added.
        if (options.getCompression() == 7) {
            options.setRowsPerStrip(TypeCast.toInt64(Integer.valueOf(source.getHeight()), 9));
            ShortArrayValue predact = new ShortArrayValue(530);
            predact.setValues(new short[]{2, 2});
            UnsignedShortArrayValue shortArrayValue1 = new UnsignedShortArrayValue(284);
            shortArrayValue1.setValues(new int[]{1});
            options.addTag(predact);
            options.addTag(shortArrayValue1);
        }

        // Single-element placeholders make the directory carry StripByteCounts and StripOffsets
        // entries before the real values exist; they are replaced once the pixels are written.
        options.setStripByteCounts(new long[]{0});
        options.setStripOffsets(new long[]{0});

        // 278: RowsPerStrip
        if (!options.hasTag(278)) {
            // 2^32 − 1 is the TIFF default meaning one strip for the whole image: StripLayout
            // computes height / (2^32 − 1) = 0, then adds one for the remainder.
            options.setRowsPerStrip(4294967295l);
        }

        // create TiffDirectory
        TiffTag[] tagSetA = null;
        TiffTag[] tagSetB = null;
        // Without a directory to merge, only the option tags make up the new directory.
        if (remove != null) {
            tagSetA = remove.getSecondaryEntries();
            tagSetB = remove.getTertiaryEntries();
        }

        TiffDirectory tiffDirectory = new TiffDirectory(options.getTagEntries(), tagSetA, tagSetB);

        long marker = output.getPosition();
        long offsetA = tiffDirectory.getLength();
        // Pixel data starts right after the space the directory will occupy; for a marker of 8 and
        // a directory length of 150 the first strip lands at 158.
        long offsetX = TypeCast.toInt64(TypeCast.toInt64(TypeCast.toInt64(marker, 11), 10) + TypeCast.toInt64(offsetA, 10), 10);

        FrameWriter frameWriter = new FrameWriter(options, offsetX, output, source.getWidth(), source.getHeight());
        // Cacheable sources send their rows through a ValueReplacer built from the page count and
        // background ARGB before they reach frameWriter.
        if (source.isCacheable()) {
            ValueReplacer valueReplacer = new ValueReplacer(source.getPageCount(), source.getBackgroundArgb(), frameWriter);
            source.drawWith(source.getBounds().duplicate(), valueReplacer);
        } else {
            source.drawWith(source.getBounds().duplicate(), frameWriter);
        }

        // The layout's arrays now hold one real offset and byte count per strip.
        options.setStripByteCounts(frameWriter.getResult().getStripByteCounts());
        options.setStripOffsets(frameWriter.getResult().getStripOffsets());
        options.setRowsPerStrip(frameWriter.getResult().getRowsPerStrip());

        // update directory: RowsPerStrip, StripByteCounts, StripOffsets
        tiffDirectory.updateEntries(new TiffTag[]{
                options.getTag(278),
                options.getTag(279),
                options.getTag(273)
        });

        // The offset just past the last written strip byte, handed to the directory write.
        long frameLenght = frameWriter.getResult().getOffset();

        // seek origin 0: from the beginning
        output.seek(marker, 0);
        // Strip writes moved the stream past the data, so it must return to marker before the
        // directory is written there.
        tiffDirectory.write(output, frameLenght, isLastFrame);

    }

    /**
     * Receives pixel rows from drawWith and encodes them through the decoder, which writes the
     * encoded bytes into its StripLayout.
     */
    private static class FrameWriter implements LineProcessor {
        public FrameWriter(TiffImageInfo options, long offset, StreamWriter2 output, int width, int height) {
            encoder = ScanlineDecoderFactory.create(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // Strips are sized from the encoder's row count, not the frame height, and the
            // predictor is applied only when the encoder setting is 2 (horizontal differencing in
            // TIFF).
            result = new StripLayout(output, offset, TypeCast.toInt64(encoder.getRowCount(), 9), rowsPerStrip, encoder.getSettings().getPredictor() == 2);
        }

        private final StripLayout result;
        private final ScanlineDecoder encoder;

        public StripLayout getResult() {
            return result;
        }

        @Override
        public void process(Rectangle2 rectangle, int[] buffer, Point2 firstPoint, Point2 secondPoint) {
            try {
                // write image data row by row
                encoder.decodeScanline(buffer, rectangle.duplicate(), result);
            } catch (OutOfMemoryError error) {
                // Memory exhaustion while encoding is rethrown as OutOfMemoryException with the
                // original error as its cause.
                throw new OutOfMemoryException("FrameworkException: Fatal error", error);
            }
        }
    }

    /**
     * Writes encoded bytes one after another from a starting offset and closes a strip each time a
     * multiple of rowsPerStrip rows, or the last row, is reached, recording where each strip
     * started and how many bytes it took.
     */
    private static class StripLayout implements ControlledWriter {
        public StripLayout(StreamWriter2 output, long offset, long height, long rowsPerStrip, boolean predictor) {
            this.usePredictor = predictor;
            this.output = output;
            this.offset = offset;
            // A rowsPerStrip of 0 means one strip covering every row.
            this.rowsPerStrip = TypeCast.toInt64(Long.valueOf(rowsPerStrip), 10) != 0L ? rowsPerStrip : height;
            long rows = TypeCast.toInt64(TypeCast.toInt64(height, 10) / TypeCast.toInt64(this.rowsPerStrip, 10), 10);
            if (TypeCast.toInt64(Long.valueOf(TypeCast.toInt64(Long.valueOf(height), 10) % TypeCast.toInt64(Long.valueOf(this.rowsPerStrip), 10)), 10) != 0L) {
                // Strip count rounds up: 100 rows with 16 per strip give 6 full strips plus one
                // for the remaining 4, so 7.
                rows++;
            }
            stripOffsets = new long[(int) TypeCast.toInt64(rows, 10)];
            stripByteCounts = new long[(int) TypeCast.toInt64(rows, 10)];
            // The first strip starts at the given offset; later starts are filled in by finish and
            // setLevel.
            stripOffsets[0] = offset;
            rowCount = height;
        }

        private final StreamWriter2 output;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowCount;
        private final boolean usePredictor;
        private long offset;
        private long rowIndex;
        private long stripIndex;
        private long stripBytes;

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getOffset() {
            return offset;
        }

        @Override
        public void write(byte[] bytes, int length) {
            // The predictor runs on the caller's buffer in place before it is written.
            if (usePredictor)
                Predictor.apply(bytes, 0, length);
            // Seeking before each write places every chunk at the tracked offset whatever the
            // stream's current position is.
            output.seek(TypeCast.toUInt64(Long.valueOf(offset), 10), 0);
            output.write(bytes, 0, length);
            offset = TypeCast.toInt64(TypeCast.toInt64(offset, 10) + TypeCast.toInt64(TypeCast.toInt64(length, 9), 10), 10);
            // stripBytes counts bytes for the current strip only and is reset when a strip closes.
            stripBytes = TypeCast.toInt64(TypeCast.toInt64(stripBytes, 10) + TypeCast.toInt64(TypeCast.toInt64(length, 9), 10), 10);
        }

        @Override
        public void finish() {
            // Called once per finished row; with 16 rows per strip and 100 rows, strips close
            // after rows 16, 32, 48, 64, 80, 96 and 100.
            rowIndex++;
            if (TypeCast.toInt64(Long.valueOf(TypeCast.toInt64(Long.valueOf(rowIndex), 10) % TypeCast.toInt64(Long.valueOf(rowsPerStrip), 10)), 10) == 0L || TypeCast.toInt64(Long.valueOf(rowIndex), 10) == TypeCast.toInt64(Long.valueOf(rowCount), 10)) {
                stripByteCounts[(int) (stripIndex++)] = stripBytes;
                // After the last strip closes there is no next start to record, hence the bound
                // check.
                if (TypeCast.toInt64(stripIndex, 10) < stripOffsets.length)
                    stripOffsets[(int) (stripIndex)] = offset;
                stripBytes = 0;
            }
        }

        @Override
        public void setLevel(int level) {
            // Advances by level rows at once; a strip closes only if the new index lands exactly
            // on a multiple of rowsPerStrip or on the row count.
            rowIndex = TypeCast.toInt64(TypeCast.toInt64(rowIndex, 10) + TypeCast.toInt64(TypeCast.toInt64(level, 9), 10), 10);
            if (TypeCast.toInt64(Long.valueOf(TypeCast.toInt64(Long.valueOf(rowIndex), 10) % TypeCast.toInt64(Long.valueOf(rowsPerStrip), 10)), 10) == 0L || TypeCast.toInt64(Long.valueOf(rowIndex), 10) == TypeCast.toInt64(Long.valueOf(rowCount), 10)) {
                stripByteCounts[(int) (stripIndex++)] = stripBytes;
                if (TypeCast.toInt64(stripIndex, 10) < stripOffsets.length)
                    stripOffsets[(int) stripIndex] = offset;
                stripBytes = 0;
            }
        }
    }

    @Override
    protected void onRelease() {
        // Drops the options reference before the base release.
        options = null;
        super.onRelease();
    }

    @Override
    public void renderInto(ByteStream output) {
        checkNotDisposed();

        // 18761 (0x4949, "II"): little-endian byte order
        int byteOrder = 18761;
        // Frames inside a TiffImage2 use its byte order; a standalone frame keeps little-endian.
        if (TypeCast.isType(getParent(), TiffImage2.class)) {
            byteOrder = TypeCast.asType(getParent(), TiffImage2.class).getByteOrder();
        }

        // The frame is always written as the last one, with its own tags as the directory to
        // merge.
        writeFrame(this, TiffStreamWriters.create(output, byteOrder), true, options, tags);
    }

    @Override
    protected void processRegion(int width, int height) {
        // Replaces the stored size reported by getWidth and getHeight.
        this.width7 = width;
        this.height7 = height;
    }
}
