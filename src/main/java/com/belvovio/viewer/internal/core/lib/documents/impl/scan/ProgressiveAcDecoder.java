/*
 * Decodes one set of scan blocks per decodeBlocks call. For each component in the scan, it reads a
 * Huffman-coded DC difference and adds it to that component's predictor. It then reads
 * run/size-coded values for positions up to 63 and places them through the zig-zag order.
 * loadTables must run first to pick per-component DC and AC tables from the frame cache; it also
 * resets the restart countdown and bit state. A countdown triggers resetState, which reads the
 * next marker and may switch the decoder into a state where calls return without reading data.
 */
package com.belvovio.viewer.internal.core.lib.documents.impl.scan;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.huffman.HuffmanDecoderBase;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.core.lib.documents.impl.markers.ZigZag;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class ProgressiveAcDecoder extends HuffmanDecoderBase {
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    /**
     * Counts down once per decodeBlocks call from the value of state.getOffset(); reaching zero
     * with a nonzero offset triggers resetState at the start of the next call.
     */
    private int remainingRestarts;
    private BitState bitState;
    /**
     * Set by resetState when the next marker is not a restart marker; while true, decodeBlocks
     * reads nothing and only reports the component count.
     */
    private boolean expectMarker = false;

    public ProgressiveAcDecoder(DecoderContext state) {
        super(state);
        this.state = state;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.remainingRestarts = this.state.getOffset();
        this.bitState = new BitState();
    }

    @Override
    public int decodeBlocks(short[][] blocks) {
        // With an offset of 4, calls one to four decode normally, and the fifth call first resets
        // bits, predictors and the countdown.
        if (this.state.getOffset() != 0 && this.remainingRestarts == 0) {
            this.resetState();
        }

        int[] startBlock = this.state.getDecodeState().getComponentIndexes();
        int decCount = this.state.getDecodeState().getComponentCount();
        int[] zigzag = ZigZag.getOrder();
        // Decoding advances this copy; it is written back to bitState before every return,
        // including the -1 returns, so the reader keeps the position it reached.
        BitState localBuf = this.bitState.copy();
        if (!this.expectMarker) {
            for (int b = 0; b < decCount; ++b) {
                short[] destBlock = blocks[b];
                int huffExtendL = 0;
                int[] tmp = new int[]{huffExtendL};
                BitState[] localBufRef = new BitState[]{localBuf};
                // decodeDc signals failure by returning false; i becomes 1 in that case, and the
                // method returns -1 with the bit position saved.
                int i = !this.decodeDc(this.dcTables[b], tmp, localBufRef) ? 1 : 0;
                int s = tmp[0];
                localBufRef[0].copyTo(localBuf);
                if (i != 0) {
                    localBuf.copyTo(this.bitState);
                    return -1;
                }

                // A size of zero means a zero difference and no extra bits; otherwise s more bits
                // are read, and extend turns them into a signed value.
                if (s != 0) {
                    localBufRef[0] = localBuf;
                    int needBitsF = !this.ensureBits(s, localBufRef) ? 1 : 0;
                    localBufRef[0].copyTo(localBuf);
                    if (needBitsF != 0) {
                        localBuf.copyTo(this.bitState);
                        return -1;
                    }

                    localBufRef[0] = localBuf;
                    int tempVal = this.receiveBits(s, localBufRef);
                    localBufRef[0].copyTo(localBuf);
                    s = this.extend(tempVal, s);
                }

                int dcIndex = startBlock[b];
                // Predictors are kept per component index, so each DC value is the running sum of
                // that component's differences: a predictor of 100 plus a difference of -3 stores
                // 97.
                int diff = s + this.dcPredictors[dcIndex];
                this.dcPredictors[dcIndex] = diff;
                destBlock[0] = (short) diff;

                // Positions 1 to 63 are counted in zig-zag order; zigzag[index] maps each one to
                // its slot in destBlock.
                for (int index = 1; index < 64; ++index) {
                    tmp[0] = diff;
                    localBufRef[0] = localBuf;
                    i = !this.decodeDc(this.acTables[b], tmp, localBufRef) ? 1 : 0;
                    s = tmp[0];
                    localBufRef[0].copyTo(localBuf);
                    if (i != 0) {
                        localBuf.copyTo(this.bitState);
                        return -1;
                    }

                    // High nibble: run of zeros, low nibble: coefficient size.
                    int r = s >> 4;
                    diff = s & 15;
                    // A symbol of 0x35 advances index by 3 skipped positions and then reads 5 bits
                    // for the value stored there; skipped positions are not written.
                    if (diff != 0) {
                        index += r;
                        localBufRef[0] = localBuf;
                        int needBitsF = !this.ensureBits(diff, localBufRef) ? 1 : 0;
                        localBufRef[0].copyTo(localBuf);
                        if (needBitsF != 0) {
                            localBuf.copyTo(this.bitState);
                            return -1;
                        }

                        localBufRef[0] = localBuf;
                        int tempVal = this.receiveBits(diff, localBufRef);
                        localBufRef[0].copyTo(localBuf);
                        diff = this.extend(tempVal, diff);
                        destBlock[zigzag[index]] = (short) diff;
                    } else {
                        // A zero size with run 15 skips 16 positions, 15 here plus the loop
                        // increment; any other zero-size symbol ends the block, leaving later
                        // positions as they were.
                        if (r != 15) {
                            break;
                        }

                        index += 15;
                    }
                }
            }
        }

        localBuf.copyTo(this.bitState);
        // The countdown drops even while expectMarker is set, so restart checks keep happening on
        // later calls.
        --this.remainingRestarts;
        return decCount;
    }

    @Override
    public void loadTables() {
        // acTables and dcTables are indexed by the component's position within the scan, not by
        // its component index.
        for (int i = 0; i < this.state.getDecodeState().getComponentCount(); ++i) {
            int z = this.getState().getDecodeState().getComponentIndexes()[i];
            ScanComponent component = this.state.getPalette().getComponents()[z];
            Iterator tablesIter = this.state.getFrameCache().getValues().iterator();

            try {
                while (tablesIter.hasNext()) {
                    HuffmanTable table = (HuffmanTable) tablesIter.next();
                    // Class 1 marks an AC table, and every other class is treated as DC; when
                    // several tables match one id, the last one iterated wins.
                    int tableClass = table.getTableClass() & 255;
                    if (tableClass == 1) {
                        if (table.getTableId() == component.getLowNibble()) {
                            this.acTables[i] = table;
                        }
                    } else if (table.getTableId() == component.getHighNibble()) {
                        this.dcTables[i] = table;
                    }
                }
            } finally {
                // Runs in finally, so a closeable iterator is released even if the loop throws.
                if (TypeHelper.isSpecialIterator(tablesIter, CloseableIterator.class)) {
                    ((CloseableIterator) tablesIter).dispose();
                }

            }
        }

        // Reloading tables restarts the countdown and the bit state, so each new scan starts from
        // a fresh bit position.
        this.remainingRestarts = this.state.getOffset();
        this.bitState = new BitState();
    }

    private void resetState() {
        // Discards buffered bits so that no leftover bits carry across the marker.
        this.bitState.bitCount = 0;
        this.remainingRestarts = this.state.getOffset();
        // Only a restart marker with stream status 0 clears expectMarker. A restart marker with
        // another status leaves the flag as it was, and any other marker sets it.
        byte marker = this.stream.getMarker();
        // Restart markers RST0..RST7.
        if ((marker & 255) >= 208 && (marker & 255) <= 215) {
            if (this.stream.getStatus() == 0) {
                this.expectMarker = false;
            }
        } else {
            this.expectMarker = true;
        }

        // Predictors restart from zero after every marker, whatever its kind.
        for (int i = 0; i < this.dcPredictors.length; ++i) {
            this.dcPredictors[i] = 0;
        }

    }
}
