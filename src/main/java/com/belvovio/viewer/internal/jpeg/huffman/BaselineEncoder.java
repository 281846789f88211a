/*
 * Huffman-encodes JPEG coefficient blocks in two passes over the same blocks. startScan allocates
 * 257-entry frequency arrays per DC and AC table id, countFrequencies tallies the symbols each
 * call's blocks would emit, and createTables turns the tallies into one table per distinct id.
 * prepareScan then binds the tables listed in the scan context to each component and resets the DC
 * predictors and restart countdown. After that, encodeBlocks writes bits and RST markers through
 * the shared BitWriter, and flush empties it. Both passes share lastDC and restartCountdown, so
 * prepareScan has to run between them.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.lib.imaging.core.exceptions.codec.BitLimitException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.lib.imaging.core.system.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.lib.imaging.core.system.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;
import java.util.Iterator;

public class BaselineEncoder extends EntropyEncoder
{
    /**
     * DC predictors, reset to 0 at scan start and at each restart so that the coded differences
     * match what the decoder rebuilds.
     */
    private final int[] lastDC = new int[10];
    /**
     * Frequency and code arrays are indexed by table id, so ids have to be 0 to 3.
     */
    private final long[][] acFrequencies = new long[4][];
    private final HuffmanTable[] acCodes = new HuffmanTable[4];
    private final long[][] dcFrequencies = new long[4][];
    private final HuffmanTable[] dcCodes = new HuffmanTable[4];
    private int restartIndex;
    /**
     * Calls left before the next restart; a marker is due when it reaches 0 and getLines() is
     * non-zero.
     */
    private int restartCountdown;
    private final int dcMaxBits;
    private final int acMaxBits;

    public BaselineEncoder(JpegScanContext context, BitWriter writer)
    {
        super(context, writer);

        int n = 8;

        // Without settings, 8 bits per sample is assumed.
        if (context.getSettings() != null)
        {
            n = ((int)context.getSettings().getBitsPerSample()) & 0xFF;
        }

        // Sample depth sets the widest DC difference and AC value allowed: 11 and 10 bits for
        // 8-bit data, 15 and 14 bits for 12-bit data.
        if (n == 8)
        {
            this.dcMaxBits = dcMaxBits8;
            this.acMaxBits = acMaxBits8;
        }
        else if (n == 12)
        {
            this.dcMaxBits = dcMaxBits12;
            this.acMaxBits = acMaxBits12;
        }
        else
        {
            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    /**
     * Creates the Huffman tables.
     *
     * @return Returns table.
     */
    @SuppressWarnings({ "ResultOfObjectAllocationIgnored", "unchecked", "rawtypes" })
    public HuffmanTable[] createTables()
    {
        ItemList<HuffmanTable> table = new ItemList<HuffmanTable>();

        boolean[] flagDC = new boolean[4];
        boolean[] flagAC = new boolean[4];

        JpegScanHeader scanHeader = this.getEncoderState().getCurrentValue();

        for (int c = 0; c < scanHeader.componentIds.length; c++)
        {
            byte dcID = this.getEncoderState().getHeader().getComponents()[scanHeader.componentIds[c]].getCodingFlagsHigh();
            byte acID = this.getEncoderState().getHeader().getComponents()[scanHeader.componentIds[c]].getCodingFlagsLow();

            // Components sharing a table id get one table. The flags keep a second component from
            // building again from frequencies that buildHuffmanTable has already merged away.
            if (!flagDC[dcID & 0xFF])
            {
                HuffmanTable dcHuffman = EntropyEncoder.buildHuffmanTable(this.dcFrequencies[dcID & 0xFF]);
                dcHuffman.setTableClass((byte)0);
                dcHuffman.setTableId(dcID);
                table.addItem(dcHuffman);
                flagDC[dcID & 0xFF] = true;
            }

            if (!flagAC[acID & 0xFF])
            {
                HuffmanTable acHuffman = EntropyEncoder.buildHuffmanTable(this.acFrequencies[acID & 0xFF]);
                acHuffman.setTableId(acID);
                acHuffman.setTableClass((byte)1);
                table.addItem(acHuffman);
                flagAC[acID & 0xFF] = true;
            }
        }

        // Tables come out in the order first met, DC before AC for each component.
        return table.toArray(new HuffmanTable[0]);
    }

    /**
     * Encodes the coefficient block.
     *
     * @param quantBlocks The quantization blocks.
     */
    public void encodeBlocks(short[][] quantBlocks)
    {
        JpegScanContext context = this.getEncoderState();

        // getPos() is the block count for this call, and getCoefficients() maps each block to its
        // component index.
        final int quantBlocksCount = context.getPos();
        int[] coefficients = context.getCurrentValue().getCoefficients();
        FrameComponent[] table = context.getHeader().getComponents();

        // The marker goes before the call that starts a new interval. With getLines() = 2 and
        // prepareScan setting the countdown to 2, calls one and two write none, call three writes
        // RST0, call five writes RST1, and so on.
        if ((context.getLines() != 0) && (this.restartCountdown == 0))
        {
            this.writeRestartMarker(this.restartIndex);
        }

        for (int i = 0; i < quantBlocksCount; i++)
        {
            FrameComponent component = table[coefficients[i]];
            this.encodeBlock(quantBlocks[i], this.lastDC[((int)component.getPrecision()) & 0xFF], this.dcCodes[((int)component.getCodingFlagsHigh()) & 0xFF], this.acCodes[((int)component.getCodingFlagsLow()) & 0xFF]);
            // The raw DC value, not the difference, becomes the predictor for the next block that
            // uses this slot.
            this.lastDC[((int)component.getPrecision()) & 0xFF] = ((int)quantBlocks[i][0]);
        }

        // Same test as above; the countdown and marker number advance only after a marker was
        // written in this call.
        if ((context.getLines() != 0) && (this.restartCountdown == 0))
        {
            this.restartCountdown = context.getLines();
            this.restartIndex++;
            // Masking with 7 wraps the number after RST7 back to RST0.
            this.restartIndex &= 7;
        }

        if (context.getLines() != 0)
        {
            this.restartCountdown--;
        }
    }

    /**
     * Flushes this instance.
     */
    public void flush()
    {
        super.rawWriter.flush();
    }

    /**
     * Counts the frequencies.
     *
     * @param quantBlocks The quant blocks.
     */
    public void countFrequencies(short[][] quantBlocks)
    {
        JpegScanContext context = this.getEncoderState();

        final int quantBlocksCount = context.getPos();
        int[] coefficients = context.getCurrentValue().getCoefficients();
        FrameComponent[] table = context.getHeader().getComponents();

        // Predictors reset in the same calls where encodeBlocks will write a marker, so the
        // tallied DC categories match the differences encoded later.
        if ((context.getLines() != 0) && (this.restartCountdown == 0))
        {
            Arrays.fill(this.lastDC, 0);
            this.restartCountdown = context.getLines();
        }

        for (int i = 0; i < quantBlocksCount; i++)
        {
            int index = coefficients[i];
            this.countBlock(quantBlocks[i], this.lastDC[index], this.dcFrequencies[((int)table[index].getCodingFlagsHigh()) & 0xFF], this.acFrequencies[((int)table[index].getCodingFlagsLow()) & 0xFF]);
            this.lastDC[index] = ((int)quantBlocks[i][0]);
        }

        if (context.getLines() != 0)
        {
            this.restartCountdown--;
        }
    }

    /**
     * Prepares the scan.
     */
    @SuppressWarnings("unchecked")
    public void prepareScan()
    {
        Iterator<HuffmanTable> it;

        // For each block, scans every table node: class 1 nodes become AC codes and the rest DC
        // codes, matched by table id against the component's low and high coding flags.
        for (int i = 0; i < this.getEncoderState().getPos(); i++)
        {
            int compIndex = this.getEncoderState().getCurrentValue().getCoefficients()[i];
            FrameComponent component = this.getEncoderState().getHeader().getComponents()[compIndex];

            it = this.getEncoderState().getNodes().getValues().iterator();

            try
            {
                while (it.hasNext())
                {
                    HuffmanTable node = it.next();

                    if ((((int)node.getTableClass()) & 0xFF) == 1)
                    {
                        if (node.getTableId() == component.getCodingFlagsLow())
                        {
                            this.acCodes[((int)component.getCodingFlagsLow()) & 0xFF] = node;
                        }
                    }
                    else
                    {
                        if (node.getTableId() == component.getCodingFlagsHigh())
                        {
                            this.dcCodes[((int)component.getCodingFlagsHigh()) & 0xFF] = node;
                        }
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(it, Disposable.class))
                {
                    ((Disposable)it).dispose();
                }
            }
        }

        // Predictors and the marker number restart for the encoding pass; the countdown is
        // reloaded only when getLines() is positive.
        Arrays.fill(this.lastDC, 0);
        this.restartIndex = 0;

        if (this.getEncoderState().getLines() > 0)
        {
            this.restartCountdown = this.getEncoderState().getLines();
        }
    }

    /**
     * Starts the scan.
     */
    public void startScan()
    {
        JpegScanHeader scanHeader = this.getEncoderState().getCurrentValue();

        for (int i = 0; i < scanHeader.componentIds.length; i++)
        {
            // Arrays are created once per id, so components sharing an id add into the same
            // tallies. Entry 256 is left for buildHuffmanTable's reserved symbol.
            if (this.dcFrequencies[((int)this.getEncoderState().getHeader().getComponents()[scanHeader.componentIds[i]].getCodingFlagsHigh()) & 0xFF] == null)
            {
                this.dcFrequencies[((int)this.getEncoderState().getHeader().getComponents()[scanHeader.componentIds[i]].getCodingFlagsHigh()) & 0xFF] = new long[257];
            }

            if (this.acFrequencies[((int)this.getEncoderState().getHeader().getComponents()[scanHeader.componentIds[i]].getCodingFlagsLow()) & 0xFF] == null)
            {
                this.acFrequencies[((int)this.getEncoderState().getHeader().getComponents()[scanHeader.componentIds[i]].getCodingFlagsLow()) & 0xFF] = new long[257];
            }

            this.lastDC[scanHeader.componentIds[i]] = 0;
        }

        this.setFinished(true);
    }

    /**
     * Tallies the symbols encodeBlock would emit for one block, without writing. The DC symbol is
     * the bit count of the difference: -5 has magnitude 5, which takes 3 bits, so dcCounts[3]
     * grows.
     */
    public final void countBlock(short[] block, int lastDCBlock, long[] dcCounts, long[] acCounts)
    {
        int r = 64;
        int temp = 0;
        int temp2 = block[0] - lastDCBlock;
        int nbits = 0;

        if (temp2 < 0)
        {
            temp = -temp2;
        }
        else
        {
            temp = temp2;
        }

        while (temp != 0)
        {
            nbits++;
            temp >>= 1;
        }

        if (nbits > this.dcMaxBits)
        {
            throw new BitLimitException(Strings.concat(new String[] { "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntFormatter.format(this.dcMaxBits) }));
        }

        dcCounts[nbits] += 1;
        int zeroRunLength = 0;

        // Walks AC coefficients in zigzag order. Each 16 zeros before a non-zero value count one
        // 0xF0, and the value then counts as (run << 4) + bits, so 17 zeros then 3 give one 0xF0
        // and 0x12.
        for (int row = 1; row < r; row++)
        {
            int coef = block[com.belvovio.viewer.internal.c.a.cd.g.jpeg2.ZigZag.naturalOrder[row]];

            if (coef == 0)
            {
                zeroRunLength++;
                continue;
            }

            while (zeroRunLength > 15)
            {
                zeroRunLength -= 16;
                acCounts[0xF0] += 1;
            }

            if (coef < 0)
            {
                temp = -coef;
            }
            else
            {
                temp = coef;
            }

            nbits = 1;

            while ((temp >>= 1) != 0)
            {
                nbits++;
            }

            if (nbits > this.acMaxBits)
            {
                throw new BitLimitException(Strings.concat(new String[] { "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntFormatter.format(this.acMaxBits) }));
            }

            acCounts[(nbits + (zeroRunLength << 4))] += 1;
            zeroRunLength = 0;
        }

        // Trailing zeros, however many, cost one end-of-block symbol 0; a block whose last
        // coefficient is non-zero gets none.
        if (zeroRunLength > 0)
        {
            acCounts[0] += 1;
        }
    }

    /**
     * Writes the restart marker.
     *
     * @param index The index.
     */
    private void writeRestartMarker(int index)
    {
        // Pending bits are flushed before the marker bytes; predictors reset so the next DC is
        // coded against 0, matching the decoder.
        super.rawWriter.flush();
        super.rawWriter.writeRawByte((byte)0xFF);
        // index has to stay within 0..7 so the byte falls in 0xD0..0xD7; encodeBlocks masks it.
        super.rawWriter.writeRawByte((byte)(0xD0 + (index)));
        Arrays.fill(this.lastDC, 0);
    }

    /**
     * Encodes the block.
     *
     * @param block The block.
     * @param lastDCBlock The last dc coefficient.
     * @param dcTable The dc table.
     * @param acTable The ac table.
     */
    private void encodeBlock(short[] block, int lastDCBlock, HuffmanTable dcTable, HuffmanTable acTable)
    {
        int r = 64;
        int temp = 0;
        int temp2 = block[0] - lastDCBlock;
        int nbits = 0;

        // Negative values are written as value minus one in nbits bits. A difference of -5 becomes
        // -6, whose low 3 bits 010 ScanDecoder.extendValue turns back into -5.
        if (temp2 < 0)
        {
            temp = -temp2;
            temp2--;
        }
        else
        {
            temp = temp2;
        }

        while (temp != 0)
        {
            nbits++;
            temp >>= 1;
        }

        if (nbits > this.dcMaxBits)
        {
            throw new BitLimitException(Strings.concat(new String[] { "The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntFormatter.format(this.dcMaxBits) }));
        }

        super.rawWriter.writeBits(dcTable.getSymbolCodes()[nbits], dcTable.getSymbolLengths()[nbits]);

        // A zero difference is coded by its symbol alone.
        if (nbits != 0)
        {
            super.rawWriter.writeBits(temp2, nbits);
        }

        int[] acCodes = acTable.getSymbolCodes();
        int[] acSymbolLengths = acTable.getSymbolLengths();
        int zeroRunLen = 0;

        for (int row = 1; row < r; row++)
        {
            int coef = block[com.belvovio.viewer.internal.c.a.cd.g.jpeg2.ZigZag.naturalOrder[row]];

            if (coef == 0)
            {
                zeroRunLen++;
                continue;
            }

            while (zeroRunLen > 15)
            {
                zeroRunLen -= 16;
                // Zero-run codes are written only when a non-zero coefficient follows; a long
                // trailing run is covered by the end-of-block code alone.
                super.rawWriter.writeBits(acCodes[0xF0], acSymbolLengths[0xF0]);
            }

            temp2 = coef;

            if (coef < 0)
            {
                temp = -coef;
                temp2--;
            }
            else
            {
                temp = coef;
            }

            nbits = 1;

            while ((temp >>= 1) != 0)
            {
                nbits++;
            }

            if (nbits > this.acMaxBits)
            {
                throw new BitLimitException(Strings.concat(new String[] { "The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntFormatter.format(this.acMaxBits) }));
            }

            // Run in the high nibble, bit count in the low. A run of 1 and the value -3 give
            // symbol 0x12 followed by bits 00.
            int I = ((zeroRunLen) << 4) + nbits;

            super.rawWriter.writeBits(acCodes[I], acSymbolLengths[I]);
            super.rawWriter.writeBits(temp2, nbits);
            zeroRunLen = 0;
        }

        if (zeroRunLen > 0)
        {
            super.rawWriter.writeBits(acCodes[0], acSymbolLengths[0]);
        }
    }
}
