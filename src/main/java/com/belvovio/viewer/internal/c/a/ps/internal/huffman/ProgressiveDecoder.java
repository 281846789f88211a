/*
 * Decodes the Huffman-coded data of progressive JPEG scans into coefficient blocks, one call per
 * block or MCU. init must run first for each scan. It sizes the per-component arrays, records the
 * scan's low approximation bit over its spectral band, loads the Huffman tables from the scan's
 * dictionary, resets the bit buffer, and picks one of four modes from the spectral start and the
 * high approximation bit. decode then dispatches to the DC or AC, first or refinement routine for
 * that mode. Each routine counts down the restart interval and resets the scan when it reaches
 * zero, and the AC routines share eobRun so that one end-of-band run can span many blocks.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman;

import com.belvovio.viewer.internal.lib.render.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.CoefficientBuffer;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.DecoderContext;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.Frame;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.ScanParameters;
import com.belvovio.viewer.internal.lib.render.ps.internal.constants.JpegConstants2;
import com.belvovio.viewer.internal.lib.render.ps.internal.constants.ZigZagOrder;
import com.belvovio.viewer.internal.lib.render.ps.system.EnumBase;
import com.belvovio.viewer.internal.lib.render.ps.system.collections.generic.Dictionary2;

public class ProgressiveDecoder extends HuffmanDecoderBase
{
    /**
     * DC Huffman tables indexed by the unsigned DC table id. init fills them only for first DC
     * scans, because DC refinement reads raw bits without a table.
     */
    private final Frame[] tables = new Frame[JpegConstants2.TABLE_SLOTS];
    /**
     * Number of further blocks in the current end-of-band run. The first AC pass skips these
     * blocks, and the refinement pass only corrects them. Cleared by init and by resetScan.
     */
    private int eobRun;
    /**
     * Huffman table used by both AC routines, looked up by init under 0x10 plus the component's AC
     * table id.
     */
    private Frame acTable;
    /**
     * One of the DecodeMode constants, chosen by init and read by decode.
     */
    private int mode;

    public ProgressiveDecoder(DecoderContext context)
    {
        super(context);
        // Code tables must exist before init runs, because prepareTables only grows them when a
        // scan names a higher component index.
        this.allocateTables(JpegConstants2.INITIAL_TABLE_COUNT);
    }

    /**
     * Decodes the first pass of an AC band into block 0 of the buffer, storing each value shifted
     * left by the low approximation bit. It returns false as soon as a symbol or its extra bits
     * cannot be read, and in that case the restart countdown is not decremented.
     */
    public boolean decodeAcFirst(CoefficientBuffer coef)
    {
        int s;
        int a;
        int k;
        int r;

        // A zero countdown with restarts enabled means a restart marker is due, so the decoder
        // state is reset before this block is read.
        if (this.scan.getRestartInterval() != 0 && this.restartCountdown == 0)
            resetScan();

        if (!this.endOfData)
        {
            if (eobRun > 0)
            {
                // The block lies inside a pending end-of-band run, so every coefficient in its
                // band is left as it is.
                --eobRun;
            }
            else
            {
                k = this.scan.getScanParameters().spectralStart & 0xff;
                while (k <= (this.scan.getScanParameters().spectralEnd & 0xff))
                {
                    // the bit buffer is passed by reference and its state copied back after each call
                    int[] value = {0};
                    BitBuffer[] bitsRef = {this.bits};
                    boolean decoded = decodeValue(acTable, value, bitsRef);
                    r = value[0];
                    bitsRef[0].copyTo(this.bits);
                    if (!decoded)
                    {
                        return false;
                    }
                    // The low nibble is the magnitude size and the high nibble is the zero run
                    // before it. For example, symbol 0x23 skips two positions and then reads three
                    // bits.
                    s = r & 0xf;
                    r >>= 4;
                    if (s != 0)
                    {
                        // Skip the zero run; the coefficients in between are not written.
                        k = k + r;

                        bitsRef[0] = this.bits;
                        boolean available = hasBits(s, bitsRef);
                        bitsRef[0].copyTo(this.bits);
                        if (available == false)
                        {
                            return false;
                        }

                        bitsRef[0] = this.bits;
                        a = readBits(s, bitsRef);
                        bitsRef[0].copyTo(this.bits);

                        a = extend(a, s);

                        // naturalIndex turns the zigzag position k into the array slot; the shift
                        // restores the value's weight at this approximation level.
                        coef.getBlocks()[0].getCoefficients()[naturalIndex(k)] = (short) (a << scan.getScanParameters()
                                .getApproxLow());
                    }
                    else
                    {
                        // Size 0 with run 15 is the sixteen-zero code: adding 15 here plus the
                        // increment at the loop end moves k past sixteen positions.
                        if (r == 15)
                        {
                            k = k + 15;
                        }
                        else
                        {
                            // Any other size-0 symbol ends the band. Run 0 ends only this block,
                            // while a run r above 0 starts an end-of-band run.
                            if (r != 0)
                            {
                                // The run length is 2^r plus r extra bits. With r=2 and extra bits
                                // 3, the run covers 7 blocks; the decrement below counts this
                                // block, leaving 6 to skip.
                                eobRun = 1 << r;

                                bitsRef[0] = this.bits;
                                boolean available = hasBits(r, bitsRef);
                                bitsRef[0].copyTo(this.bits);
                                if (available == false)
                                {
                                    return false;
                                }

                                BitBuffer[] runBitsRef = {this.bits};
                                int extra = readBits(r, runBitsRef);
                                runBitsRef[0].copyTo(this.bits);
                                eobRun = eobRun + extra;

                                --eobRun;
                            }

                            break;
                        }
                    }
                    k = k + 1;
                }
            }
        }
        // Reached both on success and when end of data is set, so the restart countdown also moves
        // on for blocks that were skipped.
        --this.restartCountdown;

        return true;
    }

    @Override
    public boolean decode(CoefficientBuffer coef)
    {
        // mode must have been set by init; any other value throws.
        switch (this.mode)
        {
            case DecodeMode.DC_FIRST_DECODER:
            {
                return this.decodeDcFirst(coef);
            }

            case DecodeMode.AC_FIRST_DECODER:
            {
                return this.decodeAcFirst(coef);
            }

            case DecodeMode.DC_REFINE_DECODER:
            {
                return this.decodeDcRefine(coef);
            }

            case DecodeMode.AC_REFINE_DECODER:
            {
                return this.decodeAcRefine(coef);
            }

            default:
            {
                throw new ArgumentOutOfRangeException();
            }
        }
    }

    @Override
    public void init()
    {
        int index;
        boolean dcScan;
        ComponentInfo[] components;
        Dictionary2 tables;


        ScanParameters parameters = this.scan.getScanParameters();
        // Grows the code tables and lastDc so that every component index of this scan is in range
        // before they are written below.
        this.prepareTables(parameters.componentIndices);

        if (this.scan.getRestartInterval() > 0)
            this.restartCountdown = this.scan.getRestartInterval();


        // A spectral start of 0 marks a DC scan; any other start means the scan codes AC
        // coefficients.
        dcScan = (parameters.spectralStart & 0xff) == 0;

        index = 0;
        while (index < parameters.componentIndices.length)
        {
            int component = parameters.componentIndices[index];
            int k = (parameters.spectralStart & 0xff);
            while (k <= (parameters.spectralEnd & 0xff))
            {
                // Records the scan's low approximation bit for each coefficient of the band in
                // that component's code table.
                this.scan.getCodeTables()[component][k] = parameters.getApproxLow();
                ++k;
            }
            // Clears the DC predictor so that differences in this scan start from 0.
            this.lastDc[component] = 0;
            ++index;
        }

        // A high approximation bit of 0 means the first pass over these coefficients; a non-zero
        // value means a refinement pass.
        if (parameters.getApproxHigh() == 0)
        {
            mode = dcScan ? DecodeMode.DC_FIRST_DECODER : DecodeMode.AC_FIRST_DECODER;
        }
        else
        {
            mode = dcScan ? DecodeMode.DC_REFINE_DECODER : DecodeMode.AC_REFINE_DECODER;
        }

        int count = parameters.getComponentCount();
        int[] order = parameters.getComponentOrder();
        components = this.scan.getFrame().getComponents();
        tables = this.scan.getDictionary();
        int l = 0;
        while (l < count)
        {
            ComponentInfo component = components[order[l]];
            // DC tables are loaded only when the high approximation bit is 0. Each table is stored
            // under its own id, so components that share a table share one slot.
            if (dcScan)
            {
                if (parameters.getApproxHigh() == 0)
                {
                    this.tables[(component.getDcTableId() & 0xff)] = (Frame)tables.get_Item(
                            component.getDcTableId() & 0xff);
                }
            }
            else
            {
                // AC tables are keyed as 0x10 plus the id, which keeps them apart from DC keys.
                // When several components are listed, the last one in order sets acTable.
                this.acTable = (Frame)tables.get_Item(0x10 | (component.getAcTableId() & 0xff));
            }
            ++l;
        }

        // Each scan starts with no pending run, an empty bit buffer and a full restart countdown,
        // and the stream's bits are flushed.
        eobRun = 0;
        this.bits = new BitBuffer();
        this.restartCountdown = this.scan.getRestartInterval();

        this.stream.flushBits();
    }

    public boolean decodeAcRefine(CoefficientBuffer coef)
    {
        int k;
        // p1 is the value of one correction step and m1 is its negative; with approximation low 1
        // they are 2 and -2.
        int p1 = 1 << this.scan.getScanParameters().getApproxLow();
        int m1 = -1 << this.scan.getScanParameters().getApproxLow();

        if (this.scan.getRestartInterval() != 0 && this.restartCountdown == 0)
            this.resetScan();

        if (!this.endOfData)
        {
            k = this.scan.getScanParameters().spectralStart & 0xff;
            // With no pending run, symbols are decoded. Each symbol either places one newly
            // non-zero coefficient of magnitude p1 after r zero positions, or opens an end-of-band
            // run.
            if (eobRun == 0)
            {
                while (k <= (this.scan.getScanParameters().spectralEnd & 0xff))
                {
                    int s;
                    int[] value = {0};
                    BitBuffer[] bitsRef = {this.bits};
                    boolean decoded = decodeValue(acTable, value, bitsRef);
                    s = value[0];
                    bitsRef[0].copyTo(this.bits);
                    if (!decoded)
                    {
                        return false;
                    }

                    int r = s >> 4;
                    s = s & 0xf;
                    // A non-zero size is read as a new coefficient; the single bit that follows
                    // gives its sign, 1 for p1 and 0 for m1.
                    if (s != 0)
                    {
                        bitsRef[0] = this.bits;
                        boolean available = hasBits(1, bitsRef);
                        bitsRef[0].copyTo(this.bits);
                        if (available == false)
                        {
                            return false;
                        }

                        bitsRef[0] = this.bits;
                        int bits = readBits(1, bitsRef);
                        bitsRef[0].copyTo(this.bits);

                        s = bits != 0 ? p1 : m1;
                    }
                    else
                    {
                        // Size 0 with run 15 falls through and skips sixteen zero positions. Other
                        // runs set eobRun to 2^r plus r extra bits and leave the loop, so the
                        // trailing loop below refines the rest of this band.
                        if (r != 15)
                        {
                            eobRun = 1 << r;
                            if (r != 0)
                            {
                                bitsRef[0] = this.bits;
                                boolean available = hasBits(r, bitsRef);
                                bitsRef[0].copyTo(this.bits);
                                if (available == false)
                                {
                                    return false;
                                }

                                bitsRef[0] = this.bits;
                                int extra = readBits(r, bitsRef);
                                bitsRef[0].copyTo(this.bits);
                                eobRun = eobRun + extra;
                            }

                            break;
                        }
                    }

                    // Walks forward through the band. Each already non-zero coefficient takes one
                    // correction bit, while each zero position counts r down; the position where r
                    // drops below 0 receives the new coefficient.
                    do
                    {
                        int pos = naturalIndex(k);
                        short t = coef.getBlocks()[0].getCoefficients()[pos];

                        if (t != 0)
                        {
                            bitsRef[0] = this.bits;
                            boolean available = hasBits(1, bitsRef);
                            bitsRef[0].copyTo(this.bits);
                            if (available == false)
                            {
                                return false;
                            }

                            bitsRef[0] = this.bits;
                            int bits = readBits(1, bitsRef);
                            bitsRef[0].copyTo(this.bits);

                            if (bits != 0)
                            {
                                // The bit at this level is already set, so t is left unchanged.
                                // The continue jumps straight to the loop test, so k is advanced
                                // here instead.
                                if ((t & p1) != 0)
                                {
                                    k = k + 1;
                                    continue;
                                }

                                // A correction moves the magnitude away from zero, adding p1 or m1
                                // according to the sign of t.
                                if (t >= 0)
                                {
                                    coef.getBlocks()[0].getCoefficients()[pos] += (short) p1;
                                }
                                else
                                {
                                    coef.getBlocks()[0].getCoefficients()[pos] += (short) m1;
                                }
                            }
                        }
                        else
                        {
                            --r;
                            if (r < 0)
                            {
                                break;
                            }
                        }
                        k = k + 1;

                    }
                    while (k <= (this.scan.getScanParameters().spectralEnd & 0xff));
                    // k now points at the zero position where the run ended, or past the band end
                    // if the band ran out.
                    if (s != 0)
                    {
                        int pos = naturalIndex(k);
                        coef.getBlocks()[0].setCoefficient(pos, (short) s);
                    }

                    k = k + 1;
                }
            }
            // Inside an end-of-band run this block has no symbols left. Only correction bits for
            // already non-zero coefficients from k to the band end are read, and then one block of
            // the run is used up.
            if (eobRun > 0)
            {
                while (k <= (this.scan.getScanParameters().spectralEnd & 0xff))
                {
                    int pos = naturalIndex(k);
                    short t = coef.getBlocks()[0].getCoefficients()[pos];

                    if (t != 0)
                    {
                        BitBuffer[] bitsRef = {this.bits};
                        boolean available = hasBits(1, bitsRef);
                        bitsRef[0].copyTo(this.bits);
                        if (available == false)
                        {
                            return false;
                        }

                        bitsRef[0] = this.bits;
                        int bits = readBits(1, bitsRef);
                        bitsRef[0].copyTo(this.bits);

                        if (bits != 0)
                        {
                            if ((t & p1) != 0)
                            {
                                k = k + 1;
                                continue;
                            }

                            if (t >= 0)
                            {
                                coef.getBlocks()[0].getCoefficients()[pos] += (short) p1;
                            }
                            else
                            {
                                coef.getBlocks()[0].getCoefficients()[pos] += (short) m1;
                            }
                        }
                    }
                    k++;
                }
                --eobRun;
            }
        }

        --this.restartCountdown;

        return true;
    }

    /**
     * Refines DC values. For each scan component it reads one bit and, when that bit is 1, sets
     * the bit at the low approximation position in the DC of block i. It returns false if the bit
     * is not available.
     */
    public boolean decodeDcRefine(CoefficientBuffer coef)
    {
        if (this.scan.getRestartInterval() != 0 && this.restartCountdown == 0)
            this.resetScan();

        int i = 0;
        while (i < this.scan.getScanParameters().getComponentCount())
        {
            BitBuffer[] bitsRef = {this.bits};
            boolean available = hasBits(1, bitsRef);
            bitsRef[0].copyTo(this.bits);
            if (!available)
            {
                return false;
            }
            bitsRef[0] = this.bits;
            int bit = readBits(1, bitsRef);
            bitsRef[0].copyTo(this.bits);

            if (bit != 0)
            {
                coef.getBlocks()[i].getCoefficients()[0] |= (short) (1 << this.scan.getScanParameters().getApproxLow());
            }
            ++i;
        }

        --this.restartCountdown;

        return true;
    }

    /**
     * Decodes the first DC pass. For each component in scan order it reads a size category from
     * that component's DC table, then that many bits, which extend turns into a difference from
     * the component's previous DC.
     */
    private boolean decodeDcFirst(CoefficientBuffer coef)
    {
        int l;

        if (this.scan.getRestartInterval() != 0 && this.restartCountdown == 0)
            this.resetScan();

        if (!this.endOfData)
        {
            int i = 0;
            while (i < this.scan.getScanParameters().getComponentCount())
            {
                // Blocks are indexed by scan position i, while lastDc and the table lookup use the
                // component index taken from the scan order.
                int comp = this.scan.getScanParameters().getComponentOrder()[i];

                int[] value = {0};
                BitBuffer[] bitsRef = {this.bits};
                boolean decoded = decodeValue(
                        this.tables[(this.scan.getFrame().getComponents()[comp].getDcTableId() & 0xff)], value,
                        bitsRef);
                int s = value[0];
                bitsRef[0].copyTo(this.bits);
                if (!decoded)
                {
                    return false;
                }

                l = s;

                // A size of 0 means a zero difference, and no extra bits are read.
                if (l != 0)
                {
                    bitsRef[0] = this.bits;
                    boolean available = hasBits(l, bitsRef);
                    bitsRef[0].copyTo(this.bits);
                    if (available == false)
                    {
                        return false;
                    }

                    bitsRef[0] = this.bits;
                    int bits = readBits(l, bitsRef);
                    bitsRef[0].copyTo(this.bits);

                    l = extend(bits, l);
                }

                // Adds the prediction. For example, if lastDc is 5 and the difference is -2, the
                // DC becomes 3, and with approximation low 1 the value stored is 6.
                l = l + this.lastDc[comp];
                this.lastDc[comp] = l;

                coef.getBlocks()[i].getCoefficients()[0] = (short) (l << this.scan.getScanParameters().getApproxLow());
                ++i;
            }
        }

        --this.restartCountdown;

        return true;
    }

    @Override
    protected void resetScan()
    {
        // Besides the base reset, any pending end-of-band run is dropped so that it does not carry
        // across a restart.
        super.resetScan();
        this.eobRun = 0;
    }

    /**
     * Maps zigzag position k to the natural coefficient slot, clamping k into the table's range
     * first. For example, k of -1 reads entry 0, and k past the end reads the last entry.
     */
    private static int naturalIndex(int k)
    {
        return ZigZagOrder.order[Math.min(Math.max(k, 0), ZigZagOrder.order.length - 1)];
    }

    /**
     * Replaces the scan's code tables with count tables of BLOCK_SIZE entries, each set to -1;
     * earlier contents are not kept.
     */
    private void allocateTables(int count)
    {
        int[][] tables = new int[count][];
        int t = 0;
        while (t < count)
        {
            tables[t] = new int[JpegConstants2.BLOCK_SIZE];
            int j = 0;
            while (j < JpegConstants2.BLOCK_SIZE)
            {
                tables[t][j] = -1;
                ++j;
            }
            ++t;
        }

        this.scan.setCodeTables(tables);
    }

    /**
     * Grows the code tables and lastDc to the highest component index plus one. Growing either one
     * replaces it, so earlier values are lost.
     */
    private void prepareTables(int[] components)
    {
        int max = this.maxValue(components);
        if (this.scan.getCodeTables().length < max + 1)
        {
            this.allocateTables(max + 1);
        }
        if (this.lastDc.length < max + 1)
        {
            this.lastDc = new int[max + 1];
        }
    }

    /**
     * Returns the highest component index, or 0 for an empty or all-negative array.
     */
    private int maxValue(int[] components)
    {
        int max = 0;
        for (int c : components)
        {
            if (c > max)
            {
                max = c;
            }
        }
        return max;
    }

    /**
     * Mode codes read by decode; the static block registers the same values by name with EnumBase.
     */
    private static final class DecodeMode extends EnumBase
    {
        public static final int DC_FIRST_DECODER = 0;

        public static final int AC_FIRST_DECODER = 1;

        public static final int DC_REFINE_DECODER = 2;

        public static final int AC_REFINE_DECODER = 3;

        static
        {
            EnumBase.register(new EnumBase.ConstantEntry(DecodeMode.class, Integer.class)
            {
                {
                    addConstant("DCFirstDecoder", 0L);
                    addConstant("ACFirstDecoder", 1L);
                    addConstant("DCRefineDecoder", 2L);
                    addConstant("ACRefineDecoder", 3L);
                }
            });
        }
    }
}
