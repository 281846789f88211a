package com.belvovio.viewer.internal.encoding.filters;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.common.system.exceptions.ImageFormatException;

/**
 * PackBits encoding stream.
 *
 * Think of it as very simple RLE (run length encoding).
 */
public class PackBitsEncodeStream extends EncodeFilterStream {
    public PackBitsEncodeStream(AsyncStream baseStream) {
        super(baseStream);
    }

    /**
     * Writes a sequence of bytes to the stream and advances the current
     * position within this stream by the number of bytes written.
     *
     * @param buffer Array of bytes. This method copies count bytes from buffer
     *               to the current stream.
     * @param offset The byte offset in buffer at which to begin copying bytes.
     * @param count  The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        final int INITIAL = 0;
        final int BUFFERING = 1;
        final int RAW_COPY = 2;
        final int RUN = 3;

        final int kMaxRawRunLength = 128;
        final int kMaxRunLength = 128;

        // Both caps are 128, so one buffer holds either kind of packet.
        int maxLength = kMaxRawRunLength > kMaxRunLength ? kMaxRawRunLength : kMaxRunLength;
        byte[] outputBuffer = new byte[maxLength];

        int state = INITIAL;

        int previousByte = 0;
        int currentByte = 0;
        int length = 0;

        // With count 0 the loop is skipped, and only the trailing 0x80 byte is written.
        for (int i = 0; i < count; i++) {
            int b = buffer[offset + i];
            if (state != INITIAL) {
                currentByte = b & 0XFF;
                // Compares each input byte with the one before it. This never runs for the first
                // byte, because the state is INITIAL then.
                previousByte = buffer[offset + (i - 1)] & 0XFF;
            }

            switch (state) {
                case INITIAL:
                    currentByte = b & 0XFF;
                    state = BUFFERING;
                    length = 0;
                    break;

                case BUFFERING:
                    if (currentByte == previousByte) {
                        state = RUN;
                        // The run counts both the previous and the current byte.
                        length = 2;
                    } else {
                        state = RAW_COPY;
                        outputBuffer[0] = (byte) previousByte;
                        length = 1;
                    }
                    break;

                case RAW_COPY:
                    if (currentByte == previousByte) {
                        // Pending literals are flushed first. The repeated previous byte was never
                        // buffered, so it opens the run.
                        writeLiterals(outputBuffer, length);
                        state = RUN;
                        length = 2;
                    } else {
                        outputBuffer[length] = (byte) previousByte;
                        length++;
                        // At 128 literals the header byte is 127.
                        if (length == kMaxRawRunLength) {
                            writeLiterals(outputBuffer, length);
                            state = BUFFERING;
                            length = 0;
                        }
                    }
                    break;

                case RUN:
                    if (currentByte != previousByte) {
                        writeRun(previousByte, length);
                        state = BUFFERING;
                        length = 0;
                    } else {
                        length++;
                        if (length == kMaxRunLength) {
                            writeRun(currentByte, length);
                            // After a full 128-byte run the next byte starts a fresh packet.
                            state = INITIAL;
                        }
                    }
                    break;

                default:
                    throw new ImageFormatException("Unknown RLE state.");
            }
        }

        switch (state) {
            case INITIAL:
                // everything has already been written
                break;

            case RAW_COPY:
            case BUFFERING:
                // The last input byte has not been stored yet, so it is appended before the flush.
                outputBuffer[length] = (byte) currentByte;
                length++;
                writeLiterals(outputBuffer, length);
                break;

            case RUN:
                writeRun(currentByte, length);
                break;
            default:
                throw new ImageFormatException("Unknown RLE state.");

        }

        // Every write call ends with byte 0x80 after the tail packet.
        baseStream.writeByte((byte) 0x80);
    }

    private void writeLiterals(byte[] data, int length) {
        // The header holds the literal count minus one, 0..127.
        baseStream.writeByte((byte) (length - 1));
        baseStream.write(data, 0, length);
    }

    private void writeRun(int value, int length) {
        // Header is 257 - length, e.g. length 2 gives 255 and length 128 gives 129.
        int s = 257 - length;
        baseStream.writeByte((byte) s);
        baseStream.writeByte((byte) value);
    }
}
