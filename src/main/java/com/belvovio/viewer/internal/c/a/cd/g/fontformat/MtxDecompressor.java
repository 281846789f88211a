/*
 * Rebuilds a byte stream from decoded tokens: literal bytes, repeats of the byte two, four or six
 * positions back, and back-references with a coded length and distance. decompress reads a flag
 * bit, creates the distance and length decoders, reads a 24-bit output length and sizes the token
 * decoder from it; decodeBody then rebuilds the bytes after a 7168-byte preset dictionary. When
 * the flag is set, each rebuilt byte also passes through processByte, which undoes escape-byte
 * run-length coding using copyState. decodeBody relies on the fields that decompress sets.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class MtxDecompressor {
    private DecodeState copyState = new DecodeState();
    private int decodedLength;
    private HuffmanDecoder2 distanceReader;
    private HuffmanDecoder2 lengthReader;
    private HuffmanDecoder2 tokenReader;
    private SymbolTable symbolTable;

    public final byte[] decompress(byte[] data) {
        BitReader bitReader = new BitReader(data);
        boolean isSFNT = bitReader.readBit();
        this.copyState = new DecodeState();
        this.copyState.state = DecodeState.STATE_INITIAL;
        this.distanceReader = new HuffmanDecoder2(bitReader, 8);
        this.lengthReader = new HuffmanDecoder2(bitReader, 8);
        this.decodedLength = bitReader.readBits(24);
        this.symbolTable = new SymbolTable(this.decodedLength);
        // The token decoder's size depends on decodedLength through SymbolTable, so the 24-bit
        // length must be read before it is built.
        this.tokenReader = new HuffmanDecoder2(bitReader, this.symbolTable.lastSymbol);
        return decodeBody(isSFNT);
    }

    private byte[] decodeBody(boolean isSFNT) {
        // The buffer holds the dictionary in its first 7168 bytes, followed by exactly
        // decodedLength decoded bytes; the loop stops once it is full.
        byte[] buffer = createInitialBuffer(this.decodedLength + 7168);
        // With the flag set, run-length expansion can make the returned array longer or shorter
        // than decodedLength.
        ByteStream decompressed = new ByteStream(this.decodedLength);
        try {
            int position = 7168;
            while (position < buffer.length) {
                byte b;
                short token = tokenReader.decodeSymbol();

                if (token < 256) {
                    b = (byte) token;
                } else if (token == this.symbolTable.copy2Symbol) {
                    // Copy symbols repeat one byte from 2, 4 or 6 positions back; near the start
                    // these reach into the dictionary.
                    b = buffer[position - 2];
                } else if (token == this.symbolTable.copy4Symbol) {
                    b = buffer[position - 4];
                } else if (token == this.symbolTable.copy6Symbol) {
                    b = buffer[position - 6];
                } else {
                    // Back-reference: copy a run of already decoded bytes
                    int[] copyBits = new int[]{0};
                    int copyLength = decodeLength(token, copyBits);
                    int distance = readBits(copyBits[0]);
                    // Copies at a distance of 512 or more are one byte longer than their coded
                    // length.
                    if (distance >= 512) {
                        copyLength++;
                    }
                    // The source run ends at position - distance: with position 8000, distance 10
                    // and copyLength 3, srcIndex is 7988 and bytes 7988 to 7990 go to 8000 to
                    // 8002. Because distance is at least 1, the source lies wholly before
                    // position.
                    int srcIndex = (position - distance) - copyLength + 1;
                    // Rejects empty runs, sources before the buffer start, and runs that would
                    // overrun the buffer end.
                    if (copyLength <= 0 || srcIndex < 0 || copyLength > buffer.length - position) {
                        throw new InvalidOperationException2("Incorrect back-reference in Mtx data. Maybe data is corrupted");
                    }
                    for (int i = 0; i < copyLength; i++) {
                        int srcIndex2 = srcIndex + 1;
                        b = buffer[srcIndex];
                        int position2 = position + 1;
                        buffer[position] = b;
                        if (isSFNT) {
                            // processByte mutates the DecodeState in the array, which is copyState
                            // itself, so the run-length state carries over to the next byte.
                            DecodeState[] stateHolder = new DecodeState[]{this.copyState};
                            processByte(stateHolder, b, decompressed);
                            stateHolder[0].copyTo(this.copyState);
                        } else {
                            decompressed.writeByte(b);
                        }
                        srcIndex = srcIndex2;
                        position = position2;
                    }
                    // The copy loop has already stored and emitted its bytes, so the single-byte
                    // step below is skipped.
                    continue;
                }
                int position3 = position + 1;
                buffer[position] = b;
                position = position3;
                if (isSFNT) {
                    DecodeState[] stateHolder2 = new DecodeState[]{this.copyState};
                    processByte(stateHolder2, b, decompressed);
                    stateHolder2[0].copyTo(this.copyState);
                } else {
                    decompressed.writeByte(b);
                }
            }
            decompressed.close();
            return decompressed.toArray();
        } finally {
            if (decompressed != null) {
                decompressed.dispose();
            }
        }
    }

    // Undoes the escape-byte run-length encoding; the first byte seen defines the escape byte
    private static void processByte(DecodeState[] state, byte value, ByteStream output) {
        // With escape byte 0xA5, input A5 03 41 writes 41 three times, A5 00 writes a single A5,
        // and any other byte is written as is.
        if (state[0].state == DecodeState.STATE_NORMAL) {
            if (value == state[0].escapeByte) {
                state[0].state = DecodeState.STATE_ESCAPED;
            } else {
                output.writeByte(value);
            }
        } else if (state[0].state == DecodeState.STATE_ESCAPED) {
            state[0].runCount = value;
            if ((value & 0xFF) == 0) {
                output.writeByte(state[0].escapeByte);
                state[0].state = DecodeState.STATE_NORMAL;
            } else {
                state[0].state = DecodeState.STATE_RUN;
            }
        } else if (state[0].state == DecodeState.STATE_RUN) {
            // runCount is a signed byte, so & 255 reads it as unsigned: 0x80 gives 128 copies.
            for (int i = state[0].runCount & 255; i > 0; i--) {
                output.writeByte(value);
            }
            state[0].state = DecodeState.STATE_NORMAL;
        } else {
            // Reached from STATE_INITIAL; the escape byte itself is not written to the output.
            state[0].escapeByte = value;
            state[0].state = DecodeState.STATE_NORMAL;
        }
    }

    // Fills the first 7168 bytes with the preset dictionary used by back-references
    private static byte[] createInitialBuffer(int length) {
        int i;
        byte[] buffer = new byte[length];
        int position = 0;
        // 32 x 96 two-byte pairs (i, j) fill bytes 0 to 6143.
        for (i = 0; i < 32; i++) {
            for (int j = 0; j < 96; j++) {
                int position2 = position + 1;
                buffer[position] = (byte) i;
                position = position2 + 1;
                buffer[position2] = (byte) j;
            }
        }
        i = 0;
        // Each value from 0 to 255 is then written four times; 256 x 4 = 1024 bytes end exactly at
        // 7168, so both conditions stop together. Bytes past 7168 stay zero until they are
        // decoded.
        while (position < 7168 && i < 256) {
            int position2 = position + 1;
            buffer[position] = (byte) i;
            position = position2 + 1;
            buffer[position2] = (byte) i;
            position2 = position + 1;
            buffer[position] = (byte) i;
            position = position2 + 1;
            buffer[position2] = (byte) i;
            i++;
        }
        return buffer;
    }

    /**
     * Shifts in one distance-decoder symbol per 3 bits, most significant first, and adds 1 so that
     * a distance is never 0: symbols 1 and 5 give ((1 << 3) | 5) + 1 = 14.
     */
    private int readBits(int count) {
        int t = 0;
        while (count > 0) {
            t = (t << 3) | this.distanceReader.decodeSymbol();
            count--;
        }
        int i = t + 1;
        return i;
    }

    // Reads the copy length in 2-bit groups; a group without the continue bit ends the value
    private int decodeLength(short token, int[] copyBits) {
        // The token supplies the first group and the count of distance groups: token 270 gives
        // symbol 14, copyBits 14 / 8 + 1 = 2 and group 6. Group 6 has bit 4 set, so a second group
        // is read; if it is 1, the result is ((2 << 2) | 1) + 2 = 11.
        copyBits[0] = 0;
        int continueBit = 4;
        boolean hasLiteralToken = token >= 0;
        int length = 0;
        boolean terminal;
        do {
            int group;
            if (hasLiteralToken) {
                int symbol = token - 256;
                hasLiteralToken = false;
                copyBits[0] = (symbol / 8) + 1;
                group = symbol % 8;
            } else {
                group = this.lengthReader.decodeSymbol();
            }
            terminal = (group & continueBit) == 0;
            int bits = group & ~continueBit;
            length = (length << 2) | bits;
        } while (!terminal);
        // Adding 2 makes the shortest copy two bytes long.
        length += 2;
        return length;
    }

     /**
      * Mutable state for processByte; STATE_INITIAL differs from the three working states, so
      * processByte sends it to its final branch.
      */
     private static class DecodeState extends TypedBase implements Cloneable {
         public static byte STATE_INITIAL = (byte) 100;
         public static byte STATE_NORMAL = (byte) 0;
         public static byte STATE_ESCAPED = (byte) 1;
         public static byte STATE_RUN = (byte) 2;
         public byte escapeByte;
         public byte runCount;
         public byte state;

         public DecodeState() {
         }

         public void copyTo(DecodeState target) {
             target.escapeByte = this.escapeByte;
             target.runCount = this.runCount;
             target.state = this.state;
         }

         public DecodeState deepCopy() {
             DecodeState copy = new DecodeState();
             copyTo(copy);
             return copy;
         }

         @Override
         public Object clone() {
             return deepCopy();
         }

         private boolean deepEquals(DecodeState other) {
             return other.escapeByte == this.escapeByte && other.runCount == this.runCount && other.state == this.state;
         }

         @Override
         public boolean equals(Object obj) {
             if (this == obj) {
                 return true;
             }

             if (!(obj instanceof DecodeState)) {
                 return false;
             }
             return deepEquals((DecodeState) obj);
         }

         @Override
         public int hashCode() {
             return super.hashCode();
         }

         @Override
         public Object Clone() {
             return deepCopy();
         }

         @Override
         public void CloneTo(Object target) {
             copyTo((DecodeState) target);
         }
     }
}
