/*
 * Holds one Huffman table in its header form (a class/id byte, sixteen per-length code counts and
 * the symbols in code order) and derives canonical codes from it. build must run once counts and
 * symbols are set. It fills the size sequence first, then the codes, which the decode limits, the
 * per-symbol encode maps and the 8-bit fast lookup all read. readTables parses and builds every
 * table in one segment. writeTables emits a list of tables as one segment and flags each as
 * written.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.platform.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.raster3.DeepCopyHelper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.SystemArray;

@ReflectedAttribute

public class HuffmanTable {
    /**
     * High nibble is the table class; low nibble is the table id.
     */
    public byte tableClassAndId;
    /**
     * Indexed 1..16 by code length; no method here reads entry 0.
     */
    private byte[] codeLengthCounts;

    private int[] codeByValue = new int[256];

    private int[] codeLengthByValue = new int[256];

    private int[] huffmanCodes;

    private byte[] sizeSequence;
    private byte[] symbolValues = new byte[256];
    private int lastCodeIndex;
    private int[] lookupLength = new int[256];

    private int[] lookupValue = new int[256];

    private int[] maxCodeByLength;

    private short[] valueTable;

    private boolean written;


    private int[] valueOffsets;


    public HuffmanTable() {
        this.codeLengthCounts = new byte[17];
    }

    /**
     * The given arrays are stored as they are, not copied, so build reads whatever the caller has
     * placed in them.
     */
    public HuffmanTable(byte tabClass, byte tabId, byte[] codeLengthCounts, byte[] symbolValues) {
        this.setTableId(tabId);
        this.setTableClass(tabClass);
        this.codeLengthCounts = codeLengthCounts;
        this.symbolValues = symbolValues;
        this.build();
    }

    public final void setCodeLengthCounts(byte[] value) {
        this.codeLengthCounts = value;
    }

    public final byte getTableId() {
        return (byte) ((byte) (tableClassAndId & 0xff) & 0x0f);
    }

    public final void setTableId(byte value) {
        // Keeps the class in the high nibble and ORs the new id into the byte.
        this.tableClassAndId = (byte) ((byte) (tableClassAndId & 0xff) & 0xf0 | value & 0xff);
    }

    public final int[] getCodeByValue() {
        return codeByValue;
    }

    public final int[] getCodeLengthByValue() {
        return codeLengthByValue;
    }

    public final int[] getHuffmanCodes() {
        return this.huffmanCodes;
    }

    public final byte[] getSymbolValues() {
        return this.symbolValues;
    }

    public final int[] getLookupLength() {
        return lookupLength;
    }

    public final int[] getLookupValue() {
        return lookupValue;
    }

    public final int[] getMaxCodeByLength() {
        return this.maxCodeByLength;
    }

    public final boolean isWritten() {
        return written;
    }

    public final byte getTableClass() {
        return (byte) ((tableClassAndId & 0xff) >> 4);
    }

    public final void setTableClass(byte value) {
        this.tableClassAndId = (byte) (tableClassAndId & 0xff & 0x0f | (value & 0xff) << 4);

    }

    public final int[] getValueOffsets() {
        return valueOffsets;
    }

    public final HuffmanTable copy() {
        return (HuffmanTable) DeepCopyHelper.deepCopy(this);
    }

    public final void build() {
        this.buildSizeSequence();
        this.buildCodes();
        this.buildMaxCodes();
        this.buildCodeMaps();
        this.buildLookup();
    }

    public static HuffmanTable[] readTables(JpegReader reader) {
        ItemList itemList = new ItemList();

        final int headerMarkerSize = 2;

        int[] lengthRef = new int[1];
        reader.readIntB(lengthRef);
        // The segment length counts its own two bytes, which is why read starts at 2. Tables are
        // parsed until read reaches that length.
        int offset = lengthRef[0];

        int read = headerMarkerSize;

        // Read in the tables until the end of the segment
        while (read < offset) {
            int total = 0;
            HuffmanTable tab = new HuffmanTable();

            int[] byteRef = new int[1];
            reader.readByteFromBuffer(byteRef);
            int b = byteRef[0];
            tab.tableClassAndId = (byte) b;

            read += 1;

            // get sizes
            int availableCodes = 1;
            for (int j = 1; j <= 16; j++) {
                byteRef = new int[1];
                reader.readByteFromBuffer(byteRef);
                b = byteRef[0];

                tab.codeLengthCounts[j] = (byte) b;
                total += tab.codeLengthCounts[j] & 0xff;

                // the codes of each length must fit into the remaining code space
                availableCodes = (availableCodes << 1) - (tab.codeLengthCounts[j] & 0xff);
                // Each length doubles the remaining code space before taking its codes out. For
                // example, two codes of length 1 leave 1*2-2 = 0, so any later code drives the
                // space negative and the table is rejected.
                if (availableCodes < 0) {
                    throw new ArgumentOutOfRangeException2();
                }
            }
            read += 16;

            // A symbol count larger than the 256-entry symbol array is rejected before any symbol
            // is read.
            if (total > tab.symbolValues.length) {
                throw new ArgumentOutOfRangeException2();
            }

            for (int k = 0; k < total; k++) {
                byteRef = new int[1];
                reader.readByteFromBuffer(byteRef);
                b = byteRef[0];

                tab.symbolValues[k] = (byte) b;
            }


            read += total;
            tab.build();
            itemList.addItem(tab);
        }
        return (HuffmanTable[]) itemList.toArray(new HuffmanTable[0]);
    }

    public static void writeTables(JpegWriter writer, HuffmanTable[] value) {

        // All tables are staged in a buffer first, because the segment length has to be written
        // before their bytes.
        BufferStream stream = new BufferStream();

        try {

            //  0xffc4 Huffman table.
            writer.writeByte((byte) -1);
            writer.writeByte((byte) -60);

            for (final HuffmanTable table : value) {
                stream.writeByte(table.tableClassAndId);

                int total = 0;
                for (int i = 1; i <= 16; i++) {
                    stream.writeByte(table.codeLengthCounts[i]);

                    total += table.codeLengthCounts[i] & 0xff;
                }

                for (int i = 0; i < total; i++) {
                    stream.writeByte(table.symbolValues[i]);
                }

                table.written = true;
            }

            // The length field counts itself, hence the two extra bytes.
            writer.writeShort((int) (stream.getLength() + 2L));
            writer.writeBytes(stream.toArray());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Assigns canonical codes in size-sequence order: codes of one length are consecutive, and
     * moving to the next length shifts the next code left one bit. For example, sizes 2, 2, 3 give
     * 00, 01 and 100. The loop stops at the zero that ends the sequence, so an empty table assigns
     * nothing.
     */
    private void buildCodes() {
        this.huffmanCodes = new int[257];
        byte[] huffsizes = this.sizeSequence;
        int code = 0;
        int si2 = huffsizes[0] & 0xff;
        int dwP = 0;
        byte[] bytes = huffsizes;  // this.sizeSequence
        int[] ints = this.getHuffmanCodes();

        while ((bytes[dwP] & 0xff) != 0) {
            while ((bytes[dwP] & 0xff) == si2) {
                ints[dwP++] = code;
                code += 1;
            }
            // When a length has no codes, the outer loop shifts again without assigning, so each
            // skipped length still doubles the next code.
            code <<= 1;
            si2 += 1;
        }
    }

    /**
     * Fills an 8-bit lookup. Each code of length l <= 8 is left-aligned in 8 bits and fills all
     * 2^(8-l) entries that begin with it. For example, code 01 of length 2 fills entries 64..127
     * with length 2 and its symbol. Only the length table is cleared, so uncovered entries keep
     * length 0, and only entries with a nonzero length carry a symbol from this build.
     */
    private void buildLookup() {
        SystemArray.clearInts(this.getLookupLength(), 0, this.getLookupLength().length);

        int k = 0;

        int[] huffmanCodes = this.huffmanCodes;
        int[] lookupLength = this.lookupLength;
        int[] lookupValue = this.lookupValue;
        byte[] symbolValues = this.symbolValues;
        for (int l = 1; l <= 8; l++) {
            for (int i = 1; i <= (this.codeLengthCounts[l] & 0xff); i++) {
                int start = huffmanCodes[k] << (8 - l);
                int stop = 1 << (8 - l);

                for (int j = stop; j > 0; j--) {
                    lookupLength[start] = (l);
                    lookupValue[start] = (symbolValues[k]) & 0xff;
                    start += 1;
                }

                k += 1;
            }
        }
    }

    /**
     * Lists one code length per symbol in ascending length order and ends the list with a 0.
     * lastCodeIndex becomes the symbol count, which bounds buildCodeMaps.
     */
    private void buildSizeSequence() {
        byte[] sizeSequence = new byte[257];

        int totalValues = 0;
        byte l = 1;
        while ((l & 0xff) <= 16) {
            for (int i = 1; i <= (this.codeLengthCounts[l & 0xff] & 0xff); i++) {
                sizeSequence[totalValues++] = l;
            }
            l += 1;
        }

        sizeSequence[totalValues] = 0;
        this.lastCodeIndex = totalValues;
        this.sizeSequence = sizeSequence;
    }

    /**
     * For each length, records the largest code (-1 when there is none) and an offset such that
     * code + offset is the index of the code's symbol. For example, sizes 2, 2, 3 give offset 0
     * and max 1 for length 2, and offset 2-4 = -2 and max 4 for length 3, so code 100 maps to
     * symbol index 2.
     */
    private void buildMaxCodes() {
        this.valueTable = new short[18];

        int[] maxCodes = new int[18];
        int[] valueOffsets = new int[18];

        int codeValue = 0;
        int[] huffmanCodes = this.huffmanCodes;
        byte[] codeLengthCounts = this.codeLengthCounts;
        for (int l = 1; l <= 16; l++) {
            if ((codeLengthCounts[l] & 0xff) != 0) {
                // Offsets to real symbol value
                valueOffsets[l] = codeValue - huffmanCodes[codeValue];
                codeValue += (codeLengthCounts[l] & 0xff);
                // maximum code of length L
                maxCodes[l] = huffmanCodes[codeValue - 1];
            } else {
                maxCodes[l] = -1; // no code of this size
            }
        }

        // Length 17 gets the largest int as its maximum, so no int value exceeds that entry.
        maxCodes[17] = Integer.MAX_VALUE;

        this.maxCodeByLength = maxCodes;
        this.valueOffsets = valueOffsets;
    }

    /**
     * Inverts the table for encoding, storing each symbol value's code and code length. Fresh
     * arrays are allocated, so symbols absent from the table map to length 0, and a symbol listed
     * twice keeps its last code.
     */
    private void buildCodeMaps() {
        this.codeByValue = new int[257];
        this.codeLengthByValue = new int[257];

        byte[] huffvalues = this.symbolValues;
        int[] huffcodes = this.huffmanCodes;
        byte[] huffsizes = this.sizeSequence;
        int syValue;
        for (int dwP = 0; dwP < lastCodeIndex; dwP++) {
            syValue = huffvalues[dwP];
            this.codeByValue[syValue & 0xff] = huffcodes[dwP];
            this.codeLengthByValue[syValue & 0xff] = huffsizes[dwP] & 0xff;
        }
    }
}
