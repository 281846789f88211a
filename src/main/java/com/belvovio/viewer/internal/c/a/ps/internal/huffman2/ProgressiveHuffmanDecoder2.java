/*
 * Decodes progressive JPEG scans: a first pass or a refinement pass over either the DC coefficient
 * or an AC band of each block. reset must run before each scan. It reads the scan header to choose
 * one of four modes, selects the Huffman tables, zeroes the predictors of the scan's components,
 * clears eobRun and starts a new bit state. decodeBlock then sends every call to the method for
 * that mode. All methods share the bit state, the end-of-band run and a restart countdown; when an
 * interval is set and the countdown hits zero, the next call first reads a restart marker. AC
 * methods fill blocks[0], while DC methods set element 0 of one block per scan component.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.dct.ZigZag;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

import java.util.Arrays;

public class ProgressiveHuffmanDecoder2 extends HuffmanCodecBase {
    //
// The number of blocks remaining in the current end-of-band run.
//
    private int eobRun;

    //
// The Huffman table used by decodeAcFirst and decodeAcRefine.
//
    private HuffmanTable dcTable;
    //
// The Huffman tables used by decodeDcFirst, indexed by table id.
//

    private final HuffmanTable[] acTables = new HuffmanTable[0x4];

    /**
     * One of the DecoderType constants, set by reset from the scan header and read by decodeBlock.
     */
    private int scanMode;
    /**
     * Calls left before the next restart marker. It is reloaded from frame.getBitCount() by reset
     * and readRestartMarker, and decremented at the end of each successful decode call, including
     * calls that only skip a block inside an end-of-band run.
     */
    private int restartCounter;

    /**
     * Bit-reader position; every read wraps it in a new one-element array and takes the array's
     * element back afterwards.
     */
    private BitState decoderState = new BitState();

    public ProgressiveHuffmanDecoder2(DecodeState state) {
        super(state);

        // Ten arrays of 64 entries, one entry per coefficient index, all starting at -1. reset
        // later writes the scan's approxLow into the entries of its spectral range for each scan
        // component.
        int[][] adjustmentRunsPerChannel = new int[0xA][];
        for (int channel = 0; channel < adjustmentRunsPerChannel.length;
             channel++) {
            int[] adjustmentRuns = new int[64];
            Arrays.fill(adjustmentRuns, -1);
            adjustmentRunsPerChannel[channel] = adjustmentRuns;
        }

        state.setPixelRows(adjustmentRunsPerChannel);
    }

    //
// Decodes a block of DCT coefficients using the first progressive pass for AC values.
//
// <param name="blocks">The DCT coefficient block to decode.</param>
// <returns>-1 on error, 0 while an end-of-band run is skipped, 1 otherwise.</returns>
    public int decodeAcFirst(
            short[][] blocks
    ) {
        // The marker is read before the run check below, so a restart also ends a pending
        // end-of-band run.
        if (frame.getBitCount() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        short[] block = blocks[0];

        int ss = frame.getColorMap().spectralStart & 0xff;
        int se = frame.getColorMap().spectralEnd & 0xff;
        int low = frame.getColorMap().getApproxLow();

        // EOB Run
        if (eobRun > 0) {
            // Blocks inside a run get no coefficients in this band; returning 0 tells the caller
            // nothing was read.
            eobRun--;
            restartCounter--;
            return 0;
        }

        for (int k = ss; k <= se; k++) {
            int[] decode_fail = new int[]{0};
            BitState[] state1 = new BitState[]{decoderState};
            int decode = !decodeSymbol(dcTable, decode_fail, state1) ? 1 : 0;
            int rs = decode_fail[0];
            decoderState = state1[0];

            if (decode != 0)
                return -1;

            // The high nibble is the count of zero coefficients to skip, and the low nibble is the
            // bit size of the next value; 0x23 skips two positions and reads a 3-bit value.
            int r = rs >> 4;
            int s = rs & 0x0F;

            if (s != 0) {
                k += r;
                state1 = new BitState[]{decoderState};
                int ensure = !ensureBits(s, state1) ? 1 : 0;
                decoderState = state1[0];
                if (ensure != 0) {
                    return -1;
                }

                state1 = new BitState[]{decoderState};
                int bits = readBits(s, state1);
                decoderState = state1[0];

                s = extendSign(bits, s);
                // The value is scaled to the scan's low bit position, so 5 with approxLow 1
                // becomes 10. It is stored at the natural-order index of zigzag position k.
                block[ZigZag.NATURAL_ORDER[k]] = (short) (s << low);
            } else {
                if (r == 15) {
                    // Symbol 0xF0 skips 16 zero positions: 15 here and one more through the loop's
                    // increment.
                    k += 15;
                } else {
                    // End of band: the run is 2^r plus r extra bits, and it counts this block.
                    // With r = 2 and extra bits 3 the run is 7, so after the decrement below the
                    // next 6 blocks are skipped.
                    eobRun = (1 << r);
                    if (r != 0) {
                        state1 = new BitState[]{decoderState};
                        int ensure = !ensureBits(r, state1) ? 1 : 0;
                        decoderState = state1[0];
                        if (ensure != 0) {
                            return -1;
                        }

                        state1 = new BitState[]{decoderState};
                        int bits = readBits(r, state1);
                        decoderState = state1[0];
                        eobRun += bits;
                    }

                    eobRun--;
                    break;
                }
            }
        }

        restartCounter--;
        return 1;
    }

    //
// Decodes a block of DCT coefficients with the decoder selected for the current scan.
//
// <param name="blocks">The DCT coefficient block to decode.</param>
// <returns>-1 on error.</returns>
    @Override
    public int decodeBlock(short[][] blocks) {
        // Called before any reset, scanMode holds the Java default 0, which is DC_FIRST_DECODER.
        switch (scanMode) {
            case DecoderType.DC_FIRST_DECODER:
                return decodeDcFirst(blocks);
            case DecoderType.AC_FIRST_DECODER:
                return decodeAcFirst(blocks);
            case DecoderType.DC_REFINE_DECODER:
                return decodeDcRefine(blocks);
            case DecoderType.AC_REFINE_DECODER:
                return decodeAcRefine(blocks);
        }
        throw new ArgumentOutOfRangeException();
    }

    @Override
    public void reset() {
        // Reset the restart counter, if necessary.
        if (frame.getBitCount() > 0) {
            // A zero interval leaves the counter unchanged, and no marker is ever read, because
            // each check requires a nonzero frame.getBitCount().
            restartCounter = frame.getBitCount();
        }

        // Determine the configuration of this scan.
        ScanHeader colorMap = frame.getColorMap();
        boolean isDcScan = (colorMap.spectralStart & 0xff) == 0;

        // Reset the differential predictors for all relevant samples.
        int[][] adjustmentRuns = frame.getPixelRows();
        // The ten per-channel arrays are indexed by position in the scan's component list, so that
        // list can have at most ten entries.
        for (int sample = 0; sample < colorMap.componentIndices.length; sample++) {
            for (int coefficient = colorMap.spectralStart & 0xff; coefficient <= (colorMap.spectralEnd & 0xff); coefficient++) {
                adjustmentRuns[sample][coefficient] = colorMap.getApproxLow();
            }

            predictors[sample] = 0;
        }

        // Determine which decoder should be used for this scan.
        if (colorMap.getApproxHigh() == 0) {
            // An approxHigh of 0 marks the first pass over these bits, and a nonzero value marks a
            // refinement; a spectralStart of 0 marks a DC scan.
            scanMode = isDcScan ? DecoderType.DC_FIRST_DECODER : DecoderType.AC_FIRST_DECODER;
        } else {
            scanMode = isDcScan ? DecoderType.DC_REFINE_DECODER : DecoderType.AC_REFINE_DECODER;
        }

        int sampleCount = colorMap.getSampleCount();
        int[] tableSelectors = colorMap.getTableSelectors();
        FrameComponent[] components = frame.getHeader().getComponents();
        GenericDictionary stateTables = frame.getStateList();

        // Select the Huffman tables of each component for this scan.
        for (int frameIndex = 0; frameIndex < sampleCount; frameIndex++) {
            int tableSelector = tableSelectors[frameIndex];
            FrameComponent component = components[tableSelector];

            if (isDcScan) {
                if (colorMap.getApproxHigh() == 0) {
                    // DC first scans look tables up by the component's AC table id; DC refinement
                    // scans read raw bits and select no table.
                    HuffmanTable huffmanTable = (HuffmanTable) stateTables.get(component.getAcTableId() & 0xff);
                    acTables[component.getAcTableId() & 0xff] = huffmanTable;
                }
            } else {
                // AC scans use key 0x10 combined with the table id, for example 0x11 for id 1,
                // since & binds tighter than |. With several components, the last component's
                // table is kept.
                HuffmanTable huffmanTable = (HuffmanTable) stateTables.get(0x10 | component.getDcTableId() & 0xff);
                dcTable = huffmanTable;
            }
        }

        // Clear the EOB run counter.
        eobRun = 0;

        this.decoderState = new BitState();

    }

    //
// Decodes a block of DCT coefficients using progressive decoding for successive bits of AC values.
//
// <param name="blocks">The DCT coefficient block to decode.</param>
// <returns>-1 on error, 1 on success.</returns>
    public int decodeAcRefine(short[][] blocks) {
        // For approxLow 1 these are 2 and -2: the step a refinement adds to a coefficient's
        // magnitude on either side of zero.
        int refinementBit = (1 << frame.getColorMap().getApproxLow());
        int minusRefinementBit = (-1 << frame.getColorMap().getApproxLow());

        short[] block = blocks[0];

        if (frame.getBitCount() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        int se = frame.getColorMap().spectralEnd & 0xff;
        int ck = frame.getColorMap().spectralStart & 0xff;
        int start = ck;

        // With no run pending, each symbol places at most one new coefficient and refines the
        // nonzero coefficients it passes over.
        if (eobRun == 0) {
            int k;
            for (k = ck; k <= se; k++) {
                int[] decode_fail = new int[]{0};
                BitState[] state1 = new BitState[]{decoderState};
                int decode = !decodeSymbol(dcTable, decode_fail, state1) ? 1 : 0;
                int rs = decode_fail[0];
                decoderState = state1[0];
                if (decode != 0)
                    return -1;

                int r = rs >> 4;
                int s = rs & 0xF;

                if (s != 0) {
                    state1 = new BitState[]{decoderState};
                    int ensure = !ensureBits(1, state1) ? 1 : 0;
                    decoderState = state1[0];
                    if (ensure != 0) {
                        return -1;
                    }

                    state1 = new BitState[]{decoderState};
                    int bit = readBits(1, state1);
                    decoderState = state1[0];
                    // A newly nonzero coefficient gets magnitude refinementBit, with its sign
                    // taken from the bit; it is stored only after its position is found below.
                    s = (bit != 0) ? refinementBit : minusRefinementBit;
                } else if (r != 15) {
                    // Mark the end of the block.
                    eobRun = (1 << r);
                    if (r != 0) {
                        state1 = new BitState[]{decoderState};
                        int ensure = !ensureBits(r, state1) ? 1 : 0;
                        decoderState = state1[0];
                        if (ensure != 0) {
                            return -1;
                        }

                        state1 = new BitState[]{decoderState};
                        int bits = readBits(r, state1);
                        decoderState = state1[0];
                        eobRun += bits;
                    }

                    // The run includes this block. It is decremented below once the rest of the
                    // band is refined, and start is left at the position where the end-of-band
                    // symbol was read.
                    break;
                }

                // Walks forward from k. Each nonzero coefficient reads one correction bit, and
                // each zero one counts down r; the walk stops on the zero reached after r zeros
                // have been passed, which is where a new value goes. With r = 15 and s = 0, this
                // passes 16 zeros.
                do {
                    int idx = ZigZag.NATURAL_ORDER[k];
                    short bl = block[idx];
                    if (bl != 0) {
                        state1 = new BitState[]{decoderState};
                        int ensure = !ensureBits(1, state1) ? 1 : 0;
                        decoderState = state1[0];
                        if (ensure != 0) {
                            return -1;
                        }

                        state1 = new BitState[]{decoderState};
                        int bit = readBits(1, state1);
                        decoderState = state1[0];
                        // The bit is added only if that bit of the coefficient is still clear,
                        // moving the magnitude away from zero by refinementBit on the
                        // coefficient's own side.
                        if (bit != 0 && ((bl & refinementBit) == 0)) {
                            if (bl >= 0) {
                                block[idx] += (short) refinementBit;
                            } else {
                                block[idx] += (short) minusRefinementBit;
                            }
                        }
                    } else {
                        if (--r < 0) {
                            break;
                        }
                    }
                } while (++k <= se);
                if (s != 0) {
                    int idx = ZigZag.NATURAL_ORDER[k];
                    block[idx] = (short) s;
                }
            }
            // After an end-of-band symbol this is the position to resume refining from; after a
            // full pass it lies past spectralEnd and eobRun stays 0.
            start = k;
        }

        // Blocks inside a run still read one correction bit for every coefficient that is already
        // nonzero, while zero coefficients stay zero. When a run was already pending on entry,
        // start is spectralStart, so the whole band is refined.
        if (eobRun > 0) {
            // Refine the remaining nonzero coefficients of this block.
            for (int k = start; k <= se; k++) {
                int idx = ZigZag.NATURAL_ORDER[k];
                int bl = block[idx];
                if (bl != 0) {
                    BitState[] label_state = new BitState[]{decoderState};
                    boolean ensure = !ensureBits(1, label_state);
                    decoderState = label_state[0];
                    if (ensure) {
                        return -1;
                    }

                    label_state = new BitState[]{decoderState};
                    int bits = readBits(1, label_state);
                    decoderState = label_state[0];
                    if (bits != 0 && ((bl & refinementBit) == 0)) {
                        if (bl >= 0) {
                            block[idx] += (short) refinementBit;
                        } else {
                            block[idx] += (short) minusRefinementBit;
                        }
                    }
                }
            }

            eobRun--;
        }

        restartCounter--;
        return 1;
    }

    //
// Decodes one successive bit of the DC value of each block.
//
// <param name="blocks">The DCT coefficient blocks to refine.</param>
// <returns>-1 on error, the number of refined blocks on success.</returns>
    public int decodeDcRefine(short[][] blocks) {
        if (frame.getBitCount() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        int sampleCount = frame.getColorMap().getSampleCount();
        int low = frame.getColorMap().getApproxLow();

        for (int block = 0; block < sampleCount; block++) {
            BitState[] state1 = new BitState[]{decoderState};
            int ensure = !ensureBits(1, state1) ? 1 : 0;
            decoderState = state1[0];
            if (ensure != 0) {
                return -1;
            }

            state1 = new BitState[]{decoderState};
            int bit = readBits(1, state1);
            decoderState = state1[0];
            if (bit != 0) {
                // Sets the bit at approxLow in the DC value; with approxLow 2, a 1 bit adds 4 to a
                // value whose bit 2 was clear.
                blocks[block][0] |= (short) (1 << low);
            }
        }

        restartCounter--;
        return sampleCount;
    }

    //
// Decodes a block of DCT coefficients using progressive decoding for DC values.
//
// <param name="blocks">The DCT coefficient block to decode.</param>
// <returns>-1 on error, the number of decoded blocks on success.</returns>
    private int decodeDcFirst(short[][] blocks) {
        if (frame.getBitCount() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        int low = frame.getColorMap().getApproxLow();
        int sampleCount = frame.getColorMap().getSampleCount();

        // And then process each block.
        for (int block = 0; block < sampleCount; block++) {
            // Find the correct component and decode its DC value.
            int tableSelector = frame.getColorMap().getTableSelectors()[block];
            FrameComponent component = this.frame.getHeader().getComponents()[tableSelector];

            int[] decode_fail = new int[]{0};
            BitState[] state1 = new BitState[]{decoderState};
            // The symbol is the bit size of the difference from the predictor; 0 means a zero
            // difference with no extra bits.
            int decode = !decodeSymbol(acTables[component.getAcTableId() & 0xff], decode_fail, state1) ? 1 : 0;
            int rs = decode_fail[0];
            decoderState = state1[0];
            if (decode != 0)
                return -1;

            int b = rs;

            if (b != 0) {
                state1 = new BitState[]{decoderState};
                int ensure = !ensureBits(b, state1) ? 1 : 0;
                decoderState = state1[0];
                if (ensure != 0) {
                    return -1;
                }

                state1 = new BitState[]{decoderState};
                int bits = readBits(b, state1);
                decoderState = state1[0];
                b = (extendSign(bits, b));
            }

            // The predictor keeps the unscaled sum, and only the stored value is shifted. A
            // predictor of 10, a difference of -3 and approxLow 1 leave the predictor at 7 and
            // store 14.
            int x = b + predictors[tableSelector];
            predictors[tableSelector] = x;
            x <<= low;

            blocks[block][0] = (short) x;
        }

        restartCounter--;
        return sampleCount;
    }

    private void readRestartMarker() {
        // The countdown is reloaded first, so the block being decoded starts a new interval.
        restartCounter = frame.getBitCount();
        byte firstByte = byteSource.readByte();

        // Only bytes 0xD0 to 0xD7 are accepted; any other byte throws.
        if (((int) (firstByte & 0xFF)) < 0xD0 || ((int) (firstByte & 0xFF)) > 0xD7) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Invalid jpeg marker");
        }

        // Reset the predictors.
        for (int i = 0; i < predictors.length; i++) {
            predictors[i] = 0;
        }

        // Clear the EOB run counter.
        eobRun = 0;
        decoderState = new BitState();
    }

    /**
     * Integer mode codes for scanMode; the nested entry registers their names with EnumBase when
     * the class initializes.
     */
    private static final class DecoderType extends EnumBase
    {
        public static final int DC_FIRST_DECODER = 0;
        public static final int AC_FIRST_DECODER = 1;
        public static final int DC_REFINE_DECODER = 2;
        public static final int AC_REFINE_DECODER = 3;

        static
        {
            EnumBase.register(new DecoderTypeEntry());
        }

        private static final class DecoderTypeEntry extends EnumBase.ConstantEntry
        {
            DecoderTypeEntry()
            {
                super(DecoderType.class, Integer.class);
                addConstant("DCFirstDecoder", DC_FIRST_DECODER);
                addConstant("ACFirstDecoder", AC_FIRST_DECODER);
                addConstant("DCRefineDecoder", DC_REFINE_DECODER);
                addConstant("ACRefineDecoder", AC_REFINE_DECODER);
            }
        }
    }
}
