/*
 * Decodes Huffman-coded data into one coefficient block per scan component on each call to
 * decodeBlocks, and stores the blocks in the HuffmanTables holder. initDecoder must run first: it
 * picks each component's DC and AC tables, loads the restart interval from getColumn and resets
 * the bit buffer. Each block decodes a DC difference that is added to that component's predictor,
 * then run/size AC symbols placed through ZigZag.order. Restart markers are read between
 * intervals.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTables;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.bundled.imaging.engine.internal.jpeg2.ZigZag;

import java.util.Iterator;

public class HuffmanDecoder2 extends HuffmanCoderBase {
    /**
     * Both arrays are indexed by the component's position in the palette, not by table id.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    /**
     * Counts the calls left before the next restart marker. When getColumn() is 0, no restart is
     * ever handled.
     */
    private int restartCounter;
    private BitBuffer bitState = new BitBuffer();

    public HuffmanDecoder2(DecoderState frame) {
        super(frame);
        this.frame = frame;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCounter = this.frame.getColumn();
        this.bitState = new BitBuffer();
    }

    @Override
    public boolean decodeBlocks(HuffmanTables data) {
        QuantizationTable[] table = data.getTables();
        // The counter reaches zero after a full interval, so the marker sits before this call's
        // data.
        if (this.frame.getColumn() != 0 && this.restartCounter == 0) {
            this.handleRestart();
        }

        for (int i = 0; i < this.frame.getPalette().getComponentCount(); ++i) {
            table[i] = new QuantizationTable();
            int[] value = new int[]{0};
            // The array wraps the shared buffer so that the helpers advance it in place.
            BitBuffer[] state = new BitBuffer[]{this.bitState};
            boolean failed = !this.decodeSymbol(this.dcTables[i], value, state);
            int coefficient = value[0];
            state[0].copyTo(this.bitState);
            if (failed) {
                return false;
            }

            // The DC symbol gives the size of the difference in bits, and size 0 means a
            // difference of 0 with no extra bits. Example: size 3 with bits 010 gives -5, and with
            // a predictor of 100 the stored DC value is 95.
            if (coefficient != 0) {
                state[0] = this.bitState;
                failed = !this.ensureBits(coefficient, state);
                state[0].copyTo(this.bitState);
                if (failed) {
                    return false;
                }

                state[0] = this.bitState;
                int bits = readBits(coefficient, state);
                state[0].copyTo(this.bitState);
                coefficient = extend(bits, coefficient);
            }

            coefficient += this.dcPredictors[this.frame.getPalette().getComponentIndexes()[i]];
            this.dcPredictors[this.frame.getPalette().getComponentIndexes()[i]] = coefficient;
            table[i].getValues()[0] = (short) coefficient;

            for (int j = 1; j < JpegConstants2.blockArea; ++j) {
                value[0] = coefficient;
                state[0] = this.bitState;
                failed = !this.decodeSymbol(this.acTables[i], value, state);
                coefficient = value[0];
                state[0].copyTo(this.bitState);
                if (failed) {
                    return false;
                }

                // high nibble is the zero run length, low nibble the coefficient size
                int k = coefficient >> 4;
                coefficient &= 15;
                // A run/size pair skips k zeros and then reads size bits. Example: symbol 0x32
                // moves j on by 3 and reads 2 bits.
                if (coefficient != 0) {
                    j += k;
                    state[0] = this.bitState;
                    failed = !this.ensureBits(coefficient, state);
                    state[0].copyTo(this.bitState);
                    if (failed) {
                        return false;
                    }

                    state[0] = this.bitState;
                    int bits = readBits(coefficient, state);
                    state[0].copyTo(this.bitState);
                    coefficient = extend(bits, coefficient);
                    // A run that goes past the last position makes the block invalid, and the call
                    // fails.
                    if (j >= JpegConstants2.blockArea) {
                        return false;
                    }

                    table[i].getValues()[ZigZag.order[j]] = (short) coefficient;
                } else {
                    // Size 0 with run 15 skips 16 zeros: 15 here plus the loop step. Any other run
                    // ends the block.
                    if (k != 15) {
                        break;
                    }

                    j += 15;
                }
            }
        }

        // This is reached only when every component decodes. A failed call returns early and
        // leaves the counter unchanged.
        data.setTables(table);
        --this.restartCounter;
        return true;
    }

    @Override
    public void initDecoder() {
        for (int i = 0; i < this.frame.getPalette().getComponentCount(); ++i) {
            int componentId = this.getFrame().getPalette().getComponentIndexes()[i];
            ComponentInfo component = this.frame.getHeader().getComponents()[componentId];
            Iterator iterator = this.frame.getEntries().getValues().iterator();

            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                // Class 1 tables are AC tables, matched to the component's getVerticalSampling
                // value. Other tables are DC tables, matched to its getHorizontalSampling value. A
                // later table with the same id replaces an earlier one.
                if ((table.getTableClass() & 255) == 1) {
                    if ((table.getTableId() & 255) == (component.getVerticalSampling() & 255)) {
                        this.acTables[i] = table;
                    }
                } else if ((table.getTableId() & 255) == (component.getHorizontalSampling() & 255)) {
                    this.dcTables[i] = table;
                }
            }
        }

        this.restartCounter = this.frame.getColumn();
        this.bitState = new BitBuffer();
    }

    private void handleRestart() {
        // Leftover bits, including any zero padding added at the marker, are dropped so that
        // decoding resumes with the bytes after the marker.
        this.bitState.bitCount = 0;
        this.restartCounter = this.frame.getColumn();
        byte m = this.input.readMarker();
        // RST0..RST7 markers
        if ((m & 255) >= 208 && (m & 255) <= 215) {
            // Predictors restart from 0, in the same way that HuffmanEncoder.writeRestart clears
            // its own.
            for (int i = 0; i < this.dcPredictors.length; ++i) {
                this.dcPredictors[i] = 0;
            }

        } else {
            throw new com.belvovio.viewer.internal.bundled.imaging.engine.system.exceptions.Exception("Invalid jpeg marker");
        }
    }
}
