/*
 * Decodes the entropy-coded data of progressive JPEG scans one block at a time, using the Huffman
 * bit reading inherited from HuffmanDecoder2. reset must run at the start of each scan. It reads
 * the scan's spectral range and successive-approximation bits from the decoder state, picks one of
 * four scan modes and the Huffman tables, and clears the run and bit state. decodeBlock then sends
 * each call to the matching first or refinement pass. The passes share the bitState reader and the
 * restart countdown, DC first passes also use the per-component predictors in buffer, and each
 * pass consumes a restart marker first when the countdown has reached zero.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg5;

import com.belvovio.viewer.internal.render.engine.graphics.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.render.engine.graphics.core.exceptions.ParseException2;
import com.belvovio.viewer.internal.lib.imaging.engine.core.huffman.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.ZigZagOrder;

/// Contains methods for progressively encoded JPEG decoding.
/// 
public class ProgressiveJpegDecoder extends HuffmanDecoder2 {

    /**
     * Selects the pass decodeBlock runs: 0 DC first, 1 AC first, 2 DC refinement, 3 AC refinement;
     * only reset assigns it.
     */
    private int scanMode;

    /**
     * Blocks left before a restart marker is expected; each decode call decrements it, and at zero
     * the next call reads the marker and reloads it from the restart interval.
     */
    private int restartRemaining;

    /**
     * Further blocks covered by an end-of-band run, during which AC first passes decode nothing
     * and AC refinement passes read only correction bits; cleared by reset and by restart markers.
     */
    private int eobRun;

    /**
     * Huffman table for AC passes, looked up from the frame cache in reset.
     */
    private HuffmanTable acTable;

    /**
     * DC tables indexed by table id, filled by reset for DC first scans and read by decodeDcFirst;
     * with four slots, ids must lie in 0 to 3.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];

    /**
     * Bit reader position shared by every pass; reset replaces it with a fresh instance and each
     * restart marker clears its buffered bit count.
     */
    private BitState bitState = new BitState();

    /// Initializes a new instance of the <see cref="ProgressiveJpegDecoder" /> class.
    /// 
    /// <param name="source">The source.</param>
    public ProgressiveJpegDecoder(DecoderState source) {
        super(source);

        // Starts with ten coefficient rows of 64 entries, each set to -1; ensureTables replaces
        // them with a larger set once a scan names a component id of ten or more.
        int[][] data = new int[10][];
        for (int i = 0; i < data.length; i++) {
            data[i] = new int[64];
            for (int j = 0; j < data[i].length; j++) {
                data[i][j] = -1;
            }
        }

        source.setCoefficientBlocks(data);
    }

    /// Decodes the AC first.
    /// 
    /// <param name="data">The block data.</param>
    /// <returns>1 when a block was decoded, 0 inside an end-of-band run, -1 for failure.</returns>
    public final int decodeAcFirst(short[][] data) {
        // With restarts enabled, a zero countdown means a restart marker comes next in the stream,
        // and it must be consumed before any of this block's bits are read.
        if (source.getRestartInterval() != 0 && restartRemaining == 0) {
            processRestartMarker();
        }

        // component doubles as the result: it stays 0 when the block lies inside an end-of-band
        // run and becomes 1 once a block is decoded; only data[0] is ever written.
        int component = 0;
        if (eobRun <= 0) {
            byte spectralEnd;
            byte spectralStart = source.getSegmentInfo().spectralStart;
            spectralEnd = source.getSegmentInfo().spectralEnd;

            short[] targetBlock = data[component];
            int successiveLow = source.getSegmentInfo().getSuccessiveLow();

            int k;
            for (k = spectralStart & 0xff; k <= Math.min(spectralEnd & 0xff, 63); k++) {
                int bitsReceived = 0;
                int[] s = {0};
                // The bit state goes to decodeSymbol through a one-element array, and whatever
                // ref[0] holds afterwards is copied back into bitState; every read below follows
                // the same pattern.
                BitState[] ref = new BitState[1];
                ref[0] = bitState;
                boolean malformed = !decodeSymbol(acTable, s, ref);

                int rrrr = s[0];

                ref[0].copyTo(bitState);
                if (malformed) {
                    return -1;
                }

                // The symbol's high nibble is a run of zero positions and its low nibble the bit
                // size of the next value, so 0x23 skips two zero positions and then reads a 3-bit
                // value.
                int rr = rrrr >> 4;
                int ssss = rrrr & 0xf;
                if (ssss != 0) {
                    k += rr;
                    // A run that carries k past position 63 marks corrupt data, so the block fails
                    // instead of indexing beyond the zigzag table.
                    if (k > 63) {
                        return -1;
                    }
                    int r;

                    ref[0] = bitState;
                    malformed = !ensureBits(ssss, ref);

                    ref[0].copyTo(bitState);
                    if (malformed) {
                        return -1;
                    }

                    ref[0] = bitState;
                    r = receiveBits(ssss, ref);

                    ref[0].copyTo(bitState);

                    // A decoded value v is stored as v << successiveLow at the natural-order index
                    // that the zigzag table gives for k.
                    int sb = extendSign(r, ssss);
                    targetBlock[ZigZagOrder.getOrder()[k]] = (short) (sb << successiveLow);
                } else if (rr != 15) {
                    // Size 0 with run 0 ends this block's band early.
                    if (rr == 0) {
                        break;
                    }

                    // Size 0 with a run of 1 to 14 starts an end-of-band run of (1 << rr) plus rr
                    // extra bits, minus one for the current block; rr 2 with extra bits 3 leaves
                    // eobRun at 4 + 3 - 1 = 6 later blocks.
                    eobRun = 1 << rr;

                    ref[0] = bitState;
                    malformed = !ensureBits(rr, ref);

                    ref[0].copyTo(bitState);
                    if (malformed) {
                        return -1;
                    }

                    BitState[] ref2 = new BitState[1];
                    ref2[0] = bitState;
                    bitsReceived = receiveBits(rr, ref2);

                    ref2[0].copyTo(bitState);
                    eobRun += bitsReceived;
                    eobRun--;

                    break;
                } else {
                    // Size 0 with run 15 skips sixteen zero positions: 15 here plus the loop's own
                    // increment.
                    k += 15;
                }
            }

            component = 1;
        } else {
            // Inside a run the block keeps its coefficients untouched and only the run shrinks.
            eobRun--;
        }

        // Every path that gets here decrements the countdown, skipped blocks included.
        restartRemaining--;
        return component;
    }

    /// <summary>
    ///     Decodes a single block of data into the provided <paramref name="block" />; returns -1 on failure.
    /// </summary>
    /// <param name="block">The block data.</param>
    /// <returns>block count for OK, -1 for failure.</returns>
    @Override
    public int decodeBlock(short[][] block) {
        // The result comes from the chosen pass: the scan's component count for DC passes, 1 or 0
        // for AC first, 1 for AC refinement, and -1 on malformed data.
        switch (scanMode) {
            case 0:
                return decodeDcFirst(block);
            case 1:
                return decodeAcFirst(block);
            case 2:
                return decodeDcRefine(block);
            case 3:
                return decodeAcRefine(block);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /// <summary>
    ///     Resets this instance.
    /// </summary>
    @Override
    public void reset() {
        // Grows the coefficient rows and the predictor buffer to cover the largest component id in
        // the scan, so the indexing below stays in range; ids {1, 3} need four entries.
        int[] componentIndices = source.getSegmentInfo().componentIds;
        ensureTables(componentIndices);

        // With no restart interval the countdown keeps its old value, and the decode methods then
        // never test it.
        if (source.getRestartInterval() > 0) {
            restartRemaining = source.getRestartInterval();
        }
        // A spectral start of 0 marks a DC scan.
        boolean dcScan = (source.getSegmentInfo().spectralStart & 0xff) == 0;

        for (int i = 0; i < source.getSegmentInfo().componentIds.length; i++) {
            int ix = source.getSegmentInfo().componentIds[i];

            int k;
            // For each scan component, the row entries from spectral start to the clamped end are
            // set to successiveLow, and its DC predictor is cleared.
            for (
                    k = source.getSegmentInfo().spectralStart & 0xff;
                    k <= spectralEndIndex();
                    k++) {
                source.getCoefficientBlocks()[ix][k] = source.getSegmentInfo().getSuccessiveLow();
            }

            buffer[ix] = 0;
        }

        // successiveHigh 0 means a first pass, otherwise a refinement; so spectralStart 1 with
        // successiveHigh 1 gives mode 3, AC refinement.
        if (source.getSegmentInfo().getSuccessiveHigh() == 0) {
            scanMode = dcScan ? 0 : 1;
        } else {
            scanMode = dcScan ? 2 : 3;
        }

        for (int i = 0; i < source.getSegmentInfo().getComponentCount(); i++) {
            int j = source.getSegmentInfo().getComponentIndices()[i];
            FrameComponent c = (source.getScanInfo().getComponents())[j];

            // DC refinement loads no table because it reads raw bits. DC first scans fill the
            // dcTables slot named by getAcTable. AC scans set acTable from the cache entry at
            // getDcTable with 0x10 set, and the last component processed determines it.
            if (dcScan) {
                if (source.getSegmentInfo().getSuccessiveHigh() == 0) {
                    dcTables[c.getAcTable() & 0xff] = (HuffmanTable) source.getFrameCache().get(c.getAcTable() & 0xff);
                }
            } else {
                acTable = (HuffmanTable) source.getFrameCache().get(c.getDcTable() & 0xff | 0x10);
            }
        }

        // Clearing the run and starting a new bit reader keeps one scan's leftover state out of
        // the next.
        eobRun = 0;

        bitState = new BitState();
    }

    public final int decodeAcRefine(short[][] data) {
        // target is the bit this pass adds and neg its negative counterpart; with successiveLow 2
        // they are 4 and -4.
        int target = 1 << source.getSegmentInfo().getSuccessiveLow();
        int neg = -1 << source.getSegmentInfo().getSuccessiveLow();

        if (source.getRestartInterval() != 0 && restartRemaining == 0) {
            processRestartMarker();
        }

        int k;
        // k0 is where refinement of a pending end-of-band run begins; if a run is already active
        // on entry, the whole band from the spectral start is refined.
        int k0 = k = source.getSegmentInfo().spectralStart & 0xff;
        int component = 0;
        if (eobRun == 0) {
            for (; k <= spectralEndIndex(); k++) {
                int s = 0;
                int bitsReceived = 0;
                int[] symbol = {0};

                BitState[] ref = new BitState[1];
                ref[0] = bitState;
                boolean malformed = !decodeSymbol(acTable, symbol, ref);
                int rrrr = symbol[0];
                ref[0].copyTo(bitState);
                if (malformed) {
                    return -1;
                }

                int rr = rrrr >> 4;
                int ssss = rrrr & 0xf;
                // For a nonzero size only one bit is read, whatever the size: it picks the new
                // coefficient's value, target for 1 and neg for 0.
                if (ssss != 0) {
                    ref[0] = bitState;
                    malformed = !ensureBits(1, ref);

                    ref[0].copyTo(bitState);
                    if (malformed) {
                        return -1;
                    }

                    ref[0] = bitState;
                    bitsReceived = receiveBits(1, ref);

                    ref[0].copyTo(bitState);
                    s = bitsReceived != 0 ? target : neg;
                } else if (rr != 15) {
                    // Size 0 with run below 15 starts an end-of-band run of (1 << rr) plus rr
                    // extra bits that counts this block; the decrement after refining removes it,
                    // so rr 1 with bit 1 gives 3: this block and two more.
                    eobRun = 1 << rr;

                    if (rr != 0) {
                        ref[0] = bitState;
                        malformed = !ensureBits(rr, ref);

                        ref[0].copyTo(bitState);
                        if (malformed) {
                            return -1;
                        }

                        ref[0] = bitState;
                        bitsReceived = receiveBits(rr, ref);

                        ref[0].copyTo(bitState);
                        eobRun += bitsReceived;
                    }

                    break;
                }

                // Walks on from k. Each coefficient that is already nonzero takes a correction
                // bit, and each zero one counts rr down. The walk stops on the zero position after
                // the run, where the new coefficient belongs, so rr 15 with s 0 skips sixteen
                // zeros.
                do {
                    int ix = ZigZagOrder.getOrder()[k];
                    short coef = data[component][ix];

                    if (coef != 0) {
                        ref[0] = bitState;
                        malformed = !ensureBits(1, ref);

                        ref[0].copyTo(bitState);
                        if (malformed) {
                            return -1;
                        }
                        ref[0] = bitState;
                        bitsReceived = receiveBits(1, ref);

                        ref[0].copyTo(bitState);
                        // A correction bit grows the magnitude only if that bit is still clear;
                        // with target 2, a coefficient of 4 becomes 6 and -4 becomes -6.
                        if (bitsReceived != 0 && (coef & target) == 0) {
                            if (coef >= 0) {
                                data[component][ix] += (short)target;
                            } else {
                                data[component][ix] += (short)neg;
                            }
                        }
                    } else if (--rr < 0) {
                        break;
                    }

                    k++;
                }
                while (k <= spectralEndIndex());

                // The new coefficient goes where the walk stopped; running off the band end with
                // one still pending counts as malformed data.
                if (s != 0) {
                    if (k > spectralEndIndex()) {
                        return -1;
                    }
                    int ix = ZigZagOrder.getOrder()[k];
                    data[component][ix] = (short)s;
                }
            }

            // an end-of-band run started here refines the rest of the band from this position
            k0 = k;
        }

        // During an end-of-band run the block gains no new coefficients; only those already
        // nonzero from k0 onward get correction bits, and the run shrinks by one.
        if (eobRun > 0) {
            for (k = k0; k <= spectralEndIndex(); k++) {
                int ix = ZigZagOrder.getOrder()[k];
                short coef = data[component][ix];

                if (coef != 0) {
                    BitState[] ref = new BitState[1];
                    ref[0] = bitState;
                    boolean malformed = !ensureBits(1, ref);

                    ref[0].copyTo(bitState);
                    if (malformed) {
                        return -1;
                    }

                    ref[0] = bitState;
                    int bitsReceived = receiveBits(1, ref);

                    ref[0].copyTo(bitState);
                    if (bitsReceived != 0 && (coef & target) == 0) {
                        if (coef >= 0) {
                            data[component][ix] += (short)target;
                        } else {
                            data[component][ix] += (short)neg;
                        }
                    }
                }
            }

            eobRun--;
        }

        restartRemaining--;
        // Every successful call reports one block, whether or not it lay inside a run.
        return 1;
    }

    public final int decodeDcRefine(short[][] data) {
        if (source.getRestartInterval() != 0 && restartRemaining == 0) {
            processRestartMarker();
        }

        // Each scan component reads one raw bit and, if it is set, ORs 1 << successiveLow into its
        // DC coefficient, so with successiveLow 2 a set bit adds 4; rows are indexed by position
        // within the scan.
        int componentCount = source.getSegmentInfo().getComponentCount();
        int successiveLow = source.getSegmentInfo().getSuccessiveLow();
        for (int i = 0; i < componentCount; i++) {
            BitState[] ref = new BitState[1];
            ref[0] = bitState;
            boolean malformed = !ensureBits(1, ref);

            ref[0].copyTo(bitState);
            if (malformed) {
                return -1;
            }

            ref[0] = bitState;
            int bit = receiveBits(1, ref);

            ref[0].copyTo(bitState);
            if (bit != 0) {
                data[i][0] |= (short)(1 << successiveLow);
            }
        }

        restartRemaining--;
        return componentCount;
    }

    private int decodeDcFirst(short[][] data) {
        if (source.getRestartInterval() != 0 && restartRemaining == 0) {
            processRestartMarker();
        }

        int componentCount = source.getSegmentInfo().getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            // component is the frame component index and selects both the Huffman table and the
            // predictor slot, while the output row is i.
            int component = source.getSegmentInfo().getComponentIndices()[i];

            int[] s = {0};
            int bitsReceived = 0;

            BitState[] ref = new BitState[1];
            ref[0] = bitState;

            boolean malformed = !decodeSymbol(
                    dcTables[source.getScanInfo().getComponents()[component].getAcTable() & 0xff],
                    s,
                    ref);

            int rrrr = s[0];
            ref[0].copyTo(bitState);
            if (malformed) {
                return -1;
            }

            // A DC symbol holds only a size; size 0 means a difference of zero with no extra bits.
            int ssss = rrrr;
            if (ssss != 0) {
                ref[0] = bitState;
                malformed = !ensureBits(ssss, ref);

                ref[0].copyTo(bitState);
                if (malformed) {
                    return -1;
                }

                ref[0] = bitState;
                bitsReceived = receiveBits(ssss, ref);

                ref[0].copyTo(bitState);
                ssss = extendSign(bitsReceived, ssss);
            }

            // buffer keeps each component's running DC value. The difference is added to it and
            // the sum shifted by successiveLow is stored, so predictor 10 with difference -3 gives
            // 7, stored as 14 when successiveLow is 1.
            buffer[component] += ssss;
            data[i][0] = (short)(buffer[component] << source.getSegmentInfo().getSuccessiveLow());
        }

        restartRemaining--;
        return componentCount;
    }

    private void processRestartMarker() {
        // Buffered bits are discarded because decoding after a restart marker begins byte-aligned,
        // and the countdown is reloaded for the next interval.
        bitState.bitCount = 0;
        restartRemaining = source.getRestartInterval();
        byte marker = decoder.readMarker();

        // RST0 to RST7 markers
        if ((marker & 0xff) >= 208 && (marker & 0xff) <= 215) {
            // A valid restart clears every DC predictor and ends any end-of-band run, since
            // neither carries across a restart.
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }

            eobRun = 0;
        } else {
            throw new ParseException2("Invalid jpeg marker");
        }
    }

    /**
     * Replaces the coefficient rows with count rows of 64 entries, each -1, the same layout the
     * constructor builds.
     */
    private void allocateTables(int count) {
        int[][] tables = new int[count][];
        for (int i = 0; i < count; i++) {
            tables[i] = new int[64];
            for (int j = 0; j < 64; j++) {
                tables[i][j] = -1;
            }
        }
        source.setCoefficientBlocks(tables);
    }

    /**
     * Only grows: rows and buffer are replaced, losing their contents, when shorter than the
     * largest id plus one, and are kept otherwise.
     */
    private void ensureTables(int[] componentIndices) {
        int maxN = maxValue(componentIndices);
        if (source.getCoefficientBlocks().length < maxN + 1) {
            allocateTables(maxN + 1);
        }

        if (buffer.length < maxN + 1) {
            buffer = new int[maxN + 1];
        }
    }

    /**
     * Clamps the spectral end, read as an unsigned byte, to 63 so loops never index past the
     * 64-entry zigzag order.
     */
    private int spectralEndIndex() {
        return Math.min(source.getSegmentInfo().spectralEnd & 0xff, 63);
    }

    /**
     * Starts from 0, so an empty or all-negative array yields 0 and ensureTables still keeps at
     * least one entry.
     */
    private int maxValue(int[] componentIndices) {
        int max = 0;
        for (int s : componentIndices) {
            if (s > max) {
                max = s;
            }
        }
        return max;
    }
}
