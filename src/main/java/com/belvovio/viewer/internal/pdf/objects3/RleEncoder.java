/*
 * Encodes bytes in the PDF RunLengthDecode format onto the wrapped stream: a length byte n from 0
 * to 127 precedes n+1 literal bytes, a byte 257-n precedes one byte repeated n times (2 to 128),
 * and 128 ends the data. Each encodeBytes call runs a small state machine over its slice and
 * finishes with that end marker.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.libraries.office.visio.base.system.io.ByteSource;

public class RleEncoder extends ForwardingStream {

    public RleEncoder(ByteSource writer) {
        super(writer);
    }

    /**
     * count is 1 to 128, written as 0 to 127.
     */
    private void writeLiteral(byte[] buffer, int count) throws Exception {
        this.inner.writeByte((byte) (count - 1));
        this.inner.write(buffer, 0, count);
    }

    /**
     * A run of 128 writes 129 and a run of 2 writes 255.
     */
    private void writeRun(int value, int count) throws Exception {
        this.inner.writeByte((byte) (257 - count));
        this.inner.writeByte((byte) value);
    }

    @Override
    public void encodeBytes(byte[] data, int offset, int count) throws Exception {
        byte[] buffer = new byte[128];
        int i = offset;
        int end = offset + count;
        int bufLength = 0;
        int current = 0, prev = 0;
        // State 0 has nothing pending; 1 has one pending byte; 2 has buffered literal bytes plus
        // one pending byte not yet in the buffer; 3 holds a run of bufLength copies.
        int state = 0;

        while (i < end) {
            // After the first byte, each step compares the current byte with the one before it.
            if (state != 0) {
                current = data[i] & 0xFF;
                prev = data[i - 1] & 0xFF;
            }
            switch (state) {
                case 0:
                    current = data[i] & 0xFF;
                    bufLength = 0;
                    state = 1;
                    break;
                case 1:
                    if (current == prev) {
                        bufLength = 2;
                        state = 3;
                    } else {
                        buffer[0] = (byte) prev;
                        bufLength = 1;
                        state = 2;
                    }
                    break;
                case 2:
                    if (current == prev) {
                        // A repeat ends the literal: the buffer is flushed, and prev plus current
                        // start a run of 2.
                        writeLiteral(buffer, bufLength);
                        bufLength = 2;
                        state = 3;
                    } else {
                        buffer[bufLength++] = (byte) prev;
                        // At 128 the literal is flushed and current becomes the single pending
                        // byte.
                        if (bufLength == 128) {
                            writeLiteral(buffer, bufLength);
                            bufLength = 0;
                            state = 1;
                        }
                    }
                    break;
                case 3:
                    if (current == prev) {
                        bufLength++;
                        // A full run of 128 is flushed, and the next byte starts fresh in state 0
                        // without being compared to this one.
                        if (bufLength == 128) {
                            writeRun(current, bufLength);
                            state = 0;
                        }
                    } else {
                        writeRun(prev, bufLength);
                        bufLength = 0;
                        state = 1;
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown RLE state.");
            }
            i++;
        }

        // The last byte is current: in states 1 and 2 it joins the literal, which then holds at
        // most 128 bytes, and in state 3 it is already counted in the run. Example: A A B encodes
        // as 255 A, 0 B, 128.
        switch (state) {
            case 0:
                // nothing is pending
                break;
            case 1:
            case 2:
                buffer[bufLength++] = (byte) current;
                writeLiteral(buffer, bufLength);
                break;
            case 3:
                writeRun(current, bufLength);
                break;
            default:
                throw new IllegalStateException("Unknown RLE state.");
        }

        // Written on every call; an empty slice outputs only this byte.
        this.inner.writeByte((byte) -128);
    }
}
