/*
 * Encodes quantized coefficient blocks with Huffman codes, and can first count symbol use to build
 * optimized tables. The counting path runs resetStatistics, which allocates a 257-entry count
 * array per table id and zeroes the scan components' predictors. It then runs encodeDcBlocks for
 * each group of blocks and finally getTables, which builds one table per id in use. The writing
 * path runs initEncoder, which picks existing tables and loads the restart interval, then
 * encodeBlocks for each group, which inserts RST markers every getSize() calls. flushBits pushes
 * out any pending bits.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.bundled.imaging.engine.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.bundled.imaging.engine.system.collections.Generic.List;

public class HuffmanEncoder extends EntropyCoder {
    /**
     * Holds the last DC value per slot. Each block codes only its difference from this value, and
     * every restart clears the array.
     */
    private final int[] dcPredictions;
    /**
     * Both count arrays are indexed by table id and hold 257 entries, the last of which is
     * reserved by buildHuffmanTable.
     */
    private final long[][] acFrequencies;
    private final HuffmanTable[] acTables;
    private final long[][] dcFrequencies;
    private final HuffmanTable[] dcTables;
    /**
     * Cycles through 0 to 7 to choose among RST0 to RST7.
     */
    private int restartMarkerIndex;
    private int restartCounter;

    public HuffmanEncoder(ScanState frame) {
        super(frame);
        this.dcPredictions = new int[JpegConstants2.maxLevel];
        this.acFrequencies = new long[JpegConstants2.componentCount][];
        this.acTables = new HuffmanTable[JpegConstants2.componentCount];
        this.dcFrequencies = new long[JpegConstants2.componentCount][];
        this.dcTables = new HuffmanTable[JpegConstants2.componentCount];
    }

    @Override
    public HuffmanTable[] getTables() {
        List<HuffmanTable> list = new List<HuffmanTable>();
        boolean[] useDc = new boolean[JpegConstants2.componentCount];
        boolean[] useAc = new boolean[JpegConstants2.componentCount];
        ScanHeader scanHeader = this.getFrame().getCurrentSegment();

        // Components that share a table id get a single table. The flags stop a second build,
        // which would otherwise see counts the first build already consumed.
        for (int i = 0; i < scanHeader.componentIds.length; ++i) {
            byte dcTableId = this.getFrame().getHeader().getComponents()[scanHeader.componentIds[i]].getHorizontalSampling();
            byte acTableId = this.getFrame().getHeader().getComponents()[scanHeader.componentIds[i]].getVerticalSampling();
            if (!useDc[dcTableId & 255]) {
                HuffmanTable dcTable = this.buildHuffmanTable(this.dcFrequencies[dcTableId & 255]);
                dcTable.setTableClass((byte) 0);
                dcTable.setTableId(dcTableId);
                list.addItem(dcTable);
                useDc[dcTableId & 255] = true;
            }

            if (!useAc[acTableId & 255]) {
                HuffmanTable acTable = this.buildHuffmanTable(this.acFrequencies[acTableId & 255]);
                acTable.setTableId(acTableId);
                acTable.setTableClass((byte) 1);
                list.addItem(acTable);
                useAc[acTableId & 255] = true;
            }
        }

        return list.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(QuantizationTable[] table) {
        // Trace with getSize()=2: initEncoder sets the counter to 2, and the first two calls bring
        // it to 0. The third call writes RST0 first, reloads 2, moves to index 1 and drops the
        // counter to 1. So a marker precedes every second call.
        if (this.getFrame().getSize() != 0 && this.restartCounter == 0) {
            this.writeRestart(this.restartMarkerIndex);
        }

        for (int i = 0; i < this.getFrame().getPosition(); ++i) {
            // getHuffmanTables()[i] gives the component index of the i-th block in this group.
            int componentIndex = this.getFrame().getCurrentSegment().getHuffmanTables()[i];
            ComponentInfo component = this.getFrame().getHeader().getComponents()[componentIndex];
            // The predictor slot here is the component's getPrecision() value, and it receives the
            // block's DC value after coding.
            this.encodeBlock(table[i].getValues(), this.dcPredictions[component.getPrecision() & 255], this.dcTables[component.getHorizontalSampling() & 255], this.acTables[component.getVerticalSampling() & 255]);
            this.dcPredictions[component.getPrecision() & 255] = table[i].getValues()[0];
        }

        if (this.getFrame().getSize() != 0 && this.restartCounter == 0) {
            this.restartCounter = this.getFrame().getSize();
            ++this.restartMarkerIndex;
            this.restartMarkerIndex &= 7;
        }

        if (this.getFrame().getSize() != 0) {
            --this.restartCounter;
        }
    }

    @Override
    public void flushBits() {
        this.getFrame().getFrame().flush();
    }

    @Override
    public void encodeDcBlocks(QuantizationTable[] table) {
        // When the interval ends, the predictors are cleared, so the counted DC differences
        // restart from zero as they do after a marker.
        if (this.getFrame().getSize() != 0 && this.restartCounter == 0) {
            ArrayUtils.clearInts(this.dcPredictions, 0, this.dcPredictions.length);
            this.restartCounter = this.getFrame().getSize();
        }

        // This loops over every table passed in, not over getPosition().
        for (int i = 0; i < table.length; ++i) {
            int componentIndex = this.getFrame().getCurrentSegment().getHuffmanTables()[i];
            this.countFrequencies(table[i].getValues(), this.dcPredictions[componentIndex], this.dcFrequencies[this.getFrame().getHeader().getComponents()[componentIndex].getHorizontalSampling() & 255], this.acFrequencies[this.getFrame().getHeader().getComponents()[componentIndex].getVerticalSampling() & 255]);
            this.dcPredictions[componentIndex] = table[i].getValues()[0];
        }

        if (this.getFrame().getSize() != 0) {
            --this.restartCounter;
        }
    }

    @Override
    public void initEncoder() {
        for (int i = 0; i < this.getFrame().getPosition(); ++i) {
            int componentIndex = this.getFrame().getCurrentSegment().getHuffmanTables()[i];
            ComponentInfo component = this.getFrame().getHeader().getComponents()[componentIndex];

            for (HuffmanTable table : this.getFrame().getHuffmanTables().getValues()) {
                if ((table.getTableClass() & 255) == 1) {
                    if ((table.getTableId() & 255) == (component.getVerticalSampling() & 255)) {
                        this.acTables[component.getVerticalSampling() & 255] = table;
                    }
                } else if ((table.getTableId() & 255) == (component.getHorizontalSampling() & 255)) {
                    this.dcTables[component.getHorizontalSampling() & 255] = table;
                }
            }
        }

        ArrayUtils.clearInts(this.dcPredictions, 0, this.dcPredictions.length);
        this.restartMarkerIndex = 0;
        // A size of 0 leaves the counter as it was, and encodeBlocks then writes no markers.
        if (this.getFrame().getSize() > 0) {
            this.restartCounter = this.getFrame().getSize();
        }

    }

    @Override
    public void resetStatistics() {
        ScanHeader header = this.getFrame().getCurrentSegment();

        for (int i = 0; i < header.componentIds.length; ++i) {
            // Arrays are created only when missing; an existing array keeps its counts.
            if (this.dcFrequencies[this.getFrame().getHeader().getComponents()[header.componentIds[i]].getHorizontalSampling() & 255] == null) {
                this.dcFrequencies[this.getFrame().getHeader().getComponents()[header.componentIds[i]].getHorizontalSampling() & 255] = new long[257];
            }

            if (this.acFrequencies[this.getFrame().getHeader().getComponents()[header.componentIds[i]].getVerticalSampling() & 255] == null) {
                this.acFrequencies[this.getFrame().getHeader().getComponents()[header.componentIds[i]].getVerticalSampling() & 255] = new long[257];
            }

            this.dcPredictions[header.componentIds[i]] = 0;
        }

    }

    public void countFrequencies(short[] data, int lastDc, long[] dcFreq, long[] acFreq) {
        // The DC symbol is the bit length of the absolute difference: -5 gives 3, and 0 gives 0.
        int diff = data[0] - lastDc;
        if (diff < 0) {
            diff = -diff;
        }

        int bits;
        for (bits = 0; diff != 0; diff >>= 1) {
            ++bits;
        }

        ++dcFreq[bits];
        int r = 0;

        for (int k = 1; k < JpegConstants2.blockArea; ++k) {
            int temp;
            if ((temp = data[ZigZag.order[k]]) == 0) {
                ++r;
            } else {
                // runs longer than 15 are emitted as ZRL symbols
                while (r > 15) {
                    ++acFreq[240];
                    r -= 16;
                }

                if (temp < 0) {
                    temp = -temp;
                }

                int nbits;
                for (nbits = 1; (temp >>= 1) != 0; ++nbits) {
                }

                // The AC symbol packs the run into the high nibble and the size into the low
                // nibble. Example: a run of 3 before -6 gives 0x33.
                ++acFreq[(r << 4) + nbits];
                r = 0;
            }
        }

        // Trailing zeros become a single end-of-block symbol 0.
        if (r > 0) {
            ++acFreq[0];
        }

    }

    private void writeRestart(int restartMarker) {
        // Pending bits are flushed before the two marker bytes are written, and 208 + n is the
        // RSTn code.
        this.getFrame().getFrame().flush();
        this.getFrame().getFrame().writeByte((byte) 0xFF);
        this.getFrame().getFrame().writeByte((byte) (208 + restartMarker));
        ArrayUtils.clearInts(this.dcPredictions, 0, this.dcPredictions.length);
    }

    private void encodeBlock(short[] data, int lastDcValue, HuffmanTable dcTable, HuffmanTable acTable) {
        int diff = data[0] - lastDcValue;
        // For a negative difference, the value written is diff - 1, whose low nbits bits are the
        // one's complement of |diff|. Example: -5 becomes -6, whose low three bits are 010, and
        // extend turns that back into -5.
        int temp0 = diff;
        if (diff < 0) {
            diff = -diff;
            --temp0;
        }

        int nbits;
        for (nbits = 0; diff != 0; diff >>= 1) {
            ++nbits;
        }

        // DC differences may use maxBits + 1 bits, one more than AC values allow.
        if (nbits > EntropyCoder.maxBits + 1) {
            throw new com.belvovio.viewer.internal.bundled.imaging.engine.system.exceptions.Exception("Bad DCT coef");
        } else {
            // The category code is written first, then the nbits raw bits, which are skipped when
            // the difference is 0.
            this.getFrame().getFrame().writeBits(dcTable.getLookupCodes()[nbits], dcTable.getLookupLengths()[nbits]);
            if (nbits != 0) {
                this.getFrame().getFrame().writeBits(temp0, nbits);
            }

            int r = 0;

            for (int k = 1; k < JpegConstants2.blockArea; ++k) {
                if ((temp0 = data[ZigZag.order[k]]) == 0) {
                    ++r;
                } else {
                    // Each ZRL symbol 240 stands for 16 zeros before the next nonzero value.
                    while (r > 15) {
                        this.getFrame().getFrame().writeBits(acTable.getLookupCodes()[240], acTable.getLookupLengths()[240]);
                        r -= 16;
                    }

                    int temp = temp0;
                    if (temp0 < 0) {
                        temp0 = -temp0;
                        --temp;
                    }

                    for (nbits = 1; (temp0 >>= 1) != 0; ++nbits) {
                    }

                    if (nbits > EntropyCoder.maxBits) {
                        throw new com.belvovio.viewer.internal.bundled.imaging.engine.system.exceptions.Exception("Bad dct coef");
                    }

                    int i = (r << 4) + nbits;
                    this.getFrame().getFrame().writeBits(acTable.getLookupCodes()[i], acTable.getLookupLengths()[i]);
                    this.getFrame().getFrame().writeBits(temp, nbits);
                    r = 0;
                }
            }

            // An end-of-block code follows only trailing zeros; a block whose last position is
            // nonzero ends without one.
            if (r > 0) {
                this.getFrame().getFrame().writeBits(acTable.getLookupCodes()[0], acTable.getLookupLengths()[0]);
            }

        }
    }
}
