package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.lib.email.mime.system.text.Encoding;
import com.belvovio.viewer.internal.lib.email.mime.system.types.TypeHelper;

/**
 * Streaming encoder producing uuencoded data.
 */
class Base64Encoder extends BaseEncoder implements Cloneable {
    // Initial state of the encoder state machine
    private static final int STATE_UNINITIALIZED = 0;

    private static final byte[] footerBytes = Encoding.getAsciiEncoding().getBytes(EncodedStrings.decode(new byte[]{}));
    private static final byte[] headerBytes = Encoding.getAsciiEncoding().getBytes(EncodedStrings.decode(new byte[]{}));
    // Line length char, 15 groups of four chars, CR and LF
    private byte[] encodedBuffer = new byte[4 * 15 + 3];
    private int encodedPos;
    private int encodedCount;
    // Raw input waiting to be encoded, up to three bytes
    private byte[] inputBuffer = new byte[3];
    private int inputCount;
    private byte[] trailer;
    private int state;
    private boolean lineReady;
    private int lineLength;

    public Base64Encoder() {}

    @Override
    final BaseEncoder copy() {
        Base64Encoder clone = (Base64Encoder) cloneObject();
        clone.encodedBuffer = TypeHelper.castAs(SystemArray.wrap(encodedBuffer).deepClone(), byte[].class);
        clone.inputBuffer = TypeHelper.castAs(SystemArray.wrap(inputBuffer).deepClone(), byte[].class);

        if (trailer != null) {
            clone.trailer = TypeHelper.castAs(SystemArray.wrap(trailer).deepClone(), byte[].class);
        }
        return clone;
    }

    /**
     * Encodes available chunk of data from specified data source
     * into existing buffer.
     *
     * @param dataIn The data source.
     * @param indexIn The position in the data source.
     * @param countIn The number of bytes in the data source to encode.
     * @param dataOut The buffer to store bytes that have been already encoded.
     * @param indexOut The position in buffer.
     * @param countOut The number of available bytes in buffer for encoding.
     * @param flush True to write out the remaining data at the end of input.
     * @param span Span struct.
     */
    @Override
    final void processChunk(
            byte[] dataIn,
            int indexIn,
            int countIn,
            byte[] dataOut,
            int indexOut,
            int countOut,
            boolean flush,
            Span span) {

        validateArgs(dataIn, indexIn, countIn, dataOut, indexOut, countOut);

        if (state == STATE_UNINITIALIZED) {
            lineReady = false;
            encodedCount = 0;
            SystemArray.clearRange2(SystemArray.wrap(inputBuffer), 0, inputBuffer.length);
            inputCount = 0;

            if (trailer != null) {
                copyBytes(headerBytes, 0, encodedBuffer, 0, headerBytes.length);
                encodedCount = headerBytes.length;
                copyBytes(trailer, 0, encodedBuffer, encodedCount, trailer.length);
                encodedCount += trailer.length;

                // add line breaker
                copyBytes(lineEnding, 0, encodedBuffer, encodedCount, lineEnding.length);
                encodedCount += lineEnding.length;

                encodedPos = 0; // ensure copy from position 0

                lineReady = true;
                state++;
            }
        }

        int i; // internal loop index

        // set source span start
        span.setFirst(indexIn);
        span.setSecond(indexOut);

        // Dispatch to state
        for (; ; ) {
            // Try to flush line until line is not ready.
            if (lineReady) {
                i = MathUtils.min(encodedCount, countOut);
                copyBytes(encodedBuffer, encodedPos, dataOut, indexOut, i);
                countOut -= i;
                indexOut += i;
                encodedCount -= i;
                encodedPos += i;

                if (encodedCount != 0) {
                    // line produced to dst.
                    // set sink span len
                    span.setFirst(indexIn - span.getFirst());
                    span.setSecond(indexOut - span.getSecond());
                    span.setEnabled((countIn == 0) && (!flush || (0 == encodedCount)));

                    if (flush && span.isEnabled()) {
                        // Reset machine to initial state
                        state = STATE_UNINITIALIZED;
                    }

                    return;
                }

                // All data from buffer has been copied into dst.
                lineReady = false;

                // An empty data line was written
                if (3 == encodedPos) {
                    if (trailer == null) {
                        // set sink span len
                        span.setFirst(indexIn - span.getFirst());
                        span.setSecond(indexOut - span.getSecond());
                        span.setEnabled((countIn == 0) && (!flush || (0 == encodedCount)));

                        if (flush && span.isEnabled()) {
                            // Reset machine to initial state
                            state = STATE_UNINITIALIZED;
                        }

                        return;
                    }

                    copyBytes(footerBytes, 0, encodedBuffer, 0, footerBytes.length);
                    encodedCount = footerBytes.length;
                    encodedPos = 0;
                    lineReady = true;
                    continue;
                }

                // The footer was written
                if (5 == encodedPos && trailer != null && encodedBuffer[0] == 101) {
                    // set sink span len
                    span.setFirst(indexIn - span.getFirst());
                    span.setSecond(indexOut - span.getSecond());
                    span.setEnabled((countIn == 0) && (!flush || (0 == encodedCount)));

                    if (flush && span.isEnabled()) {
                        // Reset machine to initial state
                        state = STATE_UNINITIALIZED;
                    }

                    return;
                }

                encodedPos = 0;
            }

            // Generate new line
            // Configure prefix char with line content info
            if (encodedCount == 0) {
                // reserve one char for line length notation
                encodedBuffer[encodedCount++] = (byte) 0;
                encodedPos = 0;
                lineLength = 0;

                // Advance the machine to new state.
                state++;
            }

            while (countIn != 0 || flush) {
                // Try to make buffer encoding buffer
                if (countIn != 0) // have some bytes to write.
                {
                    i = MathUtils.min(3 - inputCount, countIn);

                    if ((i & 2) != 0) {
                        inputBuffer[inputCount++] = dataIn[indexIn++];
                        inputBuffer[inputCount++] = dataIn[indexIn++];
                    }

                    if ((i & 1) != 0) {
                        inputBuffer[inputCount++] = dataIn[indexIn++];
                    }

                    countIn -= i;

                    if (inputCount != 3) {
                        // Not enough data to flush
                        continue;
                    }
                }

                // Flush buffer as line or characters to reach at least 3-byte
                // alignment
                // inputCount > 0
                if (inputCount != 0) {
                    if (3 != inputCount) {
                        // Align buffer to 3-byte boundary
                        SystemArray.clearRange2(SystemArray.wrap(inputBuffer), inputCount, 3 - inputCount);
                    }

                    encodedBuffer[encodedCount++] = encodeSymbol((inputBuffer[0] & 0xFF) >> 2);
                    encodedBuffer[encodedCount++] = encodeSymbol(((inputBuffer[0] & 0xFF) << 4) | ((inputBuffer[1] & 0xFF) >> 4));
                    encodedBuffer[encodedCount++] = encodeSymbol(((inputBuffer[1] & 0xFF) << 2) | ((inputBuffer[2] & 0xFF) >> 6));
                    encodedBuffer[encodedCount++] = encodeSymbol(inputBuffer[2] & 0xFF);
                    lineLength += inputCount; // inputCount in [1,3]
                    inputCount = 0; // reset buffer
                }

                if ((encodedCount != 1 + (4 * 15)) && (!flush || (countIn != 0))) {
                    // Can write more data into buffer
                    continue;
                }

                // Insert prefix char pointing to line characters count
                encodedBuffer[0] = encodeSymbol(lineLength);
                encodedBuffer[encodedCount++] = '\r';
                encodedBuffer[encodedCount++] = '\n';

                lineReady = true; // ready to flush buffer with line encoding
                break;
            }

            // Need to refill dst
            if (!lineReady) {
                // Set sink span len
                span.setFirst(indexIn - span.getFirst());
                span.setSecond(indexOut - span.getSecond());
                span.setEnabled((countIn == 0) && (!flush || (0 == encodedCount)));

                if (flush && span.isEnabled()) {
                    // Reset machine to initial state
                    state = STATE_UNINITIALIZED;
                }

                return;
            }
        }
    }

    /**
     * Resets internal state of encoder and prepares encoder
     * to new processing iteration.
     */
    @Override
    final void reset() {
        state = STATE_UNINITIALIZED;
        encodedPos = encodedCount = lineLength = inputCount = 0;
    }

    private static byte encodeSymbol(int val) {
        return (val & 0x3f) != 0
                ? (byte) ((val & 0x3f) + 0x20)
                : (byte) '\u0060';
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
