/*
 * Decodes values from a stream of 32-bit words that mixes raw bits with 16-bit arithmetic coding.
 * initialize copies the words and loads the first one, and the read methods then build shorts,
 * ints, longs, floats, doubles and length-prefixed strings from successive readByte calls, low
 * part first. decodeInt, decodeShort and decodeByte take a context number: contexts 1 to 0x400 use
 * the adaptive FrequencyModel, 0x401 to 0x47FE a uniform static range, and symbol 0 is an escape
 * after which the raw value is read and taught to the model. Each arithmetic step peeks 16 code
 * bits, seeks back, and then consumes only the bits that the narrowed low/high range has settled.
 */
package com.belvovio.viewer.internal.arithmetic;

import com.belvovio.viewer.internal.external.bundled.threed.fileformats.u3d.bitstream.IContextManager;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ArithmeticDecoder {
    /**
     * Adaptive per-context counts used by decodeWithContextModel and extended on escapes;
     * initialize leaves it alone, so counts carry over between decodes and across buffers.
     */
    private IContextManager __model = new FrequencyModel();

    // registers
    private long high = 0xffff; // 0xFFFF
    /**
     * low and high bound the coding range as 16-bit values; high = 0xFFFF, low = 0 with no pending
     * bits is the idle state in which decodeDirectBits reads raw bits instead of decoding.
     */
    private long low = 0; // 0
    /**
     * Count of underflow bits held back after the first settled bit; each arithmetic decode skips
     * them when building code and consumes them once a new bit is settled.
     */
    private long pendingBits = 0;

    /**
     * 16-bit code value, rebuilt from the stream at the start of every arithmetic decode rather
     * than carried between decodes.
     */
    private long code;

    //region Data Buffer Fields

    private long[] words;
    /**
     * words holds 32 bits per entry; wordIndex is the word currentWord came from, and advanceWord
     * may move it past the end, where currentWord reads as zero.
     */
    private long wordIndex;

    /**
     * Cached words[wordIndex] and words[wordIndex + 1]; nextWord supplies the bits of a read that
     * runs past bit 31 of currentWord.
     */
    private long currentWord;
    private long nextWord;
    //endregion

    //region Shift Parameter Fields

    // Bit offset within the current word.
    private int bitPosition = 0;
    //endregion

    //region Bit Masks Static Fields
    private static final long[] masks = {
            0xffff, // 1111111111111111
            0x7fff, // 0111111111111111
            0x3fff, // 0011111111111111
            0x1fff, // 0001111111111111
            0x0fff  // 0000111111111111
    };
    //endregion

    //region Arithmetic Encoder Static Fields

    // This table will give the number of leading bits that high and low
    // bounds have in common as a function of its top four bits.
    private static final long[] shiftTable = {4, 3, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
    //endregion

    //region Methods

    // Decode a byte.
    public final void readByte(byte[] a) {
        long[] __temp4;
        long symbol = 0L;
        __temp4 = new long[]{symbol};
        decodeDirectBits(__temp4);
        symbol = __temp4[0];

        // Only the low 8 bits are kept; 128 to 255 become negative Java bytes, which readShort and
        // decodeByte undo with & 0xff.
        a[0] = (byte) symbol;
    }

    // Decodes a 2-byte integer
    public final void readShort(int[] a) {
        int low, high;

        byte[] __temp5;
        byte _low = 0;
        __temp5 = new byte[]{_low};
        readByte(__temp5);
        _low = __temp5[0];
        low = _low & 0xff;
        byte[] __temp6;
        byte _high = 0;
        __temp6 = new byte[]{_high};
        readByte(__temp6);
        _high = __temp6[0];
        high = _high & 0xff;

        // Low byte first: 0x34 then 0x12 gives 0x1234, in the range 0 to 65535.
        a[0] = ((short) (((int) low & (int) 0xffff) | ((int) ((short) high) << 8)) & 0xffff);
    }

    // Decodes an unsigned integer.
    public final void readInt(long[] a) {
        long low, high;

        int[] __temp7;
        int _low = 0;
        __temp7 = new int[]{_low};
        readShort(__temp7);
        _low = __temp7[0];
        low = _low & 0xffff;

        int[] __temp8;
        int _high = 0;
        __temp8 = new int[]{_high};
        readShort(__temp8);
        _high = __temp8[0];
        high = _high & 0xffff;

        // Low short first: 0x5678 then 0x1234 gives 0x12345678, kept unsigned in a long.
        a[0] = ((long) ((long) (((long) low & (long) 0xffff) | ((long) ((long) high) << 16)) & 0xffffffffL));
    }

    // Decodes an unsigned long integer.
    public final void readLong(long[] a) {
        long low, high;

        long[] __temp9;
        long _low = 0;
        __temp9 = new long[]{_low};
        readInt(__temp9);
        _low = __temp9[0];
        low = _low;

        long[] __temp10;
        long _high = 0;
        __temp10 = new long[]{_high};
        readInt(__temp10);
        _high = __temp10[0];
        high = _high;

        // The first readInt gives the low 32 bits and the second is shifted into the high 32.
        a[0] = ((long) (com.belvovio.viewer.internal.ifc.types.TypeHelper.convert(low, 10) |
                (long) com.belvovio.viewer.internal.ifc.types.TypeHelper.convert(high, 10) << 32));
    }

    // Decodes a float.
    public final void readFloat(float[] a) {
        long _int32;

        long[] __temp11;
        long _UInt32 = 0;
        __temp11 = new long[]{_UInt32};
        readInt(__temp11);
        _UInt32 = __temp11[0];
        _int32 = _UInt32;

        // The 32 decoded bits go through BitConverter2 as bytes and are read back as a float, so
        // the bit pattern is kept rather than the number converted.
        a[0] = (float) BitConverter2.readSingle(BitConverter2.getBytesUInt32(_int32),
                0);
    }

    // Decodes a double.
    public final void readDouble(double[] a) {
        long _int64;

        long[] __temp12;
        long _UInt64 = 0;
        __temp12 = new long[]{_UInt64};
        readLong(__temp12);
        _UInt64 = __temp12[0];
        _int64 = _UInt64;

        // Same reinterpretation for the 64 bits from readLong.
        a[0] = (double) BitConverter2.readDouble(BitConverter2.getBytesUInt64(_int64),
                0);
    }

    /**
     * Reads a 16-bit length, then that many bytes, and turns them into text with the encoding from
     * Charsets.getEncoding().
     */
    public final void readString(String[] a) {
        // a[0] keeps this value if a read or the text conversion throws before the last
        // assignment.
        a[0] = "";

        int[] __temp13;
        int _length = 0;
        __temp13 = new int[]{_length};
        // The length is 0 to 65535 bytes; zero skips the loop.
        readShort(__temp13);
        _length = __temp13[0];

        ByteStream __bs14 = new ByteStream();
        try {
            BinaryWriter __bw15 = new BinaryWriter(__bs14);
            try {
                for (int i = 0; i < _length; i++) {
                    byte[] __temp16;
                    byte _byte24 = 0;
                    __temp16 = new byte[]{_byte24};
                    readByte(__temp16);
                    _byte24 = __temp16[0];
                    __bw15.writeByte(_byte24);
                }

                a[0] = Charsets.getEncoding().getString(__bs14.toArray());
            } finally {
                // The writer is released before the stream under it, each in its own finally, so a
                // failure still releases both.
                if (__bw15 != null)
                    __bw15.dispose();
            }
        } finally {
            if (__bs14 != null)
                __bs14.dispose();
        }
    }

    // Reads bytes until the bit position returns to the start of a word
    public final void alignToByte() {
        // Skip the bits up to the next byte boundary, so that whole bytes can reach the word start.
        bitPosition += (8 - (bitPosition & 7)) & 7;
        // Rounding moves e.g. 13 to 16 and 29 to 32; 32 means the word is used up, so the position
        // wraps to bit 0 of the next word.
        if (bitPosition >= 32) {
            bitPosition -= 32;
            advanceWord();
        }
        // The rest of the word is read as bytes and dropped; in the idle state each readByte moves
        // 8 bits, so from 16 two calls reach 24 and then 32, which wraps to 0.
        while (bitPosition > 0) {
            byte[] __temp17;
            byte _b = 0;
            __temp17 = new byte[]{_b};
            readByte(__temp17);
            _b = __temp17[0];
        }
    }

    //region Special Decode Methods

    // Decodes an unsigned integer using the given context
    public final void decodeInt(long context, long[] result) {
        long number;

        long[] __temp18;
        long symbol = 0;
        // Context 0 and contexts of 0x47FF or more bypass both models and read a raw 32-bit value.
        if (0 == (context & 0xffffffffL) || (0x3fff + 0x400) <= (context & 0xffffffffL)) {
            __temp18 = new long[]{result[0]};
            readInt(__temp18);
            result[0] = __temp18[0];
            return;
        }

        number = context;

        long[] __temp19;
        __temp19 = new long[]{symbol};
        decodeEscaped(number, __temp19);
        symbol = __temp19[0];

        // A nonzero symbol stands for value + 1, so symbol 5 yields 4; symbol 0 is the escape.
        if (0 != (symbol & 0xffffffffL)) {
            long _UInt32 = symbol - 1;
            result[0] = (long) (_UInt32 & 0xffffffffL);
            return;
        }

        __temp18 = new long[]{result[0]};
        readInt(__temp18);
        result[0] = __temp18[0];
        // Escape: the raw value follows, and value + 1 is added under this context so later
        // occurrences can be coded as symbols; 0xFFFFFFFF wraps to symbol 0 here.
        __model.addSymbol(context, (long) (((result[0] & 0xffffffffL) + 1) & 0xffffffffL));
    }

    // Decodes a 2-byte integer using the given context
    public final void decodeShort(long context, int[] result) {
        long number;

        long symbol = 0;
        int[] __temp21;
        if (0 == (context & 0xffffffffL) || (0x3fff + 0x400) <= (context & 0xffffffffL)) {
            __temp21 = new int[]{result[0]};
            readShort(__temp21);
            result[0] = __temp21[0];
            return;
        }

        number = context;

        long[] __temp22;
        __temp22 = new long[]{symbol};
        decodeEscaped(number, __temp22);
        symbol = __temp22[0];

        if (0 != (symbol & 0xffffffffL)) {
            // Same rules as decodeInt with a 16-bit raw value; the symbol minus 1 is cut to 16
            // bits.
            long _UInt16 = (long) ((symbol & 0xffffffffL) - 1);
            result[0] = ((int) (_UInt16 & 0x0000FFFF));
            return;
        }

        __temp21 = new int[]{result[0]};
        readShort(__temp21);
        result[0] = __temp21[0];
        // The 16-bit value plus 1 is added, so 0xFFFF is added as 0x10000.
        __model.addSymbol(context, (long) (((result[0] & 0x0000FFFF) + 1) & 0xffffffffL));
    }

    // Decodes a byte using the given context
    public final void decodeByte(long context, byte[] result) {
        long number;

        long[] __temp23;
        long symbol = 0L;
        // Same thresholds as decodeInt; raw and escaped values come from readByte.
        if (0 == (context & 0xffffffffL) || (0x3fff + 0x400) <= (context & 0xffffffffL)) {
            readByte(result);
            return;
        }

        number = context;

        __temp23 = new long[]{symbol};
        decodeEscaped(number, __temp23);
        symbol = __temp23[0];

        if (0 != (symbol & 0xffffffffL)) {
            long _UInt16 = (long) ((((symbol & 0xffffffffL)) - 1) & 0xffffffffL);
            result[0] = ((byte) (_UInt16 & 0x000000FF));
            return;
        }

        readByte(result);
        // & 0xFF turns a negative byte back into 0 to 255, so the model learns symbols 1 to 256.
        __model.addSymbol(context, (long) (((result[0] & 0xFF) + 1) & 0xffffffffL));
    }

    //endregion

    //region Internal Methods

    public final void initialize(IEncodedBuffer buffer) {
        // Allocates a fresh array, fills it from the buffer's data with ArrayUtils2.copy, and
        // starts at bit 0 of word 0; loadWord indexes words[0], so the data needs at least one
        // word.
        long[] data = buffer.getData();

        words = new long[data.length];
        ArrayUtils2.copy(data, 0, this.words, 0, data.length);
        wordIndex = 0;
        bitPosition = 0;
        loadWord();
    }

    /**
     * Mirrors the 8 bits of value[0]: the low nibble, reversed through NIBBLE_REVERSE, becomes the
     * high nibble and the high one the low, so 0x12 becomes 0x48.
     */
    private void reverseByte(long[] value) {
        long v;
        v = value[0];
        value[0] = (long) (((
                (long) (((long) ReverseNibbleTable.NIBBLE_REVERSE[(int) ((long) ((v) & (long) 15 & 0xffffffffL) &
                0xffffffffL)] & 0xffffffffL) << 4) |
                ((long) ReverseNibbleTable.NIBBLE_REVERSE[(int) (((long) (((v) & (long) 240 & 0xffffffffL)) >> 4 &
                0xffffffffL) & 0xffffffffL)])
        ) & 0xffffffffL));
    }

    /**
     * Contexts above 0x400 use the static model with context - 0x400 equally likely symbols, 1 to
     * 0x400 the adaptive model, and 0 the 256-symbol static model of context 0x500.
     */
    private void decodeEscaped(long context, long[] result) {
        if (0 == context) {
            decodeWithStaticModel(0x500, result);
        } else if (0x400 < (context & 0xffffffffL)) {
            decodeWithStaticModel((long) context, result);
        } else {
            decodeWithContextModel((long) context, result);
        }
    }

    /**
     * Yields a byte 0 to 255: in the idle register state eight bits come straight from the stream,
     * first bit lowest; otherwise the byte is arithmetic-decoded from 256 equally likely symbols.
     */
    private void decodeDirectBits(long[] result) {
        long s, c;

        if ((long) 65535 == high && 0 == low && 0 == pendingBits) {
            s = (long) ((long) ((currentWord & 0xffffffffL) >> bitPosition) & 0xffffffffL);

            int bp = bitPosition;
            // Past bit 24 fewer than 8 bits remain in currentWord, so the rest come from the low
            // end of nextWord; at bit 28 four come from each word.
            if (bp > 24) {
                c = nextWord;
                s = (long) ((s | ((long) (c & 0xffffffffL) << (32 - bp))) & 0xffffffffL);
            }

            result[0] = s & 0xff;

            bitPosition += 8;
            if (bitPosition >= 32) {
                bitPosition -= 32;
                advanceWord();
            }
        } else {
            // Symbols 1 to 256 stand for bytes 0 to 255.
            decodeWithStaticModel(0x500, result);
            result[0] = --result[0];
            // The arithmetic path reads bits highest first, so the byte is mirrored to match the
            // raw path, where the first bit is lowest.
            reverseByte(result);
        }
    }

    /**
     * Decodes one of cf = context - 0x400 equally likely symbols and narrows low and high to that
     * symbol's slice of the range.
     */
    private void decodeWithStaticModel(long context, long[] result) {
        long cf;
        long l, h, v;
        int shift;
        long pos = 0, s = 0;

        long[] __temp43;
        __temp43 = new long[]{pos};
        // Saved so the peeking reads below can be undone by seek.
        getPosition(__temp43);
        pos = __temp43[0];

        __temp43 = new long[]{code};
        // code starts as the next stream bit, which becomes its top bit.
        decodeBit(__temp43);
        code = __temp43[0];

        // The pending underflow bits were squeezed out of low and high, so they are skipped in
        // code too, keeping code aligned with the range.
        bitPosition += (int) pendingBits;
        while (bitPosition >= 32) {
            bitPosition -= 32;
            advanceWord();
        }

        long[] __temp44;
        __temp44 = new long[]{s};
        decodeWord(__temp44);
        s = __temp44[0];

        // The 15 bits after them fill the lower part: code = (bit << 15) | s.
        code <<= 15;
        code = (code | s) & 0xffffffffL;

        // Rewind: nothing is consumed until the new range shows how many bits are settled.
        seek(pos);
        cf = (context & 0xffffffffL) - 0x400;

        // Range size, 0x10000 in the idle state.
        long d = ((high & 0xffffffffL) + 1) - (low & 0xffffffffL);
        long number = (((cf & 0xffffffffL) * ((code & 0xffffffffL) + 1 - (low & 0xffffffffL))) - 1);
        // Picks the symbol whose slice holds code, from 1 to cf when code lies in low..high; idle
        // range, cf 256 and code 0x1234 give (256 × 0x1235 − 1) / 0x10000 = 18, so decoded is 19.
        long decoded = (((long) (((long) (number & 0xffffffffL)) / ((long) (d & 0xffffffffL)) & 0xffffffffL)) + 1);
        number = ((decoded & 0xffffffffL) - 1);
        // Slice of symbol index n: low + d·n/cf to low − 1 + d·(n+1)/cf; for the example 0x1200 to
        // 0x12FF.
        l = (long) ((low & 0xffffffffL) + (((long) (((long) ((d & 0xffffffffL) * (number & 0xffffffffL)) &
                0xffffffffL)) / ((long) (cf & 0xffffffffL) & 0xffffffffL))) & 0xffffffffL);
        h = (long) (((low & 0xffffffffL) - 1 +
                (((long) (((long) ((d & 0xffffffffL) * ((number & 0xffffffffL) + 1)) & 0xffffffffL)) /
                        ((long) (cf & 0xffffffffL) & 0xffffffffL))) & 0xffffffffL));

        // XOR of the top nibbles; shiftTable turns it into the count of leading bits low and high
        // share, 4 when the nibbles match as in the example.
        v = (long) ((((h & 0xffffffffL) >> 12) ^ ((l & 0xffffffffL) >> 12)) & 0xf);
        shift = (int) shiftTable[(int) (v & 0xffffffffL)];
        // masks[shift] keeps the low 16 − shift bits so the left shift stays within 16 bits; low
        // is filled with 0s and high with 1s, turning the example into 0x2000 to 0x2FFF.
        l &= (masks[shift] & 0xffffffffL);
        h &= (masks[shift] & 0xffffffffL);
        l <<= shift;
        h <<= shift;
        h |= (((1 << shift) - 1) & 0xffffffffL);

        long lb = l & 0x8000;
        long hb = h & 0x8000;

        // Shift out top bits while low and high agree on bit 15; the example stops after 8 bits at
        // 0 to 0xFFFF, one byte consumed for 256 symbols.
        while (0 == (lb | hb) || (0x8000 == lb && 0x8000 == hb)) {
            l &= (0x7fff & 0xffffffffL);
            l <<= 1;

            h &= (0x7fff & 0xffffffffL);
            h <<= 1;
            h |= 1;

            lb = l & 0x8000;
            hb = h & 0x8000;
            ++shift;
        }

        // Bit 15 is final here and is put back after the underflow step below.
        long saveLb = lb;
        long saveHb = hb;

        // Once a bit is settled, the pending bits that followed it are consumed with it.
        if (shift > 0) {
            shift += (int) pendingBits;
            pendingBits = 0;
        }

        lb = l & 0x4000;
        hb = h & 0x4000;

        long _pendingBits = 0;
        // Underflow: low is 01… and high is 10…, so bit 14 is removed from both and counted as
        // pending until a later decode settles it.
        while (0x4000 == lb && 0 == hb) {
            l &= 0x3FFF;
            h &= 0x3FFF;
            l += l;
            h += h;
            h |= 1;

            ++_pendingBits;
            lb = l & 0x4000;
            hb = h & 0x4000;
        }
        pendingBits += (long) _pendingBits;
        pendingBits &= 0xffffffffL;

        // Restore bit 15 and keep both registers within 16 bits.
        l |= (long) (saveLb & 0xffffffffL);
        l &= ((long) 0xffff & 0xffffffffL);
        h |= saveHb & (long) 0xffff;
        h &= ((long) 0xffff & 0xffffffffL);

        low = l;
        high = h;

        // Consume exactly the settled bits, crossing into following words as needed.
        bitPosition += shift;
        while (bitPosition >= 32) {
            bitPosition -= 32;
            advanceWord();
        }

        // Callers subtract 1 from decoded.
        result[0] = decoded;
    }

    /**
     * Same peek, narrow and consume steps as decodeWithStaticModel, but the slices come from the
     * adaptive counts of context, which is updated after each symbol.
     */
    private void decodeWithContextModel(long context, long[] result) {
        long cf;
        long s = 0;
        long l, h, v;
        int shift;
        long pos = 0;

        long[] __temp57;
        __temp57 = new long[]{pos};
        getPosition(__temp57);
        pos = __temp57[0];

        __temp57 = new long[]{code};
        decodeBit(__temp57);
        code = __temp57[0];

        bitPosition += (int) pendingBits;
        while (bitPosition >= 32) {
            bitPosition -= 32;
            advanceWord();
        }

        __temp57 = new long[]{s};
        decodeWord(__temp57);
        s = __temp57[0];

        cf = s;

        code <<= 15;
        code = (code | cf) & 0xffffffffL;

        seek(pos);

        // The context's total count replaces the fixed cf.
        cf = (long) __model.getTotalSymbolFrequency(context);

        long d = ((high & 0xffffffffL) + 1) - (low & 0xffffffffL);
        long number = (((cf & 0xffffffffL) * ((code & 0xffffffffL) + 1 - (low & 0xffffffffL))) - 1);
        // Position of code within the total count, 0 to cf − 1 when code lies in low..high, which
        // the model maps to a symbol.
        long number2 = (long) ((number & 0xffffffffL)) / ((long) (d & 0xffffffffL));
        number = ((long) number2);
        long pfreqval = ((long) number) & 0xffffffffL;

        long symbol = 0;
        symbol = (long) __model.getSymbolFromFrequency(context, pfreqval);

        long f;
        long sf;
        // The symbol covers counts f to f + sf − 1, giving the slice low + d·f/cf to low − 1 +
        // d·(f+sf)/cf.
        f = (long) __model.getCumulativeSymbolFrequency(context, symbol);

        sf = (long) __model.getSymbolFrequency(context, symbol);

        l = (long) ((low & 0xffffffffL) + (((long) (((long) ((d & 0xffffffffL) * (f & 0xffffffffL)) &
                0xffffffffL)) / ((long) (cf & 0xffffffffL) & 0xffffffffL))) & 0xffffffffL);
        h = (long) (((low & 0xffffffffL) - 1 +
                (((long) (((long) ((d & 0xffffffffL) * ((f & 0xffffffffL) + (sf & 0xffffffffL))) & 0xffffffffL)) /
                        ((long) (cf & 0xffffffffL) & 0xffffffffL))) & 0xffffffffL));

        // The count is raised only after the slice is computed, so this decode used the counts as
        // they stood before the symbol.
        __model.addSymbol(context, symbol);

        // From here the renormalisation matches decodeWithStaticModel step for step.
        v = (long) ((((h & 0xffffffffL) >> 12) ^ ((l & 0xffffffffL) >> 12)) & 0xf);
        shift = (int) shiftTable[(int) (v & 0xffffffffL)];

        l &= (masks[shift] & 0xffffffffL);
        h &= (masks[shift] & 0xffffffffL);

        l <<= shift;
        h <<= shift;
        h |= (((1 << shift) - 1) & 0xffffffffL);

        long lb = l & 0x8000;
        long hb = h & 0x8000;

        while (0 == (lb | hb) || (0x8000 == lb && 0x8000 == hb)) {
            l &= (0x7fff & 0xffffffffL);
            l <<= 1;

            h &= (0x7fff & 0xffffffffL);
            h <<= 1;
            h |= 1;

            lb = l & 0x8000;
            hb = h & 0x8000;
            ++shift;
        }

        long saveLb = lb;
        long saveHb = hb;

        if (shift > 0) {
            shift += (int) pendingBits;
            pendingBits = 0;
        }

        lb = l & 0x4000;
        hb = h & 0x4000;


        long _pendingBits = 0;
        while (0x4000 == lb && 0 == hb) {
            l &= 0x3FFF;
            h &= 0x3FFF;
            l += l;
            h += h;
            h |= 1;

            ++_pendingBits;
            lb = l & 0x4000;
            hb = h & 0x4000;
        }
        pendingBits += (long) _pendingBits;
        pendingBits &= 0xffffffffL;

        l |= (saveLb & 0xffffffffL);
        l &= ((long) 0xffff & 0xffffffffL);
        h |= (saveHb & 0xffffffffL);
        h &= ((long) 0xffff & 0xffffffffL);

        low = l;
        high = h;

        bitPosition += shift;
        while (bitPosition >= 32) {
            bitPosition -= 32;
            advanceWord();
        }

        // Symbol 0 is the escape handled by the callers.
        result[0] = symbol;
    }

    /**
     * Absolute bit offset wordIndex·32 + bitPosition, cut to 32 bits; seek splits it back.
     */
    private void getPosition(long[] result) {
        result[0] = ((long) (((wordIndex & 0xffffffffL) << 5) & 0xffffffffL) + (bitPosition & 0xffffffffL)) &
                0xffffffffL;
    }

    /**
     * Reads one bit, lowest bits of a word first, and moves one position on.
     */
    private void decodeBit(long[] result) {
        long bit = 0;

        bit = (long) (((currentWord & 0xffffffffL) >> bitPosition) & 0xffffffffL);
        bit &= (long) 1;
        bit &= 0xffffffffL;

        ++bitPosition;
        if (bitPosition >= 32) {
            bitPosition -= 32;
            advanceWord();
        }

        result[0] = bit;
    }

    /**
     * Reads the next 15 bits and returns them with the first one read highest, in bits 14 down to
     * 0.
     */
    private void decodeWord(long[] result) {
        int bp;
        long s;

        s = currentWord;
        s = (long) (((long) (s & 0xffffffffL) >> bitPosition) & 0xffffffffL);

        bp = bitPosition;
        // Past bit 17 fewer than 15 bits remain, so nextWord fills in above them.
        if (bp > 17) {
            s = (long) ((s | ((long) (nextWord & 0xffffffffL) << (32 - bp))) & 0xffffffffL);
        }

        // Doubling leaves bit 0 clear, so after the 16-bit mirror below bit 15 is 0 and the first
        // bit read lands in bit 14.
        s = (long) (((long) (s & 0xffffffffL) + (long) (s & 0xffffffffL)) & 0xffffffffL);

        // Reverse the bit order of the low 16 bits, one nibble at a time
        s = (long) ((((long) ReverseNibbleTable.NIBBLE_REVERSE[(int) ((s >> 12) & 15)] & 0xffffffffL)
                | (((long) ReverseNibbleTable.NIBBLE_REVERSE[(int) ((s >> 8) & 15)] & 0xffffffffL) << 4)
                | (((long) ReverseNibbleTable.NIBBLE_REVERSE[(int) ((s >> 4) & 15)] & 0xffffffffL) << 8)
                | (((long) ReverseNibbleTable.NIBBLE_REVERSE[(int) (s & 15)] & 0xffffffffL) << 12)) & 0xffffffffL);

        result[0] = s;

        // Moves past the 15 bits; e.g. from 20 to 35, which becomes bit 3 of the next word.
        bp += 15;
        if (bp >= 32) {
            bitPosition = bp - 32;
            advanceWord();
        } else {
            bitPosition = bp;
        }
    }

    /**
     * Past the end of words both cached words become 0, so further reads give zero bits instead of
     * failing.
     */
    private void advanceWord() {
        ++wordIndex;
        if ((long) (wordIndex & 0xffffffffL) < (long) words.length) {
            currentWord = words[(int) wordIndex];
        } else {
            currentWord = 0;
        }

        if ((words.length > (long) (((wordIndex & 0xffffffffL) + 1) & 0xffffffffL))) {
            nextWord = words[(int) ((wordIndex & 0xffffffffL) + (long) 1 & 0xffffffffL)];
        } else {
            nextWord = 0;
        }
    }

    /**
     * Inverse of getPosition: offset 70 is word 2, bit 6.
     */
    private void seek(long offset) {
        wordIndex = (offset & 0xffffffffL) >> 5;
        bitPosition = (int) (((long) ((offset & 0xffffffffL) & 0xffffffffL) & (long) 0x1f) & 0xffffffffL);
        loadWord();
    }

    /**
     * Loads the word at wordIndex and its successor when there is one; wordIndex must lie inside
     * words.
     */
    private void loadWord() {
        currentWord = words[(int) wordIndex];
        if (words.length > (((long) (wordIndex & 0xffffffffL) + 1) &
                0xffffffffL)) {
            nextWord = words[(int) ((wordIndex & 0xffffffffL) + (long) 1 &
                    0xffffffffL)];
        }
    }

    //endregion
    //endregion
}
