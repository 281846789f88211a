/*
 * Compresses the bytes of each write call with LZW into a complete code stream: a clear code 256,
 * variable-width codes, then the end code 257, packed most significant bit first into bytes on the
 * wrapped stream. Codes widen from 9 to 12 bits, and a 5021-slot open-addressing table maps each
 * (prefix code, next byte) pair to its assigned code. write resets the bit state and the table
 * before encode, so no state carries over between calls.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.ByteStream;
import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.OutputStream2;

/// <summary>
/// LZW encoder writing 9- to 12-bit codes to the wrapped stream.
/// </summary>
public class LzwEncoder extends StreamDecorator {
    private Descriptor[] hashTable;
    private int bitBuffer;
    private byte bitMask;
    private int codeSize;
    private ByteStream input;

    public LzwEncoder(OutputStream2 outputStream2) {
        super(outputStream2);
        this.wrapped = outputStream2;

        // 5021 is prime and larger than the 4096 possible codes, so any nonzero probe step in
        // findSlot cycles through every slot and reaches a free one.
        hashTable = new Descriptor[5021];
        for (int i = 0; i < 5021; i++) {
            hashTable[i] = new Descriptor();
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) throws Exception {
        this.input = new ByteStream(data, offset, length);

        this.reset();
        this.clearTable();

        this.encode();
    }

    private void reset() {
        this.bitBuffer = 0;
        this.bitMask = (byte) 128;
        this.codeSize = 9;
    }

    private void clearTable() {
        for (int i = 0; i < this.hashTable.length; i++)
            this.hashTable[i].setIndex(-1);
    }

    private void flushBits() throws Exception {
        // A mask still at 128 means no bits are pending; otherwise the partial byte is written
        // with its unused low bits left zero.
        if ((this.bitMask & 0xff) != 128) {
            this.wrapped.writeByte((byte) this.bitBuffer);
        }
    }

    private void writeBit(boolean val) throws Exception {
        if (val) {
            this.bitBuffer |= this.bitMask;
        }

        // The mask walks 128, 64, ..., 1 and then becomes 0, which marks a full byte to emit.
        this.bitMask = (byte) ((this.bitMask & 0xff) >> 1);
        if (this.bitMask == 0) {
            this.wrapped.writeByte((byte) this.bitBuffer);
            this.bitBuffer = 0;
            this.bitMask = (byte) 128;
        }
    }

    private void writeCode(int code) throws Exception {
        // The subtraction binds before the shift, so at 9 bits m starts at 256 and each code goes
        // out most significant bit first, e.g. 258 as 100000010.
        for (int m = 1 << this.codeSize - 1; m != 0; m >>= 1) {
            this.writeBit((m & code) != 0);
        }
    }

    private void encode() throws Exception {
        int chBuffer;
        int index;
        // Codes 256 and 257 are the clear and end codes, so the first free code is 258.
        int nextCode = 256 + 2;
        int prefix = this.input.readByte();

        // On empty input the prefix becomes the end code 257 and the loop below is skipped.
        if (prefix == -1) {
            prefix = 256 + 1;
        }

        this.writeCode(256);

        while ((chBuffer = this.input.readByte()) != -1) {
            index = this.findSlot(prefix, chBuffer);
            // When nextCode reaches 1 << codeSize (512 at 9 bits) the width grows; once 12 bits
            // are full, the current prefix is emitted, the table is cleared and coding restarts at
            // 9 bits with this byte as the new prefix.
            if (nextCode == (1 << this.codeSize)) {
                if (this.codeSize < 12) {
                    this.codeSize++;
                } else {
                    nextCode = 256 + 2;
                    this.writeCode(prefix);
                    this.clearTable();
                    this.writeCode(256);
                    this.codeSize = 9;
                    prefix = chBuffer;
                    continue;
                }
            }

            // A match extends the current string to that code; otherwise the pair gets the next
            // code, with the slot's index holding the code, length the prefix and type the byte,
            // and the prefix is emitted before a new string starts at this byte.
            if (this.hashTable[index].getIndex() != -1) {
                prefix = this.hashTable[index].getIndex();
            } else {
                this.hashTable[index].setIndex(nextCode++);
                this.hashTable[index].setLength(prefix);
                this.hashTable[index].setType((byte) chBuffer);

                this.writeCode(prefix);
                prefix = chBuffer;
            }
        }

        // Emits the last pending string, then the end code, then any partial byte.
        this.writeCode(prefix);
        this.writeCode(256 + 1);
        this.flushBits();
    }

    private int findSlot(int prefix, int chBuffer) {
        // Hash of the pair: at 9 bits, byte 65 and prefix 66 give (65 << 1) ^ 66 = 192; with bytes
        // below 256 and prefixes below 4096 the value stays under 4096, inside the table.
        int index = (chBuffer << (this.codeSize - 8)) ^ prefix;
        // The step is 5021 minus the start index, or 1 when the start is 0, so it is never zero.
        int indexShift = index == 0 ? 1 : 5021 - index;

        while (true) {
            Descriptor desc = this.hashTable[index];
            if (desc.getIndex() == -1 || (desc.getLength() == prefix && desc.getType() == (byte) chBuffer)) {
                return index;
            }

            // Probes backwards with wraparound until an empty slot or the matching pair is found.
            index -= indexShift;
            if (index < 0) {
                index += 5021;
            }
        }
    }

    @Override
    public void close() throws Exception {
        super.close();
    }
}
