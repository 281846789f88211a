/*
 * Decompresses the bit stream written by LzmaEncoder. decode reads a flag bit, builds two 8-symbol
 * tree decoders, reads the 24-bit length and builds a literal/match decoder sized from that
 * length. decodeData then rebuilds the output in a buffer that starts with the same preset
 * dictionary the encoder uses. Each symbol is a literal, a copy of the byte 2, 4 or 6 positions
 * back, or a match whose length and distance come from decodeLength and decodeDistance. When the
 * flag bit is set, every produced byte also passes through updateState, an escape-byte run
 * expander, before reaching the output stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class LzmaDecoder {
    private int dictionarySize;

    private BitTreeDecoder lengthDecoder;
    private BitTreeDecoder posDecoder;
    private BitTreeDecoder repDecoder;
    private DecoderState prevState;

    private LzmaDictionary decoderTables;

    public LzmaDecoder() {
        prevState = new DecoderState();
    }

    public byte[] decode(byte[] data) {
        DebugLog.assertTrue(data != null);

        BitReader reader = new BitReader(data);
        // Chooses whether output bytes go through updateState or straight to the output stream.
        boolean useStateTracker = reader.readBit();

        prevState = new DecoderState();
        prevState.state = DecoderState.STATE_UNKNOWN;
        posDecoder = new BitTreeDecoder(reader, 8);
        lengthDecoder = new BitTreeDecoder(reader, 8);
        // Number of bytes to rebuild; it also sizes LzmaDictionary, which fixes the symbol codes,
        // so it must equal the value the encoder used.
        dictionarySize = reader.readBits(24);
        decoderTables = new LzmaDictionary(dictionarySize);
        repDecoder = new BitTreeDecoder(reader, decoderTables.rep2Code);

        return decodeData(useStateTracker);
    }

    private byte[] decodeData(boolean useStateTracker) {
        // The first DICT_LIMIT bytes are the preset dictionary; decoding fills the rest and stops
        // when the buffer is full, so without run expansion the output length equals
        // dictionarySize.
        byte[] buffer = initBuffer(dictionarySize + LzmaDictionary.DICT_LIMIT);
        MemoryStream2 outputStream = new MemoryStream2(dictionarySize);
        byte value;

        int length;
        int[] repDistance = new int[1];
        try {
            for (int i = LzmaDictionary.DICT_LIMIT; i < buffer.length; ) {
                short repValue = repDecoder.decode();

                // Symbols below 256 are literal bytes; the three rep codes copy one byte from a
                // fixed offset back.
                if (repValue < 0x100) {
                    value = TypeHelper.toByte(Short.valueOf(repValue), 7);
                } else if (repValue == decoderTables.shortRepCode) {
                    value = buffer[i - 2];
                } else if (repValue == decoderTables.rep0Code) {
                    value = buffer[i - 4];
                } else if (repValue == decoderTables.rep1Code) {
                    value = buffer[i - 6];
                } else {

                    // Example: symbol 259 gives length 5 and one distance group; a group value 6
                    // gives distance 7, so the copy starts at i - 7 - 5 + 1 = i - 11.
                    length = decodeLength(repValue, repDistance);
                    int repDist = decodeDistance(repDistance[0]);
                    // The encoder subtracts 3 rather than 2 from lengths at distances of
                    // ALIGN_LIMIT or more, so one is added back here.
                    if (repDist >= LzmaDictionary.ALIGN_LIMIT) {
                        length++;
                    }

                    // The source ends at i - repDist, before the write position, so the forward
                    // byte copy never reads bytes written by this same match.
                    int srcOff = i - repDist - length + 1;
                    // Rejects matches that reach before the buffer start or past its end, instead
                    // of failing with an index error.
                    if (srcOff < 0 || length > buffer.length - i) {
                        throw new IllegalArgumentException("Invalid compressed data");
                    }
                    for (int k = 0; k < length; k++) {
                        byte aValue = buffer[srcOff + k];
                        buffer[i++] = aValue;

                        if (useStateTracker) {
                            // The one-element array lets updateState work on the shared state
                            // object in place.
                            DecoderState[] nextState = new DecoderState[]{prevState};
                            updateState(nextState, aValue, outputStream);
                            nextState[0].copyTo(prevState);
                        } else outputStream.writeByte(aValue);
                    }

                    continue;
                }
                buffer[i++] = value;

                if (useStateTracker) {
                    DecoderState[] nextState = new DecoderState[]{prevState};
                    updateState(nextState, value, outputStream);
                    nextState[0].copyTo(prevState);
                } else outputStream.writeByte(value);
            }

            outputStream.close();

            return outputStream.toArray();
        } finally {
            if (outputStream != null)
                outputStream.dispose();
        }
    }

    /**
     * The first byte seen becomes the escape byte and is not written. Later, a byte that differs
     * from it is written as is; the escape followed by 0 writes the escape byte itself; the escape
     * followed by a count n and then a byte b writes b n times. Example with escape FF: FF 00
     * writes FF, and FF 03 41 writes 41 three times.
     */
    private static void updateState(DecoderState[] nextState,
                                    byte value, MemoryStream2 outputStream) {
        if (TypeHelper.toInt(Byte.valueOf(nextState[0].state), 6) == TypeHelper.toInt(Byte.valueOf(DecoderState.STATE_LITERAL), 6)) {
            if (TypeHelper.toInt(Byte.valueOf(value), 6) == TypeHelper.toInt(Byte.valueOf(nextState[0].value), 6))
                nextState[0].state = DecoderState.STATE_MATCH;
            else outputStream.writeByte(value);
        } else if (TypeHelper.toInt(Byte.valueOf(nextState[0].state), 6) == TypeHelper.toInt(Byte.valueOf(DecoderState.STATE_MATCH), 6)) {
            nextState[0].prevValue = value;
            if (TypeHelper.toInt(Byte.valueOf(value), 6) == 0) {
                outputStream.writeByte(nextState[0].value);
                nextState[0].state = DecoderState.STATE_LITERAL;
            } else nextState[0].state = DecoderState.STATE_REP;
        } else if (TypeHelper.toInt(Byte.valueOf(nextState[0].state), 6) == TypeHelper.toInt(Byte.valueOf(DecoderState.STATE_REP), 6)) {
            int repCount = TypeHelper.toInt(nextState[0].prevValue, 6);
            while (repCount > 0) {
                outputStream.writeByte(value);
                repCount--;
            }
            nextState[0].state = DecoderState.STATE_LITERAL;
        } else {
            nextState[0].value = value;
            nextState[0].state = DecoderState.STATE_LITERAL;
        }

    }

    /**
     * Fills 32 × 96 pairs of the loop values (6144 bytes), then four copies of each byte value 0
     * to 255 (1024 bytes), exactly DICT_LIMIT bytes in all. LzmaEncoder.initHashChains writes the
     * same pattern, so matches may reach into it.
     */
    private byte[] initBuffer(int size) {
        byte[] buffer = new byte[size];
        int i = 0;
        for (int first = 0; first < 32; first++) {
            for (int second = 0; second < 96; second++) {
                buffer[i] = (byte) first;
                i++;
                buffer[i] = (byte) second;
                i++;
            }
        }

        int value = 0;
        while (i < LzmaDictionary.DICT_LIMIT && value < 256) {
            buffer[i++] = (byte) value;
            buffer[i++] = (byte) value;
            buffer[i++] = (byte) value;
            buffer[i++] = (byte) value;
            value++;
        }

        return buffer;
    }

    /**
     * Reads distanceSlot 3-bit groups, most significant first, and adds 1. Example: two groups 1
     * and 5 give (1 << 3 | 5) + 1 = 14; zero groups give 1.
     */
    private int decodeDistance(int distanceSlot) {
        int distance = 0;
        int length = distanceSlot;
        while (length > 0) {
            distance = (distance << LzmaDictionary.MIN_DIST_BITS) | posDecoder.decode();
            length--;
        }

        return distance + 1;
    }

    /**
     * The first symbol, minus 256, carries the distance group count as value / 8 + 1 and the first
     * 3-bit length group as value % 8; later groups come from lengthDecoder. In each group, bit 2
     * says another group follows and the low two bits are appended to the length, which is
     * returned plus 2.
     */
    private int decodeLength(short lengthValue, int[] distanceSlot) {
        distanceSlot[0] = 0;
        int symbol = 0;
        boolean firstLength = lengthValue >= 0;
        int idx = 0x4;
        do {
            int bits;
            if (firstLength) {
                lengthValue -= 0x100;
                firstLength = false;
                distanceSlot[0] = (lengthValue / 8) + 1;

                DebugLog.assertTrue(distanceSlot[0] >= 1 && distanceSlot[0] <= decoderTables.dictBits);
                bits = lengthValue % 8;
            } else
                bits = lengthDecoder.decode();

            boolean endByte = (bits & idx) == 0;
            // Shift binds more loosely than subtraction, so this shifts by 2 bits, the payload of
            // one group.
            symbol = symbol << LzmaDictionary.LEN_BITS - LzmaDictionary.MAX_DIST_BITS;
            symbol |= bits & ~idx;

            if (endByte)
                break;
        } while (true);

        return symbol + 2;
    }

    /**
     * Running state of the escape expander: the escape byte in value, the pending count in
     * prevValue and the current phase in state. Equality and copies cover all three fields.
     */
    private static class DecoderState extends CloneableBase {
        public static byte STATE_UNKNOWN = 100;
        public static byte STATE_LITERAL = 0;
        public static byte STATE_MATCH = 1;
        public static byte STATE_REP = 2;
        public byte value;
        public byte prevValue;

        public byte state;

        public DecoderState() {
        }

        public void copyTo(DecoderState i) {
            i.value = value;
            i.prevValue = prevValue;
            i.state = state;
        }

        public DecoderState copy() {
            DecoderState i = new DecoderState();
            copyTo(i);
            return i;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(DecoderState i) {
            return i.value == this.value && i.prevValue == this.prevValue &&
                   i.state == this.state;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof DecoderState))
                return false;
            return sameAs((DecoderState) obj);
        }

        public static boolean isEqual(DecoderState i, DecoderState i1) {
            return i.equals(i1);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((DecoderState) o);
        }
    }
}
