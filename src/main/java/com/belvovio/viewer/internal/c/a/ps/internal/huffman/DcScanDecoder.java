/*
 * Decodes baseline Huffman-coded JPEG scan data one MCU at a time into coefficient blocks. init
 * binds each scan component's DC and AC tables and resets the bit buffer, restart countdown and
 * stream, and must run before decode. Each decode call reads one block per scan component, turning
 * the DC difference into an absolute value through the shared lastDc predictors and placing AC
 * values in natural order via the zig-zag table. When a restart interval is set, a countdown
 * reaching zero makes the next call resync at the marker first.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman;

import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.CoefficientBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.DecoderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegtables.JpegConstants;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegtables.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.dictionary.ValueCollection;

import java.util.Iterator;

public class DcScanDecoder extends HuffmanDecoderBase {
    /**
     * Indexed by the component's position within the scan, not by table id; filled by init.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    public DcScanDecoder(DecoderContext scanDecoder) {
        super(scanDecoder);
        scan = scanDecoder;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        restartCountdown = scan.restartInterval();
        bits = new BitBuffer();
    }

    @Override
    public boolean decode(CoefficientBuffer coefficients) {
        CoefficientBlock[] coefficients1 = coefficients.blocks();
        // The countdown reaches zero after restartInterval MCUs, so the next MCU starts after a
        // restart marker; resetScan also clears the DC predictors.
        if (scan.restartInterval() != 0 && restartCountdown == 0) {
            resetScan();
        }
        // Once the data has run out, the blocks are left as given and true is still returned.
        if (!endOfData) {
            for (int componentIndex = 0; componentIndex < scan.scanParameters().componentCount(); componentIndex++) {
                coefficients1[componentIndex] = new CoefficientBlock();
                int coefInd = 0;
                int t = 0;
                // Bit state travels to the base-class helpers in a one-element array; since bq[0]
                // is bits itself, the helpers update bits directly and the copyTo calls leave it
                // as is.
                BitBuffer[] bq = new BitBuffer[]{bits};
                int[] decComp = new int[]{0};
                boolean fail = !decodeValue(dcTables[componentIndex], decComp, bq);
                t = decComp[0];
                bq[0].copyTo(bits);
                if (fail) {
                    return false;
                }
                if (t != 0) {
                    // The decoded DC symbol is the bit length of the difference; extend only has
                    // table entries for lengths up to 15.
                    if (t > 15) {
                        return false;
                    }
                    bq[0] = bits;
                    fail = !hasBits(t, bq);
                    bq[0].copyTo(bits);
                    if (fail) {
                        return false;
                    }
                    bq[0] = bits;
                    coefInd = readBits(t, bq);
                    bq[0].copyTo(bits);
                    t = extend(coefInd, t);
                }
                coefInd = getScan().scanParameters().componentIndices()[componentIndex];
                // DC is stored as a difference from the previous block of the same frame
                // component, e.g. a predictor of 12 and a decoded -5 give 7.
                t += lastDc[coefInd];
                lastDc[coefInd] = t;
                coefficients1[componentIndex].coefficients()[0] = (short) t;
                for (int z = 1; z < JpegConstants.BLOCK_SIZE; z++) {
                    decComp[0] = t;
                    bq[0] = bits;
                    fail = !decodeValue(acTables[componentIndex], decComp, bq);
                    t = decComp[0];
                    bq[0].copyTo(bits);
                    if (fail) {
                        return false;
                    }
                    // An AC symbol packs a zero-run in the high nibble and a bit length in the low
                    // nibble, e.g. 0x32 skips three zeros and reads a 2-bit value.
                    int l = t >> 4;
                    int s = t & 0x0f;
                    if (s != 0) {
                        z += l;
                        if (z >= JpegConstants.BLOCK_SIZE) {
                            return false;
                        }
                        bq[0] = bits;
                        fail = !hasBits(s, bq);
                        bq[0].copyTo(bits);
                        if (fail) {
                            return false;
                        }
                        bq[0] = bits;
                        coefInd = readBits(s, bq);
                        bq[0].copyTo(bits);
                        int pointer = extend(coefInd, s);
                        coefficients1[componentIndex].coefficients()[ZigZagOrder.ORDER[z]] = (short) pointer;
                    } else {
                        if (l != 0xf) {
                            // Length 0 with any run other than 15 ends the block; the remaining
                            // coefficients stay zero.
                            break;
                        }
                        // Run 15 with length 0 stands for sixteen zeros: 15 here plus the loop's
                        // own increment.
                        z += 15;
                    }
                }
            }
        }
        coefficients.setBlocks(coefficients1);
        restartCountdown--;
        return true;
    }

    @Override
    public void init() {
        int componentCount = scan.scanParameters().componentCount();
        int[] componentIndices = getScan().scanParameters().componentIndices();
        ComponentInfo[] fcomps = scan.frameHeader().components();
        ValueCollection tables = scan.huffmanTables().getValues();

        for (int i = 0; i < componentCount; i++) {
            ComponentInfo fc = fcomps[componentIndices[i]];

            Iterator iterator = tables.iterator();
            while (iterator.hasNext()) {
                HuffmanTable t = (HuffmanTable) iterator.next();
                // Class 1 is AC and anything else DC; if several tables share an id, the last one
                // iterated wins.
                if ((t.tableClass() & 0xff) == 1) {
                    if ((t.tableId() & 0xff) == (fc.acTableId() & 0xff)) {
                        acTables[i] = t;
                    }
                } else {
                    if ((t.tableId() & 0xff) == (fc.dcTableId() & 0xff)) {
                        dcTables[i] = t;
                    }
                }
            }
        }
        bits = new BitBuffer();
        restartCountdown = scan.restartInterval();
        stream.reset();
    }
}
