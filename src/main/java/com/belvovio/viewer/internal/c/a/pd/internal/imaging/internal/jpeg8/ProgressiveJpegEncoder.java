/*
 * Encodes the coefficient blocks of one progressive JPEG scan in one of four modes: DC first, AC
 * first, DC refinement or AC refinement. The mode is chosen from the scan's spectral start and its
 * successive-approximation high bit. While counting is true, the encode paths only tally Huffman
 * symbol frequencies per table and drop every bit write. buildTables turns those tallies into
 * tables and clears the flag, so later passes write real codes through the frame's scan encoder.
 * Blocks whose tail is all zeros are carried across calls in eobRun, with any buffered refinement
 * bits, until flushEobRun writes them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ComponentSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.jpeg6.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanComponents;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.arrayutil.ArrayAllocator;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class ProgressiveJpegEncoder extends FontSource2 {
    /**
     * Capacity of correctionBits; encodeAcRefine flushes the EOB run early once the buffered bit
     * count gets within a block's length of this.
     */
    private static final int BUFFER_SIZE = 1000;
    /**
     * Symbol tallies per Huffman table id, indexed by the unsigned id, so ids must be below 4;
     * each array is made lazily with 257 slots, one per byte-sized symbol plus one more, and is
     * cleared whenever a scan is prepared.
     */
    private final long[][] frequencies = new long[4][];
    /**
     * Number of correction bits buffered for blocks already folded into the pending EOB run;
     * flushEobRun emits them from index 0 and resets this to 0.
     */
    private int bufferPosition;
    /**
     * Count of consecutive blocks whose remaining coefficients are all zero and are not yet
     * written; it never passes 0x7FFF.
     */
    private int eobRun;
    private int[] correctionBits;
    /**
     * AC table id used for every AC and EOB symbol of the current scan; prepareScan sets it only
     * for AC scans, prepareCounting for both kinds.
     */
    private byte tableId;
    private int mode;
    /**
     * When true, writeSymbol only counts symbols, and writeBits, emitCorrectionBits and
     * flushEncoder do nothing.
     */
    private boolean counting;
    /**
     * Previous DC value per component id for differential coding; each prepare call replaces it
     * with a zeroed array sized to the component count, so predictions restart at zero.
     */
    private int[] lastDc = new int[JpegConstants2.MAX_COMPONENT_INDEX + 1];

    public ProgressiveJpegEncoder(FrameState frame) {
        super(frame);
    }

    /**
     * Flushes any pending EOB run first so its symbol is counted, then builds one table per
     * distinct id the scan uses. DC tables (class 0) are built only for first DC scans, since DC
     * refinement writes raw bits and no symbols, and AC tables (class 1) otherwise. tableFlags
     * stops a table shared by several components from being built twice, and counting is cleared
     * so the encoder writes bits from then on.
     */
    @Override
    public HuffmanTable[] buildTables() {
        final ItemList<HuffmanTable> result = new ItemList<HuffmanTable>();
        flushEobRun();
        boolean[] tableFlags = new boolean[JpegConstants2.TABLE_COUNT];
        ScanComponents scanComponents = frame().getScanComponents();
        // A scan whose spectral range starts at coefficient 0 is a DC scan.
        boolean isDC = (scanComponents.spectralStart & 0xFF) == 0;
        for (int i = 0; i < scanComponents.componentIndices.length; ++i) {
            ComponentSpec component = frame().getHeader().getComponents()[scanComponents.componentIndices[i]];
            HuffmanTable table = null;
            byte tableId = component.getAcTable();
            // For AC scans the duplicate check happens here against the AC id; DC scans switch to
            // the DC id below and check that id there.
            if (isDC || !tableFlags[tableId & 0xff]) {
                if (isDC) {
                    // skip tables that can not be modified
                    if (scanComponents.getApproxHigh() != 0) {
                        continue;
                    }
                    tableId = component.getDcTable();
                    if (tableFlags[tableId & 0xff]) {
                        continue;
                    }
                    table = createTable(frequencies[tableId & 0xff]);
                    table.setTableClass((byte) 0x00);
                    table.setTableId(tableId);
                } else {
                    table = createTable(frequencies[tableId]);
                    table.setTableClass((byte) 0x01);
                    table.setTableId(tableId);
                }
                result.addItem(table);
                tableFlags[tableId & 0xff] = true;
            }
        }
        counting = false;
        return (HuffmanTable[]) result.toArray(new HuffmanTable[0]);
    }

    /**
     * Dispatches on the mode set by prepareScan or prepareCounting; before either runs, mode is 0,
     * which is DC first.
     */
    @Override
    public void encodeBlocks(IntCollection[] blocks) {
        switch (mode) {
            case ScanMode.DC_FIRST:
                encodeDcFirst(blocks);
                break;
            case ScanMode.AC_FIRST:
                encodeAcFirst(blocks);
                break;
            case ScanMode.DC_REFINE:
                encodeDcRefine(blocks);
                break;
            case ScanMode.AC_REFINE:
                encodeAcRefine(blocks);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * The pending EOB run and its correction bits go out before the encoder flush; both steps are
     * skipped while counting.
     */
    @Override
    public void finishScan() {
        flushEobRun();
        flushEncoder();
    }

    /**
     * Runs the normal encode path with counting on, so the block only adds to symbol frequencies
     * and EOB state.
     */
    @Override
    public void countBlocks(IntCollection[] blocks) {
        counting = true;
        encodeBlocks(blocks);
    }

    /**
     * Resets DC predictions, clears the tallies of each table the scan uses, and picks the mode:
     * an approximation high of 0 means a first scan, otherwise a refinement. It does not change
     * counting.
     */
    @Override
    public void prepareScan() {
        lastDc = new int[frame().getComponentCount()];
        boolean isDC = (frame().getScanComponents().spectralStart & 0xFF) == 0;
        ScanComponents scanComponents = frame().getScanComponents();
        for (int i = 0; i < scanComponents.componentIndices.length; ++i) {
            int componentIndex = scanComponents.componentIndices[i];
            ComponentSpec component = frame().getHeader().getComponents()[componentIndex];
            byte tableId = isDC ? component.getDcTable() : component.getAcTable();
            if (!isDC) {
                this.tableId = tableId;
                // Allocated on the first AC scan and kept for later scans.
                if (correctionBits == null) {
                    correctionBits = new int[BUFFER_SIZE];
                }
            }
            if (frequencies[tableId & 0xff] == null) {
                frequencies[tableId & 0xff] = new long[257];
            }
            // Clears stale tallies left by an earlier scan that used the same table id.
            ArrayAllocator.clear(frequencies[tableId & 0xff], 0, 257);
        }
        if (scanComponents.getApproxHigh() == 0) {
            mode = isDC ? ScanMode.DC_FIRST : ScanMode.AC_FIRST;
        } else {
            mode = isDC ? ScanMode.DC_REFINE : ScanMode.AC_REFINE;
        }
    }

    /**
     * Same setup as prepareScan, but it switches counting on, always records the table id, and
     * allocates a new correctionBits for every AC refinement pass.
     */
    @Override
    public void prepareCounting() {
        counting = true;
        lastDc = new int[frame().getComponentCount()];
        boolean isDC = (frame().getScanComponents().spectralStart & 0xFF) == 0;
        ScanComponents scanComponents = frame().getScanComponents();
        for (int i = 0; i < scanComponents.componentIndices.length; ++i) {
            int componentIndex = scanComponents.componentIndices[i];
            ComponentSpec component = frame().getHeader().getComponents()[componentIndex];
            byte tableId = isDC ? component.getDcTable() : component.getAcTable();
            this.tableId = tableId;
            if (frequencies[tableId & 0xff] == null) {
                frequencies[tableId & 0xff] = new long[257];
            }
            ArrayAllocator.clear(frequencies[tableId & 0xff], 0, frequencies[tableId & 0xff].length);
        }
        if (scanComponents.getApproxHigh() == 0) {
            mode = isDC ? ScanMode.DC_FIRST : ScanMode.AC_FIRST;
        } else {
            mode = isDC ? ScanMode.DC_REFINE : ScanMode.AC_REFINE;
            if (!isDC) {
                correctionBits = new int[BUFFER_SIZE];
            }
        }
    }

    /**
     * Encodes coefficients spectralStart through spectralEnd of one block, read in zigzag order
     * after shifting each magnitude right by approximation low. Only blocks[0] is read, since AC
     * scans hold a single component. Each nonzero value becomes a symbol of zero-run length and
     * bit size, followed by its extra bits; trailing zeros only extend the EOB run.
     */
    public void encodeAcFirst(IntCollection[] blocks) {
        int r = 0;
        for (int k = frame().getScanComponents().spectralStart & 0xFF; k <= (frame().getScanComponents().spectralEnd & 0xFF); ++k) {
            short temp2 = blocks[0].getCoefficients()[ZigZagOrder.ZIGZAG[k]];
            if (temp2 == 0) {
                ++r;
                continue;
            }
            int magnitude;
            int temp3;
            // Negative values write the one's complement of the magnitude: for -5 with
            // approximation low 0, the magnitude 5 needs 3 bits and ~5 ends in binary 010.
            if (temp2 < 0) {
                magnitude = -temp2 >> frame().getScanComponents().getApproxLow();
                temp3 = ~magnitude;
            } else {
                magnitude = temp2 >> frame().getScanComponents().getApproxLow();
                temp3 = magnitude;
            }
            // A value that shifts down to zero counts as a zero for this scan.
            if (magnitude == 0) {
                ++r;
                continue;
            }
            // A pending EOB run has to be written before the next symbol.
            if (eobRun > 0) {
                flushEobRun();
            }
            // Runs longer than 15 are split by 0xF0 symbols, each standing for 16 zeros; a run of
            // 20 becomes one 0xF0 followed by a run of 4.
            while (r > 15) {
                writeSymbol(false, tableId, 0xF0);
                r -= 16;
            }
            // temp ends as the bit length of the magnitude, so 5 gives 3.
            int temp = 1;
            while ((magnitude >>= 1) != 0) {
                ++temp;
            }
            if (temp > maxBitLength) {
                throw new com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.Exception("Bad dct coef");
            }

            // The run goes in the high nibble and the size in the low one: run 2 and size 3 give
            // 0x23.
            writeSymbol(false, tableId, (r << 4) + temp);
            writeBits(temp3, temp);
            r = 0;
        }
        // Trailing zeros add this block to the EOB run, which is flushed at 0x7FFF, the longest
        // run the EOB symbols can code.
        if (r > 0) {
            ++eobRun;
            if (eobRun == 0x7FFF) {
                flushEobRun();
            }
        }
    }

    /**
     * Encodes each block's DC coefficient, shifted by approximation low, as the difference from
     * the previous value of the same component id, then stores the new value for the next block.
     */
    public void encodeDcFirst(IntCollection[] blocks) {
        for (int blockComponent = 0; blockComponent < frame().getComponentCount(); ++blockComponent) {
            int temp3 = blocks[blockComponent].getCoefficients()[0] >> frame().getScanComponents().getApproxLow();
            int temp2 = temp3 - lastDc[frame().getScanComponents().getComponentIds()[blockComponent]];
            lastDc[frame().getScanComponents().getComponentIds()[blockComponent]] = temp3;
            temp3 = temp2;
            // Negative differences write diff - 1 in the size bits: -3 has size 2, and -4 ends in
            // binary 00.
            if (temp2 < 0) {
                temp2 = -temp2;
                --temp3;
            }
            // temp is the bit length of the absolute difference; it is 0 when there is no change,
            // and then only the symbol is written.
            int temp = 0;
            while (temp2 != 0) {
                ++temp;
                temp2 >>= 1;
            }
            // DC sizes may go one bit beyond the AC limit maxBitLength.
            if (temp > maxBitLength + 1) {
                throw new com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.Exception("Bad dct coef");
            }
            int componentIndex = frame().getScanComponents().getComponentIds()[blockComponent];
            writeSymbol(true, frame().getHeader().getComponents()[componentIndex].getDcTable(), temp);
            if (temp != 0) {
                writeBits(temp3, temp);
            }
        }
    }

    /**
     * Refinement pass for one AC block. Coefficients that shift to exactly 1 are new and get a
     * symbol with size 1 plus a sign bit. Coefficients already larger send only their next bit, as
     * a correction bit buffered in correctionBits. Buffered bits are written after the next
     * symbol, or with the EOB run when the block ends in zeros.
     */
    public void encodeAcRefine(IntCollection[] blocks) {
        int r = 0;
        int lastEOB = 0;
        int[] t1 = new int[JpegConstants2.BLOCK_SIZE];
        ScanComponents scanComponents = frame().getScanComponents();
        // First pass stores each shifted magnitude and finds lastEOB, the last newly nonzero
        // index; beyond it, no zero-run symbol is needed.
        for (int i = scanComponents.spectralStart & 0xFF; i <= (scanComponents.spectralEnd & 0xFF); ++i) {
            int j = blocks[0].getCoefficient(ZigZagOrder.ZIGZAG[i]);
            int t0 = (j < 0) ? -j : j;
            t1[i] = (t0 >>= scanComponents.getApproxLow());
            if (t0 == 1) {
                lastEOB = i;
            }
        }
        int bufferOffset;
        int bufferEntries = 0;
        // This block's correction bits are buffered after those still waiting on the EOB run.
        bufferOffset = bufferPosition;
        for (int k = scanComponents.spectralStart & 0xFF; k <= (scanComponents.spectralEnd & 0xFF); ++k) {
            int temp = t1[k];
            if (temp == 0) {
                ++r;
                continue;
            }
            // Zero-run symbols are written only while a new coefficient still lies ahead. Each one
            // flushes the EOB run and then emits the buffered bits, so those bits follow the
            // symbol.
            while (r > 15 && k <= lastEOB) {
                flushEobRun();
                writeSymbol(false, tableId, 0xF0);
                r -= 16;
                emitCorrectionBits(bufferOffset, bufferEntries);
                // The earlier bits were emitted by flushEobRun and this block's bits just now, so
                // the block's buffer restarts at index 0.
                bufferOffset = 0;
                bufferEntries = 0;
            }
            // A magnitude above 1 means the coefficient was nonzero before; only its low bit is
            // stored.
            if (temp > 1) {
                correctionBits[bufferOffset + bufferEntries] = (char) (temp & 0x01);
                ++bufferEntries;
                continue;
            }
            flushEobRun();
            temp = (r << 4) + 1;
            writeSymbol(false, tableId, temp);
            // Sign bit: 1 for positive, 0 for negative.
            temp = (blocks[0].getCoefficients()[ZigZagOrder.ZIGZAG[k]] < 0) ? 0 : 1;
            writeBits(temp, 1);
            emitCorrectionBits(bufferOffset, bufferEntries);
            bufferOffset = 0;
            bufferEntries = 0;
            r = 0;
        }
        // Leftover zeros or buffered bits put this block into the EOB run. bufferPosition advances
        // so the bits stay buffered until flushEobRun, which runs early at 0x7FFF or when the
        // buffer nears BUFFER_SIZE.
        if (r > 0 || bufferEntries > 0) {
            ++eobRun;
            bufferPosition += bufferEntries;
            if (eobRun == 0x7FFF || bufferPosition > BUFFER_SIZE - JpegConstants2.BLOCK_SIZE + 1) {
                flushEobRun();
            }
        }
    }

    /**
     * Writes one raw bit per component, the low bit of the DC coefficient shifted by approximation
     * low. No Huffman symbol is used, which is why buildTables skips DC refinement scans.
     */
    public void encodeDcRefine(IntCollection[] blocks) {
        for (int ci = 0; ci < frame().getComponentCount(); ++ci) {
            int temp = blocks[ci].getCoefficients()[0] >> frame().getScanComponents().getApproxLow();
            writeBits(temp, 1);
        }
    }

    private void writeBits(int position, int bitCount) {
        if (!counting) {
            frame().getScanEncoder().writeBits(position, bitCount);
        }
    }

    /**
     * Writes count buffered bits, starting at startPosition, one bit each.
     */
    private void emitCorrectionBits(int startPosition, int count) {
        if (counting) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            writeBits(correctionBits[startPosition + i], 1);
        }
    }

    private void flushEncoder() {
        if (!counting) {
            frame().getScanEncoder().flush();
        }
    }

    /**
     * Writes the run as symbol nbits << 4, where nbits is the run's bit length minus one, then the
     * run in nbits bits, since the symbol implies the top bit. A run of 5 gives nbits 2 and symbol
     * 0x20. Every buffered correction bit follows, and both counters reset; runs up to 0x7FFF keep
     * nbits at 14 or less.
     */
    private void flushEobRun() {
        if (eobRun > 0) {
            int temp = eobRun;
            int nbits = 0;
            while ((temp >>= 1) != 0) {
                ++nbits;
            }
            if (nbits > 14) {
                throw new com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.Exception("Huff missing code");
            }
            writeSymbol(false, tableId, nbits << 4);
            if (nbits != 0) {
                writeBits(eobRun, nbits);
            }
            eobRun = 0;
            emitCorrectionBits(0, bufferPosition);
            bufferPosition = 0;
        }
    }

    /**
     * While counting, it tallies the symbol for the table; otherwise it writes the code and length
     * from the frame's table map, where DC tables are keyed by their id and AC tables by id plus
     * 16.
     */
    private void writeSymbol(boolean isDc, byte tableId, int symbol) {
        if (counting) {
            ++frequencies[tableId & 0xff][symbol];
        } else {
            if (!isDc) {
                tableId = (byte) (16 + (tableId & 0xff));
            }
            writeBits(((HuffmanTable) frame().getDcTables().get_Item(Byte.valueOf(tableId))).getCodes()[symbol], ((HuffmanTable) frame().getDcTables().get_Item(Byte.valueOf(tableId))).getLengths()[symbol]);
        }
    }

    private void finishEncoding() {
        flushEobRun();
        frame().getScanEncoder().flush();
    }

    /**
     * Integer constants for the four scan modes, registered with EnumBase under display names.
     */
    private static final class ScanMode extends EnumBase {

        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            EnumBase.register(new EnumBase.ConstantEnumBuilder(ScanMode.class, Integer.class) {{
                addConstant("DCFirstEncoder", (long) DC_FIRST);
                addConstant("ACFirstEncoder", (long) AC_FIRST);
                addConstant("DCRefineEncoder", (long) DC_REFINE);
                addConstant("ACRefineEncoder", (long) AC_REFINE);
            }});
        }
    }
}
