/*
 * Reads inflated PNG image rows from a source stream and reverses their row filters through a
 * PredictorFilter. The constructor wraps the source in a DeflateStream2 and builds the predictor
 * from the options; with null options, initPredictor must run before any decode call.
 * decodeScanlines returns the rows of a clip rectangle, skipping the rows above it only on its
 * first call, and decodeRow reads a single block; both put the predictor's previous row in front
 * of new data so the first new row can be unfiltered against the row above it.
 */
package com.belvovio.viewer.internal.drawing3.internal.decoding;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream2;
import com.belvovio.viewer.internal.drawing3.internal.filters.PredictorFilter;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class CompressedImageReader implements Disposable {

    private PredictorFilter predictor;
    private boolean finished;
    private final Stream2 source;
    private final DeflateStream2 dataStream;

    public final long currentPosition() {
        return dataStream.getPosition();
    }

    public CompressedImageReader(Stream2 source, PngOptions2 options) {
        this.source = source;
        dataStream = new DeflateStream2(source, 1, true);
        if (options != null) {
            initPredictor(
                    options.computeRowBytes((int) (options.getWidth() & 0xffffffffL)),
                    options.getBitDepth() & 0xff,
                    options.getChannelCount());
        }
    }

    public byte[] decodeScanlines(int rowBytes, Rectangle2 clipBounds, int rawSize, int expectedSize) {
        if (!finished) {
            if (clipBounds.getTop() > 0) {
                // Two rows: new data is read into the second half, unfiltered, then moved into the
                // first half to act as the previous row for the next one.
                byte[] combined = new byte[rowBytes * 2];
                int top = clipBounds.getTop();
                for (int y = 0; y < top; y++) {
                    readInto(combined, rowBytes, rowBytes);
                    predictor.unfilterRow(combined, y);
                    System.arraycopy(combined, rowBytes, combined, 0, rowBytes);
                }
                // One leading row, the last skipped one, plus the clip's rows.
                byte[] rested = new byte[rowBytes * (clipBounds.getHeight() + 1)];
                System.arraycopy(combined, 0, rested, 0, rowBytes);
                // The leading row's first byte becomes -1, the same marker placed before a
                // previous row in the later reads.
                rested[0] = (byte) -1;
                readInto(rested, rowBytes, rested.length - rowBytes);
                finished = true;
                return predictor.unfilterRows(rested, 1, 0);
            }
            // finished is set on either path, so the top rows are skipped once per reader.
            finished = true;
        }

        byte[] result;
        if (rawSize == expectedSize && clipBounds.getTop() == 0) {
            result = readRaw(rawSize);
        } else {
            byte[] existing = predictor.getPreviousRow();
            if (existing == null) {
                result = readRaw(expectedSize);
            } else {
                // Layout: one -1 byte, the previous row, then expectedSize new bytes.
                result = new byte[expectedSize + existing.length + 1];
                result[0] = (byte) -1;
                System.arraycopy(existing, 0, result, 1, existing.length);
                dataStream.read(result, existing.length + 1, expectedSize);
            }
        }
        if (result == null) {
            return null;
        }
        // Leading rows ahead of the clip's rows; e.g. rowBytes 10, a 9-byte previous row and 30
        // new bytes give 40 bytes and 40 / 10 - 3 = 1 for a 3-row clip, while a plain 30-byte read
        // gives 0.
        int columnSkip = result.length / rowBytes - clipBounds.getHeight();
        return predictor.unfilterRows(result, columnSkip, 0);
    }

    public byte[] decodeRow(int size) {
        byte[] existing = predictor.getPreviousRow();
        byte[] raw;
        if (existing == null) {
            raw = readRaw(size);
        } else {
            raw = new byte[size + existing.length + 1];
            raw[0] = (byte) -1;
            System.arraycopy(existing, 0, raw, 1, existing.length);
            readInto(raw, existing.length + 1, size);
        }
        // Same leading-row count as in decodeScanlines: 1 with the prefix, 0 without.
        int offset = existing == null ? 0 : 1;
        return predictor.unfilterRows(raw, offset, 0);
    }

    public byte[] readRaw(int size) {
        byte[] buffer = new byte[size];
        dataStream.read(buffer, 0, size);
        return buffer;
    }

    public void readInto(byte[] buffer, int offset, int count) {
        dataStream.read(buffer, offset, count);
    }

    public void initPredictor(int rowBytes, int bitsPerChannel, int channels) {
        predictor = new PredictorFilter(rowBytes, bitsPerChannel, channels);
    }

    @Override
    public void dispose() {
        source.dispose();
        dataStream.dispose();
    }
}
