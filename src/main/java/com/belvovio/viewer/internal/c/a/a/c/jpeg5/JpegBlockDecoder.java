/*
 * Decodes Huffman-coded JPEG blocks: for each scan component it reads one DC difference and up to
 * 63 AC coefficients into the caller's array for that component. reset must bind the Huffman
 * tables before decodeBlock runs, since the constructor leaves every table slot null. Between
 * calls the bit position lives in cursorState and each component's running DC value lives in the
 * inherited buffer. handleRestartMarker reloads the countdown, zeroes those DC values and sets
 * restartPending, which decides whether later blocks are decoded.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg5;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.lib.imaging.engine.core.huffman.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

import java.util.Iterator;

/**
 * Jpeg block decoder.
 */
public class JpegBlockDecoder extends HuffmanDecoder2 {
    /**
     * Indexed by position in the scan and filled by reset; the ten slots cap how many components a
     * scan can have.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    private int restartCounter;
    /**
     * decodeBlock works on a copy and writes it back before every return, including failures.
     */
    private HuffmanDecoder2.BitState cursorState;
    /**
     * Set when a restart point holds no RST marker; while it is set, decodeBlock reads nothing yet
     * still counts the block.
     */
    private boolean restartPending;

    /**
     * Initializes a new instance of the <see cref="JpegBlockDecoder"/> class.
     *
     * @param decoderState State of the decoder.
     */
    public JpegBlockDecoder(DecoderState decoderState) {
        super(decoderState);
        restartPending = false;
        this.source = decoderState;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCounter = this.source.getRestartInterval();
        this.cursorState = new HuffmanDecoder2.BitState();
    }

    @Override
    public int decodeBlock(short[][] buffer) {
        // With an interval of 4, the fifth call finds the counter at 0 and handles the marker
        // first.
        if (this.source.getRestartInterval() != 0 && this.restartCounter == 0)
            handleRestartMarker();

        int[] componentIndexes = this.source.getSegmentInfo().getComponentIndices();
        int numComponents = this.source.getSegmentInfo().getComponentCount();
        int[] zigzag = ZigZagOrder.getOrder();
        BitState bitState = this.cursorState.copy();

        if (!this.restartPending) {
            for (int c = 0; c < numComponents; c++) {
                short[] componentBuffer = buffer[c];
                int k = 0;
                int t = 0;
                int t1 = 0;
                int[] token = new int[1];
                BitState[] stateHolder = new BitState[]{bitState};
                // The DC symbol is the bit length of the difference that follows; 0 means a zero
                // difference with no extra bits.
                int failed = (!decodeSymbol(this.dcTables[c], token, stateHolder)) ? 1 : 0;
                t = token[0];
                stateHolder[0].copyTo(bitState);
                if (failed != 0) {
                    bitState.copyTo(this.cursorState);
                    return -1;
                }

                if (t != 0) {
                    stateHolder[0] = bitState;
                    // If this fails, -1 is returned with the partly advanced state saved.
                    failed = (!ensureBits(t, stateHolder)) ? 1 : 0;
                    stateHolder[0].copyTo(bitState);
                    if (failed != 0) {
                        bitState.copyTo(this.cursorState);
                        return -1;
                    }

                    stateHolder[0] = bitState;
                    t1 = receiveBits(t, stateHolder);
                    stateHolder[0].copyTo(bitState);
                    t1 = extendSign(t1, t);
                }

                // The difference is added to this component's previous DC value, which every
                // restart resets to 0.
                int unitCoeff = t1 + this.buffer[componentIndexes[c]];
                this.buffer[componentIndexes[c]] = unitCoeff;
                componentBuffer[0] = (short) unitCoeff;

                int t2 = unitCoeff;
                k = 1;
                // Positions skipped by runs or after the end of the block are not written.
                while (k < 64) {
                    token[0] = t2;
                    stateHolder[0] = bitState;
                    failed = (!decodeSymbol(this.acTables[c], token, stateHolder)) ? 1 : 0;
                    t = token[0];
                    stateHolder[0].copyTo(bitState);

                    if (failed != 0) {
                        bitState.copyTo(this.cursorState);
                        return -1;
                    }
                    // The high nibble is a zero run and the low nibble a bit length: for 0x23, k
                    // goes from 1 to 3, the value read from three bits lands at zigzag[3], and k
                    // ends at 4.
                    int r = t >> 4;
                    t2 = t & 0xf;
                    if (t2 != 0) {
                        k += r;
                        stateHolder[0] = bitState;
                        failed = (!ensureBits(t2, stateHolder)) ? 1 : 0;
                        stateHolder[0].copyTo(bitState);
                        if (failed != 0) {
                            bitState.copyTo(this.cursorState);
                            return -1;
                        }

                        stateHolder[0] = bitState;
                        t = receiveBits(t2, stateHolder);
                        stateHolder[0].copyTo(bitState);
                        t2 = extendSign(t, t2);
                        if (k < 64)
                            componentBuffer[zigzag[k]] = (short) t2;
                    } else {
                        // 0x00 ends the block; 0xF0 skips sixteen zeros, 15 here plus the k++
                        // below.
                        if (r != 15)
                            break;
                        k += 15;
                    }
                    k++;
                }
            }
        }
        bitState.copyTo(this.cursorState);
        // Decremented even when restartPending skipped decoding.
        this.restartCounter--;
        return numComponents;
    }

    @Override
    public void reset() {
        // Class 1 tables whose id matches getDcTable go to acTables, and other tables matching
        // getAcTable go to dcTables; when several match, the last one wins.
        int c = 0;
        for (c = 0; c < this.source.getSegmentInfo().getComponentCount(); ++c) {
            int compIdx = this.getSource().getSegmentInfo().getComponentIndices()[c];
            FrameComponent component = this.source.getScanInfo().getComponents()[compIdx];

            Iterator enumerator = this.source.getFrameCache().getTables().getIterator();
            try {
                while (enumerator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) enumerator.next();
                    if ((table.getTableClass()&0xff) == 1) {
                        if (table.getTableId() == component.getDcTable())
                            this.acTables[c] = table;
                    } else {
                        if (table.getTableId() == component.getAcTable())
                            this.dcTables[c] = table;
                    }
                }
            } finally {
                // run2 runs even if the loop throws.
                if (CharFactory.instanceOf(enumerator, Task.class))
                    ((Task) enumerator).run2();
            }
        }
        this.restartCounter = this.source.getRestartInterval();
        this.cursorState = new BitState();
    }

    private void handleRestartMarker() {
        // Drops any buffered bits and reloads the countdown before reading one byte from the
        // decoder.
        this.cursorState.bitCount = 0;
        this.restartCounter = this.source.getRestartInterval();
        byte marker = this.decoder.nextByte();
        // RST0..RST7 marker range
        if ((marker & 0xff) >= 208 && (marker & 0xff) <= 215) {
            // An RST marker clears restartPending only when the restart flag is 0; otherwise the
            // flag keeps its previous value.
            if (this.decoder.getRestartFlag() == 0)
                restartPending = false;
        } else
            restartPending = true;

        // Zeroes every running DC value, so the next difference is taken as an absolute value.
        for (int i = 0; i < this.buffer.length; ++i)
            this.buffer[i] = 0;
    }
}
