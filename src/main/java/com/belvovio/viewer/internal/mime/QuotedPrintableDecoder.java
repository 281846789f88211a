/*
 * Decodes quoted-printable bytes block by block: literal runs are copied unchanged, and each '='
 * sequence becomes one decoded byte, a dropped soft line break or a literal '='. A sequence split
 * across calls is carried in state plus the two held bytes, so transform can be fed consecutive
 * input in pieces. reset clears the pending state and createCopy duplicates it. transform reports
 * the bytes consumed and produced through span, and decodeByte classifies each held pair.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;

class QuotedPrintableDecoder extends TransformEngine implements Cloneable {

    private byte firstByte;
    private byte secondByte;
    /**
     * 0 means nothing is pending; 1 means input ended right after '='; 2 means one byte after '='
     * is held in firstByte; 3 means skip the next input byte; 4 means a literal '=' is still owed
     * to the output.
     */
    private int state;

    /**
     * Copies the held bytes and the state, so the copy resumes a half-read '=' sequence exactly
     * where this one stopped.
     */
    @Override
    final TransformEngine createCopy() {
        QuotedPrintableDecoder result = (QuotedPrintableDecoder) cloneInstance();
        result.firstByte = this.firstByte;
        result.secondByte = this.secondByte;
        result.state = this.state;
        return (TransformEngine) result;
    }

    @Override
    final void transform(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount, boolean isFinalBlock, Span span) {
        checkArguments(input, inputOffset, inputCount, output, outputOffset, outputCount);
        span.setSecond(outputOffset);
        span.setFirst(inputOffset);
        int inputEndIndex = inputOffset + inputCount;

        if (input == null) {
            return;
        }

        // Empty input keeps any pending state except 4 and skips the switch, so the sequence waits
        // for more bytes; state 4 needs no input and is flushed now.
        int pendingState = this.state;
        this.state = 0;
        if (inputOffset == inputEndIndex && pendingState != 4) {
            this.state = pendingState;
            pendingState = 0;
        }
        switch (pendingState) {
            case 1:
                this.firstByte = (byte) input[inputOffset++];
                if (inputOffset < inputEndIndex) {
                    this.secondByte = (byte) input[inputOffset++];
                    byte[] outputBuffer = new byte[]{(byte) output[outputOffset]};
                    boolean b = decodeByte(outputBuffer);
                    output[outputOffset] = outputBuffer[0];
                    if (b) {
                        outputOffset++;
                        outputCount--;
                    }
                } else {
                    // Only one byte came after '='; hold it until the second one arrives.
                    this.state = 2;
                }
                break;
            case 2:
                this.secondByte = (byte) input[inputOffset++];
                byte[] outputBuffer = new byte[]{(byte) output[outputOffset]};
                boolean b = decodeByte(outputBuffer);
                output[outputOffset] = outputBuffer[0];
                if (b) {
                    outputOffset++;
                    outputCount--;
                }
                break;
            case 3:
                inputOffset++;
                break;
            case 4:
                output[outputOffset++] = '=';
                outputCount--;
                break;
        }

        int segmentStartIndex = inputOffset;

        // The second test stops a literal run from growing past the remaining output room.
        while (inputOffset < inputEndIndex && inputOffset - segmentStartIndex < outputCount) {
            if (input[inputOffset] == '=') {

                int segmentLength;
                if (segmentStartIndex < inputOffset) {
                    segmentLength = inputOffset - segmentStartIndex;
                    SystemArray.copy(SystemArray.wrap(input), segmentStartIndex,
                            SystemArray.wrap(output), outputOffset, segmentLength);
                    outputOffset += segmentLength;
                    outputCount -= segmentLength;
                }

                inputOffset++;
                if (inputOffset + 1 < inputEndIndex) {
                    firstByte = (byte) input[inputOffset++];
                    secondByte = (byte) input[inputOffset++];
                    segmentStartIndex = inputOffset;

                    byte[] outputBuffer = new byte[]{0};
                    boolean decode = decodeByte(outputBuffer);

                    if (decode) {
                        output[outputOffset++] = outputBuffer[0];
                        outputCount--;
                    } else if ((outputBuffer[0] & 0xFF) > 0) {
                        inputOffset--;
                        segmentStartIndex = inputOffset;
                    }
                } else if (inputOffset == inputEndIndex) {
                    this.state = 1;
                    break;
                } else {
                    firstByte = (byte) input[inputOffset++];
                    // When the platform newline is a bare LF and '=' is followed by a final LF,
                    // the '=' is dropped and the LF is copied as literal text.
                    if ("\n".equals(LineSeparators.getNewLine()) && (firstByte & 0xFF) == 10 &&
                            inputOffset == inputEndIndex) {
                        inputOffset--;
                        segmentStartIndex = inputOffset;
                    } else {
                        // A lone byte after '=' that is neither CR nor a hex digit makes the '='
                        // literal right away.
                        if (firstByte != 13 &&
                                (TransformEngine.HexTable.decodeTable[firstByte & 0xFF] & 0xFF) > 15) {
                            output[outputOffset++] = '=';
                            this.state = 3;
                        }
                        this.state = 2;
                    }
                    break;
                }
                continue;
            }

            ++inputOffset;
        }

        if (this.state != 0) {
            // On the last block a pending '=' is written literally if there is room; otherwise
            // state 4 writes it on the next call.
            if (isFinalBlock) {
                if (this.state == 3) {
                    this.state = 0;
                } else if (outputCount > 0) {
                    output[outputOffset++] = '=';
                    this.state = 0;
                } else {
                    this.state = 4;
                }
            }
        } else if (segmentStartIndex < inputOffset) {
            int segmentLength = inputOffset - segmentStartIndex;
            SystemArray.copy(SystemArray.wrap(input), segmentStartIndex,
                    SystemArray.wrap(output), outputOffset, segmentLength);
            outputOffset += segmentLength;
        }

        // Turns the saved start offsets into counts of bytes consumed and written; enabled means
        // all input was used and nothing is pending.
        span.setFirst(inputOffset - span.getFirst());
        span.setSecond(outputOffset - span.getSecond());
        span.setEnabled(inputOffset == inputEndIndex && this.state == 0);
    }

    @Override
    final void reset() {
        this.state = 0;
    }

    /**
     * CR LF is a soft break (writes nothing, returns 0). LF followed by '=' or a space asks the
     * caller to back up (returns 1). LF followed by any other non-CR byte writes that byte. Any
     * other pair is decoded as two hex digits, or becomes '=' when either byte is not a digit.
     */
    private boolean decodeByte(byte[] b) {
        if (firstByte == 13 && secondByte == 10) {
            b[0] = 0;
            return false;
        } else if (firstByte == 10 && (secondByte == 61 || secondByte == 32)) {
            b[0] = 1;
            return false;
        } else if (firstByte == 10 && secondByte != 13) {
            b[0] = (byte) secondByte;
            return true;
        } else {
            firstByte = TransformEngine.HexTable.decodeTable[firstByte & 0xFF];
            secondByte = TransformEngine.HexTable.decodeTable[secondByte & 0xFF];
            if ((firstByte & 0xFF) <= 15 && (secondByte & 0xFF) <= 15) {
                // Example: table values 3 and 13 give 3 << 4 | 13 = 61.
                b[0] = (byte) ((firstByte & 0xFF) << 4 | secondByte & 0xFF);
                return true;
            } else {
                b[0] = '=';
                return true;
            }
        }
    }

    protected Object cloneInstance() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
