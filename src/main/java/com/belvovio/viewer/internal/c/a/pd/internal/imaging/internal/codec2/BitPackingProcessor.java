package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2;

import com.belvovio.viewer.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Scales one byte per pixel down to the image bit depth and packs the values into bytes.
 */
public class BitPackingProcessor implements RawDataCallback {
    private final TileProcessor sink;
    private final ImageData source;
    private final double levelScale;
    private final int maxIndex;

    public BitPackingProcessor(ImageData imgData, TileProcessor sink) {
        this.source = imgData;
        this.sink = sink;
        // levelScale is the largest value at the target depth; a bit depth of 4 gives 15.
        this.levelScale = (1 << (this.source.getBitDepth() & 0xFF)) - 1;
        // For colour type 3, values are palette indices, which scaleValue keeps unchanged; other
        // values are scaled against 255.
        if (this.source.getColorType() == 3)
            this.maxIndex = this.source.getPalette().getEntriesCount() - 1;
        else
            this.maxIndex = 0xFF; // 255
    }

    @Override
    public void process(ArcShape rect, byte[] rawData, PointPair location, PointPair maxBounds) {
        // The width is replaced by the packed row byte count, so the sink sees bytes rather than
        // pixels.
        this.sink.process(new ArcShape(rect.getX(), rect.getY(), this.source.getRowByteCount(rect.getWidth()),
                rect.getHeight()), packRegion(rect, rawData), location, maxBounds);
    }

    @Override
    public void process(ArcShape rect, byte[] rawData8, PointPair pixelOffset, PointPair codeDelta,
                        ImageDataOptions options) {
        throw new NotImplementedException();
    }

    public final byte[] packRegion(ArcShape rect, byte[] rawData) {
        BitOutputBuffer outputBuffer = new BitOutputBuffer();
        try {
            int rows = rect.getHeight();
            int cols = rect.getWidth();
            int bitsPerComponent = this.source.getBitDepth() & 0xFF;
            int k = 0;
            // rawData holds one byte per pixel with exactly cols bytes per row, and k is the start
            // of row r.
            for (int r = 0; r < rows; r++, k += cols) {
                for (int c = 0; c < cols; c++) {
                    int scaledByte = scaleValue(rawData[k + c] & 0xFF);
                    writeBits(scaledByte, bitsPerComponent, outputBuffer);
                }

                // Every packed row starts on a byte boundary.
                padToByte(outputBuffer);
            }

            return outputBuffer.toByteArray();
        } finally {
            outputBuffer.dispose();
        }
    }

    private int scaleValue(int rawByte) {
        if (this.source.getColorType() == 3)
            return rawByte;
        // Rounds to the nearest level. At depth 4 with maxIndex 255, raw 128 gives floor(128 * 15
        // / 255 + 0.5) = 8.
        return (int) MathHelper.floor(((double) rawByte * this.levelScale / this.maxIndex) + .5);
    }

    private static void writeBits(int value, int bitCount, BitOutputBuffer output) {
        if (bitCount == 0)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");

        int tmp = value;
        // Pending bits sit top-aligned in bits 16..23 of pendingBits, and pendingCount is always
        // below 8 between calls.
        int lo = output.pendingCount; // bits pending in output.pendingBits
        tmp &= (1 << bitCount) - 1;
        lo += bitCount; // bits pending including the new value
        // With 3 bits pending, a 4-bit value lands in bits 17..20, just below the pending ones. lo
        // must not exceed 24, or the shift goes negative.
        tmp <<= 24 - lo; // align the new bits right after the pending ones
        tmp |= output.pendingBits; // combine with pending bits
        while (lo >= 8) {
            output.writeByte((byte) ((tmp >> 16) & 0xFF)); // write bits 16..23
            tmp <<= 8; // pending bits shifted left 8 bits
            lo -= 8; // 8 bits written
        }
        output.pendingBits = tmp; // update the pending bits
        output.pendingCount = lo; // update the pending bit count
    }

    private static void padToByte(BitOutputBuffer output) {
        // Seven zero bits complete any partial byte. If nothing was pending, they stay pending and
        // are then dropped, so an aligned row gets no extra byte.
        writeBits(0, 7, output); // pad w/ zeros

        // discard any excess bits in pending buffer
        output.pendingBits = 0;
        output.pendingCount = 0;
    }

    private static class BitOutputBuffer implements Disposable {
        private final MemoryStream2 bytes;
        private int pendingBits;
        private int pendingCount;

        public BitOutputBuffer() {
            this.bytes = new MemoryStream2();
        }

        public final void writeByte(byte b) {
            this.bytes.writeByte(b);
        }

        public final byte[] toByteArray() {
            return this.bytes.toArray();
        }

        @Override
        public final void dispose() {
            this.bytes.dispose();
        }
    }
}
