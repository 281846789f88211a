/*
 * Encodes each buffer passed to write in the PDF RunLengthDecode format and sends it to the
 * wrapped stream. A length byte from 0 to 127 is followed by that many plus one literal bytes, a
 * byte from 129 to 255 is followed by one byte repeated 257 minus it times, and 128 ends the data.
 * All encoder state is local to write, so each call produces a complete, self-terminated encoding
 * and no run spans two calls.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.pdf.engine.core.system.runtime.io.OutputStream2;

public class RunLengthEncodeStream extends StreamDecorator {
    public RunLengthEncodeStream(final OutputStream2 wrapped) {
        super(wrapped);
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int count) throws Exception {
        // state 0: start, 1: one byte pending, 2: collecting a literal run, 3: collecting a repeat run
        int state = 0;
        // Holds the bytes of the current literal run, at most 128, which is the longest run a
        // length byte can describe.
        final byte[] data = new byte[128];
        int dataCount = 0;
        // In state 2 this counts the literal bytes held in data, and in state 3 it counts the
        // repeat length. It is a signed byte, so reaching 128 shows up as -128.
        byte rep = 0;
        byte last = 0;
        byte next = 0;
        for (int i = 0; i < count; ++i) {
            final int pos = offset + i;
            // Outside state 0, next is the current byte and last is the one before it; state is
            // never nonzero on the first byte, so pos - 1 stays inside this call's range.
            if (state != 0) {
                next = buffer[pos];
                last = buffer[pos - 1];
            }
            // Example: for A A A B, the first A becomes pending, the second A starts a repeat with
            // rep 2, the third makes 3, and B writes 254 A and becomes pending; the end then
            // writes 0 B and 128.
            switch (state) {
                case 0: {
                    next = buffer[pos];
                    state = 1;
                    continue;
                }
                case 1: {
                    if (next == last) {
                        rep = 2;
                        state = 3;
                        continue;
                    }
                    state = 2;
                    dataCount = 0;
                    rep = 1;
                    data[dataCount] = last;
                    continue;
                }
                case 2: {
                    if (next == last) {
                        writeLiteralRun(data, rep & 0xFF);
                        state = 3;
                        rep = 2;
                        continue;
                    }
                    // Appends the previous byte to the literal; the current byte stays pending
                    // until the next step or the final flush.
                    data[rep & 0xFF] = last;
                    ++rep;
                    // the byte counter wraps to -128 once it reaches 128
                    if (rep == -128) {
                        writeLiteralRun(data, rep & 0xFF);
                        // After a full 128-byte literal, the current byte becomes the pending byte
                        // of state 1.
                        state = 1;
                        continue;
                    }
                    continue;
                }
                case 3: {
                    if (next != last) {
                        writeRepeatRun(last, rep & 0xFF);
                        state = 1;
                        continue;
                    }
                    ++rep;
                    if (rep == -128) {
                        writeRepeatRun(next, rep & 0xFF);
                        // The full 128-byte repeat includes the current byte, so the following
                        // byte starts again in state 0.
                        state = 0;
                        continue;
                    }
                    continue;
                }
                default: {
                    throw new IllegalStateException("Unknown RLE state.");
                }
            }
        }
        // In state 1 the final byte is still pending in next.
        switch (state) {
            case 0: {
                break;
            }
            case 1: {
                // A single pending byte is written as a one-byte literal.
                data[0] = next;
                writeLiteralRun(data, 1);
                break;
            }
            case 2: {
                // The final byte belongs to the open literal, which raises its length by one.
                data[rep & 0xFF] = next;
                writeLiteralRun(data, (rep & 0xFF) + 1);
                break;
            }
            case 3: {
                writeRepeatRun(next, rep & 0xFF);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown RLE state.");
            }
        }
        // end-of-data marker
        this.wrapped.writeByte((byte)(-128));
    }

    private void writeLiteralRun(final byte[] data, final int count) throws Exception {
        assert count >= 1 && count <= 128;
        // Example: 3 literal bytes get the length byte 2.
        this.wrapped.writeByte((byte)(count - 1));
        this.wrapped.write(data, 0, count);
    }

    private void writeRepeatRun(final byte value, final int count) throws Exception {
        assert count >= 2 && count <= 128;
        // Example: a run of 3 gets 254, and a run of 128 gets 129.
        this.wrapped.writeByte((byte)(257 - count));
        this.wrapped.writeByte(value);
    }

    @Override
    public void close() throws Exception {
        super.close();
    }
}
