/*
 * Holds one JPEG Huffman table as it is read from or written to a DHT segment, and derives the
 * lookup arrays used for coding. The source data are the per-length code counts and the symbol
 * list. buildTables turns them, in a fixed order, into code sizes, canonical codes, per-length
 * maximum codes and index offsets, a symbol-to-code map and an 8-bit fast lookup; each step reads
 * arrays that the step before it filled. readHuffmanTables parses every table in one segment, and
 * writeHuffmanTables emits tables back as a single segment.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.DeepCopy;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ImageFormatException;
import java.util.Arrays;

@MarkerAttribute
public class HuffmanTable {
    private byte tableInfo;
    public int getTableInfo() {
        // Masked, so an info byte with its high bit set comes back as 128 to 255 rather than as a
        // negative value.
        return (int) tableInfo & 0xff;
    }
    public byte getTableInfoByte() {
        return tableInfo;
    }
    /**
     * Indexed 1 to 16 by code length in bits; element 0 is never read or written here, which is
     * why the default array has 17 entries.
     */
    private byte[] lengthCounts;

    public void setLengthCounts(byte[] value) {
        lengthCounts = value;
    }

    public byte getTableId() {
        return (byte)(((int) tableInfo & 0xFF) & 0xf);
    } public void setTableId(byte value) {
        // Keeps the class nibble and ORs the new id into the low nibble; for example, info 0x10
        // with id 1 gives 0x11.
        tableInfo = (byte) ((((int) tableInfo & 0xFF) & 0xf0) | (value & 0xFF));
    }

    /**
     * After buildSymbolTables this is indexed by symbol value and gives that symbol's canonical
     * code; symbolLengths gives the code's bit length.
     */
    private int[] symbolCodes = new int[256];
    public int[] getSymbolCodes() {
        return symbolCodes;
    }
    private int[] symbolLengths = new int[256];
    public int[] getSymbolLengths() {
        return symbolLengths;
    }

    private int[] codes;
    public int[] getCodes() {
        return codes;
    }
    private byte[] codeSizes;
    private byte[] symbols = new byte[256];
    public byte[] getSymbols() {
        return symbols;
    }

    private int codeCount;

    /**
     * Indexed by the next 8 input bits: a nonzero entry is the length of the code those bits start
     * with and fastSymbols holds its symbol, while zero means the code is longer than 8 bits.
     */
    private int[] fastSizes = new int[256];
    public int[] getFastSizes() {
        return fastSizes;
    }
    private int[] fastSymbols = new int[256];
    public int[] getFastSymbols() {
        return fastSymbols;
    }
    /**
     * Entry i is the largest code of length i, or -1 when no code has that length; entry 17 is
     * Integer.MAX_VALUE, so a search by length ends there.
     */
    private int[] maxCodeByLength;
    public int[] getMaxCodeByLength() {
        return maxCodeByLength;
    }
    private short[] codeLimits;

    private boolean written;
    public boolean isWritten() {
        return written;
    }

    public byte getTableClass() {
        return (byte) (((int) tableInfo & 0xFF) >> 4);
    }
    public void setTableClass(byte value) {
        tableInfo = (byte) ((((int) tableInfo & 0xFF) & 0x0f) | ((value & 0xFF) << 4));
    }
    /**
     * Entry i, added to a code of length i, gives that code's index in symbols.
     */
    private int[] valueOffsets;
    public int[] getValueOffsets() {
        return valueOffsets;
    }

    public HuffmanTable deepClone() {
        return (HuffmanTable) DeepCopy.deepCopy(this);
    }

    public HuffmanTable() {
        lengthCounts = new byte[17];
    }

    /// <summary>
    /// Creates dht segment from parameters.
    /// </summary>
    /// <param name="tableClass">Table class</param>
    /// <param name="tableID">Table id</param>
    /// <param name="codeCounts">How many codes of length 1 - 16 are used</param>
    /// <param name="symbols">Symbols ordered by their code length and code</param>
    public HuffmanTable(byte tableClass, byte tableID, byte[] codeCounts, byte[] symbols) {
        // Each nibble setter keeps the other nibble, so the two calls can run in either order;
        // codeCounts must hold counts at indexes 1 to 16, because buildTables reads those indexes.
        setTableId(tableID); setTableClass(tableClass);
        lengthCounts = codeCounts;
        this.symbols = symbols;
        buildTables();
    }

    public void buildTables() {
        // The order matters: computeCodes walks the zero-terminated codeSizes, buildMaxCodes and
        // buildFastLookup read codes, and buildSymbolTables needs both codes and codeSizes.
        buildCodeSizes();
        computeCodes();
        buildMaxCodes();
        buildSymbolTables();
        buildFastLookup();
    }

    /// <summary>
    /// Reads dht segment from file.
    /// </summary>
    /// <returns>Read huffman tables</returns>
    public static HuffmanTable[] readHuffmanTables(JpegInputStream reader) {
        ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();
        int b = 0;
        // length:
        int count = 2;
        int length = 0;
        int[] length_t = new int[]{length};
        reader.readWord(length_t);
        length = length_t[0];

        // One DHT segment can hold several tables back to back, so tables are read until the bytes
        // consumed reach the declared length; for example, length 31 with one 12-symbol table ends
        // after 2+1+16+12 = 31.
        while (count < length) {
            HuffmanTable table = new HuffmanTable();

            int i = 0, sum = 0;
            int info = 0;
            int[] info_t = new int[]{info};
            reader.readByte(info_t);
            info = info_t[0];
            table.tableInfo = (byte) info;
            count++;

            //Next 16 bytes are codes counts for each bit length (from one to 16)
            for (i = 1; i <= 16; i++) {
                int codeCount = 0;
                int[] codeCount_t = new int[]{codeCount};
                reader.readByte(codeCount_t);
                codeCount = codeCount_t[0];
                table.lengthCounts[i] = (byte) codeCount;
                sum += table.lengthCounts[i] & 0xFF;
            }
            count += 16;
            // More than 256 symbols cannot fit the symbol array, so the table is rejected before
            // any symbol is read.
            if (sum > table.symbols.length) {
                throw new ImageFormatException("Invalid Huffman table.");
            }
            //Next bytes are table symbols (one byte for each)
            for (i = 0; i < sum; i++) {
                int symbol = 0;
                int[] symbol_t = new int[]{symbol};
                reader.readByte(symbol_t);
                symbol = symbol_t[0];

                table.symbols[i] = (byte) symbol;
            }

            count += sum;
            table.buildTables();

            tables.addItem(table);
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    public static void writeHuffmanTables(JpegWriter writer, HuffmanTable[] tables) {
        // Table bodies are collected in a separate buffer first, because the segment length must
        // be written before them and is known only once every table is serialized.
        ByteStream segment = new ByteStream();
        try {
            writer.writeByte((byte) 0xff);
            writer.writeByte((byte) 0xc4);
            for (HuffmanTable table : tables) {
                segment.writeByte((byte) table.tableInfo);
                int count = 0;
                for (int i = 1; i <= 16; i++) {
                    segment.writeByte(table.lengthCounts[i]);
                    count += table.lengthCounts[i] & 0xFF;
                }
                for (int i = 0; i < count; i++) {
                    segment.writeByte((byte) table.symbols[i]);
                }
                table.written = true;
            }

            // Adds 2 for the length field itself; one table with 12 symbols gives 1+16+12 = 29
            // body bytes and a length of 31.
            writer.writeUInt16((int) (segment.getLength() + 2));
            writer.write(segment.toArray());
        }
        finally {
            segment.dispose();
        }
    }
    /// <summary>
    /// Generates huffman codes from code sizes.
    /// </summary>
    private void computeCodes() {
        // Up to 256 codes, with one extra slot matching the terminator slot in codeSizes.
        codes = new int[257];
        int code = 0;
        int size = codeSizes[0] & 0xFF;
        int k = 0;
        byte[] sizes = codeSizes;
        int[] out = getCodes();
        // Stops at the zero that buildCodeSizes puts after the last size, so buildCodeSizes must
        // run first.
        while (sizes[k] != 0) {
            while ((int) (sizes[k] & 0xFF) == size) {
                out[k++] = code;
                code++;
            }
            // Once all codes of one length are assigned, the next free code may not exceed 2^size,
            // or the counts describe no valid prefix code; three codes of length 1 reach code 3 >
            // 2 and fail.
            if (code > (1 << size)) {
                throw new ImageFormatException("Invalid Huffman table.");
            }

            // Canonical rule: the next length continues from the next free code, doubled. Counts
            // of two at length 2 and one at length 3 give 00, 01, then 100.
            code <<= 1;
            size++;
        }
    }

    private void buildFastLookup() {
        // Cleared first so that entries not covered by any short code read as 0, including those
        // left from an earlier build.
        Arrays.fill(fastSizes, 0);
        int counter = 0;
        int[] codes = this.codes;
        int[] sizes = fastSizes;
        int[] symbols = this.fastSymbols;
        byte[] sourceSymbols = this.symbols;
        // Only codes of up to 8 bits fit the 256-entry table; longer codes leave zeros there.
        for (int i = 1; i <= 8; i++) {
            int j = 1;
            for (int ends = lengthCounts[i] & 0xFF; j <= ends; j++, counter++) {
                // A code of length i is left-aligned in 8 bits, and every entry sharing that
                // prefix gets the same size and symbol; code 01 of length 2 fills positions 64 to
                // 127.
                int pos = codes[counter] << 8 - i;
                int fill = 1 << 8 - i;
                for (; fill > 0; pos++, fill--) {
                    sizes[pos] = (short) i;
                    symbols[pos] = sourceSymbols[counter] & 0xFF;
                }
            }
        }
    }

    /// <summary>
    /// Generates code sizes (lengths of huffman codes)
    /// from code counts.
    /// </summary>
    private void buildCodeSizes() {
        // Lists each code's length in symbol order, ending with a zero; counts of one at length 1
        // and two at length 3 give 1, 3, 3, 0. The 257 entries leave room for that zero after 256
        // sizes.
        byte[] huffSize = new byte[257];
        int k = 0;
        for (int i = 1; i <= 16; i++) {
            int j = 1;
            for (int ends = lengthCounts[i] & 0xFF; j <= ends; j++) {
                huffSize[k++] = (byte) i;
            }
        }

        huffSize[k] = 0;
        codeCount = k;
        codeSizes = huffSize;
    }

    private void buildMaxCodes() {
        codeLimits = new short[18];

        int[] max = new int[18];
        int[] offsets = new int[18];
        int[] codes = this.codes;
        byte[] counts = this.lengthCounts;
        int counter = 0;
        for (int i = 1; i <= 16; i++) {
            if (counts[i] != 0) {
                // The first code of this length is at index counter, so index = code + offset; if
                // the first length-3 code is 100 (4) at index 2, the offset is -2 and code 5 maps
                // to index 3.
                offsets[i] = counter - codes[counter];
                counter += counts[i] & 0xFF;
                max[i] = codes[counter - 1];
            } else {
                // With -1, any code of this length compares greater, so a length search moves past
                // lengths that have no codes.
                max[i] = -1;
            }
        }

        max[17] = java.lang.Integer.MAX_VALUE;
        this.maxCodeByLength = max;
        this.valueOffsets = offsets;
    }

    private void buildSymbolTables() {
        symbolCodes = new int[257];
        symbolLengths = new int[257];
        for (int i = 0; i < codeCount; i++) {
            int symbol = symbols[i] & 0xFF;
            // Inverse map from symbol to code; a symbol listed twice keeps the later code.
            symbolCodes[symbol] = codes[i];
            symbolLengths[symbol] = codeSizes[i] & 0xFF;
        }
    }
}
