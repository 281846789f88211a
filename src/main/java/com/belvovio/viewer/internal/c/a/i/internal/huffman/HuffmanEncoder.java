/*
 * Huffman entropy encoder for 8- or 12-bit JPEG DCT data with two passes. A counting pass,
 * encodeBlock over block arrays, tallies DC and AC symbols per table id through countSymbols, and
 * getHuffmanTables builds tables from those tallies. A writing pass, encode, emits each block
 * through the private encodeBlock with tables that reset binds from the data buffer. end allocates
 * the frequency arrays, so it must run before counting touches them. Both passes keep DC
 * predictors in lastDcValues and count down restartsToGo.
 */
package com.belvovio.viewer.internal.c.a.i.internal.huffman;

import com.belvovio.viewer.internal.core.drawing.imaging.errors.codec.CodecException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.BitWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.TypeOperators;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.ZigZagOrder;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanEncoder extends EntropyEncoderBase {
    /**
     * Previous DC value per slot; encode indexes it by component id, the counting pass by
     * component index.
     */
    private final int[] lastDcValues = new int[10];

    /**
     * Symbol tallies per table id 0 to 3, created by end with 257 entries each.
     */
    private final long[][] acFrequencies = new long[4][];

    /**
     * Bound by reset and indexed by the component's vertical sampling value, which serves as the
     * AC table id.
     */
    private final HuffmanTable[] acTables = new HuffmanTable[4];

    private final long[][] dcFrequencies = new long[4][];

    private final HuffmanTable[] dcTables = new HuffmanTable[4];

    /**
     * RST marker number, wrapping from 7 back to 0.
     */
    private int restartIndex;

    /**
     * MCUs left in the current restart interval.
     */
    private int restartsToGo;
    private final int maxDcBits;
    private final int maxAcBits;

    public HuffmanEncoder(ScanState scanState, BitWriter2 bitWriter) {
        super(scanState, bitWriter);

        int numberOfBits = 8;

        // With no codec the sample precision defaults to 8 bits.
        if (scanState.getCodec() != null) {
            numberOfBits = scanState.getCodec().getBitsPerChannel() & 0xFF;
        }

        // The DC and AC bit limits follow the precision; any other precision is rejected.
        if (numberOfBits == 8) {
            this.maxDcBits = MAX_DC_BITS_8;
            this.maxAcBits = MAX_AC_BITS_8;
        } else if (numberOfBits == 12) {
            this.maxDcBits = MAX_DC_BITS_12;
            this.maxAcBits = MAX_AC_BITS_12;
        } else {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    @Override
    public HuffmanTable[] getHuffmanTables() {
        ObjectList tableList = new ObjectList();
        boolean[] dcTableBuilt = new boolean[4];
        boolean[] acTableBuilt = new boolean[4];
        ScanHeader scanHeader = getEncoderState().getCurrentItem();

        for (int n = 0; n < scanHeader.componentIds.length; n++) {
            byte dcId = getEncoderState().getFrame().getComponents()[scanHeader.componentIds[n]].getHorizontalSampling();
            byte acId = getEncoderState().getFrame().getComponents()[scanHeader.componentIds[n]].getVerticalSampling();

            // Each table id gets one table even when several components share it.
            if (dcTableBuilt[(dcId & 0xFF)] != true) {
                HuffmanTable dcTable = EntropyEncoderBase.buildHuffmanTable(this.dcFrequencies[(dcId & 0xFF)]);
                // Class 0 marks DC and class 1 AC, the same split reset uses when binding tables.
                dcTable.setTableClass((byte) 0);
                dcTable.setTableId(dcId);
                tableList.addItem(dcTable);
                dcTableBuilt[(dcId & 0xFF)] = true;
            }

            if (acTableBuilt[(acId & 0xFF)] != true) {
                HuffmanTable acTable = EntropyEncoderBase.buildHuffmanTable(this.acFrequencies[(acId & 0xFF)]);
                acTable.setTableId(acId);
                acTable.setTableClass((byte) 1);
                tableList.addItem(acTable);
                acTableBuilt[(acId & 0xFF)] = true;
            }
        }

        return (HuffmanTable[]) tableList.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encode(short[][] blocks) {
        ScanState scanState = getEncoderState();
        // getBitPosition serves as the number of blocks in the MCU.
        int numberOfDataUnitsPerBlock = scanState.getBitPosition();
        int[] dataUnitIndices = scanState.getCurrentItem().getDataUnits();
        ComponentInfo[] components = scanState.getFrame().getComponents();

        // A due restart writes its marker before this MCU's blocks, so the marker separates the
        // intervals.
        if ((scanState.getRestartCount() != 0) && (this.restartsToGo == 0)) {
            writeRestartMarker(this.restartIndex);
        }

        for (int i = 0; i < numberOfDataUnitsPerBlock; i++) {
            int dataUnitIndex = dataUnitIndices[i];
            ComponentInfo component = components[dataUnitIndex];

            // The difference is taken from the last DC value of the same component, and the
            // block's DC then becomes that component's predictor.
            encodeBlock(blocks[i], this.lastDcValues[(component.getComponentId() & 0xFF)],
                    this.dcTables[(component.getHorizontalSampling() & 0xFF)],
                    this.acTables[(component.getVerticalSampling() & 0xFF)]);

            this.lastDcValues[(component.getComponentId() & 0xFF)] = blocks[i][0];
        }

        // With restart count 2, reset sets restartsToGo to 2; two calls write no marker and count
        // down to 0; the third writes RST0, reloads 2, moves restartIndex to 1 and counts down to
        // 1.
        if ((scanState.getRestartCount() != 0) && (this.restartsToGo == 0)) {
            this.restartsToGo = scanState.getRestartCount();
            this.restartIndex += 1;
            // & 7 wraps the marker number after RST7 back to RST0.
            this.restartIndex &= 7;
        }

        if (scanState.getRestartCount() != 0) {
            this.restartsToGo--;
        }
    }

    @Override
    public void begin() {
        // Flushes any pending bits before the scan data starts.
        this.bitWriter.flush();
    }

    @Override
    public void encodeBlock(short[][] blocks) {
        ScanState scanState = getEncoderState();
        int blockCount = scanState.getBitPosition();
        int[] dataUnitIndices = scanState.getCurrentItem().getDataUnits();
        ComponentInfo[] components = scanState.getFrame().getComponents();
        // At a restart point the counting pass clears predictors, mirroring writeRestartMarker,
        // but writes no marker.
        if ((scanState.getRestartCount() != 0) && (this.restartsToGo == 0)) {
            Arrays.fill(this.lastDcValues, 0);
            this.restartsToGo = scanState.getRestartCount();
        }

        for (int k = 0; k < blockCount; k++) {
            int j = dataUnitIndices[k];
            ComponentInfo component = components[j];

            // Frequency arrays are chosen by table id and must already exist, since only end
            // creates them.
            countSymbols(blocks[k], this.lastDcValues[j],
                    this.dcFrequencies[(component.getHorizontalSampling() & 0xFF)],
                    this.acFrequencies[(component.getVerticalSampling() & 0xFF)]);

            this.lastDcValues[j] = blocks[k][0];
        }

        if (scanState.getRestartCount() != 0) {
            this.restartsToGo--;
        }
    }

    @Override
    public void reset() {
        // For each data unit in the MCU, every table in the data buffer is checked against the
        // unit's component.
        for (int i = 0; i < getEncoderState().getBitPosition(); i++) {
            int j = getEncoderState().getCurrentItem().getDataUnits()[i];
            ComponentInfo component = getEncoderState().getFrame().getComponents()[j];

            Object iterator = getEncoderState().getDataBuffer().getTables().iterator();

            try {
                while (((Iterator) iterator).hasNext()) {
                    HuffmanTable huffmanTable = (HuffmanTable) ((Iterator) iterator).next();

                    if ((huffmanTable.getTableClass() & 0xFF) == 1) {
                        // Comparing the two signed bytes directly gives the same result as
                        // comparing their unsigned values.
                        if (huffmanTable.getTableId() == component.getVerticalSampling()) {
                            this.acTables[(component.getVerticalSampling() & 0xFF)] = huffmanTable;
                        }
                    } else if (huffmanTable.getTableId() == component.getHorizontalSampling()) {
                        this.dcTables[(component.getHorizontalSampling() & 0xFF)] = huffmanTable;
                    }
                }
            } finally {
                if (TypeOperators.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // A new scan starts with zero predictors and marker RST0; a zero restart count leaves
        // restartsToGo unchanged.
        Arrays.fill(this.lastDcValues, 0);
        this.restartIndex = 0;
        if (getEncoderState().getRestartCount() > 0) {
            this.restartsToGo = getEncoderState().getRestartCount();
        }
    }

    @Override
    public void end() {
        ScanHeader scanHeader = getEncoderState().getCurrentItem();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            ComponentInfo component = getEncoderState().getFrame().getComponents()[scanHeader.componentIds[i]];

            // Created only when missing, so existing tallies for that table id are kept.
            if (this.dcFrequencies[(component.getHorizontalSampling() & 0xFF)] == null) {
                this.dcFrequencies[(component.getHorizontalSampling() & 0xFF)] =
                        new long[257];
            }

            if (this.acFrequencies[(component.getVerticalSampling() & 0xFF)] == null) {
                this.acFrequencies[(component.getVerticalSampling() & 0xFF)] =
                        new long[257];
            }

            // Resets each scan component's predictor, indexed by its component id.
            this.lastDcValues[scanHeader.componentIds[i]] = 0;
        }

        setDone(true);
    }

    /**
     * Counts the DC and AC symbols of a block for building optimal Huffman tables.
     */
    public final void countSymbols(short[] block, int dcPredictor, long[] dcCounts, long[] acCounts) {
        // The DC category is the bit length of the absolute difference: -5 gives 101, three bits,
        // so dcCounts[3] grows; a zero difference counts category 0.
        int bitCount = 0;
        int coefficientCount = 64;
        int zeroRun = 0;
        int value = block[0] - dcPredictor;

        if (value < 0) {
            value = -value;
        }

        while (value != 0) {
            bitCount++;
            value >>= 1;
        }

        if (bitCount > this.maxDcBits) {
            throw new CodecException(StringHelper.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntFormatter.format(this.maxDcBits)}));
        }

        dcCounts[bitCount] += 1L;

        // Walks the AC coefficients from position 1 in the order given by
        // ZigZagOrder.NATURAL_ORDER.
        for (int i = 1; i < coefficientCount; i++) {
            value = block[ZigZagOrder.NATURAL_ORDER[i]];
            if (value == 0) {
                zeroRun++;
            } else {
                // Each full 16 zeros before a non-zero value counts symbol 240 (0xF0), the
                // zero-run code.
                while (zeroRun > 15) {
                    zeroRun -= 16;
                    acCounts[240] += 1L;
                }

                if (value < 0) {
                    value = -value;
                }

                // Size is the bit length of the absolute value, at least 1 because the value is
                // non-zero.
                int size = 1;
                while ((value >>= 1) != 0) {
                    size++;
                }

                if (size > this.maxAcBits) {
                    throw new CodecException(StringHelper.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                            IntFormatter.format(this.maxAcBits)}));
                }

                // Run goes in the high nibble and size in the low: three zeros then -6 (size 3)
                // give 0x33, which is 51.
                acCounts[((zeroRun << 4) + size)] += 1L;

                zeroRun = 0;
            }
        }

        // Trailing zeros, however many, count one end-of-block symbol 0; nothing is counted when
        // position 63 is non-zero.
        if (zeroRun > 0) {
            acCounts[0] += 1L;
        }
    }

    private void writeRestartMarker(int index) {
        // Pending bits are flushed before the marker bytes.
        this.bitWriter.flush();
        this.bitWriter.getWriter().writeByte((byte) 0xFF);
        // 0xFF then 208 + index gives RST0 to RST7; predictors reset so the next interval codes DC
        // against 0.
        this.bitWriter.getWriter().writeByte((byte) (208 + index));
        Arrays.fill(this.lastDcValues, 0);
    }

    private void encodeBlock(short[] data, int dcPredictor, HuffmanTable dcTable, HuffmanTable acTable) {
        int bitCount = 0;
        int coefficientCount = 64;
        int zeroRun = 0;
        int diff = data[0] - dcPredictor;

        // Negative differences are written as diff - 1: -5 becomes -6, whose low three bits 010
        // (2) are what extend(2, 3) turns back into -5.
        int diffBits = diff;
        if (diff < 0) {
            diff = -diff;
            diffBits--;
        }

        while (diff != 0) {
            bitCount++;
            diff >>= 1;
        }

        if (bitCount > this.maxDcBits) {
            throw new CodecException(StringHelper.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntFormatter.format(this.maxDcBits)}));
        }

        // Writes the Huffman code for the DC category, then that many bits of the difference;
        // category 0 adds no bits.
        this.bitWriter.writeBits(dcTable.getCodeBySymbol()[bitCount], dcTable.getSizeBySymbol()[bitCount]);
        if (bitCount != 0) {
            this.bitWriter.writeBits(diffBits, bitCount);
        }

        int[] codes = acTable.getCodeBySymbol();
        int[] sizes = acTable.getSizeBySymbol();

        for (int n = 1; n < coefficientCount; n++) {
            int coefficient = data[ZigZagOrder.NATURAL_ORDER[n]];
            if (coefficient == 0) {
                zeroRun++;
            } else {
                // As in countSymbols, each 16 zeros before a non-zero value emit the 0xF0 code.
                while (zeroRun > 15) {
                    zeroRun -= 16;
                    this.bitWriter.writeBits(codes[240], sizes[240]);
                }

                int value = coefficient;

                if (coefficient < 0) {
                    coefficient = -coefficient;
                    // Negative values are written as value - 1, the same form used for the DC
                    // difference.
                    value--;
                }

                int size = 1;
                while ((coefficient >>= 1) != 0) {
                    size++;
                }

                if (size > this.maxAcBits) {
                    throw new CodecException(StringHelper.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                            IntFormatter.format(this.maxAcBits)}));
                }

                // Run and size are packed exactly as countSymbols packs them for the tallies.
                int symbol = (zeroRun << 4) + size;

                this.bitWriter.writeBits(codes[symbol], sizes[symbol]);

                this.bitWriter.writeBits(value, size);

                zeroRun = 0;
            }
        }

        // One end-of-block code covers all trailing zeros.
        if (zeroRun > 0) {
            this.bitWriter.writeBits(codes[0], sizes[0]);
        }
    }
}
