/*
 * Reads image strips as a bit stream or as whole chunks. An IntervalTable of boundaries maps a
 * value to a strip. seek opens a ChunkReader over that strip's bytes and clears the inherited
 * bits. readBits appends chunk bytes lowest-first until enough bits are held, while getStream
 * returns the next chunk whole. Both share buffer and bufferLength and run Predictor.decode on new
 * data: readBits when the predictor is 1, getStream when it is 2.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.ccitt;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.StreamProvider;
import com.belvovio.viewer.internal.common.api.imaging.internal.codec.IntervalTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.ChunkReader;
import com.belvovio.viewer.internal.c.a.n.internal.core.DataRecord;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.common.api.imaging.internal.tiff.Predictor;

public class StripReader2 extends BitReader implements StreamProvider {
    private final IntervalTable table;
    private final int mode;
    private final ByteStream stream;
    private final long[] stripOffsets;
    private final long[] stripByteCounts;
    private ChunkReader currentStrip;
    private int index;
    private byte[] buffer;
    private int bufferLength;

    public StripReader2(ByteStream stream, TiffImageInfo imageInfo, int rows, int columns, int depth) {
        this.stream = stream;
        mode = imageInfo.getPredictor();
        // rows 100, columns 4 and depth 32 give boundaries 0, 32, 64, 96, 100, and strip i spans
        // boundary i up to boundary i+1.
        table = new IntervalTable(rows, columns, depth);
        stripOffsets = imageInfo.getStripOffsets();
        stripByteCounts = imageInfo.getStripByteCounts();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The boundary ending the current strip: at index 1 this is getOffsetFor(32), which is 64.
     */
    public int getOffset() {
        return getOffsetFor(table.get(index));
    }

    /**
     * Returns the boundary after the interval that holds index1, capped at the last one: 40 gives
     * 64, and 100 stays 100. Non-positive values use interval 0.
     */
    public int getOffsetFor(int index1) {
        int val = 0;
        if (index1 > 0) {
            val = table.findIndex(index1);
        }

        ++val;
        if (val >= table.size()) {
            --val;
        }

        return table.get(val);
    }

    /**
     * seek(40) opens strip 1 and returns 32. stripOffsets and stripByteCounts need an entry at the
     * chosen index.
     */
    public int seek(int length) {
        if (length > 0) {
            index = table.findIndex(length);
        } else {
            index = 0;
        }

        openStrip();
        return table.get(index);
    }

    /**
     * Returns the low bits as value with status 0, masked to length bits when maskData is set. It
     * only adds bits, so skipBits must follow. A nonzero chunk length becomes the status and the
     * chunk's name becomes the message.
     */
    public ReadResult readBits(int length, boolean maskData) {
        boolean success = true;
        String message = null;
        int result = 0;
        int status = 0;
        while (bitCount < length) {
            if (pending >= bufferLength) {
                DataRecord record = currentStrip.readChunk().duplicate();
                status = record.length;
                if (record.length != 0) {
                    // Status 1 with bits still held returns what has been read so far
                    if (record.length == 1 && bitCount != 0) {
                        bitCount = length;
                        result = (int) (bits & 0xffffffffL);
                        status = 0;
                    }
                    message = record.name;
                    success = false;
                    break;
                }

                buffer = record.data;
                // The record's offset field gives the number of valid bytes in data.
                bufferLength = record.offset;
                pending = 0;
                if (mode == 1) {
                    Predictor.decode(buffer, 0, bufferLength);
                }
            }

            int v = buffer[pending++];
            // With 3 bits held, byte 0xA5 lands in bits 3 to 10 and bitCount becomes 11.
            // Everything is masked to 32 bits, so byte bits beyond bit 31 are dropped.
            bits = (bits & 0xffffffffL | (v & 0xff & 0xffffffffL) << (bitCount & 0x1f) & 0xffffffffL) & 0xffffffffL;
            bitCount += 8;
        }

        if (success) {
            result = (int) (bits & 0xffffffffL);
            if (maskData) {
                // For length 5 this keeps result & 31.
                result = result & ((1 << length) - 1);
            }
        }

        ReadResult tempVar = new ReadResult();
        tempVar.message = message;
        tempVar.value = result;
        tempVar.status = status;
        return tempVar;
    }

    @Override
    public DataRecord getStream() {
        // On status 0 the chunk becomes the shared buffer; any other status clears it. The record
        // is returned in both cases.
        DataRecord record = currentStrip.readChunk().duplicate();
        if (record.length == 0) {
            buffer = record.data;
            bufferLength = record.offset;
            if (mode == 2) {
                Predictor.decode(record.data, 0, record.offset);
            }
        } else {
            buffer = null;
            bufferLength = 0;
        }

        return record;
    }

    private void openStrip() {
        long offset = stripOffsets[index];
        long length = stripByteCounts[index];
        // Offset and length are taken as unsigned 32-bit values. Clearing the bits and setting
        // bufferLength to 0 makes the next readBits fetch a chunk from this strip first.
        currentStrip = new ChunkReader(stream, offset & 0xffffffffL, length & 0xffffffffL);
        clear();
        buffer = null;
        bufferLength = 0;
    }
}
