package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.validation.ValueRangeException;

public class HuffmanTable {
    /**
     * Data unit: Either a DC coding or AC coding
     * <p>
     * High 4 bits: table class (0 for DC, 1 for AC)
     * Low 4 bits: table slot number/id
     * </p>
     */
    public byte tableClassAndId;

    /// <summary>
    /// 16 bytes giving the quantity of codes for each length 1 to 16
    /// </summary>
    private byte[] bitCounts = new byte[17];

    /// <summary>
    /// Huffman code for each value
    /// </summary>
    private int[] lookupCodes = new int[256];

    /// <summary>
    /// Code length for each value
    /// </summary>
    private int[] lookupLengths = new int[256];


    /// <summary>
    /// Huffman tree - variable length codes
    /// </summary>
    private int[] codes;

    /// <summary>
    /// Code lengths
    /// </summary>
    private byte[] codeSizes;

    /// <summary>
    /// Actual huffman codes values
    /// </summary>
    private byte[] values = new byte[256];

    /// <summary>
    /// Number of codes
    /// </summary>
    private byte numCodes;

    /// <summary>
    /// Fast lengths (First 8-bits lookup)
    /// </summary>
    private int[] fastLengths = new int[256];
    /// <summary>
    /// Fast values corresponding to fast lengths
    /// </summary>
    private int[] fastValues = new int[256];

    /// <summary>
    /// end of each code of length n (or -1)
    /// </summary>
    private int[] maxCode;

    private short[] valOffsets;

    /// <summary>
    /// Set once the table has been written
    /// </summary>
    private boolean ready;

    /// <summary>
    /// Offset from a code of length n to the index of its value
    /// </summary>
    private int[] valueOffsets;

    public HuffmanTable() {
    }

    public HuffmanTable(byte[] bitCounts, byte[] values) {
        this.bitCounts = bitCounts;
        this.values = values;
    }

    public HuffmanTable(byte tableClass, byte tableId, byte[] bitCounts, byte[] values) {
        setTableId(tableId);
        setTableClass(tableClass);
        this.bitCounts = bitCounts;
        this.values = values;

        buildTables();
    }

    /**
     * Counts of all Huffman codes in increasing length
     */
    public byte[] getBitCounts() {
        return bitCounts;
    }

    public void setBitCounts(byte[] value) {
        bitCounts = value;
    }

    /**
     * Table slot number/id (low 4 bits)
     */
    public byte getTableId() {
        return (byte) (tableClassAndId & 0xFF & 0xF);
    }

    public void setTableId(byte value) {
        tableClassAndId = (byte) ((tableClassAndId & 0xFF & 0xF0) | (value & 0xFF));
    }

    /**
     * Huffman code for each value
     */
    public int[] getLookupCodes() {
        return lookupCodes;
    }

    public void setLookupCodes(int[] value) {
        lookupCodes = value;
    }

    public int[] getLookupLengths() {
        return lookupLengths;
    }

    public void setLookupLengths(int[] value) {
        lookupLengths = value;
    }

    /**
     * Code values from internal Huffman tree
     */
    public int[] getCodes() {
        return codes;
    }

    public void setCodes(int[] value) {
        codes = value;
    }

    public byte[] getCodeSizes() {
        return codeSizes;
    }

    public void setCodeSizes(byte[] value) {
        codeSizes = value;
    }

    /**
     * Values that correspond to the huffman codes
     */
    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] value) {
        values = value;
    }

    public byte getNumCodes() {
        return numCodes;
    }

    public void setNumCodes(byte value) {
        numCodes = value;
    }

    public int[] getFastLengths() {
        return fastLengths;
    }

    public void setFastLengths(int[] value) {
        fastLengths = value;
    }

    public int[] getFastValues() {
        return fastValues;
    }

    public void setFastValues(int[] value) {
        fastValues = value;
    }

    public int[] getMaxCode() {
        return maxCode;
    }

    public void setMaxCode(int[] value) {
        maxCode = value;
    }

    public short[] getValOffsets() {
        return valOffsets;
    }

    public void setValOffsets(short[] value) {
        valOffsets = value;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean value) {
        ready = value;
    }

    /**
     * 0 for DC, 1 for AC
     */
    public byte getTableClass() {
        return (byte) ((tableClassAndId & 0xFF) >> 4);
    }

    public void setTableClass(byte value) {
        tableClassAndId = (byte) ((tableClassAndId & 0xFF & 0x0F) | ((value & 0xFF) << 4));
    }

    public int[] getValueOffsets() {
        return valueOffsets;
    }

    public void setValueOffsets(int[] value) {
        valueOffsets = value;
    }

    public void buildTables() {
        buildSizes();
        buildCodes();
        buildMaxCodes();
        buildLookup();
        buildFastLookup();
    }

    public static HuffmanTable[] readTables(MarkerReader reader) {
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();

        int totalProcessed = 2;
        int[] outParam_ = {0};
        reader.readWord(outParam_);
        int markerLength = outParam_[0];

        while (totalProcessed < markerLength) {
            HuffmanTable table = new HuffmanTable();
            int bcn = 0;
            int totalCodeCount = 0;

            // Classes (AC, DC) id number
            int[] outParam_2 = {0};
            reader.readByte(outParam_2);
            table.tableClassAndId = (byte) outParam_2[0];
            totalProcessed++;

            for (int i = 1; i <= 16; i++) {
                int[] outParam_3 = {0};
                reader.readByte(outParam_3);
                table.bitCounts[i] = (byte) outParam_3[0];
                totalCodeCount = (totalCodeCount + (table.bitCounts[i] & 0xFF));
            }
            totalProcessed = (totalProcessed + 16);

            if (totalCodeCount > table.values.length) {
                throw new ValueRangeException("Huffman table defines too many codes.");
            }

            for (int j = 0; j < totalCodeCount; j++) {
                int[] outParam_4 = {0};
                reader.readByte(outParam_4);
                table.values[j] = (byte) outParam_4[0];
            }

            totalProcessed = totalProcessed + totalCodeCount;

            table.buildTables();

            tables.addItem(table);
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[]{});
    }

    public static void writeTables(JpegOutput writer, HuffmanTable[] value) {
        MemoryStream2 segmentData = new MemoryStream2();

        // Marker
        writer.writeByte((byte) 255); // 0xFF
        writer.writeByte((byte) 196); // 0xC4

        for (HuffmanTable table : value) {
            segmentData.writeByte(table.tableClassAndId);

            int hcc = 0;

            for (int i = 1; i <= 16; i++) {
                segmentData.writeByte(table.bitCounts[i]);
                hcc = (hcc + (table.bitCounts[i] & 0xFF));
            }

            for (int j = 0; j < hcc; j++) {
                segmentData.writeByte(table.values[j]);
            }
            table.ready = true;
        }

        // Writes this segment's length
        writer.writeShort((int) ((segmentData.getLength() + 2) & 0xFFFF));

        writer.writeBytes(segmentData.getBuffer(), 0, (int) segmentData.getLength());
    }

    private void buildCodes() {
        codes = new int[257];

        int i = 0;
        int code = 0;
        int curLen = (codeSizes[0] & 0xFF);
        while ((codeSizes[i] & 0xFF) != 0) {
            while ((codeSizes[i] & 0xFF) == curLen) {
                codes[i++] = code++;
            }
            if (code > (1 << curLen)) {
                throw new ValueRangeException("Huffman code lengths are out of range.");
            }
            code <<= 1;
            curLen++;
        }
    }

    private void buildFastLookup() {
        ArrayUtils.clearInts(getFastLengths(), 0, getFastLengths().length);

        int k = 0;
        for (int l = 1; l <= 8; l++) {
            for (int m = 1; m <= (bitCounts[l] & 0xFF); m++) {
                int i1 = codes[k] << (8 - l);
                for (int l1 = 1 << (8 - l); l1 > 0; l1--) {
                    fastLengths[i1] = (short) l;
                    fastValues[i1] = values[k] & 0xFF;
                    i1++;
                }
                k++;
            }
        }
    }

    private void buildSizes() {
        codeSizes = new byte[257];

        byte k = 0;
        for (byte l = 1; (l & 0xFF) <= 16; l++) {
            for (int i1 = 1; i1 <= (bitCounts[l & 0xFF] & 0xFF); i1++) {
                codeSizes[k++ & 0xFF] = l;
            }
        }
        codeSizes[k & 0xFF] = 0;
        numCodes = k;
    }

    /**
     * Builds a list of offsets to find the value using a code,
     * and table of code ends for each length
     */
    private void buildMaxCodes() {
        valOffsets = new short[18];
        maxCode = new int[18];
        valueOffsets = new int[18];

        int k = 0;
        for (int i = 1; i <= 16; i++) {
            if ((bitCounts[i] & 0xFF) != 0) {
                valueOffsets[i] = k - codes[k];
                k = k + (bitCounts[i] & 0xFF);
                maxCode[i] = codes[k - 1];
            } else {
                maxCode[i] = -1;
            }
        }
        maxCode[17] = 0x7FFFFFFF;
    }

    private void buildLookup() {
        lookupCodes = new int[257];
        lookupLengths = new int[257];
        for (int i = 0; i < (numCodes & 0xFF); i++) {
            int val = values[i] & 0xFF;
            lookupCodes[val] = codes[i];
            lookupLengths[val] = codeSizes[i] & 0xFF;
        }
    }
}
