/*
 * Huffman-encodes 8x8 coefficient blocks for a JPEG scan in two passes. writeBlocks runs
 * countBlock over each MCU to tally DC and AC symbol frequencies per table id, and buildCodeTables
 * turns these tallies into one DC and one AC table per id that the scan uses. finish binds the
 * tables found in the frame cache and resets predictors and restart counters. encodeBlocks then
 * writes each block's codes and magnitude bits through rawDataWriter and inserts restart markers.
 * close allocates the frequency arrays that countBlock adds to, so it has to come before counting.
 * countBlock and encodeBlock walk a block the same way, so every symbol written has been counted.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.imaging.jpeg.JpegException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.ZigZag;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.BitWriter2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanEncoder extends HuffmanEncoderBase
{
    /**
     * Last DC value per component, the base for the next DC difference; zeroed at restart
     * boundaries.
     */
    private final int[] lastDcValues = new int[10];
    /**
     * Symbol counts and tables here are indexed by table id, 0 to 3.
     */
    private final long[][] acFrequencies = new long[4][];
    private final HuffmanTable[] acTables = new HuffmanTable[4];
    private final long[][] dcFrequencies = new long[4][];
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Number of the next RST marker, cycling 0 to 7.
     */
    private int restartCounter;
    /**
     * MCUs left before the next restart boundary.
     */
    private int restartRemaining;
    private int maxDcBits;
    private int maxAcBits;

    /**
     * Without a codec, 8-bit precision is assumed. The limits on DC and AC magnitude bits come
     * from the base class and depend on precision, and any precision other than 8 or 12 throws.
     */
    public HuffmanEncoder(FrameCursor cursor, BitWriter2 writer)
    {
        super(cursor, writer);
        int bitsPerSample = 8;
        if (cursor.getCodec() != null)
        {
            bitsPerSample = cursor.getCodec().getBitsPerChannel() & 255;
        }

        if (bitsPerSample == 8)
        {
            this.maxDcBits = dcTableBits;
            this.maxAcBits = acTableBits;
        }
        else
        {
            if (bitsPerSample != 12)
            {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            this.maxDcBits = maxDcLength;
            this.maxAcBits = maxAcLength;
        }

    }

    @Override
    public HuffmanTable[] buildCodeTables()
    {
        EntryIterable tables = new EntryIterable<>();
        boolean[] dcDone = new boolean[4];
        boolean[] acDone = new boolean[4];
        ScanHeader scan = this.getEncoderState().getCurrentTile();

        for (int index = 0; index < scan.componentIds.length; ++index)
        {
            byte dcTableId = this.getEncoderState().getHeader().getComponents()[scan.componentIds[index]].getDcTableId();
            byte acTableId = this.getEncoderState().getHeader().getComponents()[scan.componentIds[index]].getAcTableId();
            if (!dcDone[dcTableId & 255])
            {
                HuffmanTable dcTable = buildHuffmanTable(this.dcFrequencies[dcTableId & 255]);
                dcTable.setTableClass((byte) 0);
                dcTable.setTableId(dcTableId);
                tables.addItem(dcTable);
                dcDone[dcTableId & 255] = true;
            }

            if (!acDone[acTableId & 255])
            {
                HuffmanTable acTable = buildHuffmanTable(this.acFrequencies[acTableId & 255]);
                acTable.setTableId(acTableId);
                acTable.setTableClass((byte) 1);
                tables.addItem(acTable);
                acDone[acTableId & 255] = true;
            }
        }

        return (HuffmanTable[])tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(short[][] blocks)
    {
        FrameCursor cursor = this.getEncoderState();
        int blockCount = cursor.getFrameCount();
        int[] componentIndices = cursor.getCurrentTile().getTableSelectors();
        FrameComponent[] components = cursor.getHeader().getComponents();
        // getPasses is the restart interval in MCUs; zero turns markers off.
        if (cursor.getPasses() != 0 && this.restartRemaining == 0)
        {
            this.writeRestartMarker(this.restartCounter);
        }

        for (int index = 0; index < blockCount; ++index)
        {
            FrameComponent component = components[componentIndices[index]];
            // Each block is coded against the previous DC of its component, and its absolute DC is
            // kept for the next block.
            this.encodeBlock(blocks[index], this.lastDcValues[component.getComponentIndex() & 255], this.dcTables[component.getDcTableId() & 255], this.acTables[component.getAcTableId() & 255]);
            this.lastDcValues[component.getComponentIndex() & 255] = blocks[index][0];
        }

        // With an interval of 2 set by finish, MCUs 1 and 2 count down to 0, and MCU 3 is preceded
        // by marker 0. The count then reloads to 2, the number advances to 1, and the count drops
        // to 1, so marker 1 comes before MCU 5.
        if (cursor.getPasses() != 0)
        {
            if (this.restartRemaining == 0)
            {
                this.restartRemaining = cursor.getPasses();
                ++this.restartCounter;
                // Masking with 7 wraps 7 back round to 0.
                this.restartCounter &= 7;
            }

            --this.restartRemaining;
        }

    }

    @Override
    public void flush()
    {
        // Pushes out the bits still held by the writer.
        this.rawDataWriter.flush();
    }

    @Override
    public void writeBlocks(short[][] blocks)
    {
        FrameCursor cursor = this.getEncoderState();
        int blockCount = cursor.getFrameCount();
        int[] componentIndices = cursor.getCurrentTile().getTableSelectors();
        FrameComponent[] components = cursor.getHeader().getComponents();
        // Predictors reset every getPasses MCUs starting with the first, the same spacing at which
        // encodeBlocks writes markers, so the counted DC differences match the encoded ones.
        if (cursor.getPasses() != 0 && this.restartRemaining == 0)
        {
            Arrays.fill(this.lastDcValues, 0);
            this.restartRemaining = cursor.getPasses();
        }

        for (int index = 0; index < blockCount; ++index)
        {
            int componentIndex = componentIndices[index];
            // Only counts symbols; nothing is written.
            this.countBlock(blocks[index], this.lastDcValues[componentIndex], this.dcFrequencies[components[componentIndex].getDcTableId() & 255], this.acFrequencies[components[componentIndex].getAcTableId() & 255]);
            this.lastDcValues[componentIndex] = blocks[index][0];
        }

        if (cursor.getPasses() != 0)
        {
            --this.restartRemaining;
        }

    }

    @Override
    public void finish()
    {
        // For each block slot, binds the cached table whose class and id match the component,
        // stored by table id.
        for (int index = 0; index < this.getEncoderState().getFrameCount(); ++index)
        {
            int componentIndex = this.getEncoderState().getCurrentTile().getTableSelectors()[index];
            FrameComponent component = this.getEncoderState().getHeader().getComponents()[componentIndex];
            Iterator iterator = this.getEncoderState().getFrameCache().getTables().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    HuffmanTable table = (HuffmanTable)iterator.next();
                    if ((table.getTableClass() & 255) == 1)
                    {
                        if (table.getTableId() == component.getAcTableId())
                        {
                            this.acTables[component.getAcTableId() & 255] = table;
                        }
                        continue;
                    }

                    if (table.getTableId() == component.getDcTableId())
                    {
                        this.dcTables[component.getDcTableId() & 255] = table;
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, ArrayBase.class))
                {
                    ((ArrayBase)iterator).dispose();
                }
            }
        }

        // Encoding starts with zero predictors and marker 0, and the first marker comes after a
        // full interval.
        Arrays.fill(this.lastDcValues, 0);
        this.restartCounter = 0;
        if (this.getEncoderState().getPasses() > 0)
        {
            this.restartRemaining = this.getEncoderState().getPasses();
        }

    }

    @Override
    public void close()
    {
        ScanHeader scan = this.getEncoderState().getCurrentTile();

        for (int index = 0; index < scan.componentIds.length; ++index)
        {
            // Allocates 257 counters, one more than the 256 byte symbol values, and only where
            // none exist, so counts already gathered for a shared table are kept.
            if (this.dcFrequencies[this.getEncoderState().getHeader().getComponents()[scan.componentIds[index]].getDcTableId() & 255] == null)
            {
                this.dcFrequencies[this.getEncoderState().getHeader().getComponents()[scan.componentIds[index]].getDcTableId() & 255] = new long[256 + 1];
            }

            if (this.acFrequencies[this.getEncoderState().getHeader().getComponents()[scan.componentIds[index]].getAcTableId() & 255] == null)
            {
                this.acFrequencies[this.getEncoderState().getHeader().getComponents()[scan.componentIds[index]].getAcTableId() & 255] = new long[256 + 1];
            }

            this.lastDcValues[scan.componentIds[index]] = 0;
        }

        this.setDone(true);
    }

    /**
     * The DC category is the bit length of the difference's magnitude: a difference of -5 has
     * magnitude 5, which needs 3 bits, so dcCounts[3] grows. A difference of 0 counts as category
     * 0.
     */
    public final void countBlock(short[] block, int lastDc, long[] dcCounts, long[] acCounts)
    {
        int diff = block[0] - lastDc;
        if (diff < 0)
        {
            diff = -diff;
        }

        int dcBits = 0;
        for (; diff != 0; diff >>= 1)
        {
            ++dcBits;
        }

        if (dcBits > this.maxDcBits)
        {
            throw new JpegException(StringFormatter.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntFormatter.toString(this.maxDcBits)}));
        }
        else
        {
            ++dcCounts[dcBits];
            int zeroRun = 0;

            for (int k = 1; k < 64; ++k)
            {
                int coefficient = block[ZigZag.naturalOrder[k]];
                if (coefficient == 0)
                {
                    ++zeroRun;
                }
                else
                {
                    // Each full run of 16 zeros before a nonzero value becomes a ZRL symbol, 240.
                    while (zeroRun > 15)
                    {
                        zeroRun -= 16;
                        ++acCounts[240];
                    }

                    if (coefficient < 0)
                    {
                        coefficient = -coefficient;
                    }

                    int acBits = 1;
                    while ((coefficient >>= 1) != 0)
                    {
                        ++acBits;
                    }

                    if (acBits > this.maxAcBits)
                    {
                        throw new JpegException(StringFormatter.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntFormatter.toString(this.maxAcBits)}));
                    }

                    // Example: -3 after 20 zeros counts one ZRL and leaves a run of 4; magnitude 3
                    // needs 2 bits, so symbol (4 << 4) + 2 = 66 is counted.
                    int symbol = (zeroRun << 4) + acBits;
                    ++acCounts[symbol];
                    zeroRun = 0;
                }
            }

            // Trailing zeros are covered by one end-of-block symbol 0; a block ending on a nonzero
            // coefficient gets none.
            if (zeroRun > 0)
            {
                ++acCounts[0];
            }

        }
    }

    /**
     * Flushing first keeps pending bits out of the marker. Marker n is written as 0xFF, 208 + n,
     * and DC predictors restart from zero, as the decoder does.
     */
    private void writeRestartMarker(int restartNumber)
    {
        this.rawDataWriter.flush();
        this.rawDataWriter.writeByte((byte)0xFF);
        this.rawDataWriter.writeByte((byte)(208 + restartNumber));
        Arrays.fill(this.lastDcValues, 0);
    }

    private void encodeBlock(short[] block, int lastDc, HuffmanTable dcTable, HuffmanTable acTable)
    {
        // Writes the category code from dcTable and then the magnitude bits, followed by the AC
        // symbols in zigzag order, each with its value bits.
        int diff = block[0] - lastDc;
        int dcValue = diff;
        // Negative values are written as value minus one: a difference of -5 becomes -6, whose low
        // three bits 010 the decoder's extendSign maps back to -5.
        if (diff < 0)
        {
            diff = -diff;
            --dcValue;
        }

        int dcBits = 0;
        for (; diff != 0; diff >>= 1)
        {
            ++dcBits;
        }

        if (dcBits > this.maxDcBits)
        {
            throw new JpegException(StringFormatter.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntFormatter.toString(this.maxDcBits)}));
        }
        else
        {
            this.rawDataWriter.writeBits(dcTable.getCodeByValue()[dcBits], dcTable.getSizeByValue()[dcBits]);
            // Category 0 carries no magnitude bits.
            if (dcBits != 0)
            {
                this.rawDataWriter.writeBits(dcValue, dcBits);
            }

            int[] codes = acTable.getCodeByValue();
            int[] sizes = acTable.getSizeByValue();
            int zeroRun = 0;

            for (int k = 1; k < 64; ++k)
            {
                int coefficient = block[ZigZag.naturalOrder[k]];
                if (coefficient == 0)
                {
                    ++zeroRun;
                }
                else
                {
                    while (zeroRun > 15)
                    {
                        zeroRun -= 16;
                        this.rawDataWriter.writeBits(codes[240], sizes[240]);
                    }

                    int acValue = coefficient;
                    // Same one-less form as the DC value: -3 is written as -4, whose low two bits
                    // 00 extendSign turns back into -3.
                    if (coefficient < 0)
                    {
                        coefficient = -coefficient;
                        --acValue;
                    }

                    int acBits = 1;
                    while ((coefficient >>= 1) != 0)
                    {
                        ++acBits;
                    }

                    if (acBits > this.maxAcBits)
                    {
                        throw new JpegException(StringFormatter.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntFormatter.toString(this.maxAcBits)}));
                    }

                    int symbol = (zeroRun << 4) + acBits;
                    this.rawDataWriter.writeBits(codes[symbol], sizes[symbol]);
                    this.rawDataWriter.writeBits(acValue, acBits);
                    zeroRun = 0;
                }
            }

            if (zeroRun > 0)
            {
                // End-of-block code, written only when the block ends in zeros.
                this.rawDataWriter.writeBits(codes[0], sizes[0]);
            }

        }
    }
}
