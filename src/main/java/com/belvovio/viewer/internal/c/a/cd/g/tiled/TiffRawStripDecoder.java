/*
 * Decodes the TIFF strips that cover a requested rectangle into one byte array, strip by strip. On
 * its first call, decodeTile allocates a single scratch buffer the size of one strip and reuses it
 * for every strip after that. For each strip it positions a StripReader2 on the strip holding the
 * current row and asks the image to fill the scratch buffer. A RowReader then consumes that buffer
 * while the rectangle's bytes are copied into the output, going through a subsampling codec first
 * when one is selected. The RowReader, the strip end and the corrupt-strip row limit live in
 * fields, so a later call continues from where the previous one stopped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiled;

import com.belvovio.viewer.internal.bundled.libs.imaging.exceptions.decoding.InvalidValueException;
import com.belvovio.viewer.internal.bundled.libs.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.bundled.libs.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowReader;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.tiff.raster.TiffRasterImage;

public class TiffRawStripDecoder extends DecodingTileRenderer {
    private final TiffRasterImage image;
    /**
     * Private copy of the constructor bounds, handed to every RowReader this decoder creates.
     */
    private final Rectangle2 rowBuffer = new Rectangle2();
    private final StripReader2 stripReader;
    private final int rowsPerStrip;
    private final int bytesPerRow;
    private SampledCodec bitmapStream;
    /**
     * Allocated once, sized for a full strip or for the codec's packed size, and reused for every
     * strip.
     */
    private byte[] stripBuffer;
    /**
     * First row after a skipped corrupt strip; it starts at 0, so no row counts as skipped until a
     * strip fails.
     */
    private int decodedRowLimit;
    /**
     * Set when a row below decodedRowLimit is met, so the next read reopens a strip instead of
     * continuing the current reader.
     */
    private boolean needsReset;
    /**
     * Byte length of the current strip (its row count times bytesPerRow); when the reader's offset
     * reaches it, the strip is used up.
     */
    private int stripEnd;
    /**
     * Stays null until the first strip is opened, then survives across decodeTile calls.
     */
    private RowReader bitDecoder;

    public TiffRawStripDecoder(TiffRasterImage image, TiffStreamReader reader, RawDataSettings2 settings, BytePixelSink sink, Rectangle2 bounds) {
        super(reader, settings, sink, image);
        this.image = image;
        bounds.copyTo(this.rowBuffer);
        this.rowsPerStrip = image.getRowsPerStrip();
        int bitsPerPixel = this.getTileCache().bitsPerPixel;
        // Rounds the row's bit count up to whole bytes, e.g. width 10 at 1 bit per pixel gives (10
        // + 7) / 8 = 2 bytes.
        this.bytesPerRow = (this.image.getImageWidth() * bitsPerPixel + 7) / 8;
        this.stripReader = new StripReader2(reader, image.getOptions(), image.getImageHeight(), this.rowsPerStrip);
    }

    @Override
    protected byte[] decodeTile(Rectangle2 bounds) {
        // strips of this kind are decoded through the subsampling codec
        int planar = this.getTileCache().photometric == 6 && this.image.getSamplesPerPixel() != 7 && this.image.getSamplesPerPixel() != 6 ? 1 : 0;
        // Every copy into output is clamped to output.length - outPos, so the array is never
        // overrun.
        byte[] output = this.allocateBuffer(bounds);
        int outPos = 0;
        int pixelCount = bounds.getWidth() * bounds.getHeight();

        int pixelIndex = 0;
        // A reader left over from the previous call may still hold rows; fill serves those pixels
        // first and advances the index passed through the one-element array.
        if (this.bitDecoder != null) {
            int[] cursor = {0};
            this.bitDecoder.fill(pixelCount, cursor);
            pixelIndex = cursor[0];
        }

        if (this.stripBuffer == null) {
            long packedSize;
            if (planar != 0) {
                this.bitmapStream = ChromaSubsampling.createCodec(this.image.getOptions(), this.image.getImageWidth(), this.rowsPerStrip, this.getCurrent());
                packedSize = this.bitmapStream.getPackedSize();
            } else {
                packedSize = (long) this.bytesPerRow * (long) this.rowsPerStrip;
            }

            // The current context's limitCount turns the wanted size into the byte count actually
            // allocated.
            long allocatedBytes = this.getCurrent().limitCount(byte.class, packedSize, this);
            this.stripBuffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, allocatedBytes);
        }

        // Byte offset of the rectangle's start within its first strip, e.g. top 35, 16 rows per
        // strip, 300 bytes per row, left 10 at 24 bits: 3 * 300 + 30 = 930.
        int offsetInRow = bounds.getTop() % this.rowsPerStrip * this.bytesPerRow + bounds.getLeft() * this.rawDataSettings.getPixelFormat().bitsPerPixel() / 8;

        CancellationToken cancelToken = ThreadCancellationToken.getCurrent();
        while (pixelIndex < pixelCount) {
            if (cancelToken != null && cancelToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int[] cursor;
            if (this.bitDecoder != null) {
                cursor = new int[]{pixelIndex};
                this.bitDecoder.fill(pixelCount, cursor);
                pixelIndex = cursor[0];
            }

            // Maps the linear pixel index to an image row, e.g. width 50, index 120, top 35 gives
            // row 37.
            int row = pixelIndex / bounds.getWidth() + bounds.getTop();
            if (row < this.decodedRowLimit) {
                this.needsReset = true;
            } else if (pixelIndex < pixelCount) {
                // A new strip is opened when there is no reader yet, the current strip is used up,
                // or a reset was requested.
                if (this.bitDecoder == null || this.bitDecoder.getOffset() == this.stripEnd || this.needsReset) {
                    int stripRows = this.stripReader.seekOffset(row);
                    this.image.setRowBuffer(this.stripReader);
                    int remainingHeight =this.image.getImageHeight() - stripRows;
                    // The last strip may be short, e.g. height 100, 16 rows per strip, strip start
                    // 96 gives min(4, 16) = 4 rows.
                    int rowsToRead = MathOps.min(remainingHeight, this.rowsPerStrip);
                    this.stripEnd = rowsToRead * this.bytesPerRow;
                    this.bitDecoder = this.image.createRowReader(this.outputSink, this.getTileCache(), this.rowBuffer);
                    // Skips the rows before this strip, since seekOffset returned the strip's
                    // first row.
                    this.bitDecoder.skip(stripRows);
                    if (planar != 0) {
                        this.bitmapStream = ChromaSubsampling.createCodec(this.image.getOptions(), this.image.getImageWidth(), rowsToRead, this.getCurrent());
                    }

                    this.needsReset = false;
                }

                // Requests the codec's packed size, or else the unread rest of the strip capped at
                // the scratch buffer length.
                int offset = planar != 0 ? (int) this.bitmapStream.getPackedSize() : MathOps.min(this.stripEnd - this.bitDecoder.getOffset(), this.stripBuffer.length);
                ColorAttributes status = this.image.createImageFromBytes(this.stripBuffer, offset);
                if (planar != 0) {
                    if (status.getEnabled()) {
                        ByteBuffer2 byteBuffer = this.bitmapStream.expand(this.stripBuffer);
                        int[] cursors = {pixelIndex};
                        this.bitDecoder.readBytesInto(byteBuffer, byteBuffer.size(), pixelCount, cursors);
                        pixelIndex = cursors[0];
                        long min = Math.min(byteBuffer.longSize() - offsetInRow, (long) output.length - outPos);
                        ByteRegionBuffer.copyToBytes(
                                byteBuffer,
                                offsetInRow,
                                output,
                                outPos,
                                min
                        );
                        outPos += min;
                        // Only the first strip starts mid-strip; every later strip is copied from
                        // its beginning.
                        offsetInRow = 0;
                    }
                } else {
                    int totalBytes = status.getCode();
                    if (totalBytes > 0) {
                        int[] cursors = {pixelIndex};
                        this.bitDecoder.readBytesInto(this.stripBuffer, totalBytes, pixelCount, cursors);
                        pixelIndex = cursors[0];
                        totalBytes -= offsetInRow;
                        if (totalBytes > output.length - outPos) {
                            totalBytes = output.length - outPos;
                        }

                        System.arraycopy(this.stripBuffer, offsetInRow, output, outPos, totalBytes);
                        outPos += totalBytes;
                        offsetInRow = 0;
                    }
                }

                // A bad strip is fatal without a render context or at level 0; otherwise the rows
                // up to the next strip are marked so they are not decoded again.
                if (!status.getEnabled()) {
                    if (this.renderContext == null || this.renderContext.getLevel() == 0) {
                        throw new InvalidValueException(Strings.concat(new String[]{"The strip ", IntFormatter.format(this.stripReader.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", status.getLabel()}));
                    }

                    this.decodedRowLimit = this.stripReader.stripAfter(row);
                }
            }
        }

        return output;
    }

    @Override
    protected void releaseManagedResources() {
        // Hands this processor back to the current context before the base class releases its
        // resources.
        this.getCurrent().releaseProcessor(this);
        super.releaseManagedResources();
    }
}
