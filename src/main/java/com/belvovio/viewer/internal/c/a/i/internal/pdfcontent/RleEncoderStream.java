/*
 * Run-length encodes a whole input into the wrapped stream in one copyFrom call. It emits literal
 * and run packets of at most 128 bytes each, followed by a final 0x80 end marker. The state
 * machine compares each byte with the one before it and holds back the newest byte until it knows
 * whether that byte starts a run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

class RleEncoderStream extends FilterStream {

    private static final int MAX_LENGTH = 128;
    private static final int LENGTH_LIMIT = 129;

    RleEncoderStream(Stream output) {
        super(output);
    }

    // State machine: 0 = start, 1 = one pending byte, 2 = collecting literal bytes, 3 = collecting a run.
    @Override public void copyFrom(Stream input) {
        byte[] literal = new byte[128];
        int count = 0;
        int current = 0;
        int previous = 0;
        int last = 0;
        int state = 0;
        byte[] buffer = new byte[32768];
        int read;
        while ((read = input.read(buffer, 0, buffer.length)) > 0) {
            for (int i = 0; i < read; ++i) {
                // Outside the start state each byte shifts previous and current along. In the
                // start state only last is set, because that byte simply becomes the pending one.
                if (state != 0) {
                    previous = last;
                    current = buffer[i] & 0xFF;
                    last = current;
                } else {
                    last = (buffer[i] & 0xFF);
                }
                switch (state) {
                    case 0: {
                        state = 1;
                        count = 0;
                        continue;
                    }
                    case 1: {
                        // Two equal bytes open a run of 2. Otherwise the pending byte starts a
                        // literal and the new byte stays pending.
                        if (current == previous) {
                            state = 3;
                            count = 2;
                            continue;
                        }
                        state = 2;
                        literal[0] = (byte)previous;
                        count = 1;
                        continue;
                    }
                    case 2: {
                        // A repeat ends the literal just before the repeated byte, which joins its
                        // copy in a new run of 2.
                        if (current == previous) {
                            this.writeLiteral(literal, count);
                            state = 3;
                            count = 2;
                            continue;
                        }
                        literal[count++] = (byte)previous;
                        // A full 128-byte literal is written, and the newest byte becomes the
                        // pending one.
                        if (count == 128) {
                            this.writeLiteral(literal, count);
                            state = 1;
                            count = 0;
                            continue;
                        }
                        continue;
                    }
                    case 3: {
                        // A different byte ends the run and becomes pending. Example: input A A A
                        // B writes 254, A here, and at the end the literal 0, B followed by the
                        // marker 128.
                        if (current != previous) {
                            this.writeRun(previous, count);
                            state = 1;
                            count = 0;
                            continue;
                        }
                        // A run of 128 is written at once, and state 0 makes the next byte start
                        // fresh. An input of exactly 128 equal bytes therefore ends with nothing
                        // pending.
                        if (++count == 128) {
                            this.writeRun(current, count);
                            state = 0;
                            continue;
                        }
                        continue;
                    }
                    default: {
                        throw new InvalidOperationException("Unknown RLE state.");
                    }
                }
            }
        }
        switch (state) {
            case 0: {
                // Nothing pending: empty input or the last run was just written.
                break;
            }
            case 1:
            case 2: {
                // The byte still held in last joins the literal before it is written. A one-byte
                // input gives 0 followed by that byte.
                literal[count] = (byte)last;
                count++;
                this.writeLiteral(literal, count);
                break;
            }
            case 3: {
                this.writeRun(current, count);
                break;
            }
            default: {
                throw new InvalidOperationException("Unknown RLE state.");
            }
        }
        this.baseStream.writeByte((byte)(-128));
    }

    // Literal packet: length - 1, followed by the bytes.
    private void writeLiteral(byte[] buffer, int length) {
        this.baseStream.writeByte((byte)(length - 1));
        this.baseStream.write(buffer, 0, length);
    }

    // Run packet: 257 - length, followed by the repeated byte.
    private void writeRun(int value, int length) {
        this.baseStream.writeByte((byte)(257 - length));
        this.baseStream.writeByte((byte)value);
    }

    private static final class RleState {

        public static final int STATE_START = 0;
        public static final int STATE_SINGLE = 1;
        public static final int STATE_LITERAL = 2;
        public static final int STATE_RUN = 3;
    }
}
