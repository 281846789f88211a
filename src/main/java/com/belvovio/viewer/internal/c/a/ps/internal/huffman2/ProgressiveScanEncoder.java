/*
 * Huffman-encodes the blocks of a progressive JPEG scan in one of four modes, chosen from the scan
 * header: DC first, AC first, DC refine or AC refine. Output uses two passes over the blocks. With
 * gathering on, writeBlocks only counts symbols into per-table frequency arrays. buildCodeTables
 * then flushes any pending end-of-band (EOB) run, builds tables from those counts and turns
 * gathering off, after which encodeBlocks writes real codes through the frame cache's tables.
 * finish or close must run first for each scan, because they reset the DC predictors, allocate and
 * zero the counts, and pick the mode. EOB runs and refinement correction bits carry over between
 * blocks in shared fields until flushEobRun writes them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.BitWriter2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.tables.ZigZag;
import com.belvovio.viewer.internal.c.a.ps.runtime.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.List;

import java.util.Arrays;

public class ProgressiveScanEncoder extends HuffmanEncoderBase {
    /**
     * Capacity of correctionBits. The 937 threshold in encodeAcRefine leaves room for one more
     * block's bits.
     */
    private static final int BUFFER_SIZE = 1000;
    /**
     * Symbol counts for table ids 0 to 3, each array having 257 entries indexed by symbol. DC and
     * AC counts for the same id share one array, because a scan is either DC or AC.
     */
    private final long[][] frequencyCounts = new long[4][];
    // Number of correction bits buffered for the pending EOB run.
    private int pendingCount;
    /**
     * Count of trailing blocks whose remaining coefficients need no symbol; it is written as one
     * EOB run symbol and kept at or below 32767.
     */
    private int eobRun;
    /**
     * Correction bits waiting to follow the next symbol. The first pendingCount entries belong to
     * the pending EOB run.
     */
    private int[] correctionBits;
    /**
     * AC table id used for every AC symbol and EOB run symbol.
     */
    private byte huffTableId;
    private int scanState;
    // When set, symbols are only counted for building tables and nothing is written.
    private boolean gathering;

    /**
     * Last DC value, kept per table selector index, so DC values are coded as differences.
     */
    private int[] previousDc = new int[5];

    public ProgressiveScanEncoder(FrameCursor frameCursor, BitWriter2 bitWriter) {
        super(frameCursor, bitWriter);
    }

    /**
     * Flushes the pending EOB run first so its symbol is counted. It then builds one table per
     * distinct table id among the scan's components, and done[] skips ids that are shared.
     */
    @Override
    public HuffmanTable[] buildCodeTables() {
        List<HuffmanTable> tables = new List<>();
        flushEobRun();
        boolean[] done = new boolean[4];
        ScanHeader td = getFrameCursor().getCurrentTile();
        boolean isDCCodingType = (td.spectralStart & 0xFF) == 0;
        for (int i = 0; i < td.componentIds.length; i++) {
            FrameComponent comp = getFrameCursor().getHeader().getComponents()[td.componentIds[i]];
            byte tableId = comp.getAcTableId();
            if (!isDCCodingType && done[tableId & 0xFF]) {
                continue;
            }
            HuffmanTable codeTable;
            if (isDCCodingType) {
                // DC refinement writes raw bits only, so it needs no table.
                if (td.getApproxHigh() != 0) {
                    continue;
                }
                tableId = comp.getDcTableId();
                if (done[tableId & 0xFF]) {
                    continue;
                }
                codeTable = buildHuffmanTable(this.frequencyCounts[(tableId & 0xFF)]);
                // Class 0 marks a DC table and class 1 an AC table.
                codeTable.setTableClass((byte) (0));
                codeTable.setTableId(tableId);
            } else {
                codeTable = buildHuffmanTable(this.frequencyCounts[(tableId & 0xFF)]);
                codeTable.setTableClass((byte) (1));
                codeTable.setTableId(tableId);
            }
            tables.addItem(codeTable);
            done[tableId & 0xFF] = true;
        }

        // From here on, emitCode writes codes instead of counting them.
        gathering = false;

        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(short[][] blocks) {
        // scanState comes from finish or close; any other value throws.
        switch (scanState) {
            case ScanType.DC_FIRST:
                encodeDcFirst(blocks);
                break;

            case ScanType.AC_FIRST:
                encodeAcFirst(blocks);
                break;

            case ScanType.DC_REFINE:
                encodeDcRefine(blocks);
                break;

            case ScanType.AC_REFINE:
                encodeAcRefine(blocks);
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void flush() {
        // Writes any pending EOB run and its correction bits before the writer is flushed.
        flushEobRun();
        emitScanEnd();
    }

    @Override
    public void writeBlocks(short[][] data) {
        gathering = true;
        encodeBlocks(data);
    }

    @Override
    public void finish() {
        // Resets per-scan state without changing gathering. AC scans also take huffTableId from
        // the components and allocate correctionBits on first use.
        previousDc = new int[5];

        final boolean isDCCodingType = (getFrameCursor().getCurrentTile().spectralStart & 0xFF) == 0;

        ScanHeader td = getFrameCursor().getCurrentTile();
        for (int i = 0; i < td.componentIds.length; i++) {
            int compId = td.componentIds[i];
            FrameComponent fc = getFrameCursor().getHeader().getComponents()[compId];

            byte tableId = !isDCCodingType ? fc.getAcTableId() : fc.getDcTableId();
            if (!isDCCodingType) {
                this.huffTableId = tableId;
                if (this.correctionBits == null) {
                    this.correctionBits = new int[BUFFER_SIZE];
                }
            }

            if (this.frequencyCounts[(tableId & 0xFF)] == null) {
                this.frequencyCounts[(tableId & 0xFF)] = new long[257];
            }

            // Zeroing the counts keeps tables from including symbols from earlier scans.
            Arrays.fill(this.frequencyCounts[tableId & 0xFF], 0);
        }

        // An approxHigh of 0 marks the first pass over these bits, and a spectralStart of 0 marks
        // a DC scan.
        if (td.getApproxHigh() == 0) {
            scanState = isDCCodingType ? ScanType.DC_FIRST : ScanType.AC_FIRST;
        } else {
            scanState = isDCCodingType ? ScanType.DC_REFINE : ScanType.AC_REFINE;
        }
    }

    @Override
    public void close() {
        // Switches to counting mode and resets the same state as finish. AC refinement scans also
        // get a new correctionBits buffer, and the encoder is then marked done.
        gathering = true;
        previousDc = new int[5];

        final boolean isDCCodingType = (getFrameCursor().getCurrentTile().spectralStart & 0xFF) == 0;
        ScanHeader td = getFrameCursor().getCurrentTile();

        for (int i = 0; i < td.componentIds.length; i++) {
            int compId = td.componentIds[i];
            FrameComponent fc = getFrameCursor().getHeader().getComponents()[compId];

            byte tableId = !isDCCodingType ? fc.getAcTableId() : fc.getDcTableId();

            // With several components, the last component's table id is the one kept.
            this.huffTableId = tableId;

            if (this.frequencyCounts[(tableId & 0xFF)] == null) {
                this.frequencyCounts[(tableId & 0xFF)] = new long[257];
            }

            Arrays.fill(this.frequencyCounts[tableId & 0xFF], 0);
        }

        if (td.getApproxHigh() == 0) {
            scanState = isDCCodingType ? ScanType.DC_FIRST : ScanType.AC_FIRST;
        } else {
            scanState = isDCCodingType ? ScanType.DC_REFINE : ScanType.AC_REFINE;
            if (!isDCCodingType) {
                this.correctionBits = new int[BUFFER_SIZE];
            }
        }

        setDone(true);
    }

    /**
     * Encodes one block's band in zigzag order, with each value shifted right by approxLow. A zero
     * run followed by a nonzero value becomes the symbol (run << 4) + size plus size value bits. A
     * block that ends in zeros only adds one to the EOB run.
     */
    private void encodeAcFirst(short[][] blocks) {
        int r = 0;
        int jpegPrecision = getFrameCursor().getCodec().getBitsPerChannel() & 0xFF;
        int endK = getFrameCursor().getCurrentTile().spectralEnd & 0xFF;
        int startK = getFrameCursor().getCurrentTile().spectralStart & 0xFF;

        for (int k = startK; k <= endK; k++) {
            // NATURAL_ORDER maps zigzag position k to the coefficient's index in the block.
            short coef = blocks[0][ZigZag.NATURAL_ORDER[k]];
            if (coef == 0) {
                r++;
                continue;
            }

            int absVal;
            int code;
            if (coef < 0) {
                // The magnitude is shifted rather than the signed value, so both signs round
                // toward zero. For example, -5 with approxLow 1 gives 2 and code ~2 = -3.
                absVal = -coef >> getFrameCursor().getCurrentTile().getApproxLow();
                code = ~absVal;
            } else {
                absVal = coef >> getFrameCursor().getCurrentTile().getApproxLow();
                code = absVal;
            }

            // Values that shift to zero count as part of the zero run.
            if (absVal == 0) {
                r++;
                continue;
            }

            // A nonzero value ends the run carried over from earlier blocks, so that run must be
            // written before this block's codes.
            if (this.eobRun > 0) {
                flushEobRun();
            }

            // Runs longer than 15 zeros are written as ZRL symbols.
            for (; r > 15; r -= 16) {
                // Symbol 240 (0xF0) stands for 16 zeros. For example, r = 20 emits one and leaves
                // r = 4.
                emitCode(false, this.huffTableId, 240);
            }

            // Finds the bit length of the magnitude; for example, 5 gives 3. The loop consumes
            // absVal, but code keeps the value.
            int nbits = 1;
            while ((absVal >>= 1) != 0) {
                nbits++;
            }

            // Sizes over the limit for the sample precision are rejected, and only 8- and 12-bit
            // precision are accepted.
            if (jpegPrecision == 8) {
                if (nbits > acTableBits) {
                    throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Bad DCT coef");
                }
            } else if (jpegPrecision == 12) {
                if (nbits > this.maxDcLength) {
                    throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Bad DCT coef");
                }
            } else {
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            // For example, coefficient -5 after two zeros gives symbol (2 << 4) + 3 = 35, then
            // code ~5 = -6 with count 3, whose low three bits are 010.
            emitCode(false, this.huffTableId, (r << 4) + nbits);
            emitSymbol(code, nbits);
            r = 0;
        }

        // Trailing zeros cover the rest of the block. A run of 32767 has 14 extra bits, the most
        // one EOB symbol carries, so it is written at once.
        if (r > 0) {
            this.eobRun++;
            if (this.eobRun == 32767) {
                flushEobRun();
            }
        }
    }

    /**
     * For each component block, codes the shifted DC value as its difference from the previous
     * value under the same table selector. The output is a size symbol in that component's DC
     * table followed by size extra bits.
     */
    private void encodeDcFirst(short[][] blocks) {
        int frameCount = getFrameCursor().getFrameCount();
        int precision = getFrameCursor().getCodec().getBitsPerChannel() & 0xFF;
        for (int curComponent = 0; curComponent < frameCount; curComponent++) {
            int dcValue = blocks[curComponent][0] >> getFrameCursor().getCurrentTile().getApproxLow();
            int temp = dcValue - previousDc[getFrameCursor().getCurrentTile().getTableSelectors()[curComponent]];

            previousDc[getFrameCursor().getCurrentTile().getTableSelectors()[curComponent]] = dcValue;

            // A negative difference is written as its magnitude's one's complement.
            int origTemp = temp;
            // For example, a difference of -3 gives magnitude 3, so origTemp becomes -4 and nbits
            // becomes 2. The low two bits of -4 are 00, the complement of 11. A difference of 0
            // emits only symbol 0.
            if (temp < 0) {
                temp = -temp;
                origTemp--;
            }

            int nbits = 0;
            while (temp != 0) {
                nbits++;
                temp >>= 1;
            }

            if (precision == 8) {
                if (nbits > dcTableBits) {
                    throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Bad DCT coef");
                }
            } else if (precision == 12) {
                if (nbits > maxAcLength) {
                    throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Bad DCT coef");
                }
            } else {
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            // The table selector picks the component whose DC table id is used.
            int index = getFrameCursor().getCurrentTile().getTableSelectors()[curComponent];
            emitCode(true, getFrameCursor().getHeader().getComponents()[index].getDcTableId(), nbits);
            if (nbits != 0) {
                emitSymbol(origTemp, nbits);
            }
        }
    }

    /**
     * Encodes a refinement pass over one block. A shifted magnitude of exactly 1 is newly nonzero
     * and is coded as (run << 4) + 1 plus a sign bit. A larger magnitude was nonzero before and
     * contributes only its lowest bit as a buffered correction bit.
     */
    private void encodeAcRefine(short[][] blocks) {
        int lastNonzero = 0;
        int[] absVals = new int[64];

        ScanHeader scanTileDescriptor = getFrameCursor().getCurrentTile();
        // The first loop stores shifted magnitudes and finds the last newly nonzero position. Past
        // that position, zero runs fold into the EOB run.
        for (int kk = (scanTileDescriptor.spectralStart & 0xFF); kk <= (scanTileDescriptor.spectralEnd & 0xFF); kk++) {
            int val = blocks[0][ZigZag.NATURAL_ORDER[kk]];
            if (val < 0) {
                val = -val;
            }

            val >>= scanTileDescriptor.getApproxLow();
            absVals[kk] = val;
            if (val == 1) {
                lastNonzero = kk;
            }
        }

        int r = 0;
        int corrections = 0;
        // This block's correction bits are stored after those already pending for the EOB run, so
        // flushEobRun still finds its own bits at the start of the buffer.
        int correctionsOffset = this.pendingCount;

        for (int k = scanTileDescriptor.spectralStart & 0xFF; k <= (scanTileDescriptor.spectralEnd & 0xFF); k++) {
            int curCoef = absVals[k];
            if (curCoef == 0) {
                r++;
                continue;
            }

            // A ZRL is written only while a newly nonzero value lies ahead. Each one also writes
            // the pending run and the corrections collected so far; for example, r = 17 leaves r =
            // 1.
            while (r > 15 && k <= lastNonzero) {
                flushEobRun();
                emitCode(false, this.huffTableId, 240);
                r -= 16;
                emitBufferedBits(correctionsOffset, corrections);

                correctionsOffset = 0;
                corrections = 0;
            }

            if (curCoef > 1) {
                // Previously nonzero coefficient: only its correction bit is buffered.
                this.correctionBits[correctionsOffset + corrections] = (char) (curCoef & 1);
                corrections++;
            } else {
                flushEobRun();
                emitCode(false, this.huffTableId, (r << 4) + 1);
                // The sign bit is 1 for a non-negative value and 0 for a negative one.
                emitSymbol((blocks[0][ZigZag.NATURAL_ORDER[k]] < 0) ? 0 : 1, 1);

                // Correction bits collected since the last symbol follow it, and afterwards the
                // buffer restarts at index 0.
                emitBufferedBits(correctionsOffset, corrections);

                correctionsOffset = 0;
                corrections = 0;
                r = 0;
            }
        }

        // A block that ends in zeros or unwritten corrections joins the EOB run, and its bits stay
        // buffered.
        if (r > 0 || corrections > 0) {
            this.eobRun++;
            this.pendingCount += corrections;
            // Flushing once more than 937 bits are pending leaves room for an AC band's at most 63
            // corrections within the 1000-entry buffer.
            if (this.eobRun == 32767 || pendingCount > 937) {
                flushEobRun();
            }
        }
    }

    /**
     * Writes one bit per component block: the DC value shifted right by approxLow, passed with a
     * count of one. No symbols are produced, so the counting pass records nothing.
     */
    private void encodeDcRefine(short[][] blocks) {
        int frameCount = getFrameCursor().getFrameCount();
        for (int curComponent = 0; curComponent < frameCount; curComponent++) {
            emitSymbol(blocks[curComponent][0] >> getFrameCursor().getCurrentTile().getApproxLow(), 1);
        }
    }

    /**
     * All raw output passes through here and is dropped while gathering.
     */
    private void emitSymbol(int arg, int bitCount) {
        if (!gathering) {
            rawDataWriter.writeBits(arg, bitCount);
        }
    }

    private void emitBufferedBits(int offset, int count) {
        if (gathering) {
            return;
        }

        for (int curBit = 0; curBit < count; curBit++) {
            emitSymbol(correctionBits[offset + curBit], 1);
        }
    }

    private void emitScanEnd() {
        if (!gathering) {
            this.rawDataWriter.flush();
        }
    }

    /**
     * Writes the run as symbol nbits << 4, where nbits is the bit length of eobRun minus one, then
     * eobRun in nbits bits, then the run's buffered correction bits. For example, a run of 5 gives
     * symbol 32 with 2 bits, and a run of 1 gives symbol 0 with no extra bits.
     */
    private void flushEobRun() {
        if (this.eobRun > 0) {
            int temp = this.eobRun;
            int nbits = 0;
            while ((temp >>= 1) != 0) {
                nbits++;
            }

            // Runs needing more than 14 extra bits have no EOB symbol.
            if (nbits > 14) {
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Huff missing code");
            }
            emitCode(false, this.huffTableId, nbits << 4);
            if (nbits != 0) {
                emitSymbol(eobRun, nbits);
            }

            this.eobRun = 0;
            emitBufferedBits(0, pendingCount);
            this.pendingCount = 0;
        }
    }

    /**
     * In counting mode, adds one to the symbol's count. Otherwise it writes the symbol's code and
     * code length from the cached table.
     */
    private void emitCode(boolean isDc, byte tableId, int code) {
        if (gathering) {
            frequencyCounts[tableId & 0xFF][code]++;
        } else {
            // AC tables are stored after the DC tables in the cache.
            if (!isDc) {
                // For example, AC table 1 is looked up in cache slot 17.
                tableId = (byte) (16 + (tableId & 0xFF));
            }

            emitSymbol(((HuffmanTable) getFrameCursor().getFrameCache().getTable(tableId)).getCodeByValue()[code], ((HuffmanTable) getFrameCursor().getFrameCache().getTable(tableId)).getSizeByValue()[code]);
        }
    }

    /**
     * Writes the pending EOB run and flushes the writer whether or not gathering is on.
     */
    private void finish2() {
        flushEobRun();
        rawDataWriter.flush();
    }

    /**
     * Names the four scan modes held in scanState and registers them with EnumBase.
     */
    private static final class ScanType extends EnumBase {
        static final int DC_FIRST = 0;
        static final int AC_FIRST = 1;
        static final int DC_REFINE = 2;
        static final int AC_REFINE = 3;

        static {
            register(new ScanTypeInfo());
        }

        private static final class ScanTypeInfo extends ConstantEntry {
            ScanTypeInfo() {
                super(ScanType.class, Integer.class);

                addConstant("DCFirstEncoder", ScanType.DC_FIRST);
                addConstant("ACFirstEncoder", ScanType.AC_FIRST);
                addConstant("DCRefineEncoder", ScanType.DC_REFINE);
                addConstant("ACRefineEncoder", ScanType.AC_REFINE);
            }
        }
    }
}
