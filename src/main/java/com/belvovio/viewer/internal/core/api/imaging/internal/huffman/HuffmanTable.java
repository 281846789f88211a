/*
 * Decodes prefix-coded symbols from a BitReader, using either a one- or two-symbol simple code
 * read by readHeader or a canonical code rebuilt from code lengths by readCodeLengths.
 * readCodeLengths builds a temporary instance from the code-length code, decodes the run-length
 * coded length list with it, and then calls buildFromLengths on this instance. buildFromLengths
 * assigns canonical codes, sortByLength orders them, and buildTable fills rootTable, a flat
 * two-level lookup array. readSymbol checks simpleCode, which these setup methods set, to choose
 * the simple path or the table lookup in decodeSymbol.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.huffman;

import com.belvovio.viewer.internal.core.api.imaging.common.DisposableIterator;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.BitReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.frames2.LosslessTables;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Huffman tables decoder
 */
public class HuffmanTable {

    private final BitReader bitReader;
    /**
     * Holds the one or two symbols of a simple code; index 1 is read only when symbolCount is 2.
     */
    private final short[] simpleSymbols;
    /**
     * Flat lookup array: the first 256 entries are the root level, and each sub table for codes
     * longer than 8 bits is appended after them; a negative bits value marks a root entry whose
     * value is the start index of its sub table.
     */
    private HuffmanNode[] rootTable;
    /**
     * Number of symbols in the current code: 1 or 2 for a simple code, or the count of nonzero
     * lengths after buildFromLengths.
     */
    private int symbolCount;
    /**
     * Nonzero while a simple code is active; readSymbol then never touches rootTable.
     */
    private int simpleCode;

    public HuffmanTable(BitReader bitReader) {
        this.bitReader = bitReader;
        this.simpleSymbols = new short[2];
    }

    /**
     * Builds the list that buildTable expects from a per-symbol code array and matching lengths,
     * shifting each code left by 32 minus its length so its first bit is bit 31; for example the
     * 3-bit code 110 becomes 0xC0000000. Codes longer than the 8 root bits come first, sorted so
     * that codes sharing their top 8 bits sit next to each other, followed by codes of 1 to 8 bits
     * in symbol order; zero-length symbols are dropped, and k ends as the number of kept codes.
     */
    public void sortByLength(short[] symbols, int[] lengths) {
        final int rootBits = 8;
        HuffmanCode[] sorted = new HuffmanCode[symbols.length];

        // Initialize sorted array
        for (int i = 0; i < symbols.length; i++) {
            sorted[i] = new HuffmanCode();
        }

        // Load the codes longer than the root bits and their symbols into an array
        int k = 0;
        // The length is written into slot k for every symbol, but k only advances when the code is
        // kept, so a skipped symbol's slot is overwritten on the next pass.
        for (short i = 0; i < symbols.length; i++) {
            sorted[k].setLength((byte)(lengths[i]));
            if ((sorted[k].getLength()&0xFF) > rootBits) {
                sorted[k].setCode((long) symbols[i]);
                sorted[k].setCode(
                    sorted[k].getCode()<< (32 - (sorted[k].getLength()&0xFF) & 0x1F)
                );
                sorted[k].setSymbol(i);
                k++;
            }
        }
        // Sort their symbols according to the codes they have been assigned
        Arrays.sort(sorted, 0, k, new SortByCodeComparator());

        // Append the codes that fit into the root table
        for (short i = 0; i < symbols.length && k < sorted.length; i++) {
            sorted[k].setLength((byte)(lengths[i]));
            if (((sorted[k].getLength()&0xFF) != 0) && ((sorted[k].getLength()&0xFF) <= rootBits)) {
                sorted[k].setCode((long) symbols[i]);
                sorted[k].setCode(sorted[k].getCode()<< (32 - (sorted[k].getLength()&0xFF) & 0x1F)
                );
                sorted[k++].setSymbol(i);
            }
        }

        this.buildTable(sorted, k, rootBits, 0 );
    }

    /**
     * Reads a code-length description for alphabetSize symbols and builds this instance's code
     * from it. The code-length code consists of 4 plus a 4-bit count of 3-bit lengths, placed in
     * the slots named by LosslessTables.codeLengthCodeOrder; slots that are not read stay 0.
     */
    public int readCodeLengths(int alphabetSize) {
        final HuffmanTable table = new HuffmanTable(bitReader);

        // 19 slots: literal lengths 0 to 15, plus repeat codes 16, 17 and 18.
        int[] bitLengths = new int[19];

        int codeLengthCount = 4 + (bitReader.readBits(4)&0xFFFFFFFF);
        if (codeLengthCount > bitLengths.length) {
            throw new DisposableIterator("Error code normal: incorrect numcodes");
        }

        for (int i = 0; i < codeLengthCount; i++) {
            bitLengths[LosslessTables.codeLengthCodeOrder[i]] = bitReader.readBits(3)&0xFFFFFFFF;
        }
        if (table.buildFromLengths(bitLengths, bitLengths.length) < 0) {
            return 0;
        }

        int maxSymbolCount;
        long symbol;
        int prev = 8;
        bitLengths = new int[alphabetSize];

        // Optional limit: when the flag bit is set, a 3-bit field n gives a width of 2 + 2n bits
        // (2 to 16), and the limit is 2 plus a value of that width; for example, n = 1 reads 4
        // bits, so a value of 5 allows 7 decoded symbols.
        if (bitReader.readBit()) {
            long lengthNbits = 2 + 2 * (bitReader.readBits(3)&0xFFFFFFFF);
            maxSymbolCount = 2 + (bitReader.readBits((int)lengthNbits)&0xFFFFFFFF);
            if (maxSymbolCount > alphabetSize) {
                String msg = "Error code normal: maxSymbol (%d) > alphabetSize (%d)";
                throw new DisposableIterator(String.format(msg, maxSymbolCount, alphabetSize));
            }
        } else {
            maxSymbolCount = alphabetSize;
        }

        // maxSymbolCount counts decoded symbols, repeat codes included, rather than filled
        // lengths, so one repeat code uses one unit of the limit however many slots it fills;
        // trailing lengths that are never filled stay 0.
        for (int i = 0; i < alphabetSize && maxSymbolCount-- != 0;) {
            symbol = table.readSymbol();
            // Literal lengths 0 to 15 are stored directly, and a nonzero one becomes the length
            // that code 16 later repeats; prev starts at 8 before any nonzero length is seen.
            if (symbol < 16) {
                bitLengths[i++] = (int)symbol;
                if (symbol > 0) {
                    prev = (int)symbol;
                }
            } else {
                int useN = 0;
                int useCode = 0;
                // Code 16 repeats prev 3 to 6 times, 17 writes 3 to 10 zeros and 18 writes 11 to
                // 138 zeros, with useCode staying 0 for the zero runs; for example, 18 followed by
                // the 7-bit value 20 writes 31 zeros.
                switch ((int)symbol) {
                    case 16:
                        useN = 3 + (bitReader.readBits(2)&0xFFFFFFFF);
                        useCode = prev;
                        break;
                    case 17:
                        useN = 3 + (bitReader.readBits(3)&0xFFFFFFFF);
                        break;
                    case 18:
                        useN = 11 + (bitReader.readBits(7)&0xFFFFFFFF);
                        break;
                }
                // A run that would pass the end of the alphabet is rejected before any of it is
                // written.
                if (i + useN > alphabetSize) {
                    throw new DisposableIterator("Error code normal: symbol+repeat> alphabetSize");
                }
                while (useN-- > 0) {
                    bitLengths[i++] = useCode;
                }
            }
        }

        return buildFromLengths(bitLengths, alphabetSize);
    }

    /**
     * Reads a simple code: one bit gives 1 or 2 symbols, the next bit makes the first symbol 8
     * bits or 1 bit wide, and a second symbol is always 8 bits.
     */
    public void readHeader() {
        this.symbolCount = 1 + (int)(bitReader.readBits(1)&0xFFFFFFFF);
        if (bitReader.readBit()) {
            this.simpleSymbols[0] = (short)(bitReader.readBits(8)&0xFFFFFFFF);
        } else {
            this.simpleSymbols[0] = (short)(bitReader.readBits(1)&0xFFFFFFFF);
        }
        if (this.symbolCount == 2) {
            this.simpleSymbols[1] = (short)(bitReader.readBits(8)&0xFFFFFFFF);
        }
        this.simpleCode = 1;
    }

    /**
     * A one-symbol simple code returns its symbol without reading bits, a two-symbol code reads
     * one bit to choose between its symbols, and otherwise the table built by buildFromLengths is
     * used.
     */
    public int readSymbol() {
        return this.simpleCode != 0
            ? this.symbolCount == 1
                ? this.simpleSymbols[0]
                : this.simpleSymbols[(int)(bitReader.readBits(1)&0xFFFFFFFF)]
            : decodeSymbol();
    }

    /**
     * Assigns canonical codes from per-symbol lengths and builds the lookup table, or falls back
     * to a one-symbol simple code when exactly one length is nonzero. Codes are assigned length by
     * length from 1 upward, consecutive within a length in symbol order, and the running code is
     * doubled after each length: lengths {2, 1, 3, 3} give symbol 1 code 0, symbol 0 code 10, and
     * symbols 2 and 3 codes 110 and 111.
     */
    private int buildFromLengths(int[] bitLengths, int alphabetSize) {
        int symbol = 0;
        int count = 0;
        // The scan stops once a second nonzero length is seen, because only the one-symbol case
        // needs an exact count.
        for (int i = 0; i < alphabetSize; i++) {
            if (bitLengths[i] > 0) {
                ++count;
                symbol = i;
                if (count > 1) {
                    break;
                }
            }
        }
        if (count == 1) {
            this.symbolCount = 1;
            this.simpleSymbols[0] = Convert2.toShort(Integer.valueOf(symbol));
            this.simpleCode = 1;
            return 0;
        }

        int maxLength = 0;
        for (int i = 0; i < alphabetSize; i++) {
            maxLength = MathArrays.max(maxLength, bitLengths[i]);
        }
        // At least one length must be nonzero and none may exceed 15; a list of all-zero lengths
        // also ends here, with a maxLength of 0.
        if ((maxLength == 0) || (maxLength > 15)) {
            throw new DisposableIterator("Error building canonical: incorrect MaxCodeLength");
        }

        short code = 0;
        short[] samplePerLength = new short[alphabetSize];
        this.symbolCount = 0;
        int len = 1;
        while (len <= maxLength) {
            for (int i = 0; i < alphabetSize; i++) {
                if (bitLengths[i] != len) {
                    continue;
                }
                samplePerLength[i] = (short)(code++&0xFFFF);
                ++this.symbolCount;
            }
            code = (short)(code << 1);
            len++;
        }

        if (this.symbolCount == 0) {
            throw new DisposableIterator("Error building canonical: incorrect symbol count");
        }

        sortByLength(samplePerLength, bitLengths);
        // Cleared only after the table exists, so that readSymbol switches to decodeSymbol.
        this.simpleCode = 0;
        return 0;
    }

    /**
     * Looks up one symbol in rootTable. The next 8 bits, fetched with the true flag, are reversed
     * through LosslessTables.reversedBits so that the first stream bit becomes the high bit of the
     * index, matching the left-aligned codes the table was built from. A root entry's bits value
     * is the code length to consume, and a negative value sends the lookup into a sub table.
     */
    private int decodeSymbol() {
        long bitFormat = bitReader.readBits(8, true)&0xFFFFFFFFl;
        long hIndex = LosslessTables.reversedBits[(int)bitFormat]&0xFF;
        int nb = rootTable[(int)hIndex].getBits();
        int v = rootTable[(int)hIndex].getValue();
        if (nb < 0) {
            // second level lookup: the root entry holds the offset of its sub table
            bitReader.readBitList(8);
            // form is the width of the sub table; the index keeps the top form bits of the 8
            // reversed bits (for example, the top 3 when form is 3) and adds the sub table's
            // start, which is stored in v.
            int form = -nb;
            bitFormat = bitReader.readBits(form, true)&0xFFFFFFFFl;
            hIndex = ((LosslessTables.reversedBits[(int)bitFormat]&0xFF)>>(8-form)) + v &0xFFFFFFFFl;
            nb = rootTable[(int)hIndex].getBits();
            v = rootTable[(int)hIndex].getValue();
        }
        // Only the final entry's length is consumed here, so a short code leaves the rest of the 8
        // fetched bits for the next symbol.
        bitReader.readBitList(nb);
        return v;
    }

    /**
     * Appends a table of 2^rootBits entries to rootTable, starting at its current length, and
     * fills it from codeLength left-aligned codes beginning at huff[offset]. It returns that start
     * index so that a parent entry can point to it; entries start with bits 0, which marks them as
     * free.
     */
    private int buildTable(HuffmanCode[] huff, int codeLength, int rootBits, int offset) {
        int rawSize = (this.rootTable == null ? 0 : this.rootTable.length);
        int tableSize = (1 << rootBits) + rawSize;

        if (this.rootTable == null) {
            this.rootTable = new HuffmanNode[tableSize];
        } else if (this.rootTable.length < tableSize) {
            HuffmanNode[][] table = { this.rootTable };
            Array2.setValueAtLong(table, tableSize);
            this.rootTable = table[0];
        }

        for (int i = rawSize; i < tableSize; i++) {
            this.rootTable[i] = new HuffmanNode();
            this.rootTable[i].setBits((short)(0));
            this.rootTable[i].setValue((short)(-1));
        }

        for (int i = 0; i < codeLength; i++) {
            byte nb = huff[offset + i].getLength();
            long code = huff[offset + i].getCode();
            short value = huff[offset + i].getSymbol();
            long tableSizel;
            long hIndex;
            // A long code uses its top rootBits as the index of one entry here and pushes the rest
            // into a sub table; its length drops by rootBits, and its code is shifted so the
            // remaining bits lead.
            if (((nb&0xFF) > rootBits)) {
                //it has more bits than the rootBits length
                nb = (byte)((nb&0xFF) - (Convert2.toByte(rootBits)&0xFF));
                hIndex = ((((code&0xFFFFFFFFl)>>32-rootBits)&0xFFFFFFFFl));
                byte switchNb = nb;
                huff[offset+i].setLength(nb);
                huff[offset+i].setCode((((code&0xFFFFFFFFl)<<(rootBits&0x1F))&0xFFFFFFFFl));
                int nextOffset = i + 1;
                // Following codes with the same prefix join the same sub table, and switchNb
                // tracks their longest remaining length; a different prefix ends the group, which
                // relies on the prefix-grouped order from sortByLength.
                while (nextOffset < codeLength) {
                    int lowerNb = huff[offset+nextOffset].getLength();
                    lowerNb = (byte)((lowerNb&0xFF) - rootBits);
                    if ((lowerNb&0xFF) <= 0) {
                        break;
                    }
                    long v = huff[offset+nextOffset].getCode();
                    if (((v>>(32-rootBits))&0xFFFFFFFFl)!=(((hIndex)&0xFFFFFFFFl)))
                    {
                        break;
                    }
                    huff[offset+nextOffset].setLength((byte)(lowerNb&0xFF));
                    huff[offset+nextOffset].setCode(v<<(rootBits&0x1F));
                    switchNb = (byte)MathArrays.max(switchNb&0xFF, lowerNb&0xFF);
                    nextOffset++;
                }
                // The sub table is as wide as the longest remaining length, capped at rootBits so
                // that deeper codes recurse again; for example, remaining lengths 2 and 3 give a
                // 3-bit sub table of 8 entries.
                nb = (byte)MathArrays.min((switchNb&0xFF), rootBits);
                tableSizel = (rawSize + ((hIndex)&0xFFFFFFFFl));
                this.rootTable[(int)tableSizel].setBits(Convert2.toShort(Integer.valueOf(-(nb&0xFF))));
                int newCodeLength = nextOffset - i; // codes sharing this prefix
                int newRootBits = (nb&0xFF);

                // The recursive call appends the sub table after everything built so far and
                // returns its start, which is stored as this entry's value.
                int result = buildTable(huff, newCodeLength, newRootBits, offset + i);
                if (result < 0) {
                    return result;
                }
                this.rootTable[(int)(rawSize+hIndex&0xFFFFFFFFl)].setValue(Convert2.toShort(Integer.valueOf(result)));
                // Skips the codes just placed in the sub table.
                i = nextOffset - 1;
            } else {
                // A code of length nb fills 2^(rootBits - nb) consecutive entries, one for each
                // possible value of the bits that follow it: with rootBits 8, a 6-bit code fills 4
                // entries. An entry that is already in use means two codes overlap, and the build
                // fails.
                hIndex = (((code&0xFFFFFFFFl)>>(32-rootBits)&0xFFFFFFFFl));
                int nbi = (1<<(rootBits - (nb&0xFF)));
                for (int j = 0; j < nbi; j++) {
                    if (this.rootTable[(int)(rawSize+hIndex&0xFFFFFFFFl)].getBits()!=0)
                    {
                        throw new DisposableIterator("Error building table: incorrect codes");
                    }
                    this.rootTable[(int)(rawSize+hIndex&0xFFFFFFFFl)].setBits((short)(nb&0xFF));
                    this.rootTable[(int)(rawSize+hIndex&0xFFFFFFFFl)].setValue(Convert2.toShort(Integer.valueOf(value)));
                    hIndex = ((hIndex+1)&0xFFFFFFFFL);
                }
            }

        }
        return rawSize;
    }

    /**
     * Orders HuffmanCode entries by their code with the lowest bit dropped, larger codes first;
     * the shift keeps the difference of two 32-bit codes inside the int range.
     */
    public static class SortByCodeComparator implements Comparator {

        public int compareEntries(HuffmanCode e1, HuffmanCode e2) {
            return (int)(((e2.getCode()>>1)&0xFFFFFFFFl)-((e1.getCode()>>1)&0xFFFFFFFFl));
        }

        @Override
        public int compare(Object p1, Object p2) {
            return this.compareEntries((HuffmanCode)p1, (HuffmanCode)p2);
        }
    }
}
