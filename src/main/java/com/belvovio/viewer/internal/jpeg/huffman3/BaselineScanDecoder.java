/*
 * Decodes one baseline JPEG MCU per decodeBlock call: for every component in the scan it reads a
 * Huffman-coded DC difference, adds it to a per-component predictor, then fills the AC
 * coefficients in zigzag order. endScan has to run before a scan is decoded, because it picks each
 * scan component's DC and AC tables from the context's table cache and resets the restart counter
 * and bit buffer. decodeBlock works on a copy of the bit buffer and writes it back before every
 * return. When the restart countdown reaches zero, handleRestart checks the marker and zeroes the
 * predictors, and a bad marker switches the decoder into a mode where blocks are skipped.
 */
package com.belvovio.viewer.internal.jpeg.huffman3;

import com.belvovio.viewer.internal.core.common.system.modules.allocation.BasicAllocator;
import com.belvovio.viewer.internal.jpeg.huffman4.HuffmanDecoder2;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.RenderState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class BaselineScanDecoder extends HuffmanDecoder2 {
    /**
     * Indexed by the component's position in the scan, not by component id, and filled by endScan.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    private HuffmanDecoder2.BitBuffer bits;
    /**
     * Blocks left before the next restart marker is expected; reloaded from context.getTop(),
     * where zero turns the restart check off.
     */
    private int restartsLeft;
    /**
     * Set by handleRestart when the marker is not a restart marker; while it is set, decodeBlock
     * reads no bits and still returns the component count.
     */
    private boolean inError = false;

    public BaselineScanDecoder(RenderState decoder) {
        super(decoder);

        this.context = decoder;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartsLeft = context.getTop();
        this.bits = new HuffmanDecoder2.BitBuffer();
    }

    @Override
    public int decodeBlock(short[][] pixelRows) {
        int k, z;
        int t;
        int dc, r, s;

        if (context.getTop() != 0 && restartsLeft == 0)
            handleRestart();

        int[] componentOrder = context.getFrame().getComponentIndices();
        int componentCount = context.getFrame().getComponentCount();
        int[] zigzagOrder = BasicAllocator.getZigzagOrder();
        // Every helper call updates this one copy, and the copy is written back to bits on each
        // exit path, failures included.
        HuffmanDecoder2.BitBuffer bb = bits.copy();

        if (!inError)
            for (int n = 0; n < componentCount; n++) {
                short[] block = pixelRows[n];

                int pos = 0;
                int[] tmpPos = {pos};
                HuffmanDecoder2.BitBuffer[] tmpBb = {bb};
                // The DC symbol left in tmpPos is the bit length of the difference that follows,
                // and zero means a difference of 0.
                boolean fail = !decodeWithTable(dcTables[n], tmpPos, tmpBb);
                pos = tmpPos[0];
                tmpBb[0].copyTo(bb);

                if (fail) {
                    bb.copyTo(bits);
                    return -1;
                }

                t = pos;
                if (t != 0) {
                    tmpBb = new HuffmanDecoder2.BitBuffer[]{bb};
                    fail = !ensureBits(t, tmpBb);

                    tmpBb[0].copyTo(bb);
                    if (fail) {
                        bb.copyTo(bits);
                        return -1;
                    }

                    tmpBb = new HuffmanDecoder2.BitBuffer[]{bb};
                    s = receiveBits(t, tmpBb);
                    tmpBb[0].copyTo(bb);
                    dc = extendSign(s, t);

                } else {
                    dc = 0;
                }

                int i = componentOrder[n];
                // Predictors are keyed by component id; e.g. predictor 40 and difference -3 give
                // 37, which becomes both the new predictor and the stored DC value.
                dc += this.componentOrder[i];
                this.componentOrder[i] = dc;

                block[0] = (short) dc;

                // Only decoded positions are written, so positions skipped by runs keep whatever
                // the caller left in the block.
                for (k = 1; k < 64; k++) {
                    tmpPos[0] = dc;
                    tmpBb[0] = bb;

                    fail = !decodeWithTable(acTables[n], tmpPos, tmpBb);

                    pos = tmpPos[0];
                    tmpBb[0].copyTo(bb);

                    if (fail) {
                        bb.copyTo(bits);
                        return -1;
                    }

                    // High nibble is the zero run, low nibble the bit size; for symbol 0x23 at k =
                    // 1, two positions are skipped, k becomes 3 and three bits are read for
                    // zigzagOrder[3].
                    r = pos >> 4;
                    s = pos & 15;

                    if (s != 0) {
                        k += r;

                        tmpBb = new HuffmanDecoder2.BitBuffer[]{bb};
                        fail = !ensureBits(s, tmpBb);

                        tmpBb[0].copyTo(bb);
                        if (fail) {
                            bb.copyTo(bits);
                            return -1;
                        }

                        tmpBb = new HuffmanDecoder2.BitBuffer[]{bb};
                        z = receiveBits(s, tmpBb);
                        tmpBb[0].copyTo(bb);
                        z = extendSign(z, s);

                        // A run can push k past 63 on bad data; this guard keeps the write inside
                        // the 64-entry block.
                        if (k < 64)
                            block[zigzagOrder[k]] = (short) z;

                    } else {
                        // Size 0 with run 15 skips sixteen zeroes (15 here plus the loop step);
                        // any other run ends the block.
                        if (r != 15) {
                            break;
                        }

                        k += 15;
                    }
                }
            }

        bb.copyTo(bits);
        // Counted even in error mode, so the next restart is still detected.
        restartsLeft--;
        return componentCount;
    }

    @Override
    public void endScan() {
        for (int i = 0; i < context.getFrame().getComponentCount(); i++) {
            int componentIndex = getContext().getFrame().getComponentIndices()[i];
            DecoderState transformer = context.getTransform().getDecoderStates()[componentIndex];

            Iterator it = context.getEntryCache().getValues().iterator();
            try {
                while (it.hasNext()) {
                    HuffmanTable table = (HuffmanTable) it.next();

                    // Class 1 marks an AC table, matched against the component's low nibble; every
                    // other class is treated as DC and matched against the high nibble.
                    if ((table.getTableClass() & 0xff) == 1) {
                        if (table.getTableId() == transformer.getLowNibble())
                            acTables[i] = table;

                    } else if (table.getTableId() == transformer.getHighNibble())
                        dcTables[i] = table;
                }
            } finally {
                // The iterator is disposed when it supports it, even if the loop throws.
                if (TypeUtil.isAssignable(it, Disposable.class)) ((Disposable) it).dispose();
            }
        }

        restartsLeft = context.getTop();
        bits = new HuffmanDecoder2.BitBuffer();
    }

    private void handleRestart() {
        // Buffered bits are discarded so reading after the marker starts from an empty buffer.
        bits.bitCount = 0;
        restartsLeft = context.getTop();

        // Restart markers are 0xD0..0xD7
        byte rm = bitReader.getMarker();
        // An out-of-range marker turns error mode on; a valid one only turns it off when
        // getMarkerFlag() is 0.
        if ((rm & 0xff) < 0xd0 || (rm & 0xff) > 0xd7) {
            this.inError = true;

        } else if (bitReader.getMarkerFlag() == 0) {
            this.inError = false;
        }

        // DC predictors restart at zero for each restart interval.
        for (int i = 0; i < componentOrder.length; i++)
            componentOrder[i] = 0;
    }
}
