/*
 * Holds one JPEG Huffman table: the header byte packs the class in its high nibble and the id in
 * its low nibble, bitCounts[1..16] gives how many codes have each length, and values lists the
 * symbols in code order. build derives canonical codes and decode helpers in a fixed sequence,
 * each step reading the arrays the previous step filled. readTables parses a table segment into
 * built tables, and writeTables serializes tables from their header, bitCounts and values.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ObjectCloner;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.MemoryStream2;

@CalendarMarker
public class HuffmanTable
{

    public byte header;

    public final byte getTableId()
    {
        // Table identifier (low nibble of the header)
        return (byte) (((header & 0xFF) & 0xF));
    }

    /**
     * The value is OR-ed in without a mask, so it must stay within 0–15 to leave the class nibble
     * unchanged.
     */
    public final void setTableId(byte value)
    {
        this.header = (byte) (((header & 0xFF) & 0xF0) | (value & 0xFF));
    }

    /**
     * After build, indexed by symbol: the code assigned to that symbol.
     */
    private int[] codes = new int[256];

    public final int[] getCodes()
    {
        return codes;
    }

    private byte[] bitCounts;

    public final void setBitCounts(byte[] value)
    {
        bitCounts = value;
    }

    /**
     * After build, indexed by symbol: that symbol's code length in bits.
     */
    private int[] decodeTable = new int[256];

    public final int[] getDecodeTable()
    {
        return decodeTable;
    }

    /**
     * Filled by buildCodes with the canonical code for each position in values, in length order.
     */
    private int[] codeLengths;

    public final int[] getCodeLengths()
    {
        return codeLengths;
    }

    private byte[] values = new byte[256];

    public final byte[] getValues()
    {
        return values;
    }

    /**
     * Total number of codes, the sum of bitCounts[1..16].
     */
    private int codeCount;

    /**
     * Indexed by the next 8 bits: the length of the code those bits begin with, or 0 when no code
     * of 8 bits or fewer matches.
     */
    private int[] lookupBits = new int[256];

    public final int[] getLookupBits()
    {
        return lookupBits;
    }

    private int[] lookupValues = new int[256];

    public final int[] getLookupValues()
    {
        return lookupValues;
    }

    private int[] maxCodes;

    public final int[] getMaxCodes()
    {
        return maxCodes;
    }

    private short[] shortCodes;

    /**
     * Set by writeTables once this table has been serialized.
     */
    private boolean written;

    public final boolean isWritten()
    {
        return written;
    }

    public final byte getTableClass()
    {
        // Table class - 0 = DC table or lossless table, 1 = AC table.
        return (byte) ((((header & 0xFF) & 0xFF)
                >> 4));
    }

    public final void setTableClass(byte value)
    {
        this.header = (byte) (((header & 0xFF) & 0x0F) | ((value & 0xFF) << 4));
    }

    private int[] minCodes;

    public final int[] getMinCodes()
    {
        return minCodes;
    }

    public final HuffmanTable copy()
    {
        return (HuffmanTable) ObjectCloner.deepCopy(this);
    }

    {
        // 17 slots, so lengths 1 to 16 index directly; slot 0 is unused.
        bitCounts = new byte[17];
    }

    /**
     * The order matters: codes need codeSizes, the min/max and mapping steps need codes, and the
     * lookup step needs codes plus bitCounts.
     */
    public final void build()
    {
        buildCodeSizes();
        buildCodes();
        buildMinMaxCodes();
        buildCodeMappings();
        buildLookupTables();
    }

    public HuffmanTable()
    {
    }

    /**
     * bitCounts must have at least 17 entries indexed from 1, and values must hold as many symbols
     * as they sum to; the table is built immediately.
     */
    public HuffmanTable(byte tableClass, byte tableId, byte[] bitCounts, byte[] values)
    {
        this.setTableId(tableId);
        this.setTableClass(tableClass);
        this.bitCounts = bitCounts;
        this.values = values;
        build();
    }

    public static HuffmanTable[] readTables(SegmentReader reader)
    {
        VersionedList<HuffmanTable> tables = new VersionedList<HuffmanTable>();
        int i = 0;
        int bytes = 2;
        int length = 0;
        int[] temp_0 = new int[]{0};
        reader.readUnsignedShort(temp_0);
        length = temp_0[0];
        // The segment length counts its own two bytes, so bytes starts at 2; each table adds 1
        // header byte, 16 count bytes and one byte per symbol, so a length of 31 holds one table
        // with 12 symbols (2 + 1 + 16 + 12).
        while (bytes < length)
        {
            HuffmanTable table = new HuffmanTable();
            int count = 0;
            int[] temp_1 = new int[]{0};
            reader.readUnsignedByte(temp_1);
            table.header = (byte) temp_1[0];
            bytes++;
            count = 0;
            for (i = 1; i <= 16; i++)
            {
                int value = 0;
                int[] temp_2 = new int[]{0};
                reader.readUnsignedByte(temp_2);
                value = temp_2[0];
                table.bitCounts[i] = (byte) value;
                count += (table.bitCounts[i] & 0xFF);
            }
            bytes += 16;
            // More than 256 symbols cannot fit in values, so the segment is rejected before they
            // are read.
            if (count > table.values.length)
                throw new XmpException("Cannot parse file.", new XmpBadParameterException("Invalid Huffman table."));
            for (i = 0; i < count; i++)
            {
                int value = 0;
                int[] temp_3 = new int[]{0};
                reader.readUnsignedByte(temp_3);
                value = temp_3[0];
                table.values[i] = (byte) value;
            }
            bytes += count;
            table.build();
            tables.addItem(table);
        }

        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    public static void writeTables(JpegMarkerWriter writer, HuffmanTable[] tables)
    {
        MemoryStream2 ms = new MemoryStream2();
        try
        {
            // Marker prefix
            writer.writeByte((byte) 0xFF);
            // Huffman table marker
            writer.writeByte((byte) 0xC4);
            for (HuffmanTable table : tables)
            {
                ms.writeByte(table.header);
                int count = 0;
                for (int i = 1; i <= 16; i++)
                {
                    ms.writeByte(table.bitCounts[i]);
                    count += (table.bitCounts[i] & 0xFF);
                }
                for (int i = 0; i < count; i++)
                {
                    ms.writeByte(table.values[i]);
                }
                table.written = true;
            }
            // The length goes after the marker but before the bodies, so the tables are buffered
            // first to learn their size; it counts its own two bytes.
            writer.writeShort((int) (2 + ms.getLength()));
            writer.write(ms.toArray());
        }
        finally
        {
            if (ms != null)
                ms.dispose();
        }
    }

    // Table huffsize
    private byte[] codeSizes;

    // Table huffcode
    private void buildCodes()
    {
        codeLengths = new int[257];

        // Canonical assignment: codes of one length are consecutive, and moving to the next length
        // doubles the code, so codeSizes {2, 3, 3, 0} yields 0 (00), 2 (010) and 3 (011).
        int code = 0;
        int size = this.codeSizes[0] & 0xFF;
        int lastkData = 0;

        byte lastk = 0;
        int[] huffCode = getCodeLengths();
        lastk = this.codeSizes[0];
        // The 0 terminator written by buildCodeSizes ends both loops; an empty table leaves every
        // code unset.
        while (lastk != 0)
        {
            lastk = this.codeSizes[lastkData];
            while (lastk == size)
            {
                huffCode[lastkData++] = code;
                code++;
                lastk = this.codeSizes[lastkData];
            }
            code <<= 1;
            size++;
        }
    }

    // Table huffsize
    private void buildCodeSizes()
    {
        byte[] codeSizes = new byte[257];
        int k = 0;

        // Lists each code's length once per code, in length order: bitCounts[2] = 1 and
        // bitCounts[3] = 2 give {2, 3, 3} followed by a 0 terminator.
        for (byte i = 1; (i & 0xFF) <= 16; i++)
        {
            int j = 1;
            while (j <= (this.bitCounts[i & 0xFF] & 0xFF))
            {
                codeSizes[k++] = i;
                j++;
            }
        }
        codeSizes[k] = 0;
        codeCount = k;
        this.codeSizes = codeSizes;
    }

    // Per-symbol code and code size tables
    private void buildCodeMappings()
    {
        codes = new int[257];
        decodeTable = new int[257];

        // Turns position order into symbol order; in the example above, the symbol at values[2]
        // gets code 3 and size 3.
        for (int i = 0; i < codeCount; i++)
        {
            int l = values[i] & 0xFF;
            codes[l] = codeLengths[i];
            decodeTable[l] = codeSizes[i] & 0xFF;
        }
    }

    // Table mincode/maxcode (decode tables)
    private void buildMinMaxCodes()
    {
        shortCodes = new short[18];
        int[] codeMax = new int[18];
        int[] codeMin = new int[18];
        int[] huffCode = codeLengths;
        byte[] orgBitCounts = this.bitCounts;
        int i = 0;
        // codeMin[bits] is the values index of the first code of that length minus that code, so
        // index = code + codeMin[bits]; in the example, length 3 has codeMin -1 and codeMax 3,
        // which maps code 3 to values[2]. Lengths with no codes get codeMax -1.
        for (int bits = 1; bits <= 16; bits++)
        {
            if ((orgBitCounts[bits] & 0xFF) != 0)
            {
                codeMin[bits] = (int) i - huffCode[i];
                i = (int) (i + (orgBitCounts[bits] & 0xFF));
                codeMax[bits] = huffCode[(int) i - 1];
            }
            else
            {
                codeMax[bits] = -1;
            }
        }

        // Slot 17 gets Integer.MAX_VALUE, a bound that no code value exceeds.
        codeMax[17] = Integer.MAX_VALUE;
        maxCodes = codeMax;
        minCodes = codeMin;
    }

    private void buildLookupTables()
    {
        // Only lookupBits is cleared, so bit patterns that begin a code longer than 8 bits read 0
        // there.
        BaseArray.clearInts(getLookupBits(), 0, getLookupBits().length);
        int k = 0;

        int[] huffCode = this.codeLengths;
        int[] lookupBits_0 = this.lookupBits;
        int[] lookupValues_0 = this.lookupValues;
        byte pVal[] = this.values;

        // Each code of length l up to 8 fills every 8-bit pattern it begins: code 010 of length 3
        // starts at 2 << 5 = 64 and fills 32 entries, 64 to 95. k counts only these short codes,
        // which come first because codes are in length order.
        for (int l = 1; l <= 8; l++)
        {
            int i = 1;
            while (i <= (this.bitCounts[l] & 0xFF))
            {
                // A code that does not fit in l bits means the counts are inconsistent, and it
                // would also index past the 256 entries.
                if (huffCode[k] >= (1 << l))
                    throw new XmpException("Cannot parse file.",
                            new XmpBadParameterException("Invalid Huffman table."));
                int lookbits = huffCode[k] << (8 - l);

                for (int ctr = 1 << (8 - l); ctr > 0; ctr--)
                {
                    lookupBits_0[lookbits] = (short) l;
                    lookupValues_0[lookbits] = pVal[k] & 0xFF;
                    lookbits++;
                }
                i++;
                k++;
            }
        }
    }
}
