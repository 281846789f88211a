/*
 * Decodes the four kinds of progressive Huffman scan: first DC pass, first AC pass, DC refinement
 * and AC refinement. The constructor stores ten 64-entry coefficient arrays, filled with -1, in
 * the frame state. reset runs at the start of each scan. It derives the scan mode from spectral
 * start and successive high, seeds the coefficient entries, clears the DC predictors and the EOB
 * run, gathers tables and starts a new bit buffer. decodeBlocks then dispatches one call per block
 * or MCU, and every call counts restartCounter down. When a restart interval is set and the
 * counter has reached zero, handleRestart reads the restart marker before any more data is
 * decoded. eobRun carries over between calls, so one EOB symbol can cover later blocks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.huffman;

import com.belvovio.viewer.internal.common.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.ZigZagOrder;
import com.belvovio.viewer.internal.sync.EnumBase;

import java.util.Arrays;

/**
 * Progressive huffman entropy decoder
 */
public class ProgressiveDecoder extends HuffmanCodec {
    /**
     * Current scan type
     */
    private int scanMode;
    /**
     * Run-length counter
     */
    private int eobRun;
    /**
     * Huffman tables
     */
    private final HuffmanTable[] dcTables;
    /**
     * Huffman tables
     */
    private HuffmanTable acTable;
    /**
     * Codec state
     */
    private HuffmanCodec.BitBuffer bitContext;
    /**
     * Restart counter
     */
    private int restartCounter;

    /**
     * Creates new instance of progressive huffman decoder
     */
    public ProgressiveDecoder(FrameState frameConstraints) {
        super(frameConstraints);
        // DC table slots, indexed by a component's horizontal sampling value.
        dcTables = new HuffmanTable[4];
        bitContext = new HuffmanCodec.BitBuffer();
        // Per-component coefficient state, initialized to -1
        final int[][] coefficients = new int[10][];
        // Ten slots of 64 entries, each set to -1; reset overwrites the spectral range of each
        // scan component with successive low.
        for (int i = 0; i < coefficients.length; i++) {
            coefficients[i] = new int[64];
            Arrays.fill(coefficients[i], -1);
        }
        // Kept on the frame state so that it persists across scans; reset reads it back through
        // context.getCoefficients.
        frameConstraints.setCoefficients(coefficients);
    }

    /**
     * Decodes next subscan block
     *
     * @return 1 if a block was decoded, 0 inside an EOB run, -1 if some error occurs
     */
    public int decodeAcFirst(final short[][] blocks) {
        int start, end;
        // A nonzero position is the restart interval. A zero counter means the interval's blocks
        // are used up, so a marker must come before this block.
        if (context.getPosition() != 0 && restartCounter == 0) {
            handleRestart();
        }
        // If in EOB run, no data to decode
        if (eobRun > 0) {
            // Inside an EOB run the block is left unchanged, but it still counts toward the
            // restart interval.
            eobRun--;
            this.restartCounter--;
            return 0;
        }
        ScanHeader mcu = context.getWriter();
        start = mcu.spectralStart;
        end = mcu.spectralEnd;
        final short[] coeffs = blocks[0];
        int zigIndex;
        // Successive low is the shift applied to every decoded value before it is stored.
        int bitsMask = mcu.getSuccessiveLow();
        for (int k = start & 255; k <= (end & 255); k++) {
            final int[] run = new int[]
					{0};
            // The symbol packs the zero run in its high nibble and the bit size in its low nibble.
            final boolean failure = !decodeValue(acTable, run, bitContext);
            int code = run[0];
            if (failure) {
                return -1;
            }
            // For example, symbol 0x23 gives a run of 2 and a size of 3: k skips two zero
            // positions, then 3 bits are read.
            int val = code >> 4;
            int magnetude = code & 15;
            if (magnetude != 0) {
                k += val; // k - run
                // A run that goes past the spectral end is treated as corrupt data.
                if (k > (end & 255)) {
                    return -1;
                }
                if (!ensureBits(magnetude, bitContext)) {
                    return -1;
                }
                int bits = readBits(magnetude, bitContext);
                magnetude = extendSign(bits, magnetude);
                zigIndex = ZigZagOrder.order[k];
                // Stored at the natural-order index given by ZigZagOrder; for example, the value
                // -5 with successive low 1 is stored as -10.
                coeffs[zigIndex] = (short) (magnetude << bitsMask);
            } else {
                // Size zero with run 15 is ZRL; any other run starts an EOB run.
                if (val != 15) {
                    // EOB Run indicates number of empty blocks
                    eobRun = 1 << val;
                    // For example, val 2 with extra bits 01 gives 4 + 1 = 5. The decrement below
                    // counts the current block, so the next four calls return 0.
                    if (val != 0) {
                        if (!ensureBits(val, bitContext)) {
                            return -1;
                        }
                        eobRun += readBits(val, bitContext);
                    }
                    eobRun--;
                    break;
                } else // ZRL, skip "empty" zig-zag coeffs
                {
                    // Adds 15, and the loop's k++ adds the 16th, so sixteen zero positions are
                    // skipped.
                    k += 16 - 1;
                }
            }
        }
        // Decremented once per call, whether the block was decoded or ended early by EOB.
        this.restartCounter--;
        return 1;
    }

    /**
     * Dispatch to actual decoding function
     *
     * @return -1 if some error occurs
     */
    @Override
    public int decodeBlocks(final short[][] blocks) {
        // scanMode is only set by reset, so reset must precede the first call of a scan.
        switch (scanMode) {
            case ScanType.dcFirst:
                return decodeDcFirst(blocks);
            case ScanType.acFirst:
                return decodeAcFirst(blocks);
            case ScanType.dcRefine:
                return decodeDcRefine(blocks);
            case ScanType.acRefine:
                return decodeAcRefine(blocks);
            default:
                // Not possible
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Resets internal state
     */
    @Override
    public void reset() {
        // A positive position means restart markers are expected every position blocks.
        if (context.getPosition() > 0) {
            // Restart interval
            restartCounter = context.getPosition();
        }
        ScanHeader mcu = context.getWriter();
        final boolean isDc = (mcu.spectralStart & 255) == 0;
        // Reset coefficient index
        final int[][] coeffs = context.getCoefficients();
        for (int i = 0; i < mcu.componentIds.length; i++) {
            for (int j = mcu.spectralStart & 255; j <= (mcu.spectralEnd & 255); j++) {
                // Indexed by the scan position i, not by component id; only the scan's spectral
                // range is overwritten.
                coeffs[i][j] = mcu.getSuccessiveLow();
            }
            // Reset DC predictors
            dcPredictors[i] = 0;
        }
        // Define scan mode
        if (mcu.getSuccessiveHigh() == 0) {
            // Spectral start 0 selects DC, and successive high 0 selects a first pass; for
            // example, start 1 with high 2 gives acRefine.
            scanMode = (isDc) ? ScanType.dcFirst : ScanType.acFirst;
        } else {
            scanMode = (isDc) ? ScanType.dcRefine : ScanType.acRefine;
        }
        int total = mcu.getBitsLeft();
        final int[] units = mcu.getDataUnits();
        final ComponentInfo[] components = context.getHeader().getComponents();
        final IndexedCollection segData = context.getSegments();
        // Collect DC/AC tables
        for (int p = 0; p < total; p++) {
            int compIndex = units[p];
            ComponentInfo compInfo = components[compIndex];
            if (isDc) {
                if (mcu.getSuccessiveHigh() == 0) {
                    // DC tables are loaded only for the first DC pass, because DC refinement reads
                    // raw bits without Huffman decoding. The key is the horizontal sampling value.
                    dcTables[compInfo.getHorizontalSampling() & 255] = (HuffmanTable) segData.get(compInfo.getHorizontalSampling() & 255);
                }
            } else {
                // The key is 16 combined by OR with the vertical sampling value. There is a single
                // acTable, so the last data unit's component decides it.
                acTable = (HuffmanTable) segData.get(16 | compInfo.getVerticalSampling() & 255);
            }
        }
        // Cleared so that a run left over from the previous scan does not skip blocks of this one.
        eobRun = 0;
        // Reintialize local bit counter
        this.bitContext = new HuffmanCodec.BitBuffer();
    }

    /**
     * Decodes a subscan for an AC refining scan (in zig-zag order) in bit
     * significant order.
     *
     * @return -1 if some error occurs
     */
    public int decodeAcRefine(final short[][] blocks) {
        int end, start;
        // Info about magnetudes
        int positive = 1 << context.getWriter().getSuccessiveLow();
        // For example, successive low 2 gives positive 4 and negative -4, the bit being refined in
        // either sign.
        int negative = (-1) << context.getWriter().getSuccessiveLow();
        if (context.getPosition() != 0 && restartCounter == 0) {
            handleRestart();
        }
        start = context.getWriter().spectralStart & 255;
        end = context.getWriter().spectralEnd & 255;
        // New coefficient value (positive or negative) or 0
        int coefficientIncrement;
        int k = start;
        int run = 0;
        // Coefficient index in natural order
        int zigIndex;
        // Huffman code
        int symbol;
        // Decode correction bits
        if (eobRun == 0) {
            // The Huffman symbols are read only when not inside an EOB run.
            for (; k <= end; k++) {
                final int[] aZr = new int[]
						{0};
                final boolean failure = !decodeValue(acTable, aZr, bitContext);
                symbol = aZr[0];
                if (failure) {
                    return -1;
                }
                // Category and run-length
                run = ((symbol) >> 4);
                // In refinement a nonzero size marks a newly nonzero coefficient, and its sign
                // follows as one bit.
                symbol &= 15;
                if (symbol != 0) {
                    {
                        final boolean failure1 = !ensureBits(1, bitContext);
                        if (failure1) {
                            return -1;
                        }
                    }
                    // Bit-coded value
                    coefficientIncrement = (readBits(1, bitContext) != 0) ? positive : negative;
                } else {
                    coefficientIncrement = 0;
                    // Run 15 with size 0 is ZRL. It goes on to the skipping loop with run 15,
                    // passing sixteen zero coefficients.
                    if (run != 15) {
                        // EOB Run indicates number of empty blocks
                        eobRun = (1 << run);
                        if (run != 0) {
                            if (!ensureBits(run, bitContext)) {
                                return -1;
                            }
                            eobRun += readBits(run, bitContext);
                        }
                        // k stays at the current position, so the branch below applies correction
                        // bits to the rest of this same block.
                        break;
                    }
                }
                // Refining block
                do {
                    // Walks forward. Each nonzero coefficient reads one correction bit, and each
                    // zero uses up one from run. The walk stops at the zero where run goes
                    // negative, which is where a new coefficient goes.
                    zigIndex = ZigZagOrder.order[k];
                    // Existing item
                    symbol = (int) blocks[0][zigIndex];
                    if (symbol != 0) {
                        {
                            final boolean failure2 = !ensureBits(1, bitContext);
                            if (failure2) {
                                return -1;
                            }
                        }
                        // The correction is added only when the bit is 1 and that bit isn't set
                        // yet, in the direction of the sign. With successive low 1, 4 becomes 6
                        // and -4 becomes -6.
                        if (readBits(1, bitContext) != 0 && (symbol & positive) == 0) {
                            if (symbol >= 0) {
                                blocks[0][zigIndex] += (short) positive;
                            } else {
                                blocks[0][zigIndex] += (short) negative;
                            }
                        }
                    } else {
                        // Skip item
                        run--;
                        if (run < 0) {
                            break;
                        }
                    }
                }
                while (++k <= end);
                if (coefficientIncrement != 0) {
                    // No zero position was left for the new coefficient, so the data is
                    // inconsistent.
                    if (k > end) {
                        return -1;
                    }
                    zigIndex = ZigZagOrder.order[k];
                    // A new coefficient gets magnitude 1 << successive low with the decoded sign.
                    blocks[0][zigIndex] = (short) coefficientIncrement;
                }
            }
        }
        // Just decode correction bits for non-zero coeffs
        if (eobRun > 0) {
            // Serves both a whole block inside an EOB run and the remainder of a block that ended
            // with an EOB symbol.
            for (; k <= end; k++) {
                zigIndex = ZigZagOrder.order[k];
                symbol = (int) blocks[0][zigIndex];
                if (symbol != 0) {
                    {
                        final boolean failure = !ensureBits(1, bitContext);
                        if (failure) {
                            return -1;
                        }
                    }
                    if (readBits(1, bitContext) != 0 && (symbol & positive) == 0) {
                        if (symbol >= 0) {
                            blocks[0][zigIndex] += (short) positive;
                        } else {
                            blocks[0][zigIndex] += (short) negative;
                        }
                    }
                }
            }
            // One block of the run is used up.
            eobRun--;
        }
        this.restartCounter--;
        return 1;
    }

    /**
     * DC refine decoder
     *
     * @return number of decoded blocks or -1 if some error occurs
     */
    public int decodeDcRefine(final short[][] blocks) {
        if (context.getPosition() != 0 && restartCounter == 0) {
            handleRestart();
        }
        // Number of blocks
        int total = context.getWriter().getBitsLeft();
        // Each data unit reads one bit, which is ORed into its DC value at this position.
        int bitPos = context.getWriter().getSuccessiveLow();
        for (int p = 0; p < total; p++) {
            if (!ensureBits(1, bitContext)) {
                return -1;
            }
            if (readBits(1, bitContext) != 0) {
                // For example, successive low 3 with bit 1 sets 8 in the DC value.
                blocks[p][0] |= (short) (1 << bitPos);
            }
        }
        this.restartCounter--;
        // Returns the number of data units handled, not 1.
        return total;
    }

    /**
     * DC scan decoder
     *
     * @return number of decoded blocks or
     * -1 if error occurs
     */
    private int decodeDcFirst(final short[][] blocks) {
        if (context.getPosition() != 0 && restartCounter == 0) {
            handleRestart();
        }
        int result = 0;
        // Number of blocks
        int total = context.getWriter().getBitsLeft();
        final int[] huffCode = new int[]
				{0};
        for (int p = 0; p < total; p++) {
            int compIndex = context.getWriter().getDataUnits()[p];
            huffCode[0] = 0;
            // DC category (width)
            final boolean failure = !decodeValue(this.dcTables[context.getHeader().getComponents()[compIndex].getHorizontalSampling() & 255], huffCode, bitContext);
            result = huffCode[0];
            if (failure) {
                return -1;
            }
            // Category 0 means a difference of 0, so no extra bits are read.
            if (result != 0) {
                if (!ensureBits(result, bitContext)) {
                    return -1;
                }
                // Extend sign if needed
                result = extendSign(readBits(result, bitContext), result);
            }
            // Save DC coeff in buffer
            result += dcPredictors[compIndex];
            // The predictor holds the running sum per component index; for example, predictor 10
            // with difference -3 gives 7.
            dcPredictors[compIndex] = result;
            // Shifted by successive low before storing, so 7 with a shift of 1 is stored as 14.
            blocks[p][0] = (short) (result << context.getWriter().getSuccessiveLow());
        }
        this.restartCounter--;
        return total;
    }

    /**
     * Handles restart segement
     */
    private void handleRestart() {
        // Reloads the counter with the full interval for the next stretch of blocks.
        restartCounter = context.getPosition();
        byte restart = reader.readByte();
        // Only the JPEG restart markers RST0 to RST7 (208 to 215) are accepted; any other byte
        // throws.
        if ((restart & 255) < 208 || (restart & 255) > 215) {
            throw new com.belvovio.viewer.internal.common.imaging.core.internal.Exceptions.Exception("Invalid jpeg marker");
        }
        // Reset DC predictors
        Arrays.fill(dcPredictors, 0);
        // Reset run-length counter
        this.eobRun = 0;
        // A new buffer drops any bits left over from before the marker.
        this.bitContext = new HuffmanCodec.BitBuffer();
    }

    /**
     * Scan types according to JPEG algorithm
     */
    private static final class ScanType extends EnumBase {
        /**
         * Decoder for DC coefficient
         */
        public static final int dcFirst = 0;
        /**
         * Decoder for first non-zero AC coefficient
         */
        public static final int acFirst = 1;
        /**
         * Decoder for refining DC coefficients
         */
        public static final int dcRefine = 2;
        /**
         * Refining an AC scan is same as first AC scan, but adds
         * decoding for correction bits
         */
        public static final int acRefine = 3;

        static {
            // Registers the constant names with EnumBase when the class is initialized.
            EnumBase.register(new ScanTypeInfo());
        }

        private static final class ScanTypeInfo extends EnumBase.PlainEnumInfo {
            ScanTypeInfo() {
                super(ScanType.class, Integer.class);
                // Each name maps to the same integer as the matching field above.
                addConstant("DCFirstDecoder", 0L);
                addConstant("ACFirstDecoder", 1L);
                addConstant("DCRefineDecoder", 2L);
                addConstant("ACRefineDecoder", 3L);
            }
        }
    }
}
