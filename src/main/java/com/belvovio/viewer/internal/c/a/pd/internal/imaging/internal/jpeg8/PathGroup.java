/*
 * Decodes coefficient blocks of progressive JPEG scans, one call per block or interleaved group.
 * prepare must run before each scan. It sizes per-component state from the scan's component ids,
 * picks one of four modes from the spectral start and the high approximation bit, loads the needed
 * Huffman tables, and resets the end-of-band run and bit buffer. decodeBlock then dispatches to
 * the first-pass or refinement decoder for that mode. Each decoder handles a due restart, reads
 * bits through inherited helpers and counts restartCounter down once per call. A false return
 * means a symbol or bit read failed, and the counter is then left unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ComponentSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.DecodingState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class PathGroup extends ScanDecoderBase {
    /**
     * Indexed by DC table id and filled only for a first DC scan, since DC refinement reads raw
     * bits without Huffman codes.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants2.HUFFMAN_TABLE_COUNT];
    /**
     * Looked up in the frame's table map under 0x10 combined with the AC table id.
     */
    private HuffmanTable acTable;
    private int mode;
    /**
     * Blocks still to pass in the current end-of-band run; cleared on restart and at each scan
     * start.
     */
    private int eobRun;

    public PathGroup(DecodingState frame) {
        super(frame);
        // prepare grows these per-component arrays when a scan names a larger component id.
        allocateTables(JpegConstants2.AC_TABLE_COUNT);
    }

    public boolean decodeAcFirst(BlockBuffer block) {
        if (frame.getRestartInterval() != 0 && (restartCounter == 0)) {
            handleRestart();
        }

        if (!endOfData) {
            // The block lies inside an end-of-band run, so it reads no bits and gains no
            // coefficients.
            if (eobRun > 0) {
                eobRun--;
            } else {
                int k = (frame.getScan().spectralStart & 0xFF);
                while (k <= lastCoefficient()) {
                    int rs;

                    {
                        int[] sym0 = new int[]{0};
                        // The helpers take the buffer through a one-element array, and copyTo
                        // writes the slot's state back into bitBuffer. The same wrap-and-copy
                        // surrounds every read in this class.
                        final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                        boolean notResult = !decodeSymbol(acTable, sym0, ref0);
                        rs = sym0[0];
                        ref0[0].copyTo(bitBuffer);
                        if (notResult)
                            return false;
                    }

                    // High nibble is a zero run, low nibble a bit count; e.g. 0x32 skips three
                    // zeros and then reads a two-bit value.
                    final int zeroCount = rs >> 4;
                    final int sz = rs & 0x0F;

                    if (sz != 0) {
                        k += zeroCount;
                        if (k > lastCoefficient()) {
                            break;
                        }

                        {
                            final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                            boolean notResult = !ensureBits(sz, ref0);
                            ref0[0].copyTo(bitBuffer);
                            if (notResult)
                                return false;
                        }

                        final int sg;
                        {
                            final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                            sg = readBits(sz, ref0);
                            ref0[0].copyTo(bitBuffer);
                        }

                        // Stored shifted by the low approximation bit, e.g. 3 with a low bit of 1
                        // becomes 6, at the position ZIGZAG maps k to.
                        int r = extendValue(sg, sz);
                        block.getBlocks()[0].getCoefficients()[ZigZagOrder.ZIGZAG[k++]] = (short) (r << frame.getScan().getApproxLow());
                    } else {
                        if (zeroCount == 15) {
                            // a run of sixteen zero coefficients
                            k += 16;
                        } else {
                            // Run 0 ends only this block. Otherwise eobRun is 2^run plus the extra
                            // bits minus one for this block; e.g. run 2 with extra bits 3 gives 4
                            // + 3 - 1 = 6 later blocks skipped.
                            if (zeroCount != 0) {
                                eobRun = 1 << zeroCount;

                                {
                                    final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                                    boolean notResult = !ensureBits(zeroCount, ref0);
                                    ref0[0].copyTo(bitBuffer);
                                    if (notResult)
                                        return false;
                                }

                                final int er;
                                {
                                    final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                                    er = readBits(zeroCount, ref0);
                                    ref0[0].copyTo(bitBuffer);
                                }

                                eobRun += er;
                                eobRun--;
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Also counts skipped and end-of-data blocks, so restart spacing stays in blocks.
        restartCounter--;

        return true;
    }

    @Override
    public boolean decodeBlock(BlockBuffer blocks) {
        // A mode outside the four ScanType values throws ArgumentOutOfRangeException.
        switch (mode) {
            case ScanType.DC_FIRST:
                return decodeDcFirst(blocks);
            case ScanType.AC_FIRST:
                return decodeAcFirst(blocks);
            case ScanType.DC_REFINE:
                return decodeDcRefine(blocks);
            case ScanType.AC_REFINE:
                return decodeAcRefine(blocks);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void prepare() {
        ScanComponents scan = frame.getScan();
        ensureCapacity(scan.componentIds);

        if (frame.getRestartInterval() > 0) {
            restartCounter = frame.getRestartInterval();
        }

        // Spectral start 0 marks a DC scan; with a zero high approximation bit the scan is a first
        // pass.
        boolean isDC = (scan.spectralStart & 0xFF) == 0;

        for (int k = 0; k < scan.componentIds.length; k++) {
            int c = scan.componentIds[k];

            for (int j = scan.spectralStart & 0xFF; j <= (scan.spectralEnd & 0xFF); j++) {
                // Reset successive approximation state at the start of the scan.
                frame.getAcTables()[c][j] = scan.getApproxLow();
            }

            // DC predictors start from zero in every scan.
            predictors[c] = 0;
        }

        if (scan.getApproxHigh() == 0) {
            mode = isDC ? ScanType.DC_FIRST : ScanType.AC_FIRST;
        } else {
            mode = isDC ? ScanType.DC_REFINE : ScanType.AC_REFINE;
        }

        int compCount = scan.getComponentCount();
        int[] indexes = scan.getComponentIndexes();
        ComponentSpec[] components = frame.getHeader().getComponents();
        Dictionary2 tables = frame.getHuffmanTables();

        for (int i = 0; i < compCount; i++) {
            ComponentSpec details = components[indexes[i]];
            if (isDC) {
                if (scan.getApproxHigh() == 0) {
                    dcTables[details.getDcTableId() & 0xFF] =
                            (HuffmanTable) tables.get_Item(details.getDcTableId() & 0xFF);
                }
            } else {
                // If several components are listed, acTable ends up as the last one's.
                acTable = (HuffmanTable) tables.get_Item(0x10 | (details.getAcTableId() & 0xFF));
            }
        }

        // Each scan starts with no pending run, a new bit buffer and a full restart interval.
        eobRun = 0;
        bitBuffer = new BitBuffer();
        restartCounter = frame.getRestartInterval();
        stream.flushBuffer();
    }

    public boolean decodeAcRefine(BlockBuffer block) {
        // A correction adds one unit at the low approximation bit with the coefficient's sign; a
        // low bit of 1 gives +2 and -2.
        final int plusOne = 1 << frame.getScan().getApproxLow();
        final int minusOne = (-1) << frame.getScan().getApproxLow();

        if (frame.getRestartInterval() != 0 && (restartCounter == 0)) {
            handleRestart();
        }

        if (!endOfData) {
            int k = (frame.getScan().spectralStart & 0xFF);
            // With no pending run, new symbols follow for this block. DecodeToZero returns where
            // it stopped and sets eobRun when it meets an end-of-band symbol.
            if (eobRun == 0) {
                k = DecodeToZero(block, k, plusOne, minusOne);
                if (k < 0) {
                    return false;
                }
            }
            // Inside a run only correction bits for already nonzero coefficients remain, from k to
            // the band's end. If the band was finished by symbols, eobRun is still 0 and this is
            // skipped.
            if (eobRun > 0) {
                if (!decodeNextBit(k, block, plusOne, minusOne)) {
                    return false;
                }

                // Count down the end-of-band run
                eobRun--;
            }
        }

        // Count down to the next restart marker
        restartCounter--;

        return true;
    }

    /**
     * Returns the index where decoding stopped, or -1 when the bit stream runs out.
     */
    private int DecodeToZero(BlockBuffer block, int spectralStart, int plusOne, int minusOne) {
        // Each symbol gives a zero run r and a size; a nonzero size brings one new coefficient
        // whose sign is the next bit.
        int k = spectralStart;
        while (k <= lastCoefficient()) {
            int sgn;
            int r;
            int sz;
            {
                int sym0 = 0;
                final BitBuffer[] ref0 = new BitBuffer[1];

                {
                    int[] sym0Ref = new int[]{sym0};
                    ref0[0] = bitBuffer;
                    boolean notResult = !decodeSymbol(acTable, sym0Ref, ref0);
                    sym0 = sym0Ref[0];
                    ref0[0].copyTo(bitBuffer);
                    if (notResult)
                        return -1;
                }
                
                r = sym0 >> 4;
                sz = sym0 & 0x0F;
                sgn = 0;
            }

            if (sz != 0) {

                {
                    final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                    boolean notResult = !ensureBits(1, ref0);
                    ref0[0].copyTo(bitBuffer);
                    if (notResult)
                        return -1;
                }
                

                int sg;
                {
                    final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                    sg = readBits(1, ref0);
                    ref0[0].copyTo(bitBuffer);
                }


                sgn = sg != 0 ? plusOne : minusOne;
            } else if (r != 15) {
                // End of band: eobRun counts this block, which the caller finishes with
                // decodeNextBit before counting down; e.g. r 1 with extra bit 1 gives 3.
                eobRun = 1 << r;

                if (r != 0) {
                    final BitBuffer[] ref = new BitBuffer[]{bitBuffer};
                    boolean notResult = !ensureBits(r, ref);
                    int er;
                    ref[0].copyTo(bitBuffer);
                    if (notResult)
                        return -1;

                    ref[0] = bitBuffer;
                    er = readBits(r, ref);
                    ref[0].copyTo(bitBuffer);

                    eobRun += er;
                }

                return k;
            }

            // Gives each nonzero coefficient a correction bit and counts zero ones against r,
            // stopping on the zero after r of them. E.g. r 1 over 0, 5, 0 stops at the third
            // position. Run 15 with size 0 passes sixteen zeros and sets nothing.
            do {
                int zigzag = ZigZagOrder.ZIGZAG[k];
                int v = block.getBlocks()[0].getCoefficients()[zigzag];
                if (v != 0) {

                    {
                        final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                        boolean notResult = !ensureBits(1, ref0);
                        ref0[0].copyTo(bitBuffer);
                        if (notResult)
                            return -1;
                    }

                    int sg;
                    {
                        final BitBuffer[] ref = new BitBuffer[]{bitBuffer};
                        sg = readBits(1, ref);
                        ref[0].copyTo(bitBuffer);
                    }

                    if (sg != 0) {
                        // If the next bit is 1, check if
                        // this bit is already set
                        if ((v & plusOne) == 0) {
                            // The unit goes away from zero: with plusOne 2, 4 becomes 6 and -4
                            // becomes -6; a value with the bit already set is unchanged.
                            if (v >= 0) {
                                block.getBlocks()[0].getCoefficients()[zigzag] += (short) plusOne;
                            } else {
                                block.getBlocks()[0].getCoefficients()[zigzag] += (short) minusOne;
                            }
                        }
                    }
                } else if (--r < 0) {
                    break;
                }

                k++;
            } while (k <= lastCoefficient());

            // Set any new non-zero coefficient.
            if (sgn != 0 && k <= lastCoefficient()) {
                int zigzag = ZigZagOrder.ZIGZAG[k];
                block.getBlocks()[0].setCoefficient(zigzag, (short) sgn);
            }

            // Moves past the coefficient just set, or past the zero that ended a run-15 skip.
            k++;
        }
        return k;
    }

    private boolean decodeNextBit(int spectralStart, BlockBuffer block, int plusOne, int minusOne) {
        int k = spectralStart;
        // Applies the DecodeToZero correction rule to every nonzero coefficient up to the band's
        // end; zero coefficients read no bits.
        while (k <= lastCoefficient()) {
            int zigzag = ZigZagOrder.ZIGZAG[k];
            int v = block.getBlocks()[0].getCoefficients()[zigzag];

            if (v != 0) {
                
                {
                    final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                    boolean notResult = !ensureBits(1, ref0);
                    ref0[0].copyTo(bitBuffer);
                    if (notResult)
                        return false;
                }


                int sg;
                {
                    final BitBuffer[] ref = new BitBuffer[]{bitBuffer};
                    sg = readBits(1, ref);
                    ref[0].copyTo(bitBuffer);
                }


                if (sg != 0) {
                    // If the next bit is 1, check if
                    // this bit is already set
                    if ((v & plusOne) == 0) {
                        if (v >= 0) {
                            block.getBlocks()[0].getCoefficients()[zigzag] += (short) plusOne;
                        } else {
                            block.getBlocks()[0].getCoefficients()[zigzag] += (short) minusOne;
                        }
                    }
                }
            }

            k++;
        }
        return true;
    }

    public boolean decodeDcRefine(BlockBuffer blocks) {
        if (frame.getRestartInterval() != 0 && (restartCounter == 0)) {

            handleRestart();
        }

        // One bit per block in scan order; a set bit ORs the low approximation bit into the DC
        // value, e.g. a low bit of 2 ORs in 4.
        for (int i = 0; i < frame.getScan().getComponentCount(); i++) {

            {
                final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                boolean notResult = !ensureBits(1, ref0);
                ref0[0].copyTo(bitBuffer);
                if (notResult)
                    return false;
            }
            

            final int sg;
            {
                final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                sg = readBits(1, ref0);
                ref0[0].copyTo(bitBuffer);
            }

            if (sg != 0) {
                blocks.getBlocks()[i].getCoefficients()[0] |= (short) (1 << frame.getScan().getApproxLow());
            }
        }

        restartCounter--;

        return true;
    }

    private boolean decodeDcFirst(BlockBuffer blocks) {
        if (frame.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }

        if (!endOfData) {
            for (int i = 0; i < frame.getScan().getComponentCount(); i++) {
                int c = frame.getScan().getComponentIndexes()[i];

                int s;
                {
                    int[] sym0 = new int[]{0};
                    final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                    // The symbol is the bit count s of the difference from this component's
                    // previous DC value; s 0 means no difference.
                    boolean notResult = !decodeSymbol(dcTables[frame.getHeader().getComponents()[c].getDcTableId() & 0xFF], sym0, ref0);
                    s = sym0[0];
                    ref0[0].copyTo(bitBuffer);
                    if (notResult)
                        return false;
                }

                if (s != 0) {

                    {
                        final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                        boolean notResult = !ensureBits(s, ref0);
                        ref0[0].copyTo(bitBuffer);
                        if (notResult)
                            return false;
                    }

                    final int v;
                    {
                        final BitBuffer[] ref0 = new BitBuffer[]{bitBuffer};
                        v = readBits(s, ref0);
                        ref0[0].copyTo(bitBuffer);
                    }

                    s = extendValue(v, s);
                }

                // Predictor 10 plus difference -3 gives 7, stored as 14 when the low approximation
                // bit is 1.
                s += predictors[c];
                predictors[c] = s;
                blocks.getBlocks()[i].getCoefficients()[0] = (short) (s << frame.getScan().getApproxLow());
            }
        }

        restartCounter--;

        return true;
    }

    @Override
    protected void handleRestart() {
        super.handleRestart();
        // End-of-band runs do not carry past a restart.
        eobRun = 0;
    }

    private void allocateTables(int acCount) {
        // Every array gets SYMBOL_COUNT slots of -1 and replaces what the frame held.
        int[][] acTables = new int[acCount][];

        for (int i = 0; i < acTables.length; i++) {
            acTables[i] = new int[JpegConstants2.SYMBOL_COUNT];

            for (int j = 0; j < JpegConstants2.SYMBOL_COUNT; j++) {
                acTables[i][j] = -1;
            }
        }

        frame.setAcTables(acTables);
    }

    private void ensureCapacity(int[] newIds) {
        int maxId = maxValue(newIds);

        // Growth reallocates, resetting AC arrays to -1 and predictors to zero.
        if (frame.getAcTables().length < maxId + 1) {
            allocateTables(maxId + 1);
        }
        if (predictors.length < maxId + 1) {
            predictors = new int[maxId + 1];
        }
    }

    private int maxValue(int[] ids) {
        // Starting at 0 sizes for one component even when ids is empty or all negative.
        int max = 0;
        for (int id : ids) {
            if (id > max) {
                max = id;
            }
        }
        return max;
    }

    private int lastCoefficient() {
        // Keeps k within ZIGZAG even if spectralEnd exceeds its last index.
        return Math.min(frame.getScan().spectralEnd & 0xFF, ZigZagOrder.ZIGZAG.length - 1);
    }

    /**
     * Integer mode values for decodeBlock, registered with EnumBase under descriptive names.
     */
    private static final class ScanType extends EnumBase {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            EnumBase.register(new EnumBase.ConstantEnumBuilder(ScanType.class, Integer.class) {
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
