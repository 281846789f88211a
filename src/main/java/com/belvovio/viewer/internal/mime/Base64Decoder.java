package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.lib.email.mime.system.text.Encoding;
import com.belvovio.viewer.internal.lib.email.mime.system.types.TypeHelper;

/**
 * Streaming decoder for uuencoded data.
 */
class Base64Decoder extends BaseEncoder implements Cloneable {
    // Decoder state machine states
    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_READING_CONTENT = 1;
    private static final int STATE_READING_QUADS = 2;
    private static final int STATE_DONE = 3;

    private static final byte[] headerPrefix = Encoding.getAsciiEncoding().getBytes(EncodedStrings.decode(new byte[]{}));
    private static final byte[] trailerPrefix = Encoding.getAsciiEncoding().getBytes(EncodedStrings.decode(new byte[]{}));
    private int state;
    // Buffer for the current input line
    private byte[] lineBuffer = new byte[4 * 32 + 2];
    private int lineIndex;
    private int lineLength;
    private byte[] decodedBuffer = new byte[3];
    private int decodedPos;
    private int pendingCount;
    private int pendingLength;
    private boolean resourceLoaded;
    private byte[] decodedText;


    @Override
    final BaseEncoder copy() {
        Base64Decoder clone = (Base64Decoder) cloneObject();
        clone.decodedBuffer = TypeHelper.castAs(SystemArray.wrap(decodedBuffer).deepClone(), byte[].class);
        clone.lineBuffer = TypeHelper.castAs(SystemArray.wrap(lineBuffer).deepClone(), byte[].class);

        if (decodedText != null) {
            clone.decodedText = TypeHelper.castAs(SystemArray.wrap(decodedText).deepClone(), byte[].class);
        }
        return clone;
    }

    /**
     * Gets the text that follows the mode in the header line.
     *
     * @return Decoded text, or an empty string if there is none.
     */
    public final String getDecodedText() {
        return decodedText != null ? Encoding.getAsciiEncoding().getString(decodedText) : "";
    }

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
            // Initialize state of machine
            resourceLoaded = false;
            lineLength = 0;
            pendingLength = 0;
            pendingCount = 0;
            state = STATE_READING_CONTENT;
        }

        final int indexInEnd = (indexIn + countIn);

        // set output span start
        span.setFirst(indexIn);
        span.setSecond(indexOut);

        int i; // loop index

        // If there are decoded bytes pending output, then write them first
        if (pendingCount != 0) {
            int pendingIndex = 0;

            i = MathUtils.min(countOut, pendingCount);
            if ((i & 2) != 0) {
                dataOut[indexOut++] = decodedBuffer[decodedPos++];
                dataOut[indexOut++] = decodedBuffer[decodedPos++];
            }

            if ((i & 1) != 0) {
                dataOut[indexOut++] = decodedBuffer[decodedPos++];
            }

            countOut -= i;
            pendingCount -= i;

            if (pendingCount != 0) {
                // Still pending
                span.setFirst(pendingIndex);
                span.setSecond(i);
                // no decoded bytes
                span.setEnabled(false);

                return;
            } else {
                // Reset
                decodedPos = 0;
            }
        }

        // Keep parsing and decoding while there is source data.
        for (; ; ) {
            byte[] quad = new byte[4]; // decoded quad
            byte b;

            if (resourceLoaded) {
                // As many 3 bytes that can fit in dst
                // minus already decoded bytes pending output
                i = MathUtils.min(countOut / 3, pendingLength / 3);

                // Decode 4 characters (6 bits each) into 3 bytes
                for (int k = 0; k < i; k++) {
                    quad[0] = decodeSymbol(lineBuffer[lineIndex]);
                    quad[1] = decodeSymbol(lineBuffer[lineIndex + 1]);
                    quad[2] = decodeSymbol(lineBuffer[lineIndex + 2]);
                    quad[3] = decodeSymbol(lineBuffer[lineIndex + 3]);
                    // bit shifting with promotion to int results signed value
                    dataOut[indexOut] = (byte) (((quad[0] & 0xFF) << 2) | ((quad[1] & 0xFF) >> 4));
                    dataOut[indexOut + 1] = (byte) (((quad[1] & 0xFF) << 4) | ((quad[2] & 0xFF) >> 2));
                    dataOut[indexOut + 2] = (byte) (((quad[2] & 0xFF) << 6) | (quad[3] & 0xFF));
                    lineIndex += 4;
                    indexOut += 3;
                }

                pendingLength -= i * 3;
                countOut -= i * 3;
                pendingCount = 0; // Always pending zero here!

                if ((0 < countOut) && (0 < pendingLength)) {
                    // Decode the next quad into the decode buffer
                    quad[0] = decodeSymbol(lineBuffer[lineIndex]);
                    quad[1] = decodeSymbol(lineBuffer[lineIndex + 1]);
                    quad[2] = decodeSymbol(lineBuffer[lineIndex + 2]);
                    quad[3] = decodeSymbol(lineBuffer[lineIndex + 3]);

                    pendingCount = MathUtils.min(pendingLength, 3);
                    decodedPos = 0;

                    // decode quad into decode buffer
                    // bit shifting with promotion to int results signed value
                    decodedBuffer[0] = (byte) (((quad[0] & 0xFF) << 2) | ((quad[1] & 0xFF) >> 4));
                    decodedBuffer[1] = (byte) (((quad[1] & 0xFF) << 4) | ((quad[2] & 0xFF) >> 2));
                    decodedBuffer[2] = (byte) (((quad[2] & 0xFF) << 6) | (quad[3] & 0xFF));

                    pendingLength -= pendingCount;
                    lineIndex += 4;

                    // write decode buffer into dst.
                    i = MathUtils.min(countOut, pendingCount);
                    if ((i & 2) != 0) {
                        dataOut[indexOut++] = decodedBuffer[decodedPos++];
                        dataOut[indexOut++] = decodedBuffer[decodedPos++];
                    }

                    if ((i & 1) != 0) {
                        dataOut[indexOut++] = decodedBuffer[decodedPos++];
                    }

                    countOut -= i;
                    pendingCount -= i;
                }

                if (pendingLength == 0) {
                    // Reset
                    lineIndex = 0;
                    lineLength = 0;
                    resourceLoaded = false;
                }

                // Completed?
                if (countOut == 0) {
                    break;
                }
            }

            // Read the next line into lineBuffer
            while (indexInEnd != indexIn || (flush && (lineLength != 0))) {
                b = (indexInEnd != indexIn) ? dataIn[indexIn++] : (byte) '\n';

                if ((byte) '\n' != b) {
                    // Check for line-buffer-length overflow
                    if (lineLength == lineBuffer.length) {
                        throw new FormatException(EncodedStrings.decode(new byte[]{}));
                    }

                    lineBuffer[lineLength++] = b;
                    continue;
                }

                // line was read
                if (!flushLine() && pendingLength != 0) {
                    throw new FormatException(EncodedStrings.decode(new byte[]{}));
                }

                if (pendingLength != 0) {
                    // got decodable line
                    resourceLoaded = true;
                    break;
                }

                // reset line-buffer for next flushLine call
                lineLength = 0;
            }

            // Need to fill dst
            if (!resourceLoaded) {
                break;
            }
        }

        // compute result status
        // set sink span len
        span.setFirst(indexIn - span.getFirst());
        span.setSecond(indexOut - span.getSecond());
        span.setEnabled((indexInEnd == indexIn) && (!flush || ((pendingCount == 0) && !resourceLoaded)));

        if (flush && span.isEnabled()) {
            // Reset machine to initial state
            state = STATE_UNINITIALIZED;
        }
    }

    /**
     * Resets internal state of decoder and prepares decoder
     * to new processing iteration.
     */
    @Override
    final void reset() {
        state = STATE_UNINITIALIZED;
        decodedText = null;
    }

    private static byte decodeSymbol(byte val) {
        return val == 0x60
                ? (byte) 0
                : (byte) (((val & 0xFF) - 0x20) & 0x3F);
    }

    /**
     * Parses the buffered line, ignoring trailing whitespace,
     * and determines if it's an encoded data line.
     *
     * @return false if the line is neither a data line nor a known marker line.
     */
    private boolean flushLine() {
        int i;
        int savedLength;

        pendingLength = 0;
        savedLength = lineLength;

        // ignore trailing white spaces
        while (lineLength > 0 && isWhitespace(lineBuffer[lineLength - 1])) {
            --lineLength;
        }

        // Blank line
        if (lineLength == 0) {
            return true;
        }

        if (state != STATE_READING_CONTENT) {
            if (state == STATE_DONE) {
                return true;
            }

            if (matchesPrefix(lineBuffer, 0, headerPrefix, lineLength)) {
                return true;
            }
        } else if (matchesPrefix(lineBuffer, 0, headerPrefix, lineLength)) {
            // Skip whitespace, the octal mode and whitespace; the rest is kept as decoded text
            final int SELECTED_RLE = 6;
            i = lineLength - SELECTED_RLE;

            int index;
            for (index = SELECTED_RLE; i != 0; --i, ++index) {
                if (!isWhitespace(lineBuffer[index])) {
                    break;
                }
            }

            if ((i != 0) && ((lineBuffer[index] & 0xff) >= '0' && (lineBuffer[index] & 0xff) <= '7')) {
                for (++index; --i != 0; ++index) {
                    if ((lineBuffer[index] & 0xff) < '0' || (lineBuffer[index] & 0xff) > '7') {
                        break;
                    }
                }

                if ((i != 0) && isWhitespace(lineBuffer[index])) {
                    for (++index; --i != 0; ++index) {
                        if (!isWhitespace(lineBuffer[index])) {
                            break;
                        }
                    }

                    if (i <= 128) {
                        decodedText = new byte[i];
                        copyBytes(lineBuffer, index, decodedText, 0, i);
                    }

                    return true;
                }
            }

            return true; // ignore invalid lines
        }

        i = decodeSymbol(lineBuffer[0]) & 0xFF;

        // Characters used by the last, partial group and the padding that completes it.
        int delta = i % 3;
        int padding = 0;
        if (delta != 0) {
            delta++;
            padding = 4 - delta;
        }
        final int expectedLineLength = 4 * (i / 3) + delta + 1;

        lineCheck:
        {
            if (lineLength < expectedLineLength) {
                if (savedLength < expectedLineLength) {
                    // Not enough even with whitespaces
                    break lineCheck;
                }

                // Trailing whitespace belongs to the line
                lineLength = expectedLineLength;
            }

            if (expectedLineLength != lineLength && expectedLineLength + padding != lineLength) {
                if (expectedLineLength + 1 != lineLength && expectedLineLength + padding + 1 != lineLength) {
                    break lineCheck;
                }

                --lineLength;
            }

            pendingLength = i;

            // append 0,1,2 spaces to ensure full quads structure at the end of
            // buffer.
            // The appended spaces are decoded as zero by decodeSymbol function.
            if (padding != 0 && expectedLineLength == lineLength) {
                lineBuffer[expectedLineLength] = (byte) ' ';
                if (padding > 1) {
                    lineBuffer[expectedLineLength + 1] = (byte) ' ';
                }

                lineLength += padding;
            }

            --lineLength;
            lineIndex = 1; // skip the line length char

            // Advance the machine to new state.
            state = pendingLength == 0 ? STATE_DONE : STATE_READING_QUADS;

            return true;
        }

        if (matchesPrefix(lineBuffer, 0, trailerPrefix, lineLength)) {
            state = STATE_DONE;
            return true;
        }

        return false;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
