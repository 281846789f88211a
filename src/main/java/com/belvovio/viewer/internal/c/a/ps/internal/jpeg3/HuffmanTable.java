/*
 * Holds one JPEG Huffman table as it is read from or written to a table-definition segment, and
 * derives from its per-length code counts and its symbol values the arrays that a decoder and an
 * encoder need. readTables parses each table's class/id byte, its 16 counts and its values, then
 * calls buildTables. buildTables must run its five steps in order: the size step yields valueCount
 * and the code lengths, the codes come from those lengths, and the decode tables, value-to-code
 * maps and 8-bit lookahead tables come from those codes. writeTables writes the raw counts and
 * values back and flags each table as written.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import java.util.Arrays;

@com.belvovio.viewer.internal.c.a.ps.system.PublicApi
public class HuffmanTable {
    /**
     * Packs the table class in the high four bits and the table id in the low four bits, as they
     * appear in the segment byte.
     */
    private byte tableInfo;
    /**
     * Number of codes for each code length, indexed 1 to 16; the build methods never read slot 0.
     */
    private byte[] bitCounts;
    /**
     * Encoder maps indexed by symbol value, giving the code for that symbol and the code's length
     * in bits.
     */
    private int[] codeByValue = new int[256];
    private int[] sizeByValue = new int[256];
    /**
     * Canonical codes and their lengths in value order; huffSizes ends with a 0 entry after the
     * last used code.
     */
    private int[] huffCodes;
    private byte[] huffSizes;
    private byte[] huffValues = new byte[256];
    private int valueCount;
    /**
     * Lookahead tables indexed by the next 8 bits of input: the code length (0 when no code of 8
     * bits or fewer matches) and the value it maps to.
     */
    private int[] lookAheadSize = new int[256];
    private int[] lookAheadValue = new int[256];
    /**
     * Per code length: the largest code of that length (-1 if there is none, with a sentinel at
     * 17), and the offset that turns a code into an index into huffValues.
     */
    private int[] maxCodes;
    private short[] valPointers;
    /**
     * Set by writeTables once the table has been buffered for output.
     */
    private boolean written;
    private int[] valOffsets;

    public int getTableInfoValue() {
        // Unsigned form of the packed class/id byte, 0 to 255.
        return tableInfo & 0xff;
    }

    public byte getTableInfo() {
        return tableInfo;
    }

    public HuffmanTable() {
        // 17 slots, so lengths 1 to 16 can be indexed directly.
        this.bitCounts = new byte[17];
    }

    /**
     * Stores the arrays as given without building the derived tables, so buildTables must be
     * called before the table is used for coding.
     */
    public HuffmanTable(byte[] bitCounts, byte[] huffValues) {
        this.bitCounts = bitCounts;
        this.huffValues = huffValues;
    }

    public HuffmanTable(byte tableClass, byte tableId, byte[] bitCounts, byte[] huffValues) {
        setTableId(tableId);
        setTableClass(tableClass);
        this.bitCounts = bitCounts;
        this.huffValues = huffValues;
        // The derived tables are built at once, so the table is ready for use after construction.
        buildTables();
    }

    public byte[] getBitCounts() {
        return bitCounts;
    }

    public void setBitCounts(byte[] bitCounts) {
        this.bitCounts = bitCounts;
    }

    public byte getTableId() {
        // Low nibble only; for example, a packed byte of 0x11 gives id 1.
        return (byte) ((byte) ((tableInfo & 0xff) & 0x0000000f));
    }

    public void setTableId(byte tableId) {
        // Keeps the class nibble and ORs in the id, so the id is expected to fit in four bits.
        this.tableInfo = (byte) (((tableInfo & 0xff) & 0x000000f0) | (tableId & 0xff));
    }

    public int[] getCodeByValue() {
        return codeByValue;
    }

    public void setCodeByValue(int[] codeByValue) {
        this.codeByValue = codeByValue;
    }

    public int[] getSizeByValue() {
        return sizeByValue;
    }

    public void setSizeByValue(int[] sizeByValue) {
        this.sizeByValue = sizeByValue;
    }

    public int[] getHuffCodes() {
        return huffCodes;
    }

    public void setHuffCodes(int[] huffCodes) {
        this.huffCodes = huffCodes;
    }

    public byte[] getHuffSizes() {
        return huffSizes;
    }

    public void setHuffSizes(byte[] huffSizes) {
        this.huffSizes = huffSizes;
    }

    public byte[] getHuffValues() {
        return huffValues;
    }

    public void setHuffValues(byte[] huffValues) {
        this.huffValues = huffValues;
    }

    public int getValueCount() {
        return valueCount;
    }

    public void setValueCount(int valueCount) {
        this.valueCount = valueCount;
    }

    public int[] getLookAheadSize() {
        return lookAheadSize;
    }

    public void setLookAheadSize(int[] lookAheadSize) {
        this.lookAheadSize = lookAheadSize;
    }

    public int[] getLookAheadValue() {
        return lookAheadValue;
    }

    public void setLookAheadValue(int[] lookAheadValue) {
        this.lookAheadValue = lookAheadValue;
    }

    public int[] getMaxCodes() {
        return maxCodes;
    }

    public void setMaxCodes(int[] maxCodes) {
        this.maxCodes = maxCodes;
    }

    public short[] getValPointers() {
        return valPointers;
    }

    public void setValPointers(short[] valPointers) {
        this.valPointers = valPointers;
    }

    public boolean isWritten() {
        return written;
    }

    public void setWritten(boolean written) {
        this.written = written;
    }

    public byte getTableClass() {
        // Unsigned shift of the packed byte; 0x11 gives class 1.
        return (byte) ((tableInfo & 0xff) >> 4);
    }

    public void setTableClass(byte tableClass) {
        // Keeps the id nibble and places the class in the high nibble.
        this.tableInfo = (byte) ((tableInfo & 0xff & 0x0f) | ((tableClass & 0xff) << 4));
    }

    public int[] getValOffsets() {
        return valOffsets;
    }

    public void setValOffsets(int[] valOffsets) {
        this.valOffsets = valOffsets;
    }

    /**
     * Return deep clone of Huffman component.
     *
     * @return HuffmanTable
     */
    public HuffmanTable copyTable() {
        return (HuffmanTable) com.belvovio.viewer.internal.c.a.ps.internal.binary.ObjectCloner.deepClone(this);
    }

    /**
     * Reads the length of every derived array, so buildTables must have run first. Each array is
     * copied into a new one, so the copy shares no array with this table.
     */
    public Object duplicate() {
        byte[] bitCounts = new byte[getBitCounts().length];
        System.arraycopy(getBitCounts(), 0, bitCounts, 0, bitCounts.length);

        int[] codeByValue = new int[getCodeByValue().length];
        System.arraycopy(getCodeByValue(), 0, codeByValue, 0, codeByValue.length);

        int[] sizeByValue = new int[getSizeByValue().length];
        System.arraycopy(getSizeByValue(), 0, sizeByValue, 0, sizeByValue.length);

        int[] huffCodes = new int[getHuffCodes().length];
        System.arraycopy(getHuffCodes(), 0, huffCodes, 0, huffCodes.length);

        byte[] huffSizes = new byte[getHuffSizes().length];
        System.arraycopy(getHuffSizes(), 0, huffSizes, 0, huffSizes.length);

        byte[] huffValues = new byte[getHuffValues().length];
        System.arraycopy(getHuffValues(), 0, huffValues, 0, huffValues.length);

        int[] lookAheadSize = new int[getLookAheadSize().length];
        System.arraycopy(getLookAheadSize(), 0, lookAheadSize, 0, lookAheadSize.length);

        int[] lookAheadValue = new int[getLookAheadValue().length];
        System.arraycopy(getLookAheadValue(), 0, lookAheadValue, 0, lookAheadValue.length);

        int[] maxCodes = new int[getMaxCodes().length];
        System.arraycopy(getMaxCodes(), 0, maxCodes, 0, maxCodes.length);

        short[] valPointers = new short[getValPointers().length];
        System.arraycopy(getValPointers(), 0, valPointers, 0, valPointers.length);

        int[] valOffsets = new int[getValOffsets().length];
        System.arraycopy(getValOffsets(), 0, valOffsets, 0, valOffsets.length);

        HuffmanTable copy = new HuffmanTable();
        copy.tableInfo = this.tableInfo;
        copy.valueCount = this.valueCount;
        copy.written = this.written;
        copy.bitCounts = bitCounts;
        copy.codeByValue = codeByValue;
        copy.sizeByValue = sizeByValue;
        copy.huffCodes = huffCodes;
        copy.huffSizes = huffSizes;
        copy.huffValues = huffValues;
        copy.lookAheadSize = lookAheadSize;
        copy.lookAheadValue = lookAheadValue;
        copy.maxCodes = maxCodes;
        copy.valPointers = valPointers;
        copy.valOffsets = valOffsets;

        return copy;
    }

    /**
     * Order matters: each step reads arrays that the earlier steps produce, and buildHuffmanCodes
     * needs the huffSizes made by the first step.
     */
    public void buildTables() {
        buildHuffmanSizes();
        buildHuffmanCodes();
        buildDecodeTables();
        buildValueMaps();
        buildLookup();
    }

    public static HuffmanTable[] readTables(MarkerReader r) {
        com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable tables =
                new com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable<HuffmanTable>();
        int totalLen, currLen;
        int[] lengthHolder = new int[1];
        // The segment length word counts its own two bytes, which is why currLen starts at 2. Each
        // table then adds 1 info byte, 16 count bytes and one byte per value; for example, a
        // length of 31 holds one table with 12 values (2 + 1 + 16 + 12).
        r.readWord(lengthHolder);
        totalLen = lengthHolder[0];
        currLen = 2;
        while (currLen < totalLen) {
            HuffmanTable tab = new HuffmanTable();
            currLen += 1;
            int[] infoHolder = new int[1];
            r.readByte(infoHolder);
            tab.tableInfo = (byte) infoHolder[0];
            int entriesN = 0;
            for (int i = 1; i <= 16; i++) {
                int[] countHolder = new int[1];
                r.readByte(countHolder);
                tab.bitCounts[i] = (byte) countHolder[0];
                entriesN += (tab.bitCounts[i] & 0xff);
            }
            // The sum of the counts must fit in huffValues, which has 256 entries for a table made
            // by the default constructor; a larger sum is rejected before any value is read.
            if (entriesN > tab.huffValues.length) {
                throw new com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2("Cannot parse file.", new com.belvovio.viewer.internal.c.a.ps.exceptions.InsufficientDataException("Invalid Huffman table."));
            }
            currLen += 16;
            for (int i = 0; i < entriesN; i++) {
                int[] valueHolder = new int[1];
                r.readByte(valueHolder);
                int validate = valueHolder[0];
                tab.huffValues[i] = (byte) validate;
            }
            currLen += entriesN;
            // Each table is built as soon as it is parsed, so inconsistent code counts fail here
            // through buildLookup.
            tab.buildTables();
            tables.addItem(tab);
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    public static void writeTables(MarkerWriter v, HuffmanTable[] tables) {
        // Writes the 0xFF 0xC4 marker, then buffers every table so that the length word (the
        // payload plus its own 2 bytes) can be written ahead of the payload.
        com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream data = new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream();
        try {
            v.writeByte((byte) 0xFF);
            v.writeByte((byte) 0xC4);
            for (HuffmanTable tab : tables) {
                int entriesN = 0;
                data.writeByte(tab.tableInfo);
                for (int j = 1; j <= 16; j++) {
                    data.writeByte(tab.bitCounts[j]);
                    entriesN += (tab.bitCounts[j] & 0xff);
                }
                for (int j = 0; j < entriesN; j++) {
                    data.writeByte(tab.huffValues[j]);
                }
                // The flag is set as each table is buffered, before the segment itself is written
                // out.
                tab.written = true;
            }
            v.writeUInt16((int) (data.getLength() + 2));
            v.write(data.toArray());
        } finally {
            data.dispose();
        }
    }

    /**
     * Assigns canonical codes: codes of one length are consecutive, and moving on to the next
     * length doubles the running code. With 2 codes of length 2 and 1 of length 3, the sizes are
     * 2, 2, 3 and the codes are 0 and 1, then 2 shifted to 4 (binary 100). The outer loop stops at
     * the 0 entry that ends huffSizes, so an empty table yields no codes.
     */
    private void buildHuffmanCodes() {
        huffCodes = new int[257];
        int size = huffSizes[0] & 0xff;
        int hc = 0;
        int il = 0;
        byte[] huffSize = huffSizes;
        int[] huffCode = getHuffCodes();
        while (huffSize[il] != 0) {
            while ((huffSize[il] & 0xff) == size) {
                huffCode[il++] = hc;
                hc++;
            }
            hc = hc << 1;
            size++;
        }
    }

    /**
     * Fills the 8-bit lookahead tables for codes up to 8 bits long: a code of length L covers
     * 2^(8-L) consecutive slots starting at code << (8-L). For example, code 1 of length 2 fills
     * slots 64 to 127 with length 2 and its value.
     */
    private void buildLookup() {
        // Cleared first so that a slot covered by no short code reads as length 0; lookAheadValue
        // is not cleared.
        Arrays.fill(lookAheadSize, 0);
        int p = 0;
        int[] hCode = huffCodes;
        int[] hcs = lookAheadSize;
        int[] hvs = lookAheadValue;
        byte[] hbits = huffValues;
        for (int L = 1; L <= 8; L++) {
            for (int i = 1; i <= (bitCounts[L] & 0xFF); i++, p++) {
                // A code that does not fit in L bits would place its slots past index 255, so the
                // table is rejected.
                if (hCode[p] >= (1 << L)) {
                    throw new com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2("Cannot parse file.",
                            new com.belvovio.viewer.internal.c.a.ps.exceptions.InsufficientDataException(
                                    "Invalid Huffman table."));
                }
                int hcode = hCode[p] << (8 - L);
                int ctr = 1 << (8 - L);
                while (ctr > 0) {
                    hcs[hcode] = (short) L;
                    hvs[hcode] = hbits[p] & 0xFF;
                    hcode++;
                    ctr--;
                }
            }
        }
    }

    /**
     * Lists the code length of each value in order, then a 0 terminator. With 2 codes of length 2
     * and 1 of length 3, this gives 2, 2, 3, 0 and a valueCount of 3.
     */
    private void buildHuffmanSizes() {
        byte[] huffSize = new byte[257];
        int p = 0;
        for (int L = 1; L <= 16; L++) {
            int i = (bitCounts[L] & 0xFF);
            for (int j = 1; j <= i; j++) {
                huffSize[p++] = (byte) L;
            }
        }
        huffSize[p] = 0;
        valueCount = p;
        huffSizes = huffSize;
    }

    /**
     * For each length L that has codes, valOffset[L] is the index of its first value minus its
     * first code, so a code c of that length, with c no larger than maxCode[L], maps to index c +
     * valOffset[L] of huffValues. In the example above, length 3 has first index 2 and first code
     * 4, so valOffset is -2 and code 4 maps to index 2.
     */
    private void buildDecodeTables() {
        valPointers = new short[18];
        int[] maxCode = new int[18];
        int[] valOffset = new int[18];
        int pos = 0, L = 1;
        int[] hc = huffCodes;
        byte[] bc = bitCounts;
        while (L <= 16) {
            if (bc[L] == 0) {
                maxCode[L] = -1;

            } else {
                valOffset[L] = pos - hc[pos];
                pos += (bc[L] & 255);
                maxCode[L] = hc[pos - 1];
            }
            L++;
        }
        // Sentinel above every possible code, in the slot past length 16.
        maxCode[17] = Integer.MAX_VALUE;
        this.maxCodes = maxCode;
        this.valOffsets = valOffset;
    }

    /**
     * Inverts the value-ordered arrays for encoding; if a value appears more than once, its last
     * entry wins.
     */
    private void buildValueMaps() {
        codeByValue = new int[257];
        sizeByValue = new int[257];
        for (int i = 0; i < valueCount; i++) {
            int val = huffValues[i] & 0xff;
            codeByValue[val] = huffCodes[i];
            sizeByValue[val] = huffSizes[i] & 0xff;
        }
    }
}
