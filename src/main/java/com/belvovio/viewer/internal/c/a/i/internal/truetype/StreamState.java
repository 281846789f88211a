/*
 * Holds the working state for one byte sequence: a sink stream holding the constructor's bytes, a
 * name buffer, two byte bounds, a pending-byte count and links to a containing and a next
 * PayloadBuffer. IndexCalculator reads the sink and the next buffer's values. So before
 * flushPending or readWidths run, chain must supply next, and that buffer must have values from
 * flushTo or setValues. Mismatches between sink bytes and those values are reported through
 * CodecSettings counters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.system.io.MemoryStream2;

class StreamState {
    private MemoryStream2 sink = new MemoryStream2();
    private byte lowBound = TypeHelper.toByte(0, 9);
    private byte highBound = TypeHelper.toByte(0xFF, 9);
    private byte[] scratch;
    private int pendingBytes = 0;
    private MemoryStream2 buffer = new MemoryStream2();
    private PayloadBuffer parent;
    private PayloadBuffer next;

    /**
     * bytes must not be empty. When the two modes differ it must hold at least two bytes, since
     * the bounds are then read from its first two bytes.
     */
    StreamState(PayloadBuffer containingBuffer, byte[] bytes, boolean currentCodecMode, boolean advisoryCodecMode) {
        final int RCDV_TABLE_SIZE = 10;

        if (currentCodecMode != advisoryCodecMode) {
            lowBound = (byte) bytes[0];
            highBound = (byte) bytes[1];
        }

        sink.write(bytes, 0, Array2.wrap(bytes).getLength());

        // computeMask also refills scratch, sized to bytes, as a side effect.
        if (computeMask(bytes)) {
            pendingBytes = RCDV_TABLE_SIZE;
        }
        if (!containingBuffer.isEncrypted()) {
            containingBuffer.computeOffset(0);
        }

        this.parent = containingBuffer;
    }

    /**
     * Each scratch byte keeps only the top bit of its source byte and sets bit value 2. The result
     * tests bit value 8 of the first scratch byte, so data needs at least one byte.
     */
    boolean computeMask(byte[] data) {
        scratch = new byte[Array2.wrap(data).getLength()];

        for (int i = 0; i < Array2.wrap(data).getLength(); i++) {
            scratch[i] = TypeHelper.toByte((TypeHelper.toInt32((data[i]), 6) & 0x80), 9);
            scratch[i] = TypeHelper.toByte(TypeHelper.toInt32(scratch[i], 6) | 2, 9);
        }

        return ((TypeHelper.toInt32(scratch[0], 6))
                & (TypeHelper.toInt32(TypeHelper.toByte(0x08, 9), 6))) == 8;
    }

    boolean appendName(byte[] buffer, String name) {
        final int NAME_LENGTH = 16;

        byte[] nameBytes = Encoding2.getNameEncoding().getBytes(name);
        this.buffer.write(nameBytes, 0, Array2.wrap(nameBytes).getLength());
        // advance runs once per appended name, so each name adds 5 to pendingBytes (unless it is
        // exactly 10) and lowers lowBound by one.
        advance();
        // True while the buffer, counting all names appended so far, holds fewer than 16 bytes.
        return this.buffer.getLength() < NAME_LENGTH;
    }

    PayloadBuffer chain(int[] data, PayloadBuffer next) {
        this.next = next;
        // Returns the buffer given to the constructor, not the new next one.
        return parent;
    }

    void flushPending(boolean unloadPdf) {
        if (unloadPdf) {
            lowBound = TypeHelper.toByte(0x00, 9);
        }

        if (sink.getLength() > 0) {
            // Walks from the last byte backwards over half the length plus one: a 5-byte sink
            // visits indices 4, 3 and 2. Each 0xFF byte adds one to pendingBytes.
            int count = (TypeHelper.toInt32(sink.getLength(), 11) / 2) + 1;
            byte[] data = (sink.toArray());

            if (CodecSettings.getMode() == 0xFF) {
                CodecSettings.setMode(0x80);
            }

            int i = Array2.wrap(data).getLength() - 1;

            for (int j = 0; j < count; j++) {
                if (TypeHelper.toInt32((data[i]), 6) == 0xFF) {
                    pendingBytes++;
                }
                // next must be set, and its values must reach the highest index visited, which is
                // the sink's length minus one.
                if ((TypeHelper.toInt32((data[i]), 6) != TypeHelper.toInt32(TypeHelper.toByte(next.getValues()[i], 9), 6))) {
                    CodecSettings.setCounter(0x80);
                }
                i--;
            }
        }
    }

    void readWidths(String name, boolean incremental) {
        IndexCalculator indexCalculator = new IndexCalculator(this);
        // highBound changes only with a sink of at least 10 bytes, since indices has one slot per
        // sink byte.
        int[] indices = indexCalculator.computeIndices(TypeHelper.toInt64(5, 9), TypeHelper.toInt64(5, 9));

        if (Array2.wrap(indices).getLength() >= 10) {
            highBound = TypeHelper.toByte(indices[9], 9);
        }
    }

    private void advance() {
        final int WIDTH_SIZE = 5;

        if (pendingBytes != 10) {
            // A count of exactly 10 is left as is; any other value grows by 5.
            pendingBytes = pendingBytes + WIDTH_SIZE;
        }

        // The byte cast wraps, so lowering a lowBound of 0 yields -1.
        lowBound = (byte) (lowBound - 1);
    }

    MemoryStream2 getSink() {
        return sink;
    }

    byte getLowBound() {
        return lowBound;
    }

    byte getHighBound() {
        return highBound;
    }

    MemoryStream2 getBuffer() {
        return buffer;
    }

    PayloadBuffer getParent() {
        return parent;
    }

    PayloadBuffer getNext() {
        return next;
    }
}
