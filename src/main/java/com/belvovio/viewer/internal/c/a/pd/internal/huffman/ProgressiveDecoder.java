/*
 * Decodes the entropy-coded data of progressive JPEG scans into coefficient blocks, one MCU per
 * decodeScan call. reset must run before each scan: it reads the scan header, picks one of four
 * modes (first or refinement pass, DC or AC band), caches the Huffman tables that mode needs and
 * clears the predictors, the EOB run and the bit state. decodeScan then sends each MCU to the
 * matching decode method. Every method passes bitReader through the inherited decodeValue,
 * ensureBits and readBits, and stores the returned state back into the field. restartCountdown
 * drops by one per MCU, and processRestartMarker runs before the next MCU once it reaches zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.huffman;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Progressive decoder.
 */
public class ProgressiveDecoder extends HuffmanDecoderBase {
    /**
     * Cached DC Huffman tables, indexed by a component's getVerticalSampling() value; reset fills
     * them only for first DC scans, the only mode that decodes DC Huffman symbols.
     */
    private final HuffmanTable[] huffmanTables = new HuffmanTable[JpegLimits.HuffmanTables];
    /**
     * Number of further blocks in the current AC band that carry no new coefficients; it can span
     * many decodeScan calls and resets only in reset or at a restart marker.
     */
    private int eobRun;
    /**
     * One of the ScanDecoderKind constants, chosen in reset and read by decodeScan.
     */
    private int scanMode;
    private HuffmanTable acTable;
    /**
     * MCUs left before the next restart marker; it is reloaded from the restart interval and only
     * matters when that interval is nonzero.
     */
    private int restartCountdown;
    /**
     * Bit-level read state shared by all decode methods; each helper call gets it in a one-element
     * array, and the result is written back with copyTo so later reads continue from the same
     * position.
     */
    private IntPair bitReader = new IntPair();

    /**
     * Allocates one row of BlockArea ints for each of the DcCodeLimit components and fills every
     * entry with -1, so an entry stays -1 until reset runs for a scan whose spectral band covers
     * it.
     */
    public ProgressiveDecoder(ImageDecoder context) {
        super(context);

        context.setCoefficients(new int[JpegLimits.DcCodeLimit][]);
        for (int i = 0; i < JpegLimits.DcCodeLimit; i++) {
            context.getCoefficients()[i] = new int[JpegLimits.BlockArea];
            for (int j = 0; j < JpegLimits.BlockArea; j++) {
                context.getCoefficients()[i][j] = -1;
            }
        }
    }

    /**
     * Returns false when one of the bit helpers reports failure partway through the MCU, and true
     * when the MCU is done; a mode outside the four constants throws.
     */
    @Override
    public boolean decodeScan(BlockBuffer blockBuffer) {
        switch (scanMode) {
            case ScanDecoderKind.DC_FIRST:
                return decodeDcFirst(blockBuffer);
            case ScanDecoderKind.AC_FIRST:
                return decodeAcFirst(blockBuffer);
            case ScanDecoderKind.DC_REFINE:
                return decodeDcRefine(blockBuffer);
            case ScanDecoderKind.AC_REFINE:
                return decodeAcRefine(blockBuffer);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void reset() {
        // A zero interval leaves the countdown unchanged, and the decode methods ignore it in that
        // case.
        if (context.getRestartInterval() > 0) {
            restartCountdown = context.getRestartInterval();
        }

        // A spectral start of 0 marks a DC scan; any other start marks an AC band.
        boolean dcScan = (context.getScanHeader().spectralStart & 0xFF) == 0;

        for (int ci = 0; ci < context.getScanHeader().componentIds.length; ci++) {
            int compIndex = context.getScanHeader().componentIds[ci];
            // Records getAcTable() for each coefficient index in the scan's band for each
            // component in the scan, so the coefficient array shows the last shift applied at each
            // index.
            for (int k = context.getScanHeader().spectralStart & 0xFF; k <= (context.getScanHeader().spectralEnd & 0xFF); k++) {
                context.getCoefficients()[compIndex][k] = context.getScanHeader().getAcTable();
            }
            dcPredictors[compIndex] = 0;
        }

        // A getDcTable() of zero selects a first pass and any other value a refinement pass; with
        // the DC/AC split this gives the four modes.
        if (context.getScanHeader().getDcTable() == 0) {
            scanMode = dcScan ? ScanDecoderKind.DC_FIRST : ScanDecoderKind.AC_FIRST;
        } else {
            scanMode = dcScan ? ScanDecoderKind.DC_REFINE : ScanDecoderKind.AC_REFINE;
        }

        // Looks up tables per unit. DC tables go into huffmanTables under each component's
        // getVerticalSampling() value, while an AC scan keeps one acTable, the one looked up for
        // the last unit.
        for (int j = 0; j < context.getScanHeader().getUnitCount(); j++) {
            int comp = context.getScanHeader().getPredictors()[j];
            ComponentInfo info = context.getFrameHeader().getComponents()[comp];
            if (dcScan) {
                if (context.getScanHeader().getDcTable() == 0) {
                    huffmanTables[info.getVerticalSampling() & 0xFF] = context.getHuffmanTables().get_Item(info.getVerticalSampling() & 0xFF);
                }
            } else {
                // AC tables are stored with the 0x10 class bit set
                acTable = context.getHuffmanTables().get_Item(0x10 | (info.getComponentId() & 0xFF));
            }
        }

        // Clears the EOB run and the bit state so nothing left over from the previous scan carries
        // into this one.
        eobRun = 0;
        bitReader = new IntPair();
    }

    /**
     * Decodes one block's first-pass AC band. Each symbol's low nibble is the size s and its high
     * nibble is the zero run r. For example, rs = 0x23 skips 2 zero positions, reads 3 magnitude
     * bits and stores the adjusted value shifted left by getAcTable() at the zigzag position of k.
     */
    public boolean decodeAcFirst(BlockBuffer blockBuffer) {
        // The marker has to be consumed before any bits of this MCU, because processRestartMarker
        // also resets the predictors, eobRun and the bit state.
        if ((context.getRestartInterval() != 0) && (restartCountdown == 0)) {
            processRestartMarker();
        }

        // While a run is pending, the block is left as it is and no bits are read.
        if (eobRun > 0) {
            eobRun--;
        } else {
            for (int k = context.getScanHeader().spectralStart & 0xFF; k <= (context.getScanHeader().spectralEnd & 0xFF); k++) {
                int r;
                int s;
                int rs;
                int[] outRef1 = new int[]{0};
                IntPair[] outRef2 = new IntPair[]{this.bitReader};
                boolean outRes = decodeValue(acTable, outRef1, outRef2);
                rs = outRef1[0];
                outRef2[0].copyTo(this.bitReader);
                if (!outRes) {
                    return false;
                }

                s = rs & 0xF;
                r = rs >> 4;
                if (s != 0) {
                    // The run is added here, and the loop's k++ then moves past the coefficient
                    // just stored.
                    k += r;

                    IntPair[] outRef = new IntPair[]{this.bitReader};
                    if (!ensureBits(s, outRef)) {
                        outRef[0].copyTo(this.bitReader);
                        return false;
                    }
                    outRef[0].copyTo(this.bitReader);

                    int val;
                    IntPair[] outRef3 = new IntPair[]{this.bitReader};
                    val = readBits(s, outRef3);
                    outRef3[0].copyTo(this.bitReader);
                    val = adjustCode(val, s);

                    int zigIndex = zigZagIndex(k);
                    blockBuffer.getBlocks()[0].getCoefficients()[zigIndex] = (short) (val << context.getScanHeader().getAcTable());
                } else {
                    // A symbol with s = 0 and r = 15 is a run of 16 zeros: the 15 added here plus
                    // the loop increment.
                    if (r == 15) {
                        k += 15;
                    } else {
                        // An EOB run of 2^r plus r extra bits. For example, rs = 0x20 gives 4; if
                        // the next 2 bits read 3, the run is 7. The decrement below counts this
                        // block, so 6 later blocks are skipped.
                        eobRun = 1 << r;
                        if (r != 0) {
                            IntPair[] outRef = new IntPair[]{this.bitReader};
                            if (!ensureBits(r, outRef)) {
                                outRef[0].copyTo(this.bitReader);
                                return false;
                            }
                            outRef[0].copyTo(this.bitReader);

                            int bits;
                            IntPair[] outRef4 = new IntPair[]{this.bitReader};
                            bits = readBits(r, outRef4);
                            outRef4[0].copyTo(this.bitReader);
                            eobRun += bits;
                        }
                        eobRun--;
                        break;
                    }
                }
            }
        }

        // Counts this MCU toward the restart interval even when a run skipped its decoding.
        restartCountdown--;

        return true;
    }

    /**
     * Refines one block's AC band. Coefficients that are already nonzero get one correction bit
     * each. A symbol with s != 0 places one new coefficient of magnitude 1 << getAcTable() after r
     * zero-valued positions. Once an EOB run is active, only correction bits are read for the rest
     * of the band.
     */
    public boolean decodeAcRefine(BlockBuffer blockBuffer) {
        // With getAcTable() = 1, p1 = 2 and m1 = -2: these are the values for a new positive or
        // negative coefficient and the step added during correction.
        int p1 = 1 << context.getScanHeader().getAcTable();
        int m1 = -1 << context.getScanHeader().getAcTable();

        if ((context.getRestartInterval() != 0) && (restartCountdown == 0)) {
            processRestartMarker();
        }

        // k is declared outside both loops so that the EOB pass below continues from where the
        // symbol loop stopped.
        int k = context.getScanHeader().spectralStart & 0xFF;
        if (eobRun == 0) {
            for (; k <= (context.getScanHeader().spectralEnd & 0xFF); k++) {
                int newVal = 0;

                int rs;
                int r;

                int[] outRef0 = new int[]{0};
                IntPair[] outRef1 = new IntPair[]{this.bitReader};
                boolean outRes = decodeValue(acTable, outRef0, outRef1);
                rs = outRef0[0];
                outRef1[0].copyTo(this.bitReader);
                if (!outRes) {
                    return false;
                }
                r = rs >> 4;
                int s = rs & 0xF;
                if (s != 0) {
                    IntPair[] outRef2 = new IntPair[]{this.bitReader};
                    if (!ensureBits(1, outRef2)) {
                        outRef2[0].copyTo(this.bitReader);
                        return false;
                    }
                    outRef2[0].copyTo(this.bitReader);

                    IntPair[] outRef3 = new IntPair[]{this.bitReader};
                    int sign = readBits(1, outRef3);
                    outRef3[0].copyTo(this.bitReader);
                    // A sign bit of 1 gives the positive value p1, and 0 gives m1.
                    newVal = sign != 0 ? p1 : m1;
                } else {
                    // A symbol with s = 0 and r = 15 falls through with newVal = 0, so the walk
                    // below skips 16 zero-valued positions. Any other r starts an EOB run, and the
                    // break hands the remaining positions to the EOB pass with k unchanged.
                    if (r != 15) {
                        eobRun = 1 << r;
                        if (r != 0) {
                            IntPair[] outRef2 = new IntPair[]{this.bitReader};
                            if (!ensureBits(r, outRef2)) {
                                outRef2[0].copyTo(this.bitReader);
                                return false;
                            }
                            outRef2[0].copyTo(this.bitReader);

                            int bits;
                            IntPair[] outRef2_ = new IntPair[]{this.bitReader};
                            bits = readBits(r, outRef2_);
                            outRef2_[0].copyTo(this.bitReader);
                            eobRun += bits;
                        }
                        break;
                    }
                }

                // Walks forward from k. Nonzero coefficients consume correction bits, and each
                // zero lowers r; the walk stops on the zero that makes r negative, which is where
                // newVal goes. For example, r = 2 passes two zeros and stops on the third.
                do {
                    int zigIndex = zigZagIndex(k);
                    short v = blockBuffer.getBlocks()[0].getCoefficients()[zigIndex];
                    if (v != 0) {
                        IntPair[] outRef2 = new IntPair[]{this.bitReader};
                        if (!ensureBits(1, outRef2)) {
                            outRef2[0].copyTo(this.bitReader);
                            return false;
                        }
                        outRef2[0].copyTo(this.bitReader);

                        IntPair[] outRef_2 = new IntPair[]{this.bitReader};
                        int bit = readBits(1, outRef_2);
                        outRef_2[0].copyTo(this.bitReader);
                        if (bit != 0) {
                            // A correction moves the magnitude away from zero by one step only if
                            // that bit is still clear. For example, with p1 = 2, 4 becomes 6 and
                            // -4 becomes -6, while 6 is left unchanged.
                            if ((v & p1) == 0) {
                                if (v >= 0) {
                                    blockBuffer.getBlocks()[0].getCoefficients()[zigIndex] += (short) p1;
                                } else {
                                    blockBuffer.getBlocks()[0].getCoefficients()[zigIndex] += (short) m1;
                                }
                            }
                        }
                    } else {
                        r--;
                        if (r < 0) {
                            break;
                        }
                    }

                    k++;
                } while (k <= (context.getScanHeader().spectralEnd & 0xFF));

                // k is still the stopping position of the walk above, which is the zero chosen for
                // the new coefficient.
                if (newVal != 0) {
                    int zigIndex = zigZagIndex(k);
                    blockBuffer.getBlocks()[0].setCoefficient(zigIndex, (short) newVal);
                }
            }
        }

        // Applies when a run was pending on entry or was just started by an EOB symbol: the rest
        // of the band still gets correction bits for nonzero coefficients, and then this block is
        // counted off the run.
        if (eobRun > 0) {
            for (; k <= (context.getScanHeader().spectralEnd & 0xFF); k++) {
                int zigIndex = zigZagIndex(k);
                short v = blockBuffer.getBlocks()[0].getCoefficients()[zigIndex];
                if (v != 0) {

                    IntPair[] outRef2 = new IntPair[]{this.bitReader};
                    if (!ensureBits(1, outRef2)) {
                        outRef2[0].copyTo(this.bitReader);
                        return false;
                    }
                    outRef2[0].copyTo(this.bitReader);

                    IntPair[] outRef_2 = new IntPair[]{this.bitReader};
                    int bit = readBits(1, outRef_2);
                    outRef_2[0].copyTo(this.bitReader);
                    if (bit != 0) {
                        if ((v & p1) == 0) {
                            if (v >= 0) {
                                blockBuffer.getBlocks()[0].getCoefficients()[zigIndex] += (short) p1;
                            } else {
                                blockBuffer.getBlocks()[0].getCoefficients()[zigIndex] += (short) m1;
                            }
                        }
                    }
                }
            }
            eobRun--;
        }

        restartCountdown--;

        return true;
    }

    /**
     * Refines the DC value of every block in the MCU with one bit each; no Huffman decoding is
     * involved.
     */
    public boolean decodeDcRefine(BlockBuffer blockBuffer) {
        if ((context.getRestartInterval() != 0) && (restartCountdown == 0)) {
            processRestartMarker();
        }

        for (int j = 0; j < context.getScanHeader().getUnitCount(); j++) {
            IntPair[] outRef1 = new IntPair[]{this.bitReader};
            if (!ensureBits(1, outRef1)) {
                outRef1[0].copyTo(this.bitReader);
                return false;
            }
            outRef1[0].copyTo(this.bitReader);

            IntPair[] outRef_1 = new IntPair[]{this.bitReader};
            int bit = readBits(1, outRef_1);
            outRef_1[0].copyTo(this.bitReader);
            if (bit != 0) {
                // A 1 bit sets bit getAcTable() of the DC coefficient; a 0 leaves it unchanged.
                blockBuffer.getBlocks()[j].getCoefficients()[0] |= (short) (1 << context.getScanHeader().getAcTable());
            }
        }

        restartCountdown--;

        return true;
    }

    /**
     * Decodes first-pass DC values for every block in the MCU using the component's cached table.
     * The decoded symbol is the bit count, and the difference is added to the component's
     * predictor.
     */
    private boolean decodeDcFirst(BlockBuffer blockBuffer) {
        if ((context.getRestartInterval() != 0) && (restartCountdown == 0)) {
            processRestartMarker();
        }

        for (int j = 0; j < context.getScanHeader().getUnitCount(); j++) {
            int comp = context.getScanHeader().getPredictors()[j];
            ComponentInfo info = context.getFrameHeader().getComponents()[comp];

            int rs;
            int[] outRef0 = new int[]{0};
            IntPair[] outRef1 = new IntPair[]{this.bitReader};
            boolean outRes = decodeValue(huffmanTables[info.getVerticalSampling() & 0xFF], outRef0, outRef1);
            rs = outRef0[0];
            outRef1[0].copyTo(this.bitReader);
            if (!outRes) {
                return false;
            }

            // The whole symbol is taken as the bit count; a 0 means a difference of zero and no
            // extra bits are read.
            int s = rs;

            if (s != 0) {
                IntPair[] outRef2 = new IntPair[]{this.bitReader};
                if (!ensureBits(s, outRef2)) {
                    outRef2[0].copyTo(this.bitReader);
                    return false;
                }
                outRef2[0].copyTo(this.bitReader);

                IntPair[] outRef2_ = new IntPair[]{this.bitReader};
                int bits = readBits(s, outRef2_);
                outRef2_[0].copyTo(this.bitReader);

                s = adjustCode(bits, s);
            }

            // The predictor keeps the unshifted running value. For example, predictor 10 and
            // difference -3 give 7, which is stored as 14 when getAcTable() is 1.
            int conv = s + dcPredictors[comp];
            dcPredictors[comp] = conv;

            blockBuffer.getBlocks()[j].getCoefficients()[0] = (short) (conv << context.getScanHeader().getAcTable());
        }

        restartCountdown--;

        return true;
    }

    /**
     * Maps a position in the band to its natural-order index through ZigZag.order. An index below
     * zero, past the scan's spectral end or past the table throws instead of writing outside the
     * block.
     */
    private int zigZagIndex(int k) {
        if (k < 0 || k > (context.getScanHeader().spectralEnd & 0xFF) || k >= ZigZag.order.length) {
            throw new ArgumentException("Invalid jpeg coefficient index");
        }
        return ZigZag.order[k];
    }

    /**
     * Reloads the countdown first, then reads the next byte, which must be a restart marker, then
     * clears all state that must not carry across the marker.
     */
    private void processRestartMarker() {
        restartCountdown = context.getRestartInterval();

        byte b = bitStream.readByte();

        // RST0..RST7 markers
        if ((b & 0xFF) < 0xD0 || (b & 0xFF) > 0xD7) {
            throw new ArgumentException("Invalid jpeg marker");
        }

        // Every predictor is cleared, not only those of the components in the current scan.
        for (int i = 0; i < dcPredictors.length; i++) {
            dcPredictors[i] = 0;
        }

        eobRun = 0;
        bitReader = new IntPair();
    }

    /**
     * Integer mode constants, registered with EnumBase under display names for the four scan
     * kinds.
     */
    private static final class ScanDecoderKind extends EnumBase {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {

            EnumBase.register(new EnumBase.EnumBuilder(ScanDecoderKind.class, Integer.class) {{
                addValue("DCFirstDecoder", 0L);
                addValue("ACFirstDecoder", 1L);
                addValue("DCRefineDecoder", 2L);
                addValue("ACRefineDecoder", 3L);
            }});
        }
    }
}
