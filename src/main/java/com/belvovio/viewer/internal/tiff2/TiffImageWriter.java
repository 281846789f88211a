/*
 * Writes a rendered bitmap to a TIFF output stream as one image directory followed by its
 * compressed strips. readFrom wraps the sink in a TiffOutputStream and calls writeImage.
 * writeImage reserves room for the directory at the current position, then renders the image rows
 * through RowSink into the chosen encoder. StripSink writes the encoded bytes after the directory
 * and records each strip's offset and byte count. Finally writeImage seeks back and writes the
 * directory with the final strip values, changing the options object in place along the way.
 */
package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.BitmapRenderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ValueReplacingFilter;
import com.belvovio.viewer.internal.tiff.ifd2.IfdEntries;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffstream.TiffOutputFactory;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffstream.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.SignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Writes a bitmap as TIFF data, compressed with the codec the options specify.
 */
public final class TiffImageWriter extends BitmapRenderer {
    private TiffOptions2 options;
    private int height;
    private int width;
    /**
     * Optional source of the extra entry arrays passed to ImageFileDirectory; when it is null,
     * both arrays are null.
     */
    private IfdEntries pixelConverter;

    public TiffImageWriter(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Works like the other constructor, but also installs encodeTarget as the encoder when it is
     * not null.
     */
    public TiffImageWriter(TiffOptions2 options, int width, int height, StreamEncoder encodeTarget) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        if (encodeTarget != null) {
            setEncoder(encodeTarget);
        }
    }

    public TiffOptions2 getOptions() {
        this.ensureNotDisposed();
        return this.options;
    }

    /**
     * Gets the bitmap height.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public IfdEntries getPixelConverter() {
        return pixelConverter;
    }

    public void setPixelConverter(IfdEntries value) {
        pixelConverter = value;
    }

    public static void writeImage(Renderer image, TiffOutputStream output, boolean flush, TiffOptions2 metaData, IfdEntries converter) {
        // Validation runs before any field is changed. The width and length always come from the
        // image, not from the options.
        metaData.validate();
        metaData.setImageWidth(image.getWidth());
        metaData.setImageLength(image.getHeight());
        // Makes the same tag additions that CodecFactory makes for this code, applied to metaData
        // before the directory is built.
        if (metaData.getCompression() == 7) {
            metaData.setRowsPerStrip(image.getHeight());
            SignedShortArrayValue tags = new SignedShortArrayValue(530);
            tags.setValues(new short[]{2, 2});
            UnsignedShortArrayValue cult = new UnsignedShortArrayValue(284);
            cult.setValues(new int[]{1});
            metaData.addTag(tags);
            metaData.addTag(cult);
        }
        // One-element placeholder strip arrays let the directory be built and sized now. The real
        // arrays replace them once rendering is done.
        metaData.setStripByteCounts(new long[]{0});
        metaData.setStripOffsets(new long[]{0});
        // Without tag 278, rows per strip becomes 4294967295, the largest unsigned 32-bit value,
        // so StripSink makes a single strip. For 100 rows, 100 / 4294967295 is 0, and the
        // remainder raises the count to 1.
        if (!metaData.hasTag(278)) {
            metaData.setRowsPerStrip(4294967295L);
        }
        IfdEntry[] ifd1 = null;
        IfdEntry[] ifd2 = null;
        if (converter != null) {
            ifd1 = converter.getIfd1Entries();
            ifd2 = converter.getIfd2Entries();
        }
        ImageFileDirectory entries = new ImageFileDirectory(metaData.getTags(), ifd1, ifd2);
        // The directory is later written at dataOffset, so pixel data starts right after it, at
        // dataOffset plus the directory size. For example, with the stream at 8 and a 150-byte
        // directory, the first strip starts at 158.
        long dataOffset = output.getPosition();
        long offsetSize = entries.getDirectorySize();
        RowSink pixels = new RowSink(metaData, TypeHelper.castLong(TypeHelper.castLong(TypeHelper.castLong(dataOffset, 11), 10) + TypeHelper.castLong(offsetSize, 10), 10), output, image.getWidth(), image.getHeight());
        // When the image asks for it, each row passes through a filter that swaps the filter value
        // for the replacement value before the row reaches RowSink.
        if (image.needsFilter()) {
            ValueReplacingFilter filter = new ValueReplacingFilter(image.getFilterValue(), image.getReplacementValue(), pixels);
            {
                image.renderWith(image.getBounds().getPixelSource(), filter);
            }
        } else {
            image.renderWith(image.getBounds().getPixelSource(), pixels);
        }
        // Rendering has finished at this point, so the strip arrays and rows per strip are final.
        // Tags 278, 279 and 273 are then copied from the options into the directory.
        metaData.setStripByteCounts(pixels.getStripSink().getStripByteCounts());
        metaData.setStripOffsets(pixels.getStripSink().getStripOffsets());
        metaData.setRowsPerStrip(pixels.getStripSink().getRowsPerStrip());
        entries.updateEntries(new IfdEntry[]{metaData.getTag(278), metaData.getTag(279), metaData.getTag(273)});
        // end is the stream position just past the last encoded byte and is handed to the
        // directory write. The stream is rewound to dataOffset so the directory fills the space
        // reserved before the pixel data.
        long end = pixels.getStripSink().getPosition();
        output.seek(dataOffset, 0);
        entries.write(output, end, flush);
    }

    @Override
    protected void releaseResources() {
        options = null;
        super.releaseResources();
    }

    @Override
    public void readFrom(OutputSink dataStream) {
        this.ensureNotDisposed();
        // Byte order value used when the parent is not a TiffImage2; otherwise the parent's byte
        // order is taken.
        int byteOrder = (int) 0x4949;
        if (TypeHelper.isInstance(this.getParent(), TiffImage2.class)) {
            byteOrder = TypeHelper.castTo(this.getParent(), TiffImage2.class).getByteOrder();
        }
        TiffOutputStream output = TiffOutputFactory.wrap(dataStream, byteOrder);
        writeImage(this, output, true, this.options, pixelConverter);
    }

    @Override
    protected void renderTile(int left, int top) {
        // Overwrites the width and height that getWidth and getHeight return.
        this.width = left;
        this.height = top;
    }

    /**
     * This class is responsible for passing the loaded pixel rows
     * to the compression codec.
     */
    private static class RowSink implements ColorTransform {
        private final StripSink stripSink;
        private final ScanlineDecoder codec;

        public RowSink(TiffOptions2 options, long position, TiffOutputStream output, int w, int h) {
            // The encoder must be built before rows per strip is read, because CodecFactory may
            // set that value itself, as it does for code 7. The sink's row total comes from the
            // encoder's height, and fill order 2 turns on horizontal differencing in the sink.
            this.codec = CodecFactory.create(options, w, h);
            long rowsPerStrip = options.getRowsPerStrip();
            this.stripSink = new StripSink(output, position, this.codec.getHeight(), rowsPerStrip, codec.getOptions().getFillOrder() == 2);
        }

        public StripSink getStripSink() {
            return stripSink;
        }

        @Override
        public void process(ColorModelSource input, int[] readBuffer, Point2 from, Point2 to) {
            try {
                // Each rendered block of rows is encoded and pushed into the strip sink. An
                // OutOfMemoryError is rethrown as an LzwException with the error as its cause.
                this.codec.decodeRows(readBuffer, input.getPixelSource(), this.stripSink);
            } catch (OutOfMemoryError ex) {
                throw new LzwException("Fatal error", ex);
            }
        }
    }

    /**
     * This class is responsible for sending the encoded (compressed)
     * image to the data stream.
     */
    private static class StripSink implements RowProcessor {
        private final TiffOutputStream stream;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long totalRows;
        private final boolean useHorizontalPredictor;
        /**
         * Holds the absolute stream position for the next write, which starts just after the
         * directory. rowCounter counts finished rows, stripIndex is the strip being filled, and
         * stripByteCount is the bytes written to that strip so far.
         */
        private long position;
        private long rowCounter;
        private long stripIndex;
        private long stripByteCount;

        public StripSink(TiffOutputStream stream, long startPosition, long rows, long rowsPerStrip, boolean useHorizontalDifferencing) {
            this.useHorizontalPredictor = useHorizontalDifferencing;
            this.stream = stream;
            this.position = startPosition;
            // A rows-per-strip value of zero means one strip holds all rows.
            if (rowsPerStrip == 0) {
                rowsPerStrip = rows;
            }
            this.rowsPerStrip = rowsPerStrip;
            // The strip count is rows divided by rows per strip, rounded up. For example, 10 rows
            // at 4 per strip give 2 full strips plus 1 for the remainder, so 3 strips.
            long top = rows / rowsPerStrip;
            if (rows % rowsPerStrip != 0) {
                top++;
            }
            this.stripOffsets = new long[(int) top];
            this.stripByteCounts = new long[(int) top];
            // Only the first offset is known now. Each later offset is filled in when the strip
            // before it closes.
            this.stripOffsets[0] = startPosition;
            this.totalRows = rows;
        }

        public long[] getStripOffsets() {
            return this.stripOffsets;
        }

        public long[] getStripByteCounts() {
            return this.stripByteCounts;
        }

        public long getRowsPerStrip() {
            return this.rowsPerStrip;
        }

        public long getPosition() {
            return this.position;
        }

        @Override
        public void consume(byte[] readBuffer, int length) {
            // Differencing is applied in place to the caller's buffer before the bytes are
            // written.
            if (this.useHorizontalPredictor) {
                DecoderBase.applyPredictor(readBuffer, 0, length);
            }
            // Seeks before every write, so the bytes land at this sink's own position regardless
            // of where the stream was left.
            this.stream.seek(this.position, 0);
            this.stream.write(readBuffer, 0, length);
            this.position += length;
            this.stripByteCount += length;
        }

        @Override
        public void flush() {
            // Called once per finished row. With 10 rows at 4 per strip, strips close after rows
            // 4, 8 and 10. Each close records the strip's byte count and, unless it was the last
            // strip, sets the next offset to the current position.
            this.rowCounter++;
            if (this.rowCounter % this.rowsPerStrip == 0 || this.rowCounter == this.totalRows) {
                this.stripByteCounts[(int) this.stripIndex++] = this.stripByteCount;
                if (this.stripIndex < this.stripOffsets.length) {
                    this.stripOffsets[(int) this.stripIndex] = this.position;
                }
                this.stripByteCount = 0;
            }
        }

        @Override
        public void writeRow(int rows) {
            // Same as flush, but advances by several rows. A strip closes at each boundary
            // crossed on the way and on the last row.
            long endRow = this.rowCounter + rows;
            while (this.rowCounter < endRow) {
                // Jumps to the next strip boundary or to endRow, whichever comes first. For
                // example, starting at row 2 with 7 more rows at 4 per strip, rowCounter becomes 4
                // and then 8, closing two strips. It then becomes 9, which closes a strip only if
                // 9 is the total.
                this.rowCounter = Math.min(endRow, (this.rowCounter / this.rowsPerStrip + 1) * this.rowsPerStrip);
                if (this.rowCounter % this.rowsPerStrip == 0 || this.rowCounter == this.totalRows) {
                    this.stripByteCounts[(int) this.stripIndex++] = this.stripByteCount;
                    if (this.stripIndex < this.stripOffsets.length) {
                        this.stripOffsets[(int) this.stripIndex] = this.position;
                    }
                    this.stripByteCount = 0;
                }
            }
        }
    }
}
