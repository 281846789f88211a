package com.belvovio.viewer.internal.c.a.pd.internal.filters3;

import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;

/**
 * Each write call is encoded on its own because all state is local to write. Runs never span two
 * calls, and every call's output ends with one 0x80 byte.
 */
public class RunLengthStream extends com.belvovio.viewer.internal.c.a.pd.internal.filters3.FilterStream {
    /**
     Maximal length of RunLength sequence.
     */
    private static final int maxRepeatLength = 129;

    /**
     Maximal length of literal.
     */
    private static final int maxLiteralLength = 128;

    /**
     Initializes new instance of RunLength encoding filter object.
     @param baseStream Underlying filter stream.
     */
    public RunLengthStream(Stream baseStream) {
        super(baseStream);
    }

    /**
     Compress data with RunLength algorithm
     @param srcBuffer Contains the specified byte array.
     @param srcOffset The zero-based byte offset in buffer at which to begin copying bytes to the current stream.
     @param srcCount The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] srcBuffer, int srcOffset, int srcCount) {
        // In RepeatByte, literalLength counts the current run instead. Both modes are capped at
        // 128.
        byte[] literalBuffer = new byte[maxLiteralLength];
        int literalLength = 0;
        int currentMarker, previousMarker;
        currentMarker = previousMarker = 0;
        int state = MarkerState.AtFirstByte;
        //loop thru all bytes in raw RunLength stream
        for (int i = 0; i < srcCount; i++) {
            int index = srcOffset + i;
            // Nothing is compared in AtFirstByte. Because i = 0 is always in that state, index - 1
            // here is always a byte of this call.
            if (state != MarkerState.AtFirstByte) {
                currentMarker = srcBuffer[index] & 0xFF;
                previousMarker = srcBuffer[index - 1] & 0xFF;
            }

            switch (state) {
                //start of compress
                case 0:
                    currentMarker = srcBuffer[index] & 0xFF;
                    state = MarkerState.AtSecondByte;
                    literalLength = 0;
                    break;
                //second char in buffer
                case 1:
                    if (currentMarker == previousMarker) {
                        //two chars are same, repeat char copy mode detected
                        state = MarkerState.RepeatByte;
                        // Both compared bytes belong to the run, so the count starts at 2.
                        literalLength = 2;
                    } else {
                        //two chars are different, literal char copy mode detected
                        state = MarkerState.LiteralCopy;
                        literalBuffer[0] = (byte) previousMarker;
                        literalLength = 1;
                    }
                    break;
                //third and next chars in buffer
                case 2:
                    if (currentMarker == previousMarker) {
                        //previous two chars are same, repeat char copy mode detected
                        writeLiteral(literalBuffer, literalLength);
                        state = MarkerState.RepeatByte;
                        literalLength = 2;
                    } else {
                        //previous two chars are different, continue literal char copy mode
                        literalBuffer[literalLength] = (byte) previousMarker;
                        literalLength++;
                        //too many unique symbols collected in buffer, switch to second byte
                        if (literalLength == maxLiteralLength) {
                            // A full 128-byte literal is written with header 127. The pending
                            // current byte then starts a fresh comparison.
                            writeLiteral(literalBuffer, literalLength);
                            state = MarkerState.AtSecondByte;
                            literalLength = 0;
                        }
                    }
                    break;
                case 3:
                    if (currentMarker != previousMarker) {
                        //repeating bytes in repeat-mode are over, change state
                        writeRepeat(previousMarker, literalLength);
                        state = MarkerState.AtSecondByte;
                        literalLength = 0;
                    } else {
                        //count repeating bytes
                        literalLength++;
                        if (literalLength == maxLiteralLength) {
                            //repeat-mode is very long, write obtained symbols and change state
                            writeRepeat(currentMarker, literalLength);
                            state = MarkerState.AtFirstByte;
                        }
                    }
                    break;
                default:
                    throw new InvalidOperationException2("Unknown RLE state.");
            }
        }

        //write end of stream marker
        switch (state) {
            // In these states the byte in currentMarker has not been emitted yet, so it closes the
            // final literal.
            case MarkerState.AtSecondByte:
            case MarkerState.LiteralCopy:
                literalBuffer[literalLength] = (byte) currentMarker;
                literalLength++;
                writeLiteral(literalBuffer, literalLength);
                break;
            case MarkerState.RepeatByte:
                writeRepeat(currentMarker, literalLength);
                break;
            // This is reached when the loop ends in AtFirstByte: on empty input, or when a repeat
            // run reaches 128 on the last byte.
            case MarkerState.AtFirstByte:
                break;
            default:
                throw new InvalidOperationException2("Unknown RLE state.");
        }

        baseStream.writeByte((byte) 0x80);
    }

    /**
     Writes literal to output stream.
     @param buffer Input buffer.
     @param length Length of buffer.
     */
    private void writeLiteral(byte[] buffer, int length) {
        // The literal header is length - 1, so 1 to 128 bytes give 0 to 127.
        baseStream.writeByte((byte) (length - 1));
        baseStream.write(buffer, 0, length);
    }

    /**
     Writes length of repeated symbol and symbol itself.
     @param marker byte to repeat
     @param length length of repeatable sequence
     */
    private void writeRepeat(int marker, int length) {
        // The repeat header is 257 - length: a run of 2 gives 255 and a run of 128 gives 129.
        baseStream.writeByte((byte) (257 - length));
        baseStream.writeByte((byte) marker);
    }

    /**
     State of marker.
     */
    private final static class MarkerState extends EnumBase {
        public final static int AtFirstByte = 0;
        public final static int AtSecondByte = 1;
        public final static int LiteralCopy = 2;
        public final static int RepeatByte = 3;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(MarkerState.class, Integer.class) {{
                addConstant("AtFirstByte", 0L);
                addConstant("AtSecondByte", 1L);
                addConstant("LiteralCopy", 2L);
                addConstant("RepeatByte", 3L);
            }});
        }
    }


}
