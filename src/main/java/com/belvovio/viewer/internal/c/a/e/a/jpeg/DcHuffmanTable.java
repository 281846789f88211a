/*
 * Holds one JPEG Huffman table and derives the structures used to decode and encode with it. read
 * parses every table in a define-Huffman-table segment into bits (code counts per length 1..16)
 * and symbols, then calls buildTables; write packs several tables into one segment. buildTables
 * must run after bits or symbols change, and its steps run in order: sizes feed codes, and codes
 * feed the max-code, symbol-map and lookup tables.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.c.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.c.exceptions.ArgumentOutOfRangeException2;

/**
 * Huffman table in JPEG image.
 */
public class DcHuffmanTable {
    /**
     * High nibble is the table class, low nibble the id; read stores the raw byte here and write
     * emits it unchanged.
     */
    public byte tableInfo;

    /**
     * Indexed by code length, so index 0 is unused and entries 1..16 hold how many codes have that
     * length.
     */
    private byte[] bits;

    /**
     * Indexed by symbol value; together with sizeBySymbol it gives the code and its bit length for
     * encoding.
     */
    private int[] codeBySymbol;

    private int[] sizeBySymbol;

    private int[] huffCode;

    private byte[] huffSize;

    private byte[] symbols;

    private byte numSymbols;

    /**
     * Indexed by the next 8 input bits; holds the length of the code that prefixes them, or 0 when
     * no code of 8 bits or less matches.
     */
    private int[] lookupLength;

    private int[] lookupSymbol;

    /**
     * Largest code of each length, -1 when a length has no codes, with a sentinel at index 17.
     */
    private int[] maxCode;

    private short[] valPtr;


    private boolean written;

    /**
     * Adding valOffset[l] to a code of length l gives the position of its symbol in symbols.
     */
    private int[] valOffset;

    public DcHuffmanTable() {
        this.codeBySymbol = new int[256];
        this.sizeBySymbol = new int[256];
        this.symbols = new byte[256];
        this.lookupLength = new int[256];
        this.lookupSymbol = new int[256];
        this.bits = new byte[17];
    }

    public DcHuffmanTable(byte tableClass, byte id, byte[] bits, byte[] values) {
        this.codeBySymbol = new int[256];
        this.sizeBySymbol = new int[256];
        this.symbols = new byte[256];
        this.lookupLength = new int[256];
        this.lookupSymbol = new int[256];
        this.setId(id);
        this.setTableClass(tableClass);
        this.bits = bits;
        this.symbols = values;
        this.buildTables();
    }

    /**
     * Gets 16 elements of the number of symbols for given length.
     */
    public byte[] getBits() {
        return bits;
    }

    /**
     * Gets the ID of the table.
     */
    public byte getId() {
        return (byte) ((tableInfo & 255) & 15);
    }

    /**
     * Sets the ID of the table.
     */
    public void setId(byte id) {
        tableInfo = (byte) (((tableInfo & 255) & 240) | (id & 255));
    }

    public int[] getCodeBySymbol() {
        return codeBySymbol;
    }

    public int[] getSizeBySymbol() {
        return sizeBySymbol;
    }

    public byte[] getSymbols() {
        return symbols;
    }

    public int[] getLookupLength() {
        return lookupLength;
    }

    public int[] getLookupSymbol() {
        return lookupSymbol;
    }

    public int[] getMaxCode() {
        return maxCode;
    }

    public boolean isWritten() {
        return written;
    }

    /**
     * Gets the table class.
     */
    public byte getTableClass() {
        return (byte) ((tableInfo & 255) >> 4);
    }

    /**
     * Sets the table class.
     */
    public void setTableClass(byte tableClass) {
        tableInfo = (byte) ((tableInfo & 255) | (((tableClass & 255)) << 4));
    }

    public int[] getValOffset() {
        return valOffset;
    }

    /**
     * Builds the size, code, max code, symbol map and lookup tables from bits and symbols.
     */
    public void buildTables() {
        buildSizes();
        buildCodes();
        buildMaxCodes();
        buildSymbolMaps();
        buildLookup();
    }

    /**
     * Read table from JPEG stream.
     *
     * @param markerReader Marker reader
     */
    public static DcHuffmanTable[] read(MarkerStreamReader markerReader) {
        int[] localLength;
        DcHuffmanTable[] result;
        ItemList<DcHuffmanTable> tables = new ItemList<>();
        // The 16-bit length counts its own two bytes, so two are already consumed.
        int bytesRead = 2;
        int byteValue = 0;
        int length = 0;
        localLength = new int[]{length};
        markerReader.readUint16(localLength);
        length = localLength[0];
        // A segment may hold several tables; tables are read until the declared length is used up.
        while (bytesRead < length) {
            DcHuffmanTable table = new DcHuffmanTable();
            int symbols = 0;
            byteValue = 0;
            localLength = new int[]{byteValue};
            markerReader.readUint8(localLength);
            byteValue = localLength[0];
            table.tableInfo = (byte) byteValue;
            bytesRead++;
            for (int i = 1; i <= 16; i++) {
                byteValue = 0;
                localLength = new int[]{byteValue};
                markerReader.readUint8(localLength);
                byteValue = localLength[0];
                table.bits[i] = (byte) byteValue;
                symbols += table.bits[i] & 255;
            }
            bytesRead += 16;
            // More than 256 symbols would overrun the 256-entry symbols array.
            if (symbols > table.symbols.length) {
                throw new ArgumentOutOfRangeException2();
            }
            for (int i = 0; i < symbols; i++) {
                byteValue = 0;
                localLength = new int[]{byteValue};
                markerReader.readUint8(localLength);
                byteValue = localLength[0];
                table.symbols[i] = (byte) byteValue;
            }
            bytesRead += symbols;
            table.buildTables();
            tables.addItem(table);


        }
        result = tables.toArray(new DcHuffmanTable[0]);
        return result;
    }

    /**
     * @param writer JpegWriter
     * @param dcTables Huffman tables
     */
    public static void write(JpegWriter writer, DcHuffmanTable[] dcTables) {
        // After the 0xFF 0xC4 marker, tables are staged in memory because the segment length must
        // be written before their bytes.
        MemoryStream2 segment = new MemoryStream2();
        writer.writeByte((byte) 255);
        writer.writeByte((byte) 196);
        for (DcHuffmanTable table : dcTables) {
            segment.writeByte(table.tableInfo);
            int count = 0;
            for (int i = 1; i <= 16; i++) {
                segment.writeByte(table.bits[i]);
                count += table.bits[i] & 255;
            }
            for (int i = 0; i < count; i++) {
                segment.writeByte(table.symbols[i]);
            }
            table.written = true;
        }
        writer.writeShort((int) ((2 + segment.getLength()) & 65535));
        writer.writeBytes(segment.toArray());
    }

    private void buildCodes() {
        this.huffCode = new int[257];
        int code = 0;
        int k, si;
        int p = 0;
        k = 0;
        si = huffSize[0] & 255;
        // Walks huffSize until its zero terminator; codes of one length are consecutive, and
        // moving to the next length doubles the code. For lengths {2,2,2,3} this gives 00, 01, 10,
        // then 3 shifted to 110.
        while ((huffSize[p] & 255) != 0) {
            while ((huffSize[p] & 255) == si) {
                this.huffCode[k] = code;
                k++;
                p++;
                code++;
            }
            code <<= 1;
            si++;
        }
    }

    private void buildLookup() {
        // Cleared so byte values not covered by any code of 8 bits or less read as length 0.
        ArrayUtils.clear(getLookupLength(), 0, getLookupLength().length);

        int k = 0;
        for (int l = 1; l <= 8; l++) {
            for (int i = 1; i <= (this.bits[l] & 255); i++) {
                // Each code of length l is left-aligned in 8 bits and all 2^(8-l) byte values
                // sharing it as prefix get its length and symbol; code 10 of length 2 fills
                // entries 128 to 191.
                int code = this.huffCode[k] << 8 - l;
                for (int i2 = 1 << 8 - l; i2 > 0; i2--) {
                    lookupLength[code] = (short) l;
                    lookupSymbol[code] = this.symbols[k] & 255;
                    code++;
                }
                k++;
            }
        }
    }

    private void buildSizes() {
        byte k;
        int i, j;
        this.huffSize = new byte[257];
        i = 1;
        k = 0;
        while (i <= 16) {
            j = 1;
            while (j <= (this.bits[i] & 255)) {
                // Writes length i once per code of that length, so bits[2] = 3 gives three entries
                // of 2, and k ends as the symbol count.
                this.huffSize[k++ & 255] = (byte) i;
                j++;
            }
            i++;
        }
        this.huffSize[k & 255] = 0;
        this.numSymbols = k;
    }

    private void buildMaxCodes() {
        this.valPtr = new short[18];
        this.maxCode = new int[18];
        this.valOffset = new int[18];


        int k = 0;
        for (int i2 = 1; i2 <= 16; i2++) {
            if ((this.bits[i2] & 255) != 0) {
                // Symbols and codes both ascend within a length, so one offset per length maps
                // code to symbol index; with lengths {2,2,2,3}, length 3 gets 3 - 6 = -3.
                this.valOffset[i2] = k - this.huffCode[k];
                k += (this.bits[i2] & 255);
                this.maxCode[i2] = this.huffCode[k - 1];
            } else {
                this.maxCode[i2] = -1;
            }
        }
        // Sentinel above any possible code, placed after the 16 real lengths.
        this.maxCode[17] = 2147483647;
    }

    private void buildSymbolMaps() {
        int k;
        int l;
        this.codeBySymbol = new int[257];
        this.sizeBySymbol = new int[257];
        k = 0;
        // Maps each symbol value to its code and length; a symbol listed twice keeps the later
        // code.
        while (k < (numSymbols & 255)) {
            l = symbols[k] & 255;
            this.codeBySymbol[l] = this.huffCode[k];
            this.sizeBySymbol[l] = this.huffSize[k] & 255;
            k++;
        }
    }
}
