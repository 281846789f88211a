/*
 * Encodes integer pixel rasters as PackBits-compressed strips for a destination. The first
 * readIntRaster call builds a pixel writer and a PackBitsEncoder sized for one strip of rows,
 * wrapped in a PackBitsRowSink. Every call then writes pixels through that writer, and the encoder
 * compresses each incoming buffer row by row into its strip buffer. finish hands the encoded bytes
 * and the row count to the destination. Byte rasters are not supported.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanline;

import com.belvovio.viewer.internal.core.api.imaging.Comparison;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.errors.codec.DecodeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffers.StripBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.rastersink.AbstractRasterSink;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class PackBitsStripDecoder extends TiffRasterLoader {
    private PackBitsRowSink sink;
    private TiffPixelWriter tiler;

    public PackBitsStripDecoder(TiffImageOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void readIntRaster(int[] sourceData, Rectangle2 targetRegion, Comparison target) {
        // Created once; the target and rows-per-strip seen on the first call size and direct the
        // encoder until releaseResources clears the writer.
        if (this.tiler == null) {
            this.tiler = createLoader(getOptions(), getImageWidth(), getImageHeight(), getDataSink());

            int rowsPerStrip = getRowsPerStrip();
            PackBitsEncoder buffer = new PackBitsEncoder(target, rowsPerStrip, getOptions());
            buffer.prepare();

            this.sink = new PackBitsRowSink(buffer, getOptions());
        }

        this.tiler.writePixels(sourceData, targetRegion, this.sink);
    }

    @Override
    public void readByteRaster(byte[] sourceData, Rectangle2 targetRegion, Comparison target, RawDataSettings2 rawSettings) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources() {
        // Only the writer is disposed and cleared. The sink field is left as is, so the next read
        // after a release replaces it along with a new writer.
        if (this.tiler != null) {
            this.tiler.dispose();
            this.tiler = null;
        }

        super.releaseResources();
    }

    /**
     * Buffers one strip of PackBits output; incoming bytes must arrive as whole rows of rowLength
     * bytes each.
     */
    private static class PackBitsEncoder implements StripBuffer, Comparison {
        private final Comparison sink;
        private final int rowLength;
        private final int bufferSize;
        private byte[] rowBuffer;
        private int bufferPosition;

        public PackBitsEncoder(Comparison sink, int rowsPerStrip, TiffImageOptions options) {
            this.sink = sink;

            // Tiled images use the tile width as the row width.
            long rowWidth = options.isTiled()
                    ? options.getTileWidth()
                    : options.getImageWidth();
            // Rounds bits up to whole bytes. For example, 24 bits per pixel at width 100 gives
            // (2400 + 7) / 8 = 300 bytes, and 1 bit per pixel at width 10 gives (10 + 7) / 8 = 2.
            int rowStride = (options.getBitsPerPixel() * (int) rowWidth + 7) / 8;

            // Each row gets its raw length plus one header byte per started block of 128 bytes. A
            // 300-byte row reserves 300 + 3 = 303 bytes, and that figure is multiplied by the rows
            // per strip.
            bufferSize = (rowStride + (rowStride + 127) / 128) * rowsPerStrip;
            rowLength = rowStride;
        }

        @Override
        public void prepare() {
            // prepare allocates a fresh buffer and resets the write position to zero. finish does
            // not reset it, so prepare must come between strips.
            rowBuffer = new byte[bufferSize];
            bufferPosition = 0;
        }

        @Override
        public void finish(int count) {
            // Only the bufferPosition bytes written so far are forwarded, not the whole allocated
            // buffer.
            sink.processBuffer(rowBuffer, bufferPosition);
            sink.finishRows(count);
        }

        public void encode(byte[] buffer, int count) {
            // Encodes rows back to back. With rowLength 300, a count of 900 yields three rows and
            // leaves 0; a count of 750 encodes two rows, leaves 150 and throws.
            int pos = 0;
            // The do-while encodes one row before checking count, so every call encodes at least
            // one row.
            do {
                bufferPosition = encodePackBits(buffer, pos, rowLength, rowBuffer, bufferPosition);
                pos += rowLength;
                count -= rowLength;
            } while (count >= rowLength);
            if (count != 0) {
                throw new DecodeException("The strip has corrupted data and cannot be decoded.");
            }
        }

        // PackBits-encodes one row of data into result, returning the new write position.
        private static int encodePackBits(byte[] data, int start, int length, byte[] result, int resultPos) {
            int count;
            int runOffset, offset;
            // endIndex is the row's last byte, and indexCount is the one before it, the last
            // position from which the byte two ahead can be compared.
            int endIndex = start + length - 1;
            int indexCount = endIndex - 1;
            while (start <= endIndex) {
                runOffset = 1;
                byte runByte = data[start];

                // Counts equal neighbours into a run of at most 127 bytes; afterwards start sits
                // on the run's last byte.
                while (runOffset < 127 && start < endIndex && (data[start] & 0xff) == (data[start + 1] & 0xff)) {
                    runOffset++;
                    start++;
                }

                if (runOffset > 1) {
                    // A run of n bytes is written as header -(n - 1) followed by the byte, so
                    // three 5s become -2, 5. start then steps past the run.
                    result[resultPos++] = (byte) -(runOffset - 1);
                    result[resultPos++] = runByte;
                    start++;
                }

                count = 0;
                // offset reserves the literal header slot, and literal bytes are written from
                // offset + 1 by pre-incrementing resultPos.
                offset = resultPos;
                // A literal continues up to 128 bytes while the next byte, or the one after it,
                // differs. A pair of equal bytes therefore stays inside the literal, and only
                // three equal bytes start a new run.
                while (count < 128 &&
                        ((start < endIndex && (data[start] & 0xff) != (data[start + 1] & 0xff)) ||
                                (start < indexCount && (data[start] & 0xff) != (data[start + 2] & 0xff)))) {
                    count++;
                    result[++resultPos] = data[start++];
                }
                if (count > 0) {
                    // The header is count - 1, and resultPos then moves past the last literal
                    // byte.
                    result[offset] = (byte) (count - 1);
                    resultPos++;
                }
                // A single leftover last byte is appended to an open literal that has room by
                // bumping its header; otherwise it is written as a one-byte literal with header 0.
                // For the row 5, 5, 5, 7 this gives -2, 5, 0, 7.
                if (start == endIndex) {
                    if (count > 0 && count < 128) {
                        result[offset]++;
                    } else {
                        result[resultPos++] = 0;
                    }
                    result[resultPos++] = data[start++];
                }
            }
            return resultPos;
        }

        @Override
        public final void finishRow() {
            throw new NotImplementedException();
        }

        @Override
        public final void finishRows(int count) {
            throw new NotImplementedException();
        }

        @Override
        public final void processBuffer(byte[] buffer, int count) {
            // Each buffer is treated as whole rows and encoded immediately into the strip buffer.
            encode(buffer, count);
        }
    }

    /**
     * Each finishRow completes one row.
     */
    private static class PackBitsRowSink extends AbstractRasterSink<PackBitsEncoder> {
        public PackBitsRowSink(PackBitsEncoder sink, TiffImageOptions options) {
            super(sink, options);
        }

        @Override
        public void finishRow() {
            finishRows(1);
        }
    }
}
