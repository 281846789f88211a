/*
 * Decodes a rectangle of a strip-organised TIFF frame into raw bytes rather than ARGB pixels. It
 * uses the same strip loop as the pixel decoder: select the strip for the next row, seek, read
 * into a reused strip buffer, optionally upsample YCbCr, and let a scanline filter track how many
 * pixels are covered. Each block read is also copied into the result array, with the first copy
 * starting at the rectangle's byte offset inside its strip. The loop checks the current
 * cancellation token on every pass. The scanline filter, strip end, reset flag and corrupted-row
 * limit stay in fields across calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.codec.StripDecoder;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.decoding.ByteDecoderBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.strips.StripTable;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.vendor.graphics.imaging.threading.CancellationTokens;

public class TiffStripRowDecoder extends ByteDecoderBase {
    private final StripDecoder reader;
    private final Rectangle2 clipRect = new Rectangle2();
    private final StripTable stripTable;
    private final int stripRows;
    private final int rowBytes;
    private PixelDecoder bitReader;
    private byte[] stripBuffer;
    private int rowsDone;
    private boolean needsReset;
    private int stripEnd;
    private ScanlineFilter stripDecoder;

    public TiffStripRowDecoder(StripDecoder source, DataReader stream, RawDataSettings2 rawDataSettings, RawDataProcessor processor, Rectangle2 rectangle) {
        super(stream, rawDataSettings, processor, source);
        this.reader = source;
        rectangle.copyTo(this.clipRect);
        this.stripRows = source.getRowsPerStrip();
        int bitsPerSample = getFrameInfo().bitsPerPixel;
        // Packed bytes per image row, rounded up: a width of 10 at 12 bits per pixel gives (120 +
        // 7) / 8 = 15.
        this.rowBytes = (this.reader.getWidth() * bitsPerSample + 7) / 8;
        this.stripTable = new StripTable(stream, source.getFrameInfo(), source.getHeight(), this.stripRows);
    }

    @Override
    protected byte[] decodeBytes(Rectangle2 rectangle) {
        // YCbCr data that is not JPEG-compressed has to be upsampled before unpacking
        boolean colorUpsampleRequired = getFrameInfo().photometric == 6 && reader.getCompression() != 7 && reader.getCompression() != 6;

        byte[] result = createResultBuffer(rectangle);
        byte[] array = result;
        int index = 0;

        final int pixels = rectangle.getWidth() * rectangle.getHeight();
        int pixelIndex = 0;

        // Pixels the filter still has pending from the previous call count toward this rectangle
        // first.
        if (stripDecoder != null) {
            int[] refPixelIndex = new int[]{pixelIndex};
            stripDecoder.consumePending(pixels, refPixelIndex);
            pixelIndex = refPixelIndex[0];
        }

        // Allocated once and sized for a full strip, or for the codec's encoded block when
        // upsampling.
        if (stripBuffer == null) {
            long stripSize;

            if (colorUpsampleRequired) {
                bitReader = SubsamplingBase.createCodec(reader.getFrameInfo(), reader.getWidth(), stripRows, getMemoryManager());
                stripSize = bitReader.getEncodedSize();
            } else
                stripSize = (long) rowBytes * stripRows;

            long memoryHandle = getMemoryManager().reserve(byte.class, stripSize, this);
            stripBuffer = (byte[]) AllocatorFactory.getAllocator(0).getArray(byte.class, memoryHandle);
        }

        // byte offset of the rectangle's first pixel inside the first strip read
        int offset = rectangle.getTop() % stripRows * rowBytes + rectangle.getLeft() * rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8;
        final CancellationToken token = CancellationTokens.getCurrent();

        while (pixelIndex < pixels) {
            // Cancellation is checked on every loop pass and stops decoding with an exception.
            if (token.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            if (stripDecoder != null) {
                int[] refPixelIndex = new int[]{pixelIndex};
                stripDecoder.consumePending(pixels, refPixelIndex);
                pixelIndex = refPixelIndex[0];
            }

            int row = pixelIndex / rectangle.getWidth() + rectangle.getTop();

            // For rows lost to a corrupted strip, no bytes are written here; the flag only forces
            // a new scanline filter for the next row.
            if (row < rowsDone) {
                needsReset = true;
                continue;
            }

            if (pixelIndex < pixels) {
                // A new scanline filter is opened when none exists yet, when the strip's bytes are
                // used up, or after a reset.
                if (stripDecoder == null || stripDecoder.getByteCount() == stripEnd || needsReset) {
                    int stripRow = stripTable.selectStripForRow(row);

                    reader.seekToStrip(stripTable);

                    // The last strip can be shorter than stripRows, which shrinks stripEnd and the
                    // codec size.
                    int remainingRows = reader.getHeight() - stripRow;
                    int rowsInStrip = MathHelper.min(remainingRows, stripRows);

                    stripEnd = rowsInStrip * rowBytes;
                    stripDecoder = reader.createScanlineFilter(stream, getFrameInfo(), clipRect);
                    stripDecoder.setStartRow(stripRow);

                    if (colorUpsampleRequired)
                        bitReader = SubsamplingBase.createCodec(reader.getFrameInfo(), reader.getWidth(), rowsInStrip, getMemoryManager());

                    needsReset = false;
                }

                // With upsampling, one whole encoded block is read; otherwise the read is the
                // remaining strip bytes, capped by the buffer length.
                int bytesToRead = colorUpsampleRequired ? (int) bitReader.getEncodedSize() : MathHelper.min(stripEnd - stripDecoder.getByteCount(), stripBuffer.length);
                CacheKey cacheKey = reader.readStripData(stripBuffer, bytesToRead);

                if (colorUpsampleRequired) {
                    if (cacheKey.isEnabled()) {
                        ByteBuffer2 pixelBytes = bitReader.decode(stripBuffer);

                        int[] refPixelIndex = new int[]{pixelIndex};
                        stripDecoder.processBuffer(pixelBytes, pixelBytes.getLength(), pixels, refPixelIndex);
                        pixelIndex = refPixelIndex[0];

                        // The copy is capped by the space left in the result array; offset is
                        // cleared afterwards because later strips are copied from their start.
                        long count = Math.min(pixelBytes.getLongLength(), (long) array.length - index);
                        ByteBufferView.copy(pixelBytes, offset, array, index, count);
                        index += count;
                        offset = 0;
                    }
                } else {
                    int count = cacheKey.getCount();

                    if (count > 0) {
                        int[] refPixelIndex = new int[]{pixelIndex};
                        stripDecoder.processBytes(stripBuffer, count, pixels, refPixelIndex);
                        pixelIndex = refPixelIndex[0];

                        // Clamps the raw copy so that it never runs past the end of the result
                        // array.
                        if (count > array.length - index)
                            count = array.length - index;

                        System.arraycopy(stripBuffer, offset, array, index, count);
                        index += count;
                        offset = 0;
                    }
                }

                // A failed strip read is fatal unless load options enable recovery, in which case
                // rowsDone moves to the next strip's first row.
                if (!cacheKey.isEnabled()) {
                    if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0)
                        throw new DecodeException(StringHelper.concat(new String[]{"The strip ", IntFormatter.format(stripTable.getCurrentStripIndex()), " has Corrupted data and cannot be decoded. Error: ", cacheKey.getLabel()}));

                    rowsDone = stripTable.getNextStripRow(row);
                }
            }
        }

        return array;
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the strip buffer and codec memory reserved under this decoder as owner before
        // the base class cleans up.
        getMemoryManager().releaseAll(this);
        super.releaseManagedResources();
    }
}
