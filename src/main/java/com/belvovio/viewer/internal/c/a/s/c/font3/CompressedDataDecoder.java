/*
 * Decompresses font data packed as variable-length codes: literal bytes, short repeats of recent
 * bytes, and back-references with a length and a distance. decode reads a run-length flag and a
 * 24-bit output size, then builds the literal, length and distance readers on one shared
 * BitReader. Output is written after a 7168-byte prefilled window that back-references can reach
 * into. When the flag is set, each byte passes through a run-length state machine held in state.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class CompressedDataDecoder {
    private StateMachine distanceReader;
    private StateMachine lengthReader;
    private int blockSize;
    private CodeSizeCalculator header;
    private StateMachine literalReader;
    private CompressedDataDecoder.State state = new CompressedDataDecoder.State();

    public final byte[] decode(byte[] s) {
        BitReader rd = new BitReader(s);
        boolean repeating = rd.readFlag();
        this.state = new CompressedDataDecoder.State();
        // Mode 100 matches no case in emitByte, so the first byte that reaches it becomes the
        // escape byte and is not output.
        this.state.mode = 100;
        this.distanceReader = new StateMachine(rd, 8);
        this.lengthReader = new StateMachine(rd, 8);
        this.blockSize = rd.readBits(24);
        this.header = new CodeSizeCalculator(this.blockSize);
        this.literalReader = new StateMachine(rd, this.header.maxCode);
        return this.decodeBlocks(repeating);
    }

    private byte[] decodeBlocks(boolean repeating) {
        // Bytes 0 to 7167 are the prefilled window; the loop ends once exactly blockSize more
        // bytes have been written.
        byte[] ret = createWindow(7168 + this.blockSize);
        BufferStream bw = new BufferStream(this.blockSize);

        byte[] result;
        try {
            int index = 7168;

            while(index < ret.length) {
                byte val;
                int dist;
                int len;
                short code = this.literalReader.decode();
                // Codes below 256 are literal bytes. Three special codes repeat the byte 2, 4 or 6
                // positions back. Any other code starts a back-reference.
                if (code < 256) {
                    val = (byte)code;
                } else if (code == this.header.baseCode) {
                    val = ret[index - 2];
                } else if (code == this.header.stopCode) {
                    val = ret[index - 4];
                } else if (code == this.header.lookupCode) {
                    val = ret[index - 6];
                } else {
                    int[] needBits = new int[]{0};
                    len = readLength(code, needBits);
                    dist = readDistance(needBits[0]);
                    // A distance of 512 or more copies one extra byte.
                    if (dist >= 512) {
                        ++len;
                    }

                    // With index 8000, dist 3 and len 2, start is 7996, so bytes 7996 and 7997 are
                    // copied to 8000 and 8001.
                    int start = index - dist - len + 1;
                    // A non-positive dist or len, a start outside the written area, or a run
                    // longer than the space left becomes an ImageFormatException instead of an
                    // array index error.
                    if (dist <= 0 || len <= 0 || start < 0 || start > index || len > ret.length - index) {
                        throw new ImageFormatException("Invalid back-reference in compressed font data");
                    }

                    for(int i = 0; i < len; ++i) {
                        byte v = ret[start + i];
                        ret[index++] = v;
                        if (repeating) {
                            CompressedDataDecoder.State[] states = new CompressedDataDecoder.State[]{this.state};
                            emitByte(states, v, bw);
                            states[0].copyTo(this.state);
                        } else {
                            bw.writeByte(v);
                        }
                    }
                    continue;
                }

                ret[index++] = val;
                if (repeating) {
                    CompressedDataDecoder.State[] states = new CompressedDataDecoder.State[]{this.state};
                    emitByte(states, val, bw);
                    states[0].copyTo(this.state);
                } else {
                    bw.writeByte(val);
                }
            }

            bw.close();
            result = bw.toArray();
        } finally {
            if (bw != null) {
                bw.dispose();
            }

        }

        return result;
    }

    /**
     * Expands runs. In mode 0, bytes pass through unless they equal the escape byte in literal,
     * which switches to mode 1. The next byte is a count: 0 outputs the escape byte itself, and
     * any other count is kept in pending and selects mode 2. The byte after that is written
     * pending times. With escape 0xFF, FF 03 41 writes 41 41 41, and FF 00 writes FF.
     */
    private static void emitByte(CompressedDataDecoder.State[] currentState, byte val, BufferStream bw) {
        if (TypeUtil.castToInt(currentState[0].mode, 6) == TypeUtil.castToInt((byte)0, 6)) {
            if (TypeUtil.castToInt(val, 6) == TypeUtil.castToInt(currentState[0].literal, 6)) {
                currentState[0].mode = 1;
            } else {
                bw.writeByte(val);
            }
        } else if (TypeUtil.castToInt(currentState[0].mode, 6) == TypeUtil.castToInt((byte)1, 6)) {
            currentState[0].pending = val;
            if (TypeUtil.castToInt(val, 6) == 0) {
                bw.writeByte(currentState[0].literal);
                currentState[0].mode = 0;
            } else {
                currentState[0].mode = 2;
            }
        } else if (TypeUtil.castToInt(currentState[0].mode, 6) == TypeUtil.castToInt((byte)2, 6)) {
            for(int i = TypeUtil.castToInt(currentState[0].pending, 6); i > 0; --i) {
                bw.writeByte(val);
            }

            currentState[0].mode = 0;
        } else {
            currentState[0].literal = val;
            currentState[0].mode = 0;
        }

    }

    /**
     * Fills 6144 bytes with the pairs (i, j) for i below 32 and j below 96. It then writes each
     * byte value from 0 to 255 four times, which uses exactly the remaining 1024 bytes of the
     * 7168-byte window.
     */
    private static byte[] createWindow(int blockSize) {
        byte[] ret = new byte[blockSize];
        int k = 0;

        int i;
        int j;
        for(i = 0; i < 32; ++i) {
            for(j = 0; j < 96; ++j) {
                ret[k++] = (byte)i;
                ret[k++] = (byte)j;
            }
        }

        for(i = 0; k < 7168 && i < 256; ++i) {
            for(j = 0; j < 4; ++j) {
                ret[k++] = (byte)i;
            }
        }

        return ret;
    }

    /**
     * Shifts by 3 and ORs in each of lcom decoded digits, most significant first, then adds 1:
     * digits 5 and 2 give (5 << 3 | 2) + 1 = 43, and lcom 0 gives 1.
     */
    private int readDistance(int lcom) {
        int ret = 0;

        int k;
        for(k = lcom; k > 0; --k) {
            ret <<= 3;
            ret |= this.distanceReader.decode();
        }

        ret = ret + 1;
        return ret;
    }

    /**
     * The first digit comes from the code: code minus 256, divided by 8, plus 1, is returned in
     * lcom as the distance digit count, and the remainder is the digit. A digit with the 4 bit set
     * means another digit follows from lengthReader. The other bits are shifted in two at a time,
     * and 2 is added at the end. Code 261 gives lcom 1 and digit 5, which continues and keeps 1; a
     * next digit of 2 stops, giving (1 << 2 | 2) + 2 = 8.
     */
    private int readLength(short code, int[] lcom) {
        lcom[0] = 0;
        int ret = 0;
        boolean firstTime = code >= 0;
        boolean stop = false;

        do {
            int val;
            if (firstTime) {
                val = code - 256;
                firstTime = false;
                lcom[0] = val / 8 + 1;
                val %= 8;
            } else {
                val = this.lengthReader.decode();
            }

            stop = (val & 4) == 0;
            val &= -5;
            ret <<= 2;
            ret |= val;
        } while(!stop);

        ret += 2;
        return ret;
    }

    /**
     * Run-length state: literal holds the escape byte, pending the repeat count, and mode the
     * current step of emitByte.
     */
    private static class State extends AbstractValueProvider {
        public byte literal;
        public byte pending;
        public byte mode;

        public State() {
        }

        public void copyTo(CompressedDataDecoder.State rec) {
            rec.literal = this.literal;
            rec.pending = this.pending;
            rec.mode = this.mode;
        }

        public CompressedDataDecoder.State copy() {
            CompressedDataDecoder.State ret = new CompressedDataDecoder.State();
            this.copyTo(ret);
            return ret;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameState(CompressedDataDecoder.State obj) {
            return obj.literal == this.literal && obj.pending == this.pending && obj.mode == this.mode;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals((Object)null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof CompressedDataDecoder.State) ? false : this.sameState((CompressedDataDecoder.State)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
