/*
 * Huffman-codes blocks of 64 coefficients for a JPEG scan in two passes over shared per-table
 * state. initEncoding allocates symbol tally arrays for each DC and AC table id the scan's
 * components use. countBlocks then feeds each component's block to countBlock to tally symbols,
 * and getHuffmanTables turns those tallies into tables. buildHuffmanTables picks the tables
 * matching each component from the frame's entries, encodeBlocks writes every block through
 * writeBlock with restart markers on the interval from getHeight(), and finish flushes the last
 * bits. Both passes keep DC predictions in lastDcValues and run the same restart countdown, so the
 * counted differences line up with the coded ones.
 */
package com.belvovio.viewer.internal.jpeg.huffman4;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.common.FontFormatException2;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegException;
import com.belvovio.viewer.internal.jpeg8.BitWriter2;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.core.jpegtables.ZigZag;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class JpegHuffmanEncoder extends CellType {
    /**
     * Number n of the next RSTn marker; cycles 0 to 7.
     */
    private int restartIndex;
    /**
     * Groups of blocks left before the next restart; used only when getHeight() is non-zero.
     */
    private int restartCountdown;
    /**
     * Previous DC coefficient per slot, subtracted from the next block's DC; zeroed at each
     * restart so an interval starts predicting from zero.
     */
    private final int[] lastDcValues = new int[10];
    /**
     * Symbol tallies per AC table id (0 to 3), indexed by the (run << 4) + size symbol; allocated
     * lazily in initEncoding.
     */
    private final long[][] acFreqCounts = new long[4][];
    /**
     * Tallies per DC table id, indexed by the bit size of the DC difference.
     */
    private final long[][] dcFreqCounts = new long[4][];
    /**
     * Tables used by writeBlock, filled by id in buildHuffmanTables.
     */
    private final HuffmanTable[] acHuffmanTables = new HuffmanTable[4];
    private final HuffmanTable[] dcHuffmanTables = new HuffmanTable[4];
    /**
     * Largest coefficient size, in bits, that countBlock and writeBlock accept; chosen by sample
     * precision.
     */
    private int dcMaxBits;
    private int acMaxBits;

    public JpegHuffmanEncoder(FrameState state, BitWriter2 writer) {
        super(state, writer);
        // Without a sink the precision defaults to 8; any precision other than 8 or 12 is rejected
        // before the limits are set.
        int bitsPerSample = 8;
        if (state.getSink() != null)
            bitsPerSample = state.getSink().getPrecision() & 0xFF;

        if (bitsPerSample == 8) {
            dcMaxBits = dc8Bits;
            acMaxBits = ac8Bits;
        } else if (bitsPerSample == 12) {
            dcMaxBits = dc12Bits;
            acMaxBits = ac12Bits;
        } else {
            throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    /**
     * Builds one DC table (class 0) and one AC table (class 1) for each distinct table id used by
     * the current scan's components, in component order, from the tallies gathered by countBlock.
     * The flags keep a shared id, e.g. two components both using AC id 1, from yielding two
     * tables. Ids index arrays of 4, so an id above 3 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public HuffmanTable[] getHuffmanTables() {
        ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();

        boolean[] acWritten = new boolean[4];
        boolean[] dcWritten = new boolean[4];

        ScanHeader currentFrame = getFrameState().getCurrentFrame();
        for (int i = 0; i < currentFrame.scanComponents.length; i++) {
            // Throughout this class the high nibble of a component's selector names its DC table
            // and the low nibble its AC table.
            byte dcId = getFrameState().getTransform().getDecoderStates()[currentFrame.scanComponents[i]].getHighNibble();
            byte acId = getFrameState().getTransform().getDecoderStates()[currentFrame.scanComponents[i]].getLowNibble();

            if (!dcWritten[dcId & 0xFF]) {
                HuffmanTable encodingTable = createHuffmanTable(dcFreqCounts[dcId & 0xFF]);
                encodingTable.setTableClass((byte) 0);
                encodingTable.setTableId(dcId);
                tables.addItem(encodingTable);
                dcWritten[dcId & 0xFF] = true;
            }
            if (!acWritten[acId & 0xFF]) {
                HuffmanTable encodingTable = createHuffmanTable(acFreqCounts[(int) acId & 0xFF]);
                encodingTable.setTableId(acId);
                encodingTable.setTableClass((byte) 1);
                tables.addItem(encodingTable);
                acWritten[acId & 0xFF] = true;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Writes one group of blocks, one per component listed in getDcPredictors, each coded against
     * that slot's previous DC. With a restart interval, a marker precedes the group once the
     * countdown has reached zero; e.g. with getHeight() 2, groups 1 and 2 are plain, group 3 is
     * preceded by RST0 and group 5 by RST1.
     */
    @Override
    public void encodeBlocks(short[][] dataUnit) {
        FrameState frameState = getFrameState();
        int scanComponentCount = frameState.getScaleX();
        int[] dcPredictors = frameState.getCurrentFrame().getDcPredictors();

        DecoderState[] decoders = frameState.getTransform().getDecoderStates();
        if (frameState.getHeight() != 0 && restartCountdown == 0) {
            writeRestartMarker(restartIndex);
        }

        for (int i = 0; i < scanComponentCount; i++) {
            DecoderState decoderState = decoders[dcPredictors[i]];
            writeBlock(dataUnit[i], lastDcValues[decoderState.getMode() & 0xFF], dcHuffmanTables[decoderState.getHighNibble() & 0xFF], acHuffmanTables[decoderState.getLowNibble() & 0xFF]);
            // Stores the raw DC, not the difference, so the next block of this slot is predicted
            // from it.
            lastDcValues[decoderState.getMode() & 0xFF] = dataUnit[i][0];
        }

        // The group that followed the marker counts as the first of the new interval, so the
        // countdown is reset before the decrement below.
        if (frameState.getHeight() != 0 && restartCountdown == 0) {
            restartCountdown = frameState.getHeight();
            restartIndex++;
            // Marker numbers wrap after 7: 7 + 1 becomes 0.
            restartIndex = restartIndex & 7;
        }

        if (frameState.getHeight() != 0) {
            restartCountdown--;
        }
    }

    /**
     * Pushes out any bits still pending in the writer after the last block.
     */
    @Override
    public void finish() {
        bitWriter.flush();
    }

    /**
     * Counting counterpart of encodeBlocks: tallies each component's symbols instead of writing
     * them, and at each restart point clears DC predictions as writeRestartMarker does, so the
     * tallied differences match those coded later. It reads the tally arrays by table id, so
     * initEncoding must have allocated them first.
     */
    @Override
    public void countBlocks(short[][] dataUnit) {
        FrameState frameState = getFrameState();
        int scanComponentCount = frameState.getScaleX();
        int[] dcPredictors = frameState.getCurrentFrame().getDcPredictors();

        DecoderState[] decoders = frameState.getTransform().getDecoderStates();
        if (frameState.getHeight() != 0 && restartCountdown == 0) {
            SystemArray.clearInts(lastDcValues, 0, lastDcValues.length);
            // No marker index is advanced here, since nothing is written.
            restartCountdown = frameState.getHeight();
        }
        for (int i = 0; i < scanComponentCount; i++) {
            int predictor = dcPredictors[i];
            countBlock(dataUnit[i], lastDcValues[predictor], dcFreqCounts[decoders[predictor].getHighNibble() & 0xFF], acFreqCounts[decoders[predictor].getLowNibble() & 0xFF]);
            lastDcValues[predictor] = dataUnit[i][0];
        }

        if (frameState.getHeight() != 0) {
            restartCountdown--;
        }
    }

    /**
     * For each component in the group, scans the frame's table entries for the AC table (class 1)
     * matching its low-nibble id and the DC table (any other class) matching its high-nibble id; a
     * later match with the same id replaces an earlier one. It then clears DC predictions and
     * starts markers at RST0, so it must run before the first encodeBlocks call.
     */
    @Override
    public void buildHuffmanTables() {
        for (int i = 0; i < getFrameState().getScaleX(); i++) {
            int componentId = getFrameState().getCurrentFrame().getDcPredictors()[i];
            DecoderState decoderState = getFrameState().getTransform().getDecoderStates()[componentId];
            Iterator iterator = getFrameState().getByteEntries().getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if ((table.getTableClass() & 0xFF) == 1) {
                        if (table.getTableId() == decoderState.getLowNibble()) {
                            acHuffmanTables[decoderState.getLowNibble() & 0xFF] = table;
                        }
                    } else if (table.getTableId() == decoderState.getHighNibble()) {
                        dcHuffmanTables[decoderState.getHighNibble() & 0xFF] = table;
                    }
                }
            } finally {
                // The iterator is disposed even when a cast or lookup throws.
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        SystemArray.clearInts(lastDcValues, 0, lastDcValues.length);
        restartIndex = 0;

        // With no interval (0) the countdown is left untouched and never consulted.
        if (getFrameState().getHeight() > 0) {
            restartCountdown = getFrameState().getHeight();
        }
    }

    /**
     * Allocates a tally array for each DC and AC table id used by the current scan, keeping any
     * array already present so components sharing an id add to the same counts, and zeroes each
     * scan component's DC prediction.
     */
    @Override
    public void initEncoding() {
        ScanHeader componentList = getFrameState().getCurrentFrame();
        for (int i = 0; i < componentList.scanComponents.length; i++) {
            if (dcFreqCounts[(getFrameState().getTransform().getDecoderStates()[componentList.scanComponents[i]].getHighNibble() & 0xFF)] == null) {
                dcFreqCounts[getFrameState().getTransform().getDecoderStates()[componentList.scanComponents[i]].getHighNibble() & 0xFF] = new long[257];
            }
            if (acFreqCounts[getFrameState().getTransform().getDecoderStates()[componentList.scanComponents[i]].getLowNibble() & 0xFF] == null) {
                acFreqCounts[getFrameState().getTransform().getDecoderStates()[componentList.scanComponents[i]].getLowNibble() & 0xFF] = new long[257];
            }
            lastDcValues[componentList.scanComponents[i]] = 0;
        }
        resetState(true);
    }

    /**
     * Tallies the Huffman symbols one block would produce without writing them. The DC symbol is
     * the bit size of the difference from lastDcValue: e.g. DC 12 after 17 gives -5, and 5 is 101,
     * so slot 3 is counted; an unchanged DC counts slot 0. AC coefficients are read in zig-zag
     * order from index 1.
     */
    public final void countBlock(short[] dataUnit, int lastDcValue, long[] dcFreqCounts, long[] acFreqCounts) {
        int value = dataUnit[0] - lastDcValue;
        if (value < 0) {
            value = -value;
        }

        int bitCount = 0;
        while (value != 0) {
            bitCount++;
            value = value >> 1;
        }

        // An oversized difference throws before anything is counted for this block.
        if (bitCount > dcMaxBits)
            throw new JpegException(StringUtil.concat("The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntUtils.toStringInvariant(dcMaxBits)));

        dcFreqCounts[bitCount] += 1;


        int zeroCount = 0;
        for (int i = 1; i < 64; i++) {
            value = dataUnit[(int) ZigZag.getIndices()[i]];

            if (value == 0) {
                zeroCount++;
                continue;
            }

            // runs of 16 zeros are counted as ZRL (0xF0)
            if (zeroCount > 15) {
                // Only zero runs ending in a non-zero coefficient are split; trailing zeros of any
                // length become one end-of-block below. E.g. 20 zeros then a 1 count one ZRL and
                // then symbol (4 << 4) + 1 = 65.
                while (zeroCount > 15) {
                    acFreqCounts[240] += 1;
                    zeroCount -= 16;
                }
            }

            if (value < 0) {
                value = -value;
            }

            // Size starts at 1 because value is non-zero here; 1 gives 1, while 2 or 3 give 2.
            bitCount = 1;
            while ((value = (value >> 1)) != 0) {
                bitCount++;
            }

            if (bitCount > acMaxBits)
                throw new JpegException(StringUtil.concat("The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntUtils.toStringInvariant(acMaxBits)));

            // A run of 3 zeros before -2 counts slot (3 << 4) + 2 = 50.
            acFreqCounts[(zeroCount << 4) + bitCount] += 1;
            zeroCount = 0;
        }

        // end of block
        if (zeroCount > 0) {
            // Not counted when coefficient 63 is non-zero, since no zeros remain.
            acFreqCounts[0] += 1;
        }
    }

    /**
     * Flushes pending bits first so the marker bytes follow all bits of the previous interval,
     * then clears DC predictions so blocks after the marker are coded against zero.
     */
    private void writeRestartMarker(int restartNumber) {
        bitWriter.flush();
        // RSTn marker (0xFF, then 0xD0 + n)
        bitWriter.writeByte((byte) 0xFF);
        bitWriter.writeByte((byte) (208 + restartNumber));
        SystemArray.clearInts(lastDcValues, 0, lastDcValues.length);
    }

    /**
     * Writes the same symbols countBlock tallied: the DC size code and the difference bits, then
     * each AC run/size code and the coefficient bits, a ZRL code per 16 zeros before a non-zero
     * value, and an end-of-block code when zeros trail.
     */
    private void writeBlock(short[] dataUnit, int lastDcValue, HuffmanTable dcTable, HuffmanTable acTable) {
        int dc = dataUnit[0] - lastDcValue;
        int value = dc;
        if (dc < 0) {
            value = -value;
            //Compute the one's complement:
            dc--;
        }

        int bitCount = 0;
        while (value != 0) {
            bitCount++;
            value = value >> 1;
        }

        if (bitCount > dcMaxBits)
            throw new JpegException(StringUtil.concat("The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", IntUtils.toStringInvariant(dcMaxBits)));

        bitWriter.writeBits(dcTable.getCodeByValue()[bitCount], dcTable.getCodeLengthByValue()[bitCount]);
        // A zero difference has size 0 and writes only its code. For -5 the value passed is -6,
        // whose low three bits are 010, the complement of 101.
        if (bitCount != 0)
            bitWriter.writeBits(dc, bitCount);

        int[] accodeTable = acTable.getCodeByValue();
        int[] accodeLengthTable = acTable.getCodeLengthByValue();
        int zeroCount = 0;
        for (int i = 1; i < 64; i++) {
            dc = dataUnit[(int) ZigZag.getIndices()[i]];
            if (dc == 0) {
                zeroCount++;
                continue;
            } else if (zeroCount > 15) {
                while (zeroCount > 15) {
                    bitWriter.writeBits(accodeTable[240], accodeLengthTable[240]);
                    zeroCount -= 16;
                }
            }

            value = dc;
            if (dc < 0) {
                value = -value;
                //Compute the one's complement:
                dc--;
            }

            bitCount = 1;
            while ((value = value >> 1) != 0) {
                bitCount++;
            }

            if (bitCount > acMaxBits)
                throw new JpegException(StringUtil.concat("The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", IntUtils.toStringInvariant(acMaxBits)));

            // Same run/size symbol as in countBlock, so the table built from its tallies holds a
            // code for it.
            int bitsTaken = (zeroCount << 4) + bitCount;
            bitWriter.writeBits(accodeTable[bitsTaken], accodeLengthTable[bitsTaken]);
            bitWriter.writeBits(dc, bitCount);
            zeroCount = 0;
        }


        if (zeroCount > 0) {
            bitWriter.writeBits(accodeTable[0], accodeLengthTable[0]);
        }
    }
}
