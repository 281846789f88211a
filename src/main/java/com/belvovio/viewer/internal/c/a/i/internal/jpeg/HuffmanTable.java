/*
 * Holds one JPEG Huffman table: a class and an id packed in one byte, the count of codes for each
 * bit length (indexes 1 to 16), and the symbols in code order. buildTables derives, in a fixed
 * order, a code length list, canonical codes, per-length maximum codes and symbol offsets,
 * symbol-to-code maps and an 8-bit lookahead table; each later step reads arrays built by the
 * earlier ones. readTables parses every table in one DHT segment through JpegReader, and
 * writeTables emits a set of tables as a single segment.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ObjectCloner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Arrays;

@Marker
public class HuffmanTable implements DeepCloneable {
    /**
     * The high nibble is the table class and the low nibble is the table id.
     */
    private byte tableInfo;

    public int getTableInfoValue() {
        return tableInfo & 0xFF;
    }

    public byte getTableInfo() {
        return tableInfo;
    }

    private byte[] codeLengths;
    private int[] codeBySymbol;
    private int[] sizeBySymbol;
    private int[] huffCodes;
    private byte[] huffSizes;
    private byte[] symbols;
    private int codeCount;
    private int[] lookaheadSizes;
    private int[] lookaheadValues;
    private int[] maxCodes;
    private short[] shortCodes;
    private boolean optimized;
    private int[] valPointers;

    /**
     * codeLengths has 17 slots so counts can be indexed by bit length 1 to 16; slot 0 stays
     * unused. The 256-entry lookahead arrays are indexed by an 8-bit peek.
     */
    public HuffmanTable() {
        this.symbols = new byte[256];
        this.sizeBySymbol = new int[256];
        this.codeBySymbol = new int[256];
        this.lookaheadSizes = new int[256];
        this.lookaheadValues = new int[256];
        this.codeLengths = new byte[17];
    }

    public HuffmanTable(byte[] codeLengths, byte[] symbols) {
        this.symbols = new byte[256];
        this.sizeBySymbol = new int[256];
        this.codeBySymbol = new int[256];
        this.lookaheadSizes = new int[256];
        this.lookaheadValues = new int[256];

        // The caller's arrays are kept as given and no tables are built here, so buildTables must
        // run before the derived arrays are used.
        this.codeLengths = codeLengths;
        this.symbols = symbols;
    }

    public HuffmanTable(byte tableClass, byte tableId, byte[] codeLengths, byte[] symbols) {
        this.symbols = new byte[256];
        this.sizeBySymbol = new int[256];
        this.codeBySymbol = new int[256];
        this.lookaheadSizes = new int[256];
        this.lookaheadValues = new int[256];

        this.setTableId(tableId);
        this.setTableClass(tableClass);
        this.codeLengths = codeLengths;
        this.symbols = symbols;
        // May throw ImagingException when the counts describe more codes than the bit lengths
        // allow.
        this.buildTables();
    }

    public byte[] getCodeLengths() {
        return codeLengths;
    }

    public void setCodeLengths(byte[] codeLengths) {
        this.codeLengths = codeLengths;
    }

    public byte getTableId() {
        return (byte) (tableInfo & 0xFF & 0x0F);
    }

    public void setTableId(byte value) {
        // value is not masked, so it must be 0 to 15 to leave the class nibble intact.
        this.tableInfo = (byte) ((this.tableInfo & 0xFF & 0xF0) | (value & 0xFF));
    }

    public int[] getCodeBySymbol() {
        return codeBySymbol;
    }

    public void setCodeBySymbol(int[] codeBySymbol) {
        this.codeBySymbol = codeBySymbol;
    }

    public int[] getSizeBySymbol() {
        return sizeBySymbol;
    }

    public void setSizeBySymbol(int[] sizeBySymbol) {
        this.sizeBySymbol = sizeBySymbol;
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

    public byte[] getSymbols() {
        return symbols;
    }

    public void setSymbols(byte[] symbols) {
        this.symbols = symbols;
    }

    public int getCodeCount() {
        return codeCount;
    }

    public void setCodeCount(int codeCount) {
        this.codeCount = codeCount;
    }

    public int[] getLookaheadSizes() {
        return lookaheadSizes;
    }

    public void setLookaheadSizes(int[] lookaheadSizes) {
        this.lookaheadSizes = lookaheadSizes;
    }

    public int[] getLookaheadValues() {
        return lookaheadValues;
    }

    public void setLookaheadValues(int[] lookaheadValues) {
        this.lookaheadValues = lookaheadValues;
    }

    public int[] getMaxCodes() {
        return maxCodes;
    }

    public void setMaxCodes(int[] maxCodes) {
        this.maxCodes = maxCodes;
    }

    public short[] getShortCodes() {
        return shortCodes;
    }

    public void setShortCodes(short[] shortCodes) {
        this.shortCodes = shortCodes;
    }

    public boolean isOptimized() {
        return optimized;
    }

    public void setOptimized(boolean optimized) {
        this.optimized = optimized;
    }

    public byte getTableClass() {
        return (byte) ((tableInfo & 0xFF) >> 4);
    }

    public void setTableClass(byte value) {
        tableInfo = (byte) ((tableInfo & 0xFF & 0x0F) | ((value & 0xFF) << 4));
    }

    public int[] getValPointers() {
        return valPointers;
    }

    public void setValPointers(int[] valPointers) {
        this.valPointers = valPointers;
    }

    public HuffmanTable copyTable() {
        return ObjectCloner.deepCopy(this);
    }

    @Override
    public Object deepClone() {
        // Every array is cloned, including those buildTables creates, so the table must have been
        // built first.
        HuffmanTable clone = new HuffmanTable();
        clone.tableInfo = this.tableInfo;
        clone.codeCount = this.codeCount;
        clone.optimized = this.optimized;

        clone.codeLengths = this.codeLengths.clone();
        clone.codeBySymbol = this.codeBySymbol.clone();
        clone.sizeBySymbol = this.sizeBySymbol.clone();
        clone.huffCodes = this.huffCodes.clone();
        clone.huffSizes = this.huffSizes.clone();
        clone.symbols = this.symbols.clone();
        clone.lookaheadSizes = this.lookaheadSizes.clone();
        clone.lookaheadValues = this.lookaheadValues.clone();
        clone.maxCodes = this.maxCodes.clone();
        clone.shortCodes = this.shortCodes.clone();
        clone.valPointers = this.valPointers.clone();
        return clone;
    }

    /**
     * The order matters: buildCodes walks the huffSizes list from buildSizes, and the last three
     * steps all read huffCodes.
     */
    public void buildTables() {
        buildSizes();
        buildCodes();
        buildMaxCodes();
        buildSymbolMaps();
        buildLookahead();
    }

    public static HuffmanTable[] readTables(JpegReader r) {
        ObjectList<HuffmanTable> items = new ObjectList<>();
        int totalBytes = 0;
        int totalRead = 0;
        int[] rr0 = {0};
        r.readUInt16(rr0);
        totalRead = rr0[0];
        // The length field counts its own two bytes.
        totalRead -= 2;

        // Each table takes 1 info byte, 16 count bytes and as many symbol bytes as the counts add
        // up to; for example, a length of 31 leaves 29 bytes, which fits one table with 12
        // symbols.
        while (totalBytes < totalRead) {
            HuffmanTable table = new HuffmanTable();
            int num2 = 0;
            int[] rr1 = {0};
            r.readUByte(rr1);
            num2 = rr1[0];
            table.tableInfo = (byte) num2;
            totalBytes++;

            int count = 0;
            for (int i = 1; i <= 16; i++) {
                int[] rr2 = {0};
                r.readUByte(rr2);
                num2 = rr2[0];
                table.codeLengths[i] = (byte) num2;
                count += (table.codeLengths[i] & 0xFF);
            }

            totalBytes += 16;

            // Rejects more than 256 symbols, the size of the symbols array.
            if (count > table.symbols.length) {
                throw new ImagingException("Cannot parse file.", new ImageFormatException("Invalid Huffman table."));
            }

            for (int i = 0; i < count; i++) {
                int[] rr3 = {0};
                r.readUByte(rr3);
                num2 = rr3[0];
                table.symbols[i] = (byte) num2;
            }

            totalBytes += count;

            table.buildTables();
            items.addItem(table);
        }

        return items.toArray(new HuffmanTable[0]);
    }

    public static void writeTables(DecodeContext v, HuffmanTable[] tables) {
        // Tables are staged in memory so the segment length is known before the payload is
        // written.
        MemoryStream2 markers = new MemoryStream2();
        try {
            // write DHT marker
            v.writeByte((byte) 0xFF);
            v.writeByte((byte) 0xC4);

            for (HuffmanTable table : tables) {
                markers.writeByte(table.tableInfo);

                int count = 0;
                for (int i = 1; i <= 16; i++) {
                    markers.writeByte(table.codeLengths[i]);
                    count += (table.codeLengths[i] & 0xFF);
                }

                for (int i = 0; i < count; i++) {
                    markers.writeByte(table.symbols[i]);
                }
                // Each written table is flagged as optimized.
                table.optimized = true;
            }

            // The length covers the payload plus the two length bytes, e.g. one table with 12
            // symbols gives 29 + 2 = 31.
            v.writeUInt16((int) (markers.getLength() + 2));

            // write table data
            byte[] buf = markers.toArray();
            v.write(buf);
        } finally {
            markers.dispose();
        }
    }

    /**
     * Assigns canonical codes: codes of one length are consecutive, and moving to the next length
     * doubles the next code. Example: one 2-bit code and five 3-bit codes give 00, then 010
     * through 110.
     */
    private void buildCodes() {
        huffCodes = new int[257];
        int k = 0;
        // Starts at the shortest length; with no codes, huffSizes[0] is the 0 terminator and the
        // loop does not run.
        int si = this.huffSizes[0] & 0xFF;
        int i = 0;
        byte[] hs = this.huffSizes;
        int[] hz1 = this.getHuffCodes();

        while (hs[i] != 0) {
            while ((hs[i] & 0xFF) == si) {
                hz1[i++] = k;
                k++;
            }

            // After each length, k is the next free code; a value above 2^si means the counts
            // overfill that length, e.g. five 2-bit codes give k = 5 > 4.
            if (k > (1 << si)) {
                throw new ImagingException("Cannot parse file.", new ImageFormatException("Invalid Huffman table."));
            }

            k = k << 1;
            si++;
        }
    }

    private void buildLookahead() {
        // Only the sizes are reset; a size of 0 marks a peek whose code is longer than 8 bits, so
        // stale entries in lookaheadValues are not read through it.
        Arrays.fill(this.lookaheadSizes, 0);

        var k = 0;
        var huffCodes = this.huffCodes;
        var hs = this.lookaheadSizes;
        var hv = this.lookaheadValues;
        var hu = this.symbols;

        // lookahead tables cover codes of up to 8 bits
        for (var i = 1; i <= 8; i++) {
            // k runs over codes and symbols in order across all lengths, matching the order of
            // huffCodes.
            for (var j = 1; j <= (this.codeLengths[i] & 0xFF); j++, k++) {
                // A code of length i is left-aligned in 8 bits and fills 2^(8-i) entries, one for
                // each possible trailing bit pattern; e.g. the 2-bit code 01 fills entries 0x40 to
                // 0x7F.
                var code = huffCodes[k] << (8 - i);
                for (var l = 1 << (8 - i); l > 0; l--) {
                    hs[code] = (short) i;
                    hv[code] = hu[k] & 0xFF;
                    code++;
                }
            }
        }
    }

    /**
     * Expands the per-length counts into one length per code, followed by the 0 terminator that
     * buildCodes stops on; e.g. one code at length 2 and five at length 3 give 2,3,3,3,3,3,0 and a
     * codeCount of 6. The total count must stay at most 256 to fit.
     */
    private void buildSizes() {
        byte[] huffSize = new byte[257];
        int k = 0;
        for (int i = 1; i <= 16; i++) {
            for (int j = 1; j <= (this.codeLengths[i] & 0xFF); j++) {
                huffSize[k++] = (byte) i;
            }
        }
        huffSize[k] = 0;
        this.codeCount = k;
        this.huffSizes = huffSize;
    }

    private void buildMaxCodes() {
        this.shortCodes = new short[18];
        int[] maxCodes = new int[18];
        int[] valPointers = new int[18];
        int[] huffCodes = this.huffCodes;
        byte[] ll = this.codeLengths;
        int j = 0;
        for (int i = 1; i <= 16; i++) {
            if (ll[i] != 0) {
                // valPointers[i] is the index of the first symbol of length i minus its code, so
                // symbol index = code + valPointers[i]; in the example above, length 3 starts at
                // index 1 with code 2, giving -1, and code 4 maps to index 3.
                valPointers[i] = j - huffCodes[j];
                j += ll[i] & 0xFF;
                maxCodes[i] = huffCodes[j - 1];
            } else {
                // With -1, every code compares above this length, so a search moves on to the next
                // length.
                maxCodes[i] = -1;
            }
        }
        // Sentinel for length 17, so a search over lengths always stops.
        maxCodes[17] = Integer.MAX_VALUE;
        this.maxCodes = maxCodes;
        this.valPointers = valPointers;
    }

    /**
     * Builds inverse maps from symbol value to code and length for encoding; a symbol that never
     * appears keeps length 0, and a repeated symbol keeps the last code assigned to it.
     */
    private void buildSymbolMaps() {
        this.codeBySymbol = new int[257];
        this.sizeBySymbol = new int[257];
        for (int i = 0; i < this.codeCount; i++) {
            int symbol = this.symbols[i] & 0xFF;
            this.codeBySymbol[symbol] = this.huffCodes[i];
            this.sizeBySymbol[symbol] = this.huffSizes[i] & 0xFF;
        }
    }
}
