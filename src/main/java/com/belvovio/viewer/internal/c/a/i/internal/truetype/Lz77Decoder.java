/*
 * Reverses the bit stream that Lz77Encoder writes: a flag bit, three adaptive symbol models, a
 * 24-bit output length, then symbols that are literal bytes, short repeat codes or
 * back-references. Output bytes go into a window preloaded with the same 7168 fixed bytes the
 * encoder uses, so references may point into that prefix. Each decoded byte is written straight to
 * the result or, when the flag bit is set, passed through a run-length state machine first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.io.streams.MemoryStream;

class Lz77Decoder {
    private int decodedLength;
    /**
     * Supplies the 3-bit digits of a match distance, read by readDistance.
     */
    private AdaptiveResampler lengthModel;
    /**
     * Supplies the continuation groups of a match length after the first, read by readLength.
     */
    private AdaptiveResampler distanceModel;
    /**
     * Main alphabet: 0-255 are literal bytes, then match headers up to repeat2Code - 1, then the
     * three repeat codes.
     */
    private AdaptiveResampler symbolModel;
    private LzParams params;
    private DecodeState state = new DecodeState();

    public byte[] decode(byte[] data) {
        Debug2.assertTrue(data != null);
        BitReader reader = new BitReader(data);

        // Lz77Encoder always writes false here, so its output never enables the run-length stage.
        boolean useStageMachine = reader.readBit();
        state = new DecodeState();
        state.mode = DecodeState.INIT;

        lengthModel = new AdaptiveResampler(reader, 8);
        distanceModel = new AdaptiveResampler(reader, 8);

        decodedLength = reader.readBits(24);
        // params, and with it the symbol count given to symbolModel, depend on the length, so that
        // model can only be built after the length is read.
        params = new LzParams(decodedLength);

        symbolModel = new AdaptiveResampler(reader, params.distanceBits);
        return decodeBlock(useStageMachine);
    }

    private byte[] decodeBlock(boolean useStageMachine) {
        // Output starts at WINDOW_SIZE and the window ends exactly when decodedLength bytes have
        // been produced, which is what ends the loop.
        byte[] window = createWindow(decodedLength + LzParams.WINDOW_SIZE);

        MemoryStream result = new MemoryStream(decodedLength);

        try {
            for (int pos = LzParams.WINDOW_SIZE; pos < window.length; ) {
                short symbol = symbolModel.readSymbol();
                byte b;
                int copyCount;
                if (symbol < 256) {
                    b = TypeHelper.castToByte(symbol, 7);
                    window[pos++] = b;
                    if (useStageMachine) {
                        DecodeState[] stateRef = new DecodeState[] {state};
                        updateState(stateRef, b, result);
                        stateRef[0].copyTo(state);
                    } else {
                        result.writeByte(b);
                    }
                } else if (symbol == params.repeat2Code) {
                    b = window[pos - 2];
                    window[pos++] = b;
                    if (useStageMachine) {
                        DecodeState[] stateRef = new DecodeState[] {state};
                        updateState(stateRef, b, result);
                        stateRef[0].copyTo(state);
                    } else {
                        result.writeByte(b);
                    }
                } else if (symbol == params.repeat4Code) {
                    b = window[pos - 4];
                    window[pos++] = b;
                    if (useStageMachine) {
                        DecodeState[] stateRef = new DecodeState[] {state};
                        updateState(stateRef, b, result);
                        stateRef[0].copyTo(state);
                    } else {
                        result.writeByte(b);
                    }
                } else if (symbol == params.repeat6Code) {
                    b = window[pos - 6];
                    window[pos++] = b;
                    if (useStageMachine) {
                        DecodeState[] stateRef = new DecodeState[] {state};
                        updateState(stateRef, b, result);
                        stateRef[0].copyTo(state);
                    } else {
                        result.writeByte(b);
                    }
                } else {
                    int[] lengthRef = new int[1];
                    // readLength turns the header symbol into the copy count and sets lengthRef[0]
                    // to how many octal digits the distance has.
                    copyCount = readLength(symbol, lengthRef);
                    int distance = readDistance(lengthRef[0]);
                    // The encoder subtracts 3 rather than 2 from lengths at distances of 512 or
                    // more, so one more byte is added back here.
                    if (distance >= LzParams.LONG_DISTANCE) {
                        copyCount++;
                    }

                    // Distance is counted from the last byte of the match: with pos 8000, copy
                    // count 10 and distance 91, the copy starts at 8000 - 91 - 10 + 1 = 7900.
                    int srcIndex = pos - distance - copyCount + 1;
                    // Corrupt input would otherwise read before the window or write past its end,
                    // and a distance below 1 would have the copy read bytes not yet written.
                    if (distance < 1 || copyCount < 0 || copyCount > window.length - pos
                            || srcIndex < 0 || srcIndex > pos) {
                        throw new ArgumentException("Invalid compressed data", "data");
                    }

                    for (int i = 0; i < copyCount; i++) {
                        b = window[srcIndex + i];
                        window[pos++] = b;
                        if (useStageMachine) {
                            DecodeState[] stateRef = new DecodeState[] {state};
                            updateState(stateRef, b, result);
                            stateRef[0].copyTo(state);
                        } else {
                            result.writeByte(b);
                        }
                    }
                }
            }

            result.close();
            return result.toArray();
        } finally {
            if (result != null) {
                result.dispose();
            }
        }
    }

    // Run-length state machine applied to each decoded byte.
    private static void updateState(DecodeState[] stateRef, byte b, MemoryStream result) {
        // IDLE: a byte equal to lastByte is held back as an escape; any other byte is written.
        if (TypeHelper.castToInt(stateRef[0].mode, 6) == TypeHelper.castToInt(DecodeState.IDLE, 6)) {
            if (TypeHelper.castToInt(b, 6) == TypeHelper.castToInt(stateRef[0].lastByte, 6)) {
                stateRef[0].mode = DecodeState.SEEN;
            } else {
                result.writeByte(b);
            }
        } else if (TypeHelper.castToInt(stateRef[0].mode, 6) == TypeHelper.castToInt(DecodeState.SEEN, 6)) {
            stateRef[0].pendingByte = b;
            if (TypeHelper.castToInt(b, 6) == 0) {
                result.writeByte(stateRef[0].lastByte);
                stateRef[0].mode = DecodeState.IDLE;
            } else {
                stateRef[0].mode = DecodeState.REPEAT;
            }
        } else if (TypeHelper.castToInt(stateRef[0].mode, 6) == TypeHelper.castToInt(DecodeState.REPEAT, 6)) {
            int count = TypeHelper.castToInt(stateRef[0].pendingByte, 6);
            while (count > 0) {
                result.writeByte(b);
                --count;
            }

            stateRef[0].mode = DecodeState.IDLE;
        } else {
            stateRef[0].lastByte = b;
            stateRef[0].mode = DecodeState.IDLE;
        }
    }

    // Preloads the window with fixed byte patterns that matches may refer to.
    private byte[] createWindow(int size) {
        byte[] window = new byte[size];
        int index = 0;

        for (int i = 0; i < 32; ++i) {
            for (int j = 0; j < 96; ++j) {
                window[index++] = (byte)i;
                window[index++] = (byte)j;
            }
        }

        // The pairs fill 6144 bytes; the 1024 left are four copies of each value 0-255, so value
        // reaches 256 just as index reaches WINDOW_SIZE.
        for (int value = 0; index < LzParams.WINDOW_SIZE && value < 256; ++value) {
            window[index++] = (byte)value;
            window[index++] = (byte)value;
            window[index++] = (byte)value;
            window[index++] = (byte)value;
        }

        return window;
    }

    /**
     * Reads length 3-bit digits, most significant first, and adds 1 to undo the encoder's
     * decrement; e.g. digits 1, 4, 3 give octal 143 = 99, so distance 100.
     */
    private int readDistance(int length) {
        int distance;
        for (distance = 0; length > 0; --length) {
            distance = distance << 3 | lengthModel.readSymbol();
        }

        return ++distance;
    }

    /**
     * The first 3-bit group comes from the header symbol and later groups from distanceModel;
     * value 4 in a group means another follows, and its low two bits are appended. Header 256 + 8
     * * k + v also sets distanceBitsRef[0] to k + 1 digits.
     */
    private int readLength(short symbol, int[] distanceBitsRef) {
        distanceBitsRef[0] = 0;
        int bitMask = 4;
        boolean first = symbol >= 0;
        int length = 0;

        boolean done;
        do {
            int value;
            if (first) {
                int baseSymbol = symbol - 256;
                first = false;
                int levels = baseSymbol / 8;
                value = baseSymbol % 8;
                distanceBitsRef[0] = levels + 1;

                Debug2.assertTrue(distanceBitsRef[0] >= 1 && distanceBitsRef[0] <= params.levelCount);
            } else {
                value = distanceModel.readSymbol();
            }

            // E.g. groups 5 then 1 build length 1, then (1 << 2) | 1 = 5, and 5 + 2 = 7.
            done = (value & bitMask) == 0;
            value &= ~bitMask;
            length = length << 2 | value;
        } while (!done);

        // Undoes the 2 the encoder subtracted; the caller adds one more for long distances.
        length += 2;
        return length;
    }

    /**
     * Run-length stage state; decodeBlock passes its own instance, which updateState changes in
     * place.
     */
    private static class DecodeState extends DeepCloneable {
        public byte lastByte;
        public byte pendingByte;
        public byte mode;
        /**
         * INIT is set only at the start of decode; updateState never returns to it.
         */
        public static byte INIT = 100;
        public static byte IDLE = 0;
        public static byte SEEN = 1;
        public static byte REPEAT = 2;

        public DecodeState() {
        }

        public void copyTo(DecodeState target) {
            target.lastByte = lastByte;
            target.pendingByte = pendingByte;
            target.mode = mode;
        }

        public DecodeState copy() {
            DecodeState clone = new DecodeState();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(DecodeState other) {
            return other.lastByte == lastByte
                    && other.pendingByte == pendingByte
                    && other.mode == mode;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (TypeNames.referenceEquals(null, obj)) return false;
            if (TypeNames.referenceEquals(this, obj)) return true;
            if (!(obj instanceof DecodeState)) return false;

            return sameAs((DecodeState) obj);
        }

        public static boolean equalStates(DecodeState a, DecodeState b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((DecodeState) obj);
        }
    }
}
