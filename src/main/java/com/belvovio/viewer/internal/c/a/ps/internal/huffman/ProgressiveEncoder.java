/*
 * Huffman-encodes progressive JPEG scans in two passes over the same blocks. While counting is on,
 * as set by beginScan or encodeDc, emitSymbol only tallies symbol frequencies per table and no bit
 * reaches the writer. buildTables then builds DC or AC tables from those tallies and turns
 * counting off, so the next pass writes codes looked up from the context's table map. prepare and
 * beginScan choose one of four modes from the spectral start and the high approximation bit, and
 * encode dispatches to the matching routine. The AC routines share runLength and bufferedBits to
 * gather end-of-band runs and refinement bits across blocks until flushRun emits them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman;

import com.belvovio.viewer.internal.lib.render.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.Block;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.EncoderContext;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.Frame;
import com.belvovio.viewer.internal.lib.render.ps.internal.jpeg.ScanParameters;
import com.belvovio.viewer.internal.lib.render.ps.internal.constants.JpegConstants2;
import com.belvovio.viewer.internal.lib.render.ps.internal.constants.ZigZagOrder;
import com.belvovio.viewer.internal.lib.render.ps.internal.util.ArrayHelper;
import com.belvovio.viewer.internal.lib.render.ps.system.EnumBase;
import com.belvovio.viewer.internal.lib.render.ps.system.collections.generic.EntryIterable;

public class ProgressiveEncoder extends ScanCodecBase
{
    /**
     * Capacity of the refinement bit buffer; encodeAcRefine's flush limit also uses the literal
     * 1000.
     */
    private static final int BUFFER_SIZE = 1000;
    /**
     * Symbol frequency tallies, one array of 257 per table id, indexed by the id's unsigned value,
     * so ids must fall in 0 to 3.
     */
    private final long[][] counts = new long[4][];
    /**
     * Number of correction bits held for the blocks of the pending end-of-band run, stored from
     * index 0 of bufferedBits.
     */
    private int bufferedCount;
    /**
     * Number of blocks in the pending end-of-band run; it is flushed on reaching 32767.
     */
    private int runLength;
    private int[] bufferedBits;
    /**
     * Table id used by every AC symbol and by flushRun.
     */
    private byte componentId;
    private int mode;
    /**
     * When true, symbols are only counted, and bit writes and flushes are skipped.
     */
    private boolean counting;
    private int[] lastDc = new int[JpegConstants2.MAX_COMPONENTS + 1];

    public ProgressiveEncoder(EncoderContext context)
    {
        super(context);
    }

    @Override
    public Frame[] buildTables()
    {
        EntryIterable frames = new EntryIterable<>();

        // Counts the pending end-of-band run so that its symbol has a frequency before the tables
        // are built.
        this.flushRun();

        // Marks the table ids already built, so components that share a table produce only one.
        boolean[] tab = new boolean[JpegConstants2.TABLE_SLOTS];

        ScanParameters info = this.getContext().getScanParameters();

        boolean dm = (info.spectralStart & 0xff) == 0;

        int j = 0;
        while (j < info.componentIndices.length)
        {
            Frame f;
            ComponentInfo comp = this.getContext().getFrame().getComponents()[info.componentIndices[j]];
            byte tableId = comp.getAcTableId();
            if (dm || !tab[(tableId & 0xff)])
            {
                // DC refinement scans send raw bits and need no table, so they are skipped. First
                // DC scans build class 0 tables from the DC tallies, once per id.
                if (dm)
                {
                    if (info.getApproxHigh() != 0)
                    {
                        ++j;
                        continue;
                    }
                    tableId = comp.getDcTableId();
                    if (tab[(tableId & 0xff)])
                    {
                        ++j;
                        continue;
                    }
                    f = this.buildTable(this.counts[(tableId & 0xff)]);
                    f.setTableClass((byte) 0);
                    f.setId(tableId);
                }
                else
                {
                    // AC scans build a class 1 table from the AC id's tallies.
                    f = this.buildTable(this.counts[(tableId)]);
                    f.setTableClass((byte) 1);
                    f.setId(tableId);
                }
                frames.addItem(f);
                tab[(tableId & 0xff)] = true;
            }
            ++j;
        }

        // With the tables built, the next pass writes real codes instead of counting.
        this.counting = false;
        return (Frame[]) frames.toArray(new Frame[0]);
    }

    @Override
    public void encode(Block[] block)
    {
        switch (this.mode)
        {
            case EncodeMode.DC_FIRST_ENCODER:
            {
                this.encodeDcFirst(block);
                break;
            }

            case EncodeMode.AC_FIRST_ENCODER:
            {
                this.encodeAcFirst(block);
                break;
            }

            case EncodeMode.DC_REFINE_ENCODER:
            {
                this.encodeDcRefine(block);
                break;
            }

            case EncodeMode.AC_REFINE_ENCODER:
            {
                this.encodeAcRefine(block);
                break;
            }

            default:
            {
                throw new ArgumentOutOfRangeException();
            }
        }
    }

    @Override
    public void flush()
    {
        // Emits any pending end-of-band run and its buffered bits before flushing the writer. In
        // counting mode the run is only tallied and the flush is skipped.
        this.flushRun();
        this.flushBits();
    }

    @Override
    public void encodeDc(Block[] block)
    {
        // Runs a block through the current mode with counting on, so only the tallies change.
        this.counting = true;
        this.encode(block);
    }

    @Override
    public void prepare()
    {
        // Resets the DC predictors, sizes and zeroes the tallies for each scan component's table,
        // and sets the mode. Unlike beginScan, it leaves counting as it is and keeps an existing
        // refinement buffer.
        this.lastDc = new int[this.getContext().getComponentCount()];

        ScanParameters m = this.getContext().getScanParameters();

        boolean dm = (m.spectralStart & 0xff) == 0;

        int index = 0;
        while (index < m.componentIndices.length)
        {
            int component = m.componentIndices[index];
            ComponentInfo comp = this.getContext().getFrame().getComponents()[component];
            byte tableId = dm ? comp.getDcTableId() : comp.getAcTableId();
            // Only AC scans record the table id and need the bit buffer.
            if (!dm)
            {
                this.componentId = tableId;
                if (this.bufferedBits == null)
                {
                    this.bufferedBits = new int[BUFFER_SIZE];
                }
            }
            if (this.counts[(tableId & 0xff)] == null)
            {
                this.counts[(tableId & 0xff)] = new long[257];
            }
            ArrayHelper.fill(this.counts[(tableId & 0xff)], 0, 257);
            ++index;
        }

        if (m.getApproxHigh() == 0)
        {
            mode = dm ? EncodeMode.DC_FIRST_ENCODER : EncodeMode.AC_FIRST_ENCODER;
        }
        else
        {
            mode = dm ? EncodeMode.DC_REFINE_ENCODER : EncodeMode.AC_REFINE_ENCODER;
        }
    }

    @Override
    public void beginScan()
    {
        // Starts the counting pass of a scan: DC predictors are reset and the tallies of every
        // table used are zeroed.
        this.counting = true;
        this.lastDc = new int[this.getContext().getComponentCount()];
        ScanParameters m = this.getContext().getScanParameters();
        boolean dm = (m.spectralStart & 0xff) == 0;
        int index = 0;
        while (index < m.componentIndices.length)
        {
            int component = m.componentIndices[index];
            ComponentInfo comp = this.getContext().getFrame().getComponents()[component];
            byte tableId = dm ? comp.getDcTableId() : comp.getAcTableId();
            // When several components are listed, the last one's id is kept.
            this.componentId = tableId;
            if (this.counts[(tableId & 0xff)] == null)
            {
                this.counts[(tableId & 0xff)] = new long[257];
            }
            long[] buffer = this.counts[(tableId & 0xff)];
            ArrayHelper.fill(buffer, 0, buffer.length);
            ++index;
        }

        if (m.getApproxHigh() == 0)
        {
            mode = dm ? EncodeMode.DC_FIRST_ENCODER : EncodeMode.AC_FIRST_ENCODER;
        }
        else
        {
            mode = dm ? EncodeMode.DC_REFINE_ENCODER : EncodeMode.AC_REFINE_ENCODER;
            if (!dm)
            {
                // AC refinement gets a new, empty bit buffer for this scan.
                this.bufferedBits = new int[BUFFER_SIZE];
            }
        }
    }

    /**
     * Encodes the first pass of an AC band from block 0, with each value shifted down by the low
     * approximation bit.
     */
    public void encodeAcFirst(Block[] block)
    {
        int nz = 0;

        int index = this.getContext().getScanParameters().spectralStart & 0xff;
        while (index <= (this.getContext().getScanParameters().spectralEnd & 0xff))
        {
            int a;
            int amount;
            short t = block[0].getCoefficients()[ZigZagOrder.order[index]];
            if (t == 0)
            {
                ++nz;
                index = index + 1;

                continue;
            }

            // Negative values send the complement of the magnitude. With t of -5 and approximation
            // low 0, a is 5 and amount is ~5, whose low three bits are 010, while +5 would send
            // 101.
            if (t < 0)
            {
                a = (-t) >> this.getContext().getScanParameters().getApproxLow();
                amount = ~a;
            }
            else
            {
                amount = a = t >> this.getContext().getScanParameters().getApproxLow();
            }

            // Values that shift down to 0 are coded as zeros in this pass.
            if (a == 0)
            {
                ++nz;
                index = index + 1;

                continue;
            }

            // A non-zero coefficient ends the pending run of empty blocks, so that run must be
            // sent first.
            if (runLength > 0)
            {
                this.flushRun();
            }

            // Runs of more than 15 zeros go out as 0xF0 symbols, each one covering 16 zeros.
            while (nz > 15)
            {
                this.emitSymbol(false, componentId, 0xf0);
                nz = nz - 16;
            }

            // num is the bit length of the magnitude; for example, 5 gives 3.
            int num = 1;
            while ((a >>= 1) != 0)
            {
                ++num;
            }

            if (num > maxCategory)
            {
                throw new com.belvovio.viewer.internal.lib.render.ps.internal.Exceptions.Exception("Bad dct coef");
            }

            // The symbol packs the zero run in its high nibble and the size in its low nibble.
            this.emitSymbol(false, componentId, (nz << 4) + num);
            this.writeBits(amount, num);

            nz = 0;
            index = index + 1;
        }

        // Trailing zeros make this block part of the end-of-band run instead of sending a symbol
        // now. 32767 is the longest run flushRun can code, so the run is sent at that point.
        if (nz > 0)
        {
            ++runLength;
            if (runLength == 32767)
            {
                this.flushRun();
            }
        }
    }

    /**
     * Encodes first-pass DC values for each component of the context, as differences from that
     * component's previous shifted DC.
     */
    public void encodeDcFirst(Block[] block)
    {
        int c = 0;
        while (c < this.getContext().getComponentCount())
        {
            int dc = block[c].getCoefficients()[0] >> this.getContext().getScanParameters().getApproxLow();

            dc = dc - lastDc[this.getContext().getScanParameters().getComponentOrder()[c]];

            lastDc[this.getContext().getScanParameters().getComponentOrder()[c]] =
                    block[c].getCoefficients()[0] >> this.getContext().getScanParameters().getApproxLow();

            int a = dc;

            // For a negative difference the magnitude is coded and dc drops by one, so its low
            // bits are the complement. For example, -3 gives a of 3, num 2, and dc of -4, whose
            // low two bits are 00, while +3 sends 11.
            if (a < 0)
            {
                a = -a;
                dc = dc - 1;
            }

            int num = 0;
            while (a != 0)
            {
                ++num;
                a >>= 1;
            }
            if (num > maxCategory + 1)
            {
                throw new com.belvovio.viewer.internal.lib.render.ps.internal.Exceptions.Exception("Bad dct coef");
            }

            int componentIndex = this.getContext().getScanParameters().getComponentOrder()[c];
            this.emitSymbol(true, this.getContext().getFrame().getComponents()[componentIndex].getDcTableId(), num);
            // Size 0 carries no extra bits.
            if (num != 0)
            {
                this.writeBits(dc, num);
            }
            ++c;
        }
    }

    /**
     * Sends one bit per component, taken from the DC value shifted down by the low approximation
     * bit.
     */
    public void encodeDcRefine(Block[] block)
    {
        int c = 0;
        while (c < this.getContext().getComponentCount())
        {
            int dc = block[c].getCoefficients()[0] >> this.getContext().getScanParameters().getApproxLow();
            this.writeBits(dc, 1);
            ++c;
        }
    }

    /**
     * Encodes an AC refinement pass for block 0. A first loop stores each shifted magnitude and
     * finds the last position whose value is 1, that is, newly non-zero at this level. A second
     * loop emits symbols for those coefficients and buffers correction bits for coefficients that
     * were already non-zero.
     */
    public void encodeAcRefine(Block[] block)
    {
        int r = 0;
        int k = 0;

        int index = 0;
        int[] ii = new int[JpegConstants2.BLOCK_SIZE];

        ScanParameters m = this.getContext().getScanParameters();
        index = m.spectralStart & 0xff;
        while (index <= (m.spectralEnd & 0xff))
        {
            int a = block[0].getCoefficient(ZigZagOrder.order[index]);
            if (a < 0)
            {
                a = -a;
            }

            a = a >> m.getApproxLow();
            ii[index] = a;
            if (a == 1)
            {
                k = index;
            }

            index = index + 1;
        }

        int cnt = 0;
        int z = 0;

        // Correction bits for this block are written after those already buffered for the pending
        // run.
        int z2 = this.bufferedCount;

        index = m.spectralStart & 0xff;
        while (index <= (m.spectralEnd & 0xff))
        {
            int a = ii[index];
            if (a == 0)
            {
                ++cnt;
                index = index + 1;
                continue;
            }

            // Long zero runs become 0xF0 symbols only while a newly non-zero coefficient still
            // follows; otherwise they fold into the end-of-band run. The pending run and its bits
            // go first, then this block's buffered bits, and the buffer then restarts at index 0.
            while ((cnt > 15) && (index <= k))
            {
                this.flushRun();
                this.emitSymbol(false, componentId, (15 << 4));
                cnt = cnt - 16;

                this.emitBuffered(z2, z);
                z2 = z = 0;
            }

            // An already non-zero coefficient gets its correction bit buffered, which is the low
            // bit of the shifted magnitude.
            if (a > 1)
            {
                this.bufferedBits[z2 + z] = (char)(a & 1);

                ++z;
                index = index + 1;
                continue;
            }

            // A newly non-zero coefficient sends a run/size symbol with size 1 and a sign bit, 1
            // for positive, followed by the correction bits that came before it.
            r = cnt;
            this.flushRun();
            this.emitSymbol(false, componentId, (r << 4) + 1);
            this.writeBits(block[0].getCoefficients()[ZigZagOrder.order[index]] < 0 ? 0 : 1, 1);
            cnt = 0;

            this.emitBuffered(z2, z);
            z2 = z = 0;

            index = index + 1;
        }

        // Remaining zeros or buffered bits put the block in the end-of-band run, with its bits
        // kept for later. The run is flushed at 32767 blocks, or once more than 1000 - BLOCK_SIZE
        // + 1 bits are held, so another block's bits still fit.
        if ((cnt > 0) || (z > 0))
        {
            ++runLength;

            bufferedCount = bufferedCount + z;
            if ((runLength == 32767) || (bufferedCount > (1000 - JpegConstants2.BLOCK_SIZE + 1)))
            {
                this.flushRun();
            }
        }
    }

    private void writeBits(int a, int b)
    {
        if (!this.counting)
        {
            this.getContext().getBitWriter().writeBits(a, b);
        }
    }

    /**
     * Writes length buffered bits starting at index i, one bit each; does nothing while counting.
     */
    private void emitBuffered(int i, int length)
    {
        if (this.counting)
        {
            return;
        }

        int m = 0;
        while (m < length)
        {
            this.writeBits(this.bufferedBits[i + m], 1);
            ++m;
        }
    }

    private void flushBits()
    {
        if (!this.counting)
        {
            this.getContext().getBitWriter().flush();
        }
    }

    /**
     * Sends the pending end-of-band run. b is the floor of log2 of the run: for example, 5 gives b
     * of 2, symbol 0x20, and the run value written in 2 bits. Runs that need more than 14 bits
     * throw. The buffered correction bits follow, and then both the run and the buffer are
     * cleared.
     */
    private void flushRun()
    {
        if (runLength > 0)
        {
            int a = runLength;
            int b = 0;
            while ((a >>= 1) != 0)
            {
                ++b;
            }
            if (b > 14)
            {
                throw new com.belvovio.viewer.internal.lib.render.ps.internal.Exceptions.Exception("Huff missing code");
            }
            this.emitSymbol(false, componentId, b << 4);
            if (b != 0)
            {
                this.writeBits(runLength, b);
            }
            runLength = 0;

            this.emitBuffered(0, bufferedCount);
            bufferedCount = 0;
        }
    }

    private void emitSymbol(boolean isDC, byte tableId, int sym)
    {
        if (this.counting)
        {
            // statistics pass: only count symbol frequencies
            this.counts[(tableId & 0xff)][sym] = this.counts[(tableId & 0xff)][sym] + 1;
        }
        else
        {
            // In the writing pass, AC codes are looked up under 0x10 plus the id and DC codes
            // under the id itself, and that symbol's code is written with its length.
            byte id = tableId;

            if (!isDC)
            {
                id = (byte)(0x10 + (tableId & 0xff));
            }
            this.writeBits(((Frame) this.getContext().getTableMap().get_Item(Byte.valueOf(id)))
                    .getCodes()[sym], ((Frame) this.getContext().getTableMap().get_Item(Byte.valueOf(id))).getLengths()[sym]);
        }
    }

    /**
     * Sends the pending run and flushes the writer; unlike flushBits, this flush is not gated by
     * counting.
     */
    private void finishScan()
    {
        this.flushRun();
        this.getContext().getBitWriter().flush();
    }

    /**
     * Mode codes read by encode; the static block registers the same values by name with EnumBase.
     */
    private static final class EncodeMode extends EnumBase
    {
        public static final int DC_FIRST_ENCODER = 0;

        public static final int AC_FIRST_ENCODER = 1;

        public static final int DC_REFINE_ENCODER = 2;

        public static final int AC_REFINE_ENCODER = 3;

        static
        {
            EnumBase.register(new EnumBase.ConstantEntry(EncodeMode.class, Integer.class)
            {
                {
                    addConstant("DCFirstEncoder", 0L);
                    addConstant("ACFirstEncoder", 1L);
                    addConstant("DCRefineEncoder", 2L);
                    addConstant("ACRefineEncoder", 3L);
                }
            });
        }
    }
}
