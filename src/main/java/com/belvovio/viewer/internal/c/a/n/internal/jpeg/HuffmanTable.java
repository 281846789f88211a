/*
 * Holds one JPEG Huffman table, made of the per-length code counts and the symbol values, plus
 * tables derived from them for decoding and encoding. read parses every table packed into one DHT
 * segment, and write emits a set of tables as a single FF C4 segment. Both the array constructor
 * and read end in build. build derives per-code lengths, canonical codes, per-length limits,
 * per-symbol lookups and an 8-bit fast table in that order, and each stage reads the arrays the
 * previous one filled. The getters return the internal arrays themselves, so callers share them
 * with the table.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class HuffmanTable {
    public byte tableInfo;    //0..3: table id;  4..7: table class.
    /**
     * Index k from 1 to 16 holds the number of codes of length k; index 0 is unused, hence 17
     * entries.
     */
    private byte[] bitLengths;
    /**
     * Up to 256 symbols, in order of increasing code length, as they appear in the segment.
     */
    private byte[] symbolValues = new byte[256];
    private int[] lookupCodes = new int[256];
    private int[] lookupLengths = new int[256];
    private int[] fastLengths = new int[256];
    private int[] fastValues = new int[256];
    /**
     * Indexed by code length 1 to 16: the largest code of that length, or -1 when there is none;
     * index 17 holds Integer.MAX_VALUE as a stop value.
     */
    private int[] maxCodes;
    /**
     * Per length, the amount added to a code of that length to get its index in symbolValues.
     */
    private int[] valueOffsets;
    /**
     * The length of each code in code order, followed by a 0 terminator.
     */
    private byte[] codeLengths;
    private int[] codes;
    private byte codeCount;
    private short[] shortBuffer;
    private boolean ready;

    /**
     * Creates empty Huffman table.
     */
    public HuffmanTable() {
        this.bitLengths = new byte[17];
    }

    /**
     * Uses the supplied arrays directly and builds at once, so bits needs 17 entries and values
     * must hold every counted symbol.
     */
    public HuffmanTable(byte tableClass, byte id, byte[] bits, byte[] values) {
        this.setTableId(id);
        this.setTableClass(tableClass);
        this.bitLengths = bits;
        this.symbolValues = values;
        build();
    }

    /**
     * Gets array of bits lengths. Index in array denotes bit length, value denotes
     * the number of codes of that length.
     *
     * @return array of bits lengths
     */
    public byte[] getBitLengths() {
        return this.bitLengths;
    }

    /**
     * Gets Huffman table id.
     *
     * @return Huffman table id.
     */
    public byte getTableId() {
        return (byte) (this.tableInfo & 0xFF & 0x0F);
    }

    public void setTableId(byte tableId) {
        this.tableInfo = (byte) ((this.tableInfo & 0xFF & 0xF0) | (tableId & 0xFF));
    }

    /**
     * Gets array of Huffman codes, indexed by symbol value.
     *
     * @return array of codes for symbols. Index is symbol value.
     */
    public int[] getLookupCodes() {
        return this.lookupCodes;
    }

    /**
     * Gets array of codes' lengthes for each symbol. Index is symbol value.
     *
     * @return array of Huffman codes' lengthes.
     */
    public int[] getLookupLengths() {
        return this.lookupLengths;
    }

    public byte[] getSymbolValues() {
        return this.symbolValues;
    }

    public int[] getFastLengths() {
        return this.fastLengths;
    }

    public int[] getFastValues() {
        return this.fastValues;
    }

    public int[] getMaxCodes() {
        return this.maxCodes;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Get the class of this Huffman table.
     *
     * @return 0 - DC table or lossless table, otherwise - AC table.
     */
    public byte getTableClass() {
        return (byte) ((this.tableInfo & 0xFF) >> 4);
    }

    public void setTableClass(byte tableClass) {
        this.tableInfo = (byte) ((this.tableInfo & 0xFF & 0x0F) | ((tableClass & 0xFF) << 4));
    }

    public int[] getValueOffsets() {
        return this.valueOffsets;
    }

    public void build() {
        buildSizes();
        buildCodes();
        buildMaxCodes();
        buildLookup();
        buildFastLookup();
    }

    /**
     * Reads markers from data stream.
     *
     * @param decoder Data reader.
     */
    public static HuffmanTable[] read(JpegReader decoder) {
        List<HuffmanTable> list = new List<HuffmanTable>();
        int readingLength = 2;
        int[] holder = new int[1];
        decoder.readUint16(holder);
        int markerLength = holder[0];
        // A DHT segment can pack several tables back to back. readingLength starts at 2 because
        // the length field counts itself, and each table adds 1 + 16 + its symbol count; for
        // example, one table with 12 symbols gives a segment length of 31.
        while (readingLength < markerLength) {
            HuffmanTable table = new HuffmanTable();
            holder = new int[1];
            decoder.readUint8(holder);
            table.tableInfo = (byte) holder[0];
            readingLength += 1;

            // Read amount of symbols for each bit length.
            int totalSymbols = 0;
            for (int k = 1; k <= 16; k++) {
                holder = new int[1];
                decoder.readUint8(holder);

                table.bitLengths[k] = (byte) holder[0];
                totalSymbols += (table.bitLengths[k] & 0xFF);
            }

            readingLength += 16;

            // The symbol array has 256 slots, so a larger total is rejected before any value is
            // read.
            if (totalSymbols > table.symbolValues.length) {
                throw new ImageFormatException("Invalid Huffman table: too many symbol values.");
            }

            // Read huffman values table.
            for (int k = 0; k < totalSymbols; k++) {
                holder = new int[1];
                decoder.readUint8(holder);

                table.symbolValues[k] = (byte) holder[0];
            }

            readingLength += totalSymbols;

            table.build();
            list.addItem(table);
        }

        return list.toArray(new HuffmanTable[0]);
    }

    /**
     * Writes markers to data stream.
     *
     * @param writer Output writer.
     * @param huffmanTables Huffman table instances.
     */
    public static void write(MarkerWriter writer, HuffmanTable[] huffmanTables) {
        // The payload is buffered first because its length has to be written ahead of it.
        MemoryStream2 stream = new MemoryStream2();
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xC4);

        // Write each table...
        for (HuffmanTable table : huffmanTables) {
            // Table Info byte: 0..3: table id;  4..7: table class
            stream.writeByte(table.tableInfo);

            int totalSymbols = 0;
            for (int k = 1; k <= 16; k++) {
                stream.writeByte(table.bitLengths[k]);
                totalSymbols += (table.bitLengths[k] & 0xFF);
            }

            // Write symbol values
            for (int k = 0; k < totalSymbols; k++) {
                stream.writeByte(table.symbolValues[k]);
            }

            // Marks each emitted table; isReady reports this flag.
            table.ready = true;
        }

        // The length includes its own two bytes and is kept to 16 bits.
        long length = stream.getLength() + 2 & 0xFFFF;

        // Length of the data.
        writer.writeInt((int) length);
        writer.writeBytes(stream.toArray());
    }

    private void buildCodes() {
        this.codes = new int[257];

        // Canonical code assignment: codes of one length are consecutive, and moving to the next
        // length shifts the next code left one bit. Example: one code of length 2 and two of
        // length 3 give codeLengths 2,3,3 and codes 00, 010, 011 (values 0, 2, 3). The 0
        // terminator from buildSizes ends the loop, so an empty table assigns no codes.
        int code = 0;
        int si = this.codeLengths[0] & 0xFF;
        int k = 0;
        while ((this.codeLengths[k] & 0xFF) != 0) {
            while ((this.codeLengths[k] & 0xFF) == si) {
                this.codes[k++] = code;
                code++;
            }

            code <<= 1;
            si++;
        }
    }

    private void buildFastLookup() {
        // Cleared first because an entry of 0 means no code of 8 bits or fewer starts with that
        // prefix.
        ArrayUtils.clearInts(getFastLengths(), 0, getFastLengths().length);

        int lookPos = 0;
        for (int l = 1; l <= 8; l++) {
            for (int i = 1; i <= (this.bitLengths[l] & 0xFF); i++) {
                // A code that needs more bits than its length means the counts over-fill that
                // length, so the table is rejected.
                if (this.codes[lookPos] >= (1 << l)) {
                    throw new ImageFormatException("Invalid Huffman table: bad code lengths.");
                }
                // Every 8-bit prefix that begins with this code maps to it, so a code of length l
                // fills 2^(8-l) consecutive slots. Example: code 010 of length 3 fills slots 64 to
                // 95 with length 3.
                int lutChunk = this.codes[lookPos] << (8 - l);
                int end = 1 << (8 - l);
                while (end > 0) {
                    this.fastLengths[lutChunk] = (short) l;
                    this.fastValues[lutChunk] = this.symbolValues[lookPos] & 0xFF;
                    lutChunk++;

                    end--;
                }

                lookPos++;
            }

        }
    }

    private void buildSizes() {
        this.codeLengths = new byte[257];

        byte k = 0;
        // Writes each length once for every code of that length, which lists the lengths in code
        // order.
        for (byte i = 1; (i & 0xFF) <= 16; i++) {
            for (int j = 1; j <= (this.bitLengths[i & 0xFF] & 0xFF); j++) {
                this.codeLengths[k++ & 0xFF] = i;
            }
        }

        // The 0 terminator stops buildCodes, and codeCount keeps how many codes there are.
        this.codeLengths[k & 0xFF] = 0;
        this.codeCount = k;
    }

    private void buildMaxCodes() {
        this.shortBuffer = new short[18];
        this.maxCodes = new int[18];
        this.valueOffsets = new int[18];
        int code = 0;
        // Here code is an index into codes and advances by the count of each length. With codes 0,
        // 2, 3 for lengths 2, 3, 3, length 3 starts at index 1, whose code is 2. That gives
        // valueOffsets[3] = -1 and maxCodes[3] = 3, so code 3 maps to symbol index 2.
        for (int i = 1; i <= 16; i++) {
            if ((this.bitLengths[i] & 0xFF) != 0) {
                this.valueOffsets[i] = code - this.codes[code];
                code += (this.bitLengths[i] & 0xFF);
                this.maxCodes[i] = (this.codes[code - 1]);
            } else {
                this.maxCodes[i] = -1;
            }
        }

        // No code exceeds this limit, so a search that walks lengths upward stops at length 17.
        this.maxCodes[17] = Integer.MAX_VALUE;
    }

    private void buildLookup() {
        this.lookupCodes = new int[257];
        this.lookupLengths = new int[257];
        // Inverts the order for encoding: each symbol value is given its code and its code length.
        for (int k = 0; k < (this.codeCount & 0xFF); k++) {
            int i = (this.symbolValues[k] & 0xFF);
            this.lookupCodes[i] = this.codes[k];
            this.lookupLengths[i] = (this.codeLengths[k] & 0xFF);
        }
    }
}
