/*
 * Huffman-encodes baseline JPEG scans in two passes, with tables optimized for the data. beginScan
 * allocates per-table frequency arrays, then encodeDc or encodeAc run over the MCUs and only count
 * the DC categories and AC run/size symbols that countSymbols finds; buildTables then builds one
 * table for each distinct DC and AC table id used by the scan. prepare binds the tables found in
 * the context's Huffman table collection by id and resets predictors and restart state, after
 * which encode writes each MCU through the context's bit writer and flush ends the output.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman;

import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.EncoderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.ScanParameters;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegtables.JpegConstants;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegtables.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.ps.internal.util.ArrayUtil;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.dictionary.ValueCollection;

import java.util.Iterator;

public class JpegScanCodec extends ScanCodecBase {
    private final int[] lastDc = new int[JpegConstants.MAX_COMPONENTS];
    /**
     * Symbol counts per table id, 257 entries each; the last slot is reserved for the
     * pseudo-symbol that buildTable adds.
     */
    private final long[][] acFreq = new long[JpegConstants.HUFFMAN_TABLE_COUNT][];
    private final HuffmanTable[] acTables = new HuffmanTable[JpegConstants.HUFFMAN_TABLE_COUNT];
    private final long[][] dcFreq = new long[JpegConstants.HUFFMAN_TABLE_COUNT][];
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants.HUFFMAN_TABLE_COUNT];
    private int restartIndex;
    private int restartCountdown;

    public JpegScanCodec(EncoderContext context) {
        super(context);
    }

    @Override
    public HuffmanTable[] buildTables() {
        EntryIterable list = new EntryIterable<>();
        // These local flags shadow the table fields and mark ids already built, so components
        // sharing a table id produce a single table.
        boolean[] dcTables = new boolean[JpegConstants.HUFFMAN_TABLE_COUNT];
        boolean[] acTables = new boolean[JpegConstants.HUFFMAN_TABLE_COUNT];
        ScanParameters sp = getContext().scanParameters();
        for (int i = 0; i < sp.componentIndices.length; i++) {
            byte dcIndex = getContext().frameHeader().components()[sp.componentIndices[i]].dcTableId();
            byte acIndex = getContext().frameHeader().components()[sp.componentIndices[i]].acTableId();
            if (dcTables[dcIndex & 0xff] == false) {
                // buildTable consumes these counts in place and needs the array beginScan
                // allocated for this id.
                HuffmanTable table = buildTable(dcFreq[dcIndex & 0xff]);
                table.setTableClass((byte) 0);
                table.setTableId(dcIndex);
                list.addItem(table);
                dcTables[dcIndex & 0xff] = true;
            }
            if (acTables[acIndex & 0xff] == false) {
                HuffmanTable table = buildTable(acFreq[acIndex & 0xff]);
                table.setTableId(acIndex);
                table.setTableClass((byte) 1);
                list.addItem(table);
                acTables[acIndex & 0xff] = true;
            }
        }
        return (HuffmanTable[]) list.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encode(CoefficientBlock[] blocks) {
        // Markers precede the MCU after each complete interval: with interval 2, prepare sets the
        // countdown to 2, MCUs 1 and 2 bring it to 0, so MCU 3 is preceded by RST0 (0xFFD0) and
        // MCU 5 by RST1.
        if (getContext().restartInterval() != 0 && restartCountdown == 0) {
            writeRestart(restartIndex);
        }
        for (int i = 0; i < getContext().componentCount(); i++) {
            int componentIndex = getContext().scanParameters().componentIndices()[i];
            ComponentInfo component = getContext().frameHeader().components()[componentIndex];
            // DC is coded as the difference from the previous block of the same component, and
            // tables are looked up by table id.
            writeBlock(
                    blocks[i].coefficients(),
                    lastDc[component.componentIndex() & 0xff],
                    dcTables[component.dcTableId() & 0xff],
                    acTables[component.acTableId() & 0xff]);
            lastDc[component.componentIndex() & 0xff] = blocks[i].coefficients()[0];
        }
        if (getContext().restartInterval() != 0 && restartCountdown == 0) {
            restartCountdown = getContext().restartInterval();
            restartIndex++;
            // Marker numbers cycle through 0 to 7.
            restartIndex &= 07;
        }
        if (getContext().restartInterval() != 0) {
            restartCountdown--;
        }
    }

    @Override
    public void flush() {
        getContext().bitWriter().flush();
    }

    @Override
    public void encodeDc(CoefficientBlock[] blocks) {
        // Predictors are cleared at the same countdown points where encode writes restarts, so the
        // counted DC differences match the written ones.
        if (getContext().restartInterval() != 0 && restartCountdown == 0) {
            ArrayUtil.clear(lastDc, 0, lastDc.length);
            restartCountdown = getContext().restartInterval();
        }
        for (int i = 0; i < blocks.length; i++) {
            int componentIndex = getContext().scanParameters().componentIndices()[i];
            ComponentInfo component = getContext().frameHeader().components()[componentIndex];
            countSymbols(
                    blocks[i].coefficients(),
                    lastDc[componentIndex],
                    dcFreq[component.dcTableId() & 0xff],
                    acFreq[component.acTableId() & 0xff]);
            lastDc[componentIndex] = blocks[i].coefficients()[0];
        }
        if (getContext().restartInterval() != 0) {
            restartCountdown--;
        }
    }

    /**
     * Same counting as encodeDc for componentCount components, without restart handling.
     */
    public void encodeAc(CoefficientBlock[] blocks) {
        for (int i = 0; i < getContext().componentCount(); i++) {
            int componentIndex = getContext().scanParameters().componentIndices()[i];
            ComponentInfo component = getContext().frameHeader().components()[componentIndex];
            countSymbols(
                    blocks[i].coefficients(),
                    lastDc[componentIndex],
                    dcFreq[component.dcTableId() & 0xff],
                    acFreq[component.acTableId() & 0xff]);
            lastDc[componentIndex] = blocks[i].coefficients()[0];
        }
    }

    @Override
    public void prepare() {
        int componentCount = getContext().componentCount();
        int[] componentIndices = getContext().scanParameters().componentIndices();
        ComponentInfo[] fcomps = getContext().frameHeader().components();
        ValueCollection tables = getContext().huffmanTables().getValues();
        for (int i = 0; i < componentCount; i++) {
            ComponentInfo fc = fcomps[componentIndices[i]];
            Iterator iterator = tables.iterator();
            while (iterator.hasNext()) {
                HuffmanTable t = (HuffmanTable) iterator.next();
                if ((t.tableClass() & 0xff) == 1) {
                    if ((t.tableId() & 0xff) == (fc.acTableId() & 0xff)) {
                        // Unlike the decoder, tables are stored by table id, which is how encode
                        // looks them up.
                        acTables[fc.acTableId() & 0xff] = t;
                    }
                } else {
                    if ((t.tableId() & 0xff) == (fc.dcTableId() & 0xff)) {
                        dcTables[fc.dcTableId() & 0xff] = t;
                    }
                }
            }
        }
        ArrayUtil.clear(lastDc, 0, lastDc.length);
        restartIndex = 0;
        // With no restart interval the countdown is left unchanged; encode ignores it then.
        if (getContext().restartInterval() > 0) {
            this.restartCountdown = getContext().restartInterval();
        }
    }

    @Override
    public void beginScan() {
        ScanParameters params = getContext().scanParameters();
        ComponentInfo[] fcomps = getContext().frameHeader().components();
        for (int i = 0; i < params.componentIndices.length; i++) {
            ComponentInfo fc = fcomps[params.componentIndices[i]];
            // Arrays are only created the first time an id appears, so counts are not reset here.
            if (dcFreq[fc.dcTableId() & 0xff] == null) {
                dcFreq[fc.dcTableId() & 0xff] = new long[257];
            }
            if (acFreq[fc.acTableId() & 0xff] == null) {
                acFreq[fc.acTableId() & 0xff] = new long[257];
            }
            lastDc[params.componentIndices[i]] = 0;
        }
    }

    public void countSymbols(short[] coefficients, int p, long[] dcFreq, long[] acFreq) {
        // The DC category is the bit length of |diff|, e.g. diff -5 gives 3 and counts dcFreq[3].
        int diff = coefficients[0] - p;
        if (diff < 0)
            diff = -diff;
        int ncbits = 0;
        while (diff != 0) {
            ncbits++;
            diff >>= 1;
        }
        dcFreq[ncbits]++;
        int r = 0;
        int bits;
        for (int k = 1; k < JpegConstants.BLOCK_SIZE; k++) {
            if ((bits = coefficients[ZigZagOrder.ORDER[k]]) == 0)
                r++;
            else {
                // Runs longer than 15 are split into ZRL symbols 0xF0 of sixteen zeros each, e.g.
                // 18 zeros before a 3 give one 0xF0 and then symbol 0x22.
                while (r > 15) {
                    acFreq[0xf0]++;
                    r -= 16;
                }
                if (bits < 0)
                    bits = -bits;
                ncbits = 1;
                while ((bits >>= 1) != 0)
                    ncbits++;
                acFreq[(r << 4) + ncbits]++;
                r = 0;
            }
        }
        // Trailing zeros are coded as the EOB symbol 0.
        if (r > 0)
            acFreq[0]++;
    }

    private void writeRestart(int restartIndex) {
        // Pending bits are flushed before the marker bytes, and the predictors restart from zero
        // as the decoder's resetScan does.
        getContext().bitWriter().flush();
        getContext().bitWriter().writeByte((byte) 0xff);
        getContext().bitWriter().writeByte((byte) (0xd0 + restartIndex));
        ArrayUtil.clear(lastDc, 0, lastDc.length);
    }

    private void writeBlock(short[] coefficients, int p, HuffmanTable dcTable, HuffmanTable acTable) {
        int diff = coefficients[0] - p;
        int value = diff;
        // For a negative value the low bits of value - 1 are written, e.g. -5 becomes -6, whose
        // low 3 bits are 010; the decoder's extend turns 010 with length 3 back into -5.
        if (diff < 0) {
            diff = -diff;
            value--;
        }
        int ncbits = 0;
        while (diff != 0) {
            ncbits++;
            diff >>= 1;
        }
        // DC differences may need one bit more than AC values, so the limits are 11 and 10 bits.
        if (ncbits > maxCategory + 1)
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Bad DCT coef");
        getContext().bitWriter().writeBits(dcTable.codes()[ncbits], dcTable.codeSizes()[ncbits]);
        if (ncbits != 0) {
            getContext().bitWriter().writeBits(value, ncbits);
        }
        int bits;
        int r = 0;
        int k;
        for (k = 1; k < JpegConstants.BLOCK_SIZE; k++) {
            if ((bits = coefficients[ZigZagOrder.ORDER[k]]) == 0)
                r++;
            else {
                while (r > 15) {
                    getContext().bitWriter().writeBits(acTable.codes()[0xf0], acTable.codeSizes()[0xf0]);
                    r -= 16;
                }
                value = bits;
                if (bits < 0) {
                    bits = -bits;
                    value--;
                }
                ncbits = 1;
                while ((bits >>= 1) != 0)
                    ncbits++;
                if (ncbits > maxCategory)
                    throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Bad dct coef");
                int i = (r << 4) + ncbits;
                getContext().bitWriter().writeBits(acTable.codes()[i], acTable.codeSizes()[i]);
                getContext().bitWriter().writeBits(value, ncbits);
                r = 0;
            }
        }
        if (r > 0)
            getContext().bitWriter().writeBits(acTable.codes()[0], acTable.codeSizes()[0]);
    }
}
