/*
 * Decodes progressive scans one block call at a time, choosing in loadTables among DC first, AC
 * first, DC refine and AC refine based on the scan's spectral start and approximation high value.
 * loadTables must run before decoding. It sizes the shared block table and the DC predictors,
 * records the approximation low value for each position the scan covers, resets the end-of-band
 * run and bit state, and fetches Huffman tables from the frame cache. Each mode reads bits through
 * a one-element BitState holder, copies the result back into bitState, and returns -1 as soon as a
 * read fails. A restart countdown drives resetState, which demands a restart marker.
 */
package com.belvovio.viewer.internal.core.lib.documents.impl.scan;

import com.belvovio.viewer.internal.c.a.t.b.huffman.HuffmanDecoderBase;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.core.lib.documents.impl.markers.ZigZag;
import com.belvovio.viewer.internal.core.lib.documents.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.lib.documents.system.ComparisonException;

public class ScanDecoder extends HuffmanDecoderBase {
    /**
     * Indexed directly by the table id in a component's high nibble, so it holds ids 0 to 3.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Number of further blocks in the current band that carry no new symbols; while it is
     * positive, AC calls skip symbol decoding.
     */
    private int eobRun;
    /**
     * A single AC table for the whole scan, taken from the last component loadTables visits.
     */
    private HuffmanTable acTable;
    private int mode;
    private int restartCounter;
    private BitState bitState = new BitState();

    public ScanDecoder(DecoderContext state) {
        super(state);
        // Starts with 10 component rows of 64 entries each, all set to -1; ensureCapacity replaces
        // the table when a scan names a larger component id.
        int[][] blockTable = new int[10][];

        for (int r = 0; r < blockTable.length; ++r) {
            int[] row = new int[64];

            for (int c = 0; c < row.length; ++c) {
                row[c] = -1;
            }

            blockTable[r] = row;
        }

        state.setBlockTable(blockTable);
    }

    /**
     * Returns 0 without reading while an end-of-band run is pending, 1 after decoding a block, and
     * -1 when a read fails.
     */
    public final int decodeAcFirst(short[][] blocks) {
        if (this.state.getOffset() != 0 && this.restartCounter == 0) {
            this.resetState();
        }

        int decoded = 0;
        short[] block;
        int start;
        int m;
        int k;
        int tableId;
        int begin;
        if (this.eobRun <= 0) {
            m = this.state.getDecodeState().spectralStart;
            byte end = this.state.getDecodeState().spectralEnd;
            block = blocks[0];
            // This holds the approximation low value; each decoded value is shifted left by it, so
            // 3 with a low value of 2 is stored as 12.
            tableId = this.state.getDecodeState().getApproximationLow();

            // Walks the scan's band from spectralStart to spectralEnd, both read as unsigned
            // bytes.
            for (begin = m & 255; begin <= (end & 255); ++begin) {
                start = 0;
                int[] newData = new int[]{start};
                BitState[] newBuf = new BitState[]{this.bitState};
                int needBitsF = !this.decodeDc(this.acTable, newData, newBuf) ? 1 : 0;
                k = newData[0];
                newBuf[0].copyTo(this.bitState);
                if (needBitsF != 0) {
                    return -1;
                }

                int r = k >> 4;
                k &= 15;
                if (k != 0) {
                    // Skips r positions before storing; skipped entries are not written and keep
                    // their earlier contents.
                    begin += r;
                    newBuf[0] = this.bitState;
                    needBitsF = !this.ensureBits(k, newBuf) ? 1 : 0;
                    newBuf[0].copyTo(this.bitState);
                    if (needBitsF != 0) {
                        return -1;
                    }

                    newBuf[0] = this.bitState;
                    int receivedBits = this.receiveBits(k, newBuf);
                    newBuf[0].copyTo(this.bitState);
                    k = this.extend(receivedBits, k);
                    block[ZigZag.getOrder()[begin]] = (short) (k << tableId);
                } else {
                    if (r != 15) {
                        // Run 0 with size 0 ends only this block.
                        if (r == 0) {
                            break;
                        }

                        // An end-of-band run of 2^r plus r extra bits covers this block and later
                        // ones; the decrement accounts for this block, so r = 2 with extra bits 3
                        // leaves 4 + 3 - 1 = 6 blocks to skip.
                        this.eobRun = 1 << r;
                        newBuf[0] = this.bitState;
                        needBitsF = !this.ensureBits(r, newBuf) ? 1 : 0;
                        newBuf[0].copyTo(this.bitState);
                        if (needBitsF != 0) {
                            return -1;
                        }

                        BitState[] runBuf = new BitState[]{this.bitState};
                        int receivedBits = this.receiveBits(r, runBuf);
                        runBuf[0].copyTo(this.bitState);
                        this.eobRun += receivedBits;
                        --this.eobRun;
                        break;
                    }

                    // Run 15 with size 0 skips 16 positions, 15 here and one from the loop.
                    begin += 15;
                }
            }

            decoded = 1;
        } else {
            --this.eobRun;
        }

        --this.restartCounter;
        return decoded;
    }

    public final int decodeAcRefine(short[][] blocks) {
        // p1 and m1 are plus and minus one at bit position approximation low: with a low value of
        // 1 they are 2 and -2.
        int p1 = 1 << this.state.getDecodeState().getApproximationLow();
        int m1 = -1 << this.state.getDecodeState().getApproximationLow();
        if (this.state.getOffset() != 0 && this.restartCounter == 0) {
            this.resetState();
        }

        int srcData = this.state.getDecodeState().spectralStart & 255;
        int s = this.state.getDecodeState().spectralEnd & 255;
        int k = srcData;
        short[] block;
        int z;
        // Symbols are decoded only when no end-of-band run is pending; otherwise k stays at the
        // band start, and the whole band is refined below.
        if (this.eobRun == 0) {
            for (k = srcData; k <= s; ++k) {
                int tmp = 0;
                int[] newData = new int[]{tmp};
                BitState[] newBuf = new BitState[]{this.bitState};
                int needBitsF = !this.decodeDc(this.acTable, newData, newBuf) ? 1 : 0;
                int r = newData[0];
                newBuf[0].copyTo(this.bitState);
                if (needBitsF != 0) {
                    return -1;
                }

                int rs = r >> 4;
                r &= 15;
                // Whatever the size field, only one bit is read for a new coefficient: 1 gives p1
                // and 0 gives m1.
                if (r != 0) {
                    newBuf[0] = this.bitState;
                    needBitsF = !this.ensureBits(1, newBuf) ? 1 : 0;
                    newBuf[0].copyTo(this.bitState);
                    if (needBitsF != 0) {
                        return -1;
                    }

                    newBuf[0] = this.bitState;
                    int signBit = this.receiveBits(1, newBuf);
                    newBuf[0].copyTo(this.bitState);
                    r = signBit != 0 ? p1 : m1;
                } else if (rs != 15) {
                    // rs = 0 gives a run of 1, covering just this block; rs = 2 with extra bits 1
                    // gives 5. The run includes the current block, which the tail refinement below
                    // then counts down.
                    this.eobRun = 1 << rs;
                    if (rs != 0) {
                        newBuf[0] = this.bitState;
                        needBitsF = !this.ensureBits(rs, newBuf) ? 1 : 0;
                        newBuf[0].copyTo(this.bitState);
                        if (needBitsF != 0) {
                            return -1;
                        }

                        newBuf[0] = this.bitState;
                        tmp = this.receiveBits(rs, newBuf);
                        newBuf[0].copyTo(this.bitState);
                        this.eobRun += tmp;
                    }
                    // Breaking leaves k at the first position not yet handled, which is where the
                    // tail refinement starts.
                    break;
                }

                // Refine already non-zero coefficients while skipping the zero run.
                do {
                    z = ZigZag.getOrder()[k];
                    block = blocks[0];
                    short storedCoefficient = block[z];
                    if (storedCoefficient != 0) {
                        newBuf[0] = this.bitState;
                        needBitsF = !this.ensureBits(1, newBuf) ? 1 : 0;
                        newBuf[0].copyTo(this.bitState);
                        if (needBitsF != 0) {
                            return -1;
                        }

                        newBuf[0] = this.bitState;
                        tmp = this.receiveBits(1, newBuf);
                        newBuf[0].copyTo(this.bitState);
                        // A correction bit adds only when the p1 bit is not already set, and it
                        // moves the value away from zero: +p1 for positive values, m1 for negative
                        // ones.
                        if (tmp != 0 && (storedCoefficient & p1) == 0) {
                            if (storedCoefficient >= 0) {
                                blocks[0][z] = (short) (blocks[0][z] + p1);
                            } else {
                                blocks[0][z] = (short) (blocks[0][z] + m1);
                            }
                        }
                    } else {
                        // Each zero position uses up one unit of the run; the zero at which rs
                        // drops below zero is the slot for the new coefficient, so k stops on it.
                        --rs;
                        if (rs < 0) {
                            break;
                        }
                    }
                } while (++k <= s);

                // For a run-15 symbol r is 0 and nothing is stored; the outer loop increment then
                // moves k past the sixteenth zero.
                if (r != 0) {
                    z = ZigZag.getOrder()[k];
                    block = blocks[0];
                    block[z] = (short) r;
                }
            }
        }

        // Refines every already non-zero value from k to the band end, then spends one unit of the
        // run on this block.
        if (this.eobRun > 0) {
            for (k = k; k <= s; ++k) {
                z = ZigZag.getOrder()[k];
                block = blocks[0];
                short coefficient = block[z];
                if (coefficient != 0) {
                    BitState[] refineBuf = new BitState[]{this.bitState};
                    int needBitsF = !this.ensureBits(1, refineBuf) ? 1 : 0;
                    refineBuf[0].copyTo(this.bitState);
                    if (needBitsF != 0) {
                        return -1;
                    }

                    refineBuf[0] = this.bitState;
                    int tmp = this.receiveBits(1, refineBuf);
                    refineBuf[0].copyTo(this.bitState);
                    if (tmp != 0 && (coefficient & p1) == 0) {
                        if (coefficient >= 0) {
                            blocks[0][z] = (short) (blocks[0][z] + p1);
                        } else {
                            blocks[0][z] = (short) (blocks[0][z] + m1);
                        }
                    }
                }
            }

            --this.eobRun;
        }

        --this.restartCounter;
        return 1;
    }

    /**
     * Reads one bit per component in the scan and, if it is set, ORs in bit approximation low:
     * with a low value of 2, a DC value of 8 becomes 12.
     */
    public final int decodeDcRefine(short[][] blocks) {
        if (this.state.getOffset() != 0 && this.restartCounter == 0) {
            this.resetState();
        }

        int decCount = this.state.getDecodeState().getComponentCount();
        // Here p1 holds the bit position itself, not a mask.
        int p1 = this.state.getDecodeState().getApproximationLow();

        for (int b = 0; b < decCount; ++b) {
            BitState[] newBuf = new BitState[]{this.bitState};
            int needBitsF = !this.ensureBits(1, newBuf) ? 1 : 0;
            newBuf[0].copyTo(this.bitState);
            if (needBitsF != 0) {
                return -1;
            }

            newBuf[0] = this.bitState;
            int refinementBit = this.receiveBits(1, newBuf);
            newBuf[0].copyTo(this.bitState);
            if (refinementBit != 0) {
                blocks[b][0] = (short) (blocks[b][0] | 1 << p1);
            }
        }

        --this.restartCounter;
        return decCount;
    }

    @Override
    public int decodeBlocks(short[][] blocks) {
        // Any mode outside 0 to 3 throws.
        switch (this.mode) {
            case 0:
                return this.decodeDcFirst(blocks);
            case 1:
                return this.decodeAcFirst(blocks);
            case 2:
                return this.decodeDcRefine(blocks);
            case 3:
                return this.decodeAcRefine(blocks);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void loadTables() {
        // This must come before the loop below, which writes block table rows and predictors by
        // component id.
        this.ensureCapacity(this.state.getDecodeState().componentIds);
        // A zero or negative offset leaves the restart countdown unchanged.
        if (this.state.getOffset() > 0) {
            this.restartCounter = this.state.getOffset();
        }

        // A spectral start of 0 means the scan covers DC; a nonzero approximation high value then
        // selects refinement.
        boolean isFirst = (this.state.getDecodeState().spectralStart & 255) == 0;

        for (int i = 0; i < this.state.getDecodeState().componentIds.length; ++i) {
            int z = this.state.getDecodeState().componentIds[i];

            for (int b = this.state.getDecodeState().spectralStart & 255; b <= (this.state.getDecodeState().spectralEnd & 255); ++b) {
                // Records, per component and position, the approximation low value of the last
                // scan that covered it; positions never covered stay -1.
                this.state.getBlockTable()[z][b] = this.state.getDecodeState().getApproximationLow();
            }

            this.dcPredictors[z] = 0;
        }

        // 0: DC first, 1: AC first, 2: DC refine, 3: AC refine.
        if (this.state.getDecodeState().getApproximationHigh() == 0) {
            this.mode = isFirst ? 0 : 1;
        } else {
            this.mode = isFirst ? 2 : 3;
        }

        for (int i = 0; i < this.state.getDecodeState().getComponentCount(); ++i) {
            int z = this.state.getDecodeState().getComponentIndexes()[i];
            ScanComponent component = this.state.getPalette().getComponents()[z];
            // DC first scans load DC tables by high nibble, and DC refine scans load none because
            // they read raw bits. AC scans take the table at key 16 OR low nibble, so a low nibble
            // of 1 selects key 17.
            if (isFirst) {
                if (this.state.getDecodeState().getApproximationHigh() == 0) {
                    this.dcTables[component.getHighNibble() & 255] = (HuffmanTable) this.state.getFrameCache().get_Item(component.getHighNibble() & 255);
                }
            } else {
                this.acTable = (HuffmanTable) this.state.getFrameCache().get_Item(16 | component.getLowNibble() & 255);
            }
        }

        // Clearing eobRun and the bit state keeps anything from carrying over from the previous
        // scan.
        this.eobRun = 0;
        this.bitState = new BitState();
    }

    /**
     * Adds each difference to the predictor as the sequential path does, but shifts the result by
     * approximation low: predictor 10 plus difference 3 gives 13, stored as 26 when the low value
     * is 1.
     */
    private int decodeDcFirst(short[][] blocks) {
        if (this.state.getOffset() != 0 && this.restartCounter == 0) {
            this.resetState();
        }

        int componentCount = this.state.getDecodeState().getComponentCount();

        for (int i = 0; i < componentCount; ++i) {
            int dcIndex = this.state.getDecodeState().getComponentIndexes()[i];
            int zero = 0;
            int[] newData = new int[]{zero};
            BitState[] newBuf = new BitState[]{this.bitState};
            ScanComponent component = this.state.getPalette().getComponents()[dcIndex];
            // The table is chosen by each component's high nibble, matching how loadTables filled
            // dcTables.
            int needBitsF = !this.decodeDc(this.dcTables[component.getHighNibble() & 255], newData, newBuf) ? 1 : 0;
            int tempVal = newData[0];
            newBuf[0].copyTo(this.bitState);
            if (needBitsF != 0) {
                return -1;
            }

            if (tempVal != 0) {
                newBuf[0] = this.bitState;
                needBitsF = !this.ensureBits(tempVal, newBuf) ? 1 : 0;
                newBuf[0].copyTo(this.bitState);
                if (needBitsF != 0) {
                    return -1;
                }

                newBuf[0] = this.bitState;
                int receivedBits = this.receiveBits(tempVal, newBuf);
                newBuf[0].copyTo(this.bitState);
                tempVal = this.extend(receivedBits, tempVal);
            }

            tempVal = tempVal + this.dcPredictors[dcIndex];
            this.dcPredictors[dcIndex] = tempVal;
            blocks[i][0] = (short) (tempVal << this.state.getDecodeState().getApproximationLow());
        }

        --this.restartCounter;
        return componentCount;
    }

    /**
     * Here a marker outside the restart range throws rather than switching the decoder into a
     * waiting state.
     */
    private void resetState() {
        this.bitState.bitCount = 0;
        this.restartCounter = this.state.getOffset();
        byte marker = this.stream.getMarker();
        // Restart markers RST0..RST7.
        if ((marker & 255) >= 208 && (marker & 255) <= 215) {
            // At a restart marker, both the DC predictors and any pending end-of-band run restart
            // from zero.
            for (int i = 0; i < this.dcPredictors.length; ++i) {
                this.dcPredictors[i] = 0;
            }

            this.eobRun = 0;
        } else {
            throw new ComparisonException("Invalid jpeg marker");
        }
    }

    /**
     * Builds a fresh table of -1 rows; earlier entries are discarded, not copied.
     */
    private void allocateTables(int totalComponents) {
        int[][] blockTable = new int[totalComponents][];

        for (int i = 0; i < totalComponents; ++i) {
            int[] row = new int[64];

            for (int c = 0; c < 64; ++c) {
                row[c] = -1;
            }

            blockTable[i] = row;
        }

        this.state.setBlockTable(blockTable);
    }

    /**
     * Grows the block table and the predictor array so that the largest component id is a valid
     * index; arrays already large enough are kept.
     */
    private void ensureCapacity(int[] component) {
        int maxComponent = this.findMax(component);
        if (this.state.getBlockTable().length < maxComponent + 1) {
            this.allocateTables(maxComponent + 1);
        }

        if (this.dcPredictors.length < maxComponent + 1) {
            // A new predictor array starts at zero, discarding earlier running sums.
            this.dcPredictors = new int[maxComponent + 1];
        }

    }

    private int findMax(int[] component) {
        // Starting at 0 means an empty or all-negative array yields 0, so capacity is at least one
        // entry.
        int max = 0;

        for (int value : component) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }
}
