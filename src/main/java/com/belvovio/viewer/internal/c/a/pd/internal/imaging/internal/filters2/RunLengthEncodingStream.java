/*
 * Run-length encodes the bytes of each write call into the base stream. A literal block is a
 * length byte n-1 followed by n bytes (n from 1 to 128), and a run is the byte 257-n followed by
 * the repeated value (n from 2 to 128); each call ends with its own 128 byte. A state machine
 * compares each byte with the one before it, so one byte is held back until the next decides
 * whether it joins a literal or a run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class RunLengthEncodingStream extends WriteOnlyStream {

    private static final int MAX_LITERAL = 128;
    private static final int RUN_MARKER = 128;

    /**
     * Create a Run-Length stream which compress the data.
     *
     * @param stream The uncompressed data.
     */
    RunLengthEncodingStream(Stream2 stream) {
        super(stream);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {

        // Holds at most 128 pending bytes; the literal state flushes at 128, so the end step
        // adding one more stays in range.
        final byte[] literal = new byte[MAX_LITERAL];
        byte current = 0;
        byte last = 0;

        int literalLength = 0;
        int stateHint = 0;

        for (int index = 0; index < count; ) {
            int i = offset + index;

            // At index 0 the state is initial and nothing is read, so buffer[i - 1] is never taken
            // before offset.
            if (stateHint != 0) {
                current = buffer[i];
                last = buffer[i - 1];
            }

            switch (stateHint) {
                case RleState.STATE_INITIAL:
                    stateHint = RleState.STATE_SINGLE;
                    literalLength = 0;
                    break;
                case RleState.STATE_SINGLE:
                    if (current == last) {
                        stateHint = RleState.STATE_RUN;
                        literalLength = 2;
                    } else {
                        stateHint = RleState.STATE_LITERAL;
                        literal[0] = last;
                        literalLength = 1;
                    }
                    break;
                case RleState.STATE_LITERAL:
                    if (current == last) {
                        writeLiteral(literal, literalLength);
                        stateHint = RleState.STATE_RUN;
                        literalLength = 2;
                    } else {
                        literal[literalLength] = last;
                        ++literalLength;
                        // A full 128-byte literal is flushed, and current becomes the new
                        // held-back byte.
                        if (literalLength == MAX_LITERAL) {
                            writeLiteral(literal, literalLength);
                            stateHint = RleState.STATE_SINGLE;
                            literalLength = 0;
                        }
                    }
                    break;
                case RleState.STATE_RUN:
                    if (current == last) {
                        ++literalLength;
                        // A run of 128 is written at once; the next byte starts fresh in the
                        // initial state without a comparison.
                        if (literalLength == MAX_LITERAL) {
                            writeRun(current, literalLength);
                            stateHint = RleState.STATE_INITIAL;
                        }
                    } else {
                        // Example: input A A B enters a run at index 1; B here writes FF 41, and
                        // the end step adds the pending B as 00 42, then 80.
                        writeRun(last, literalLength);
                        stateHint = RleState.STATE_SINGLE;
                        literalLength = 0;
                    }
                    break;
                default:
                    throw new InvalidOperationException("Unknown RLE state.");
            }

            ++index;
        }

        // An empty call ends here in the initial state and writes only the 128 marker.
        switch (stateHint) {
            case RleState.STATE_INITIAL:
                // nothing is pending
                break;
            case RleState.STATE_LITERAL:
            case RleState.STATE_SINGLE:
                // the pending byte is always the last input byte
                literal[literalLength] = buffer[offset + count - 1];
                ++literalLength;
                writeLiteral(literal, literalLength);
                break;
            case RleState.STATE_RUN:
                writeRun(current, literalLength);
                break;
            default:
                throw new InvalidOperationException("Unknown RLE state.");
        }

        baseStream.writeByte((byte) RUN_MARKER);
    }

    private void writeLiteral(byte[] values, int length) {
        baseStream.writeByte((byte) (length - 1));
        baseStream.write(values, 0, length);
    }

    private void writeRun(int value, int length) {
        // Run lengths 2 to 128 give 255 down to 129 and literal headers are 0 to 127, so neither
        // collides with the 128 marker.
        baseStream.writeByte((byte) (257 - length));
        baseStream.writeByte((byte) value);
    }

    private static final class RleState {
        public static final int STATE_INITIAL = 0;
        public static final int STATE_SINGLE = 1;
        public static final int STATE_LITERAL = 2;
        public static final int STATE_RUN = 3;
    }
}
