/*
 * Encodes blocks of DCT coefficients with Huffman tables fitted to the data, in two passes over
 * the same block groups. prepareTables allocates a 257-entry count array for each DC and AC table
 * id the scan uses and clears predictors. collectStatistics then counts the DC size and AC
 * run/size symbols each block would emit, and buildTables turns those counts into tables.
 * initTables loads DC and AC tables from the encoder state's byte cache and resets predictors and
 * the restart countdown. encodeBlocks then writes codes and restart markers, and finish flushes
 * the writer.
 */
package com.belvovio.viewer.internal.c.a.t.b.huffman;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.ported.imaging.core.impl.arrays.StringUtils;
import com.belvovio.viewer.internal.ported.imaging.core.impl.codec.CoefficientException;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.ported.imaging.core.impl.dct.ZigZagTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.ported.imaging.core.impl.jpeg.BitWriter;
import com.belvovio.viewer.internal.ported.imaging.core.impl.jpeg.EncoderState;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.ported.imaging.core.system.NotSupportedException;

import java.util.Iterator;

/**
 * Optimized encoder
 */
public class OptimizedEncoder extends EncoderBase {
    /**
     * Previous DC value per slot, subtracted from each block's DC before coding and cleared at
     * restarts.
     */
    private final int[] lastDc = new int[10];
    /**
     * Counts and tables are kept per table id; with four slots, DC and AC table ids must be 0 to
     * 3.
     */
    private final long[][] acFreqs = new long[4][];
    private final HuffmanTable[] acTables = new HuffmanTable[4];
    private final long[][] dcFreqs = new long[4][];
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * restartIndex is the next marker number, 0 to 7; restartRemaining counts the block groups
     * left before a marker is due.
     */
    private int restartIndex;
    private int restartRemaining;
    private int maxDcBits;
    private int maxAcBits;

    /**
     * Ctor.
     *
     * @param state  Encoder state.
     * @param writer bit writer.
     */
    public OptimizedEncoder(EncoderState state, BitWriter writer) {
        super(state, writer);
        // Precision defaults to 8 bits when there is no source info. Only 8 and 12 are accepted,
        // and each selects its category limits from EncoderBase.
        int bitsPerSample = 8;
        if (state.getSourceInfo() != null) {
            bitsPerSample = state.getSourceInfo().getBitsPerSample() & 0xFF;
        }

        if (bitsPerSample == 8) {
            maxDcBits = maxDcBits8;
            maxAcBits = maxAcBits8;
        } else if (bitsPerSample == 12) {
            maxDcBits = maxDcBits12;
            maxAcBits = maxAcBits12;
        } else {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    /**
     * Builds huffman tables.
     *
     * @return Huffman tables.
     */
    @Override
    public HuffmanTable[] buildTables() {
        VersionedList<HuffmanTable> codeTables = new VersionedList<HuffmanTable>();
        boolean[] acDone = new boolean[4];
        boolean[] dcDone = new boolean[4];

        ScanHeader header = getEncoderState().getScanHeader();
        for (int i = 0; i < header.componentIds.length; i++) {
            byte dcNibble = getEncoderState().getPalette().getComponents()[header.componentIds[i]].getHighNibble();
            byte acNibble = getEncoderState().getPalette().getComponents()[header.componentIds[i]].getLowNibble();
            // A table shared by several components is built once per id, with class 0 for DC and
            // class 1 for AC. prepareTables must have allocated the count arrays first, and
            // building changes them.
            if (!dcDone[dcNibble & 0xFF]) {
                HuffmanTable table = EncoderBase.buildHuffmanTable(dcFreqs[dcNibble & 0xFF]);
                table.setTableClass((byte) 0x00);
                table.setTableId(dcNibble);
                codeTables.addItem(table);
                dcDone[dcNibble & 0xFF] = true;
            }
            if (!acDone[acNibble & 0xFF]) {
                HuffmanTable table = EncoderBase.buildHuffmanTable(acFreqs[acNibble & 0xFF]);
                table.setTableId(acNibble);
                table.setTableClass((byte) 0x01);
                codeTables.addItem(table);
                acDone[acNibble & 0xFF] = true;
            }
        }
        return (HuffmanTable[]) codeTables.toArray(new HuffmanTable[0]);
    }

    /**
     * Encode blocks of data.
     *
     * @param blocks Blocks of DCT coefficients.
     */
    @Override
    public void encodeBlocks(short[][] blocks) {
        // getFrameCount gives the number of blocks in this call; each block pairs with a palette
        // index in the scan header's values.
        EncoderState encoderState = getEncoderState();
        int blocksInBuffer = encoderState.getFrameCount();
        int[] collection = encoderState.getScanHeader().getValues();
        ScanComponent[] components = encoderState.getPalette().getComponents();
        // With restarts on, a marker is written before the group once the countdown reaches zero.
        // initTables loads the countdown with the interval, so with interval 2 the first two calls
        // write no marker and the third writes RST0 first.
        if (encoderState.getRestartInterval() != 0 && restartRemaining == 0) {
            writeRestartMarker(restartIndex);
        }
        for (int i = 0; i < blocksInBuffer; i++) {
            ScanComponent comp = components[collection[i]];
            // Each block's DC difference uses the last DC stored under its component id, and that
            // slot then takes this block's DC.
            encodeBlock(blocks[i], lastDc[comp.getComponentId() & 0xFF], dcTables[comp.getHighNibble() & 0xFF],
                    acTables[comp.getLowNibble() & 0xFF]);
            lastDc[comp.getComponentId() & 0xFF] = blocks[i][0];
        }

        // After a marker the countdown reloads and the marker number wraps modulo 8, so 0 follows
        // 7.
        if (encoderState.getRestartInterval() != 0 && restartRemaining == 0) {
            restartRemaining = encoderState.getRestartInterval();
            restartIndex = (restartIndex + 1) & 7;
        }

        // The countdown drops once per call, so the interval counts block groups, not single
        // blocks.
        if (encoderState.getRestartInterval() != 0) {
            restartRemaining--;
        }
    }

    /**
     * Finishes the encoding.
     */
    @Override
    public void finish() {
        writer.flush();
    }

    /**
     * Collects the statistics for block data.
     *
     * @param blocks The data blocks.
     */
    @Override
    public void collectStatistics(short[][] blocks) {
        EncoderState encoderState = getEncoderState();
        int blocksInBuffer = encoderState.getFrameCount();
        int[] collection = encoderState.getScanHeader().getValues();
        ScanComponent[] components = encoderState.getPalette().getComponents();
        // When the countdown reaches zero, predictors are cleared, as a restart marker does during
        // encoding, and the countdown reloads.
        if (encoderState.getRestartInterval() != 0 && restartRemaining == 0) {
            BaseArray.clearInts(lastDc, 0, lastDc.length);
            restartRemaining = encoderState.getRestartInterval();
        }
        for (int i = 0; i < blocksInBuffer; i++) {
            int ci = collection[i];
            countBlockSymbols(blocks[i], lastDc[ci], dcFreqs[components[ci].getHighNibble() & 0xFF],
                    acFreqs[components[ci].getLowNibble() & 0xFF]);
            // In this pass predictor slots are keyed by palette index.
            lastDc[ci] = blocks[i][0];
        }
        if (encoderState.getRestartInterval() != 0) {
            restartRemaining--;
        }
    }

    /**
     * Initializes tables.
     */
    @Override
    public void initTables() {
        // For each block of the group, a cached table whose class and id match the component's AC
        // id (low nibble) or DC id (high nibble) is stored. A later match for the same slot
        // replaces an earlier one.
        for (int i = 0; i < getEncoderState().getFrameCount(); i++) {
            int ci = getEncoderState().getScanHeader().getValues()[i];
            ScanComponent comp = getEncoderState().getPalette().getComponents()[ci];
            Iterator<HuffmanTable> iterator = getEncoderState().getByteCache().getCollection().getIterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable t = iterator.next();
                    if ((t.getTableClass() & 0xFF) == 0x01) {
                        if (t.getTableId() == comp.getLowNibble()) {
                            acTables[comp.getLowNibble() & 0xFF] = t;
                        }
                    } else {
                        if (t.getTableId() == comp.getHighNibble()) {
                            dcTables[comp.getHighNibble() & 0xFF] = t;
                        }
                    }
                }
            } finally {
                // The iterator is closed when it is closeable, even if the loop throws.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
        }
        BaseArray.clearInts(lastDc, 0, lastDc.length);
        // Only a positive interval starts the countdown; otherwise it keeps its previous value.
        if (getEncoderState().getRestartInterval() > 0) {
            restartRemaining = getEncoderState().getRestartInterval();
        }
    }

    /**
     * @see EncoderBase#prepareTables()
     */
    @Override
    public void prepareTables() {
        ScanHeader header = getEncoderState().getScanHeader();
        for (int i = 0; i < header.componentIds.length; i++) {
            // Arrays are created once per table id and kept if already present, so counts build up
            // across calls until the tables are built.
            if (dcFreqs[getEncoderState().getPalette().getComponents()[header.componentIds[i]].getHighNibble() & 0xFF]
                    == null) {
                dcFreqs[getEncoderState().getPalette().getComponents()[header.componentIds[i]].getHighNibble() &
                        0xFF] = new long[257];
            }
            if (acFreqs[getEncoderState().getPalette().getComponents()[header.componentIds[i]].getLowNibble() & 0xFF]
                    == null) {
                acFreqs[getEncoderState().getPalette().getComponents()[header.componentIds[i]].getLowNibble() & 0xFF] =
                        new long[257];
            }
            lastDc[header.componentIds[i]] = 0;
        }
        // Marks the preparation step as done.
        setDone(true);
    }

    /**
     * Counts the DC and AC symbol frequencies of one block.
     *
     * @param block       The block of DCT coefficients.
     * @param dcPredictor The previous DC value.
     * @param dcFreqs     DC symbol frequencies.
     * @param acFreqs     AC symbol frequencies.
     */
    public final void countBlockSymbols(short[] block, int dcPredictor, long[] dcFreqs, long[] acFreqs) {
        int runLen;
        int k;
        int nbits;

        // The DC category is the bit length of the absolute difference: a diff of -5 gives 5,
        // which is three bits, so dcFreqs[3] grows. A zero difference counts under category 0.
        int diff = block[0] - dcPredictor;
        if (diff < 0) {
            diff = -diff;
        }

        nbits = 0;
        while (diff != 0) {
            nbits++;
            diff >>= 1;
        }
        if (nbits > maxDcBits) {
            throw new CoefficientException(StringUtils
                    .concatStrings(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                            IntFormatter.format(maxDcBits)}));
        }

        dcFreqs[nbits]++;

        runLen = 0;
        // Coefficients 1 to 63 are visited in zig-zag order, and zeros are counted as a run.
        for (k = 1; k < 64; k++) {
            if (block[ZigZagTable.getOrder()[k]] == 0) {
                runLen++;
            } else {
                // A run longer than 15 counts one 0xF0 symbol per 16 zeros before the
                // coefficient's own symbol.
                while (runLen > 15) {
                    acFreqs[0xF0]++;
                    runLen -= 16;
                }

                int acCoef = block[ZigZagTable.getOrder()[k]];
                if (acCoef < 0) {
                    acCoef = -acCoef;
                }

                // AC size starts at 1 because the coefficient is nonzero; for example, -3 has size
                // 2.
                nbits = 1;
                while ((acCoef >>= 1) != 0) {
                    nbits++;
                }

                if (nbits > maxAcBits) {
                    throw new CoefficientException(StringUtils
                            .concatStrings(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                                    IntFormatter.format(maxAcBits)}));
                }

                // The symbol holds the run in its high nibble and the size in its low nibble: a
                // run of 2 before -3 counts 0x22.
                acFreqs[(runLen << 4) + nbits]++;
                runLen = 0;
            }
        }
        // Trailing zeros count as one 0x00 symbol instead of as runs.
        if (runLen > 0) {
            acFreqs[0x00]++;
        }
    }

    private void writeRestartMarker(int num) {
        // Pending bits are flushed before the marker bytes, and predictors are reset after them;
        // num is 0 to 7, so the marker is 0xFF then 0xD0 to 0xD7.
        writer.flush();
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) (0xD0 + num));
        BaseArray.clearInts(lastDc, 0, lastDc.length);
    }

    /**
     * Writes the same symbols that countBlockSymbols counts. Each uses the table's code and the
     * per-symbol length from getDecodeTable, and is followed by the value's low bits.
     */
    private void encodeBlock(short[] block, int dcPredictor, HuffmanTable dc, HuffmanTable ac) {
        int dcBits;
        int[] dcCodes;
        int[] dcLengths;
        int runLen;
        int k;
        int nbits;

        int diff = block[0] - dcPredictor;
        int temp;
        temp = diff;
        // For a negative value one is subtracted, so that its low nbits bits are the complement of
        // the magnitude. Example: a diff of -5 becomes -6, whose low three bits are 010, and
        // HuffmanDecoderBase.extend turns 010 back into -5.
        if (temp < 0) {
            temp = -temp;
            diff--;
        }

        nbits = 0;
        while (temp != 0) {
            nbits++;
            temp >>= 1;
        }
        if (nbits > maxDcBits) {
            throw new CoefficientException(StringUtils
                    .concatStrings(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                            IntFormatter.format(maxDcBits)}));
        }

        dcBits = diff;
        dcCodes = dc.getCodes();
        dcLengths = dc.getDecodeTable();

        // Category 0 writes no extra bits.
        writer.writeBits(dcCodes[nbits], dcLengths[nbits]);
        if (nbits != 0) {
            writer.writeBits(dcBits, nbits);
        }

        int[] acCodes = ac.getCodes();
        int[] acLengths = ac.getDecodeTable();

        runLen = 0;
        for (k = 1; k < 64; k++) {
            if (block[ZigZagTable.getOrder()[k]] == 0) {
                runLen++;
            } else {
                // Each full group of 16 zeros is written as the 0xF0 code.
                while (runLen > 15) {
                    writer.writeBits(acCodes[0xF0], acLengths[0xF0]);
                    runLen -= 16;
                }

                int acCoef = block[ZigZagTable.getOrder()[k]];
                // acBits follows the same rule as the DC difference: -3 becomes -4, whose low two
                // bits are 00, and extend(0, 2) gives back -3.
                int acBits = acCoef;
                if (acCoef < 0) {
                    acCoef = -acCoef;
                    acBits--;
                }

                nbits = 1;
                while ((acCoef >>= 1) != 0) {
                    nbits++;
                }

                if (nbits > maxAcBits) {
                    throw new CoefficientException(StringUtils
                            .concatStrings(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                                    IntFormatter.format(maxAcBits)}));
                }

                // The run goes in the high nibble and the size in the low nibble, as in the
                // counting pass.
                int byte0 = (runLen << 4) + nbits;
                writer.writeBits(acCodes[byte0], acLengths[byte0]);
                writer.writeBits(acBits, nbits);
                runLen = 0;
            }
        }

        // One end-of-block code replaces the trailing zeros; a block whose last zig-zag
        // coefficient is nonzero ends without it.
        if (runLen > 0) {
            writer.writeBits(acCodes[0x00], acLengths[0x00]);
        }
    }
}
