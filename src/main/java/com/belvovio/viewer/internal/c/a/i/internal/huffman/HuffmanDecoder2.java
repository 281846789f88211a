/*
 * Decodes one MCU of Huffman-coded coefficient blocks per call. reset binds a DC and an AC table
 * to each data unit of the scan and clears the bit state, and decodeBlocks fills one block per
 * data unit, reading a restart marker every context.getPosition() calls. Decoding runs on a clone
 * of the bit buffer whose state is copied back on every return. DC values accumulate in the
 * inherited dcPredictors.
 */
package com.belvovio.viewer.internal.c.a.i.internal.huffman;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.TypeOperators;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.ZigZagOrder;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanDecoder2 extends HuffmanCodec {
    /**
     * Indexed by the data unit's position within the MCU, not by table id; filled by reset.
     */
    private final HuffmanTable[] acTables;

    private final HuffmanTable[] dcTables;

    /**
     * MCUs left before the next restart marker; zero with a non-zero interval makes the next
     * decodeBlocks read a marker first.
     */
    private int restartsLeft;

    private HuffmanCodec.BitBuffer bitBuffer;

    public HuffmanDecoder2(FrameState state) {
        super(state);
        context = state;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        restartsLeft = context.getPosition();
        bitBuffer = new HuffmanCodec.BitBuffer();
    }

    @Override
    public int decodeBlocks(short[][] output) {
        // reset must run before the first call, since the table arrays start empty.
        if (context.getPosition() != 0 && restartsLeft == 0)
            readRestartMarker();
        // getDataUnits gives each block's predictor slot; getBitsLeft serves as the number of
        // blocks in the MCU.
        int[] numberOfDataUnitsPerBlock = context.getWriter().getDataUnits();
        int limit = context.getWriter().getBitsLeft();
        int[] zigZagOrder = ZigZagOrder.NATURAL_ORDER;
        HuffmanCodec.BitBuffer savedBitBuffer = this.bitBuffer.deepClone();
        int[] value = {0};
        for (int blockIndex = 0; blockIndex < limit; blockIndex++) {
            short[] currentComponentData = output[blockIndex];
            value[0] = 0;
            // The DC symbol is the bit length of the difference from the predictor; 0 means no
            // difference bits follow.
            boolean decodingFailed = !decodeValue(dcTables[blockIndex], value, savedBitBuffer);
            int runLength = value[0];
            if (decodingFailed) {
                savedBitBuffer.CopyTo(this.bitBuffer);
                return -1;
            }
            if (runLength != 0) {
                if (!ensureBits(runLength, savedBitBuffer)) {
                    savedBitBuffer.CopyTo(this.bitBuffer);
                    return -1;
                }
                runLength = extend(getBits(runLength, savedBitBuffer), runLength);
            }
            int index = numberOfDataUnitsPerBlock[blockIndex];
            // Adds the difference to this slot's predictor: predictor 100 and a decoded -5 give
            // 95, which becomes the new predictor.
            int currentCoefficientValue = runLength + dcPredictors[index];
            dcPredictors[index] = currentCoefficientValue;
            currentComponentData[0] = (short) currentCoefficientValue;
            int coefficient = currentCoefficientValue;
            // Only positions with decoded non-zero values are written; skipped positions and those
            // after end of block keep what the caller's block held.
            for (int zigZagIndex = 1; zigZagIndex < 64; zigZagIndex++) {
                value[0] = coefficient;
                decodingFailed = !decodeValue(acTables[blockIndex], value, savedBitBuffer);
                int packedValue = value[0];
                if (decodingFailed) {
                    savedBitBuffer.CopyTo(this.bitBuffer);
                    return -1;
                }
                // The high nibble is the zero run and the low nibble the bit size: 0x23 skips two
                // zeros and reads a 3-bit value, moving from index 1 to index 3.
                int k = packedValue >> 4;
                runLength = packedValue & 0xF;
                if (runLength != 0) {
                    zigZagIndex += k;
                    boolean haveBits = ensureBits(runLength, savedBitBuffer);
                    if (!haveBits) {
                        savedBitBuffer.CopyTo(this.bitBuffer);
                        return -1;
                    }
                    int extendedCoefficient = getBits(runLength, savedBitBuffer);
                    // Math.min keeps a run that overshoots the end on position 63 instead of past
                    // the order table.
                    int blockIndexInComponent = zigZagOrder[Math.min(zigZagIndex, 63)];
                    extendedCoefficient = extend(extendedCoefficient, runLength);
                    currentComponentData[blockIndexInComponent] = (short) extendedCoefficient;
                    continue;
                }
                // Size 0 with run 15 skips 16 zeros: 15 here plus the loop's own increment.
                if (k == 15) {
                    zigZagIndex += 15;
                    continue;
                }
                // Size 0 with any other run ends the block.
                break;
            }
        }
        savedBitBuffer.CopyTo(this.bitBuffer);
        // Each call counts one MCU toward the restart interval.
        restartsLeft--;
        return limit;
    }

    @Override
    public void reset() {
        int limit = context.getWriter().getBitsLeft();
        int[] dataUnits = getContext().getWriter().getDataUnits();
        ComponentInfo[] components = context.getHeader().getComponents();
        for (int i = 0; i < limit; i++) {
            int dataUnitIndex = dataUnits[i];
            ComponentInfo component = components[dataUnitIndex];
            Iterator iterator = context.getSegments().getTables().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable huffmanTable = (HuffmanTable) iterator.next();
                    // Class 1 tables are AC and the rest DC; an AC table matches on the
                    // component's vertical sampling value and a DC table on the horizontal one,
                    // and a later match overwrites an earlier one.
                    if ((huffmanTable.getTableClass() & 0xFF) == 1) {
                        int tableId = huffmanTable.getTableId() & 0xFF;
                        if (tableId == (component.getVerticalSampling() & 0xFF))
                            acTables[i] = huffmanTable;
                        continue;
                    }
                    int tableId1 = huffmanTable.getTableId() & 0xFF;
                    if (tableId1 == (component.getHorizontalSampling() & 0xFF))
                        dcTables[i] = huffmanTable;
                }
            } finally {
                // The iterator is disposed when it is Disposable, also when matching throws.
                if (TypeOperators.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        restartsLeft = context.getPosition();
        bitBuffer = new HuffmanCodec.BitBuffer();
    }

    private void readRestartMarker() {
        // Pending bits are dropped so decoding restarts at the byte after the marker.
        bitBuffer.bitCount = 0;
        restartsLeft = context.getPosition();
        byte marker = input.readMarker();
        // Values 208 to 215 are RST0 to RST7; a restart sets every DC predictor back to 0, and any
        // other marker throws.
        if ((marker & 0xFF) >= 208 && (marker & 0xFF) <= 215) {
            Arrays.fill(dcPredictors, 0);
            return;
        }
        throw new com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.Exception("Invalid jpeg marker");
    }
}
