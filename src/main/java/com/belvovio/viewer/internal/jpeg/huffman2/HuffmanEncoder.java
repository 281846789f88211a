/*
 * Huffman-encodes coefficient blocks for a scan and can also gather symbol statistics to build
 * optimal tables. The statistics path runs allocateFrequencyTables, then countFrequencies or
 * recordFrequencies for each MCU, then buildTables, which turns the 257-entry count array of each
 * table id into a HuffmanTable. The output path runs initEncodeTables, which picks tables from the
 * page cache and resets DC predictions and the restart counter, then encodeBlocks for each MCU and
 * finally flushBits. Both paths use the same lastDc and restartCountdown fields. DC and AC tables
 * are keyed by the component's vertical and horizontal sampling values respectively.
 */
package com.belvovio.viewer.internal.jpeg.huffman2;

import com.belvovio.viewer.internal.imaging.core.image.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.CodingBlock;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.PageState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegtables.JpegConstants2;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegtables.ZigZag;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.collections.dictionary.ValueCollection;

public class HuffmanEncoder extends HuffmanEncoderBase
{

    /**
     * Previous DC value per component, used as the prediction for the next DC difference and
     * cleared at restarts.
     */
    private final int[] lastDc;
    /**
     * Symbol counts per table id, 257 entries each: the 256 symbol values plus the reserved slot
     * that buildHuffmanTable uses. They are allocated lazily by allocateFrequencyTables.
     */
    private final long[][] acCounts;
    private final HuffmanTable[] acTables;
    private final long[][] dcCounts;
    private final HuffmanTable[] dcTables;
    /**
     * restartIndex cycles from 0 to 7 and picks the RSTn marker; restartCountdown counts the MCUs
     * left in the current restart interval.
     */
    private int restartIndex;
    private int restartCountdown;

    public HuffmanEncoder(PageState state)
    {
        super(state);

        this.lastDc = new int[JpegConstants2.MAX_COMPONENTS];
        this.acCounts = new long[JpegConstants2.MAX_TABLES][];
        this.acTables = new HuffmanTable[JpegConstants2.MAX_TABLES];
        this.dcCounts = new long[JpegConstants2.MAX_TABLES][];
        this.dcTables = new HuffmanTable[JpegConstants2.MAX_TABLES];
    }

    @Override
    public HuffmanTable[] buildTables()
    {
        ObjectList<HuffmanTable> hTables = new ObjectList<HuffmanTable>();
        boolean[] dcDone = new boolean[JpegConstants2.MAX_TABLES];
        boolean[] acDone = new boolean[JpegConstants2.MAX_TABLES];

        ScanHeader scan = this.getState().getFrame();
        for (int i = 0; i < scan.componentIds.length; i++)
        {
            byte dcTableId = this.getState().getReader().getComponents()[scan.componentIds[i]].getVerticalSampling();
            byte acTableId = this.getState().getReader().getComponents()[scan.componentIds[i]].getHorizontalSampling();

            // Each table id is built only once, even when several components share it.
            // buildHuffmanTable overwrites the count array, so the counts cannot be reused
            // afterwards.
            if (!dcDone[dcTableId & 0xFF])
            {
                HuffmanTable hTable = this.buildHuffmanTable(this.dcCounts[dcTableId & 0xFF]);
                hTable.setTableClass((byte) 0);
                hTable.setTableId(dcTableId);
                hTables.addItem(hTable);
                dcDone[dcTableId & 0xFF] = true;
            }

            if (!acDone[acTableId & 0xFF])
            {
                HuffmanTable hTable = this.buildHuffmanTable(this.acCounts[acTableId & 0xFF]);
                hTable.setTableId(acTableId);
                hTable.setTableClass((byte) 1);
                hTables.addItem(hTable);
                acDone[acTableId & 0xFF] = true;
            }
        }

        return (HuffmanTable[])hTables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(CodingBlock[] coefs)
    {
        // A zero tile count disables restarts. A countdown of zero means an interval has just
        // ended, so RSTn is written before this MCU's data.
        if (this.getState().getTileCount() != 0 && restartCountdown == 0)
        {
            this.emitRestartMarker(restartIndex);
        }

        for (int i = 0; i < this.getState().getOffset(); i++)
        {
            FrameComponent comp;
            int ci = this.getState().getFrame().getHuffmanSelectors()[i];
            comp = this.getState().getReader().getComponents()[ci];

            // Tables here are indexed by table id (the sampling values), while lastDc is indexed
            // by component id.
            this.encodeBlock(coefs[i].getCoefficients(), this.lastDc[comp.getComponentId() & 0xFF],
                    this.dcTables[comp.getVerticalSampling() & 0xFF], this.acTables[comp.getHorizontalSampling() & 0xFF]);

            this.lastDc[comp.getComponentId() & 0xFF] = coefs[i].getCoefficients()[0];
        }

        // After a marker the interval starts over: the countdown reloads and the marker index
        // advances modulo 8. With a tile count of 2, MCUs 1 and 2 are encoded plainly, MCU 3 is
        // preceded by RST0 and MCU 5 by RST1.
        if (this.getState().getTileCount() != 0 && restartCountdown == 0)
        {
            restartCountdown = this.getState().getTileCount();
            restartIndex++;
            restartIndex &= 7;
        }

        // Counts this MCU against the interval; the reload above happens before this decrement, so
        // the new interval includes the current MCU.
        if (this.getState().getTileCount() != 0)
        {
            restartCountdown--;
        }
    }

    @Override
    public void flushBits()
    {
        this.getState().getHeader().flush();
    }

    @Override
    public void countFrequencies(CodingBlock[] coefs)
    {
        // Mirrors the restart timing of encodeBlocks without writing anything. Predictions are
        // zeroed just as a marker would zero them, so the counted DC differences match the ones
        // encoded later.
        if (this.getState().getTileCount() != 0 && restartCountdown == 0)
        {
            ArrayUtils.clear(this.lastDc, 0, this.lastDc.length);
            restartCountdown = this.getState().getTileCount();
        }

        // Unlike encodeBlocks, this loop walks every entry of coefs rather than stopping at the
        // state's offset.
        for (int i = 0; i < coefs.length; i++)
        {
            int ci = this.getState().getFrame().getHuffmanSelectors()[i];
            FrameComponent comp = this.getState().getReader().getComponents()[ci];
            this.countBlockSymbols(coefs[i].getCoefficients(), this.lastDc[ci], this.dcCounts[comp.getVerticalSampling() & 0xFF],
                    this.acCounts[comp.getHorizontalSampling() & 0xFF]);

            this.lastDc[ci] = coefs[i].getCoefficients()[0];
        }

        if (this.getState().getTileCount() != 0)
        {
            restartCountdown--;
        }
    }

    /**
     * Counts symbols without any restart handling, so predictions carry across intervals.
     */
    public void recordFrequencies(CodingBlock[] coefs)
    {
        for (int i = 0; i < this.getState().getOffset(); i++)
        {
            int ci = this.getState().getFrame().getHuffmanSelectors()[i];
            FrameComponent comp = this.getState().getReader().getComponents()[ci];
            this.countBlockSymbols(coefs[i].getCoefficients(), this.lastDc[ci], this.dcCounts[comp.getVerticalSampling() & 0xFF],
                    this.acCounts[comp.getHorizontalSampling() & 0xFF]);

            this.lastDc[ci] = coefs[i].getCoefficients()[0];
        }
    }

    @Override
    public void initEncodeTables()
    {
        int blockStride = this.getState().getOffset();
        int[] huffmanSelectors = this.getState().getFrame().getHuffmanSelectors();
        FrameComponent[] components = this.getState().getReader().getComponents();
        ValueCollection<HuffmanTable> cacheTables = this.getState().getCache().getValues();

        for (int i = 0; i < blockStride; i++)
        {
            FrameComponent component = components[huffmanSelectors[i]];

            for (HuffmanTable huffmanTable : cacheTables) // huffman tables
            {
                if ((huffmanTable.getTableClass() & 0xFF) == 1)
                {
                    if ((huffmanTable.getTableId() & 0xFF) == (component.getHorizontalSampling() & 0xFF))
                    {
                        // Tables are stored by table id, so components that share a table also
                        // share a slot; when several cached tables match, the last one wins.
                        this.acTables[component.getHorizontalSampling() & 0xFF] = huffmanTable;
                    }
                }
                else
                {
                    if ((huffmanTable.getTableId() & 0xFF) == (component.getVerticalSampling() & 0xFF))
                    {
                        this.dcTables[component.getVerticalSampling() & 0xFF] = huffmanTable;
                    }
                }

            }
        }

        ArrayUtils.clear(this.lastDc, 0, this.lastDc.length);
        this.restartIndex = 0;

        // A tile count of zero leaves restartCountdown as it was, and encodeBlocks never reads it
        // in that case.
        if (this.getState().getTileCount() > 0)
        {
            this.restartCountdown = this.getState().getTileCount();
        }
    }

    @Override
    public void allocateFrequencyTables()
    {
        ScanHeader scan = this.getState().getFrame();
        FrameComponent[] components = this.getState().getReader().getComponents();

        for (int i = 0; i < scan.componentIds.length; i++)
        {
            FrameComponent component = components[scan.componentIds[i]];

            // Count arrays persist across calls, so counts from earlier scans that share a table
            // id accumulate; only the predictions of this scan's components are reset.
            if (this.dcCounts[component.getVerticalSampling() & 0xFF] == null)
            {
                this.dcCounts[component.getVerticalSampling() & 0xFF] = new long[257];
            }
            if (this.acCounts[component.getHorizontalSampling() & 0xFF] == null)
            {
                this.acCounts[component.getHorizontalSampling() & 0xFF] = new long[257];
            }

            this.lastDc[scan.componentIds[i]] = 0;
        }
    }

    /**
     * Tallies the symbols that encodeBlock would emit for one block. The DC category is the bit
     * length of the absolute difference, so a difference of -5 gives 3 and increments dcCounts[3].
     */
    public void countBlockSymbols(short[] coef, int previousDc, long[] dcCounts, long[] acCounts)
    {
        int dc = coef[0] - previousDc;

        if (dc < 0)
        {
            dc = -dc;
        }

        int bitCount = 0;
        while (dc != 0)
        {
            bitCount++;
            dc >>= 1;
        }

        dcCounts[bitCount]++;

        int r = 0;
        for (int i = 1; i < JpegConstants2.BLOCK_SIZE; i++)
        {
            dc = coef[ZigZag.order[i]];

            if (dc == 0)
            {
                r++;
            }
            else
            {
                // Runs of more than 15 zeros are split into ZRL symbols (0xF0), each covering 16
                // positions. Eighteen zeros before a value of 3 count one 0xF0 and then symbol
                // 0x22.
                while (r > 0x0F)
                {
                    acCounts[0xF0]++;
                    r -= 16;
                }

                if (dc < 0)
                {
                    dc = -dc;
                }

                // Bit length of a nonzero magnitude, starting at 1 because the value is known to
                // be nonzero.
                bitCount = 1;
                dc >>= 1;

                while (dc != 0)
                {
                    bitCount++;
                    dc >>= 1;
                }

                acCounts[(r << 4) + bitCount]++;
                r = 0;
            }
        }

        // Trailing zeros become a single end-of-block symbol 0x00; a block whose last coefficient
        // is nonzero gets none.
        if (r > 0)
        {
            acCounts[0]++;
        }
    }

    /**
     * Writes RSTn after flushing the bit writer. 208 is 0xD0, so index 0 to 7 gives markers 0xD0
     * to 0xD7. DC predictions restart at zero after every marker.
     */
    private void emitRestartMarker(int index)
    {
        this.getState().getHeader().flush();
        this.getState().getHeader().writeByte((byte) 0xFF);
        this.getState().getHeader().writeByte((byte) (208 + index));
        ArrayUtils.clear(this.lastDc, 0, this.lastDc.length);
    }

    /**
     * Emits the Huffman code for the DC category and for each AC run/size symbol, each followed by
     * its amplitude bits.
     */
    private void encodeBlock(short[] coef, int previousDc, HuffmanTable dcTable, HuffmanTable acTable)
    {
        int dc = coef[0] - previousDc;
        int temp2 = dc;

        // For negative values, subtracting one makes the low bitCount bits hold the
        // ones'-complement form: -5 becomes -6, whose low 3 bits are 010.
        if (dc < 0)
        {
            temp2 = -temp2;
            dc--;
        }

        int bitCount = 0;
        while (temp2 != 0)
        {
            bitCount++;
            temp2 >>= 1;
        }

        // A DC category above maxCategory + 1 (11) is rejected with an exception, just as AC sizes
        // above maxCategory (10) are further down.
        if (bitCount > HuffmanEncoderBase.maxCategory + 1)
        {
            throw new Exception("Bad DCT coef");
        }

        // Lookup arrays are indexed by symbol; category 0 needs no amplitude bits.
        this.getState().getHeader().writeBits(dcTable.getLookupCodes()[bitCount], dcTable.getLookupLengths()[bitCount]);
        if (bitCount != 0)
        {
            this.getState().getHeader().writeBits(dc, bitCount);
        }

        int r = 0;
        for (int i = 1; i < JpegConstants2.BLOCK_SIZE; i++)
        {
            dc = coef[ZigZag.order[i]];

            if (dc == 0)
            {
                r++;
            }
            else
            {
                temp2 = dc;

                while (r > 0x0F)
                {
                    this.getState().getHeader().writeBits(acTable.getLookupCodes()[0xF0], acTable.getLookupLengths()[0xF0]);
                    r -= 16;
                }

                if (dc < 0)
                {
                    temp2 = -temp2;
                    dc--;
                }

                bitCount = 1;
                temp2 >>= 1;
                while (temp2 != 0)
                {
                    bitCount++;
                    temp2 >>= 1;
                }

                if (bitCount > HuffmanEncoderBase.maxCategory)
                {
                    throw new Exception("Bad dct coef");
                }

                // The AC symbol puts the run in the high nibble and the size in the low nibble.
                int temp3 = (r << 4) + bitCount;

                this.getState().getHeader().writeBits(acTable.getLookupCodes()[temp3], acTable.getLookupLengths()[temp3]);
                this.getState().getHeader().writeBits(dc, bitCount);
                r = 0;
            }
        }

        // The block ends with EOB only when trailing zeros remain.
        if (r > 0)
        {
            this.getState().getHeader().writeBits(acTable.getLookupCodes()[0], acTable.getLookupLengths()[0]);
        }
    }

}
