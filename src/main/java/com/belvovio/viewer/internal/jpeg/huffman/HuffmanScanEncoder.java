/*
 * Encodes the blocks of one progressive JPEG scan with Huffman codes in one of four modes: first
 * DC, first AC, DC refinement or AC refinement. The mode is picked from the scan's spectral start
 * and getDcTableId(). Each scan runs the same encoding code in two passes. While countingOnly is
 * set, symbols only add to frequencies[tableId] and no bits are written. createTables builds
 * tables from those counts and clears countingOnly, and after that symbols are written using codes
 * taken from the encoder state. End-of-block runs and AC refinement correction bits are held in
 * pendingRun, bufferedBits and correctionBits until the run is flushed.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.ZigZag;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.common.vendor.imaging.core.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Arrays;

public class HuffmanScanEncoder extends EntropyEncoder {
    /**
     * Symbol counts per table id, with 257 entries each, indexed by symbol value.
     */
    private final long[][] frequencies = new long[4][];
    /**
     * Number of correction bits in correctionBits that belong to blocks already counted into
     * pendingRun; flushEobRun writes them out.
     */
    private int bufferedBits;
    /**
     * Number of consecutive blocks whose remaining coefficients are all zero and whose
     * end-of-block run symbol has not yet been emitted.
     */
    private int pendingRun;
    private int[] correctionBits;
    private byte currentTableId;
    // 0: DC first scan, 1: AC first scan, 2: DC refinement, 3: AC refinement
    private int encodingMode;
    private boolean countingOnly;
    /**
     * Last DC value for each component index, used as the prediction for DC differences.
     */
    private int[] lastDcValues = new int[5];

    public HuffmanScanEncoder(JpegScanContext context, BitWriter writer) {
        super(context, writer);
    }

    @Override
    public HuffmanTable[] createTables() {
        ItemList tables = new ItemList();

        // Flushes any pending end-of-block run first, so its symbol is counted before the tables
        // are built.
        flushEobRun();

        boolean[] processed = new boolean[4];
        JpegScanHeader scan = getEncoderState().getCurrentValue();
        boolean dcScan = (scan.spectralStart & 0xFF) == 0;

        for (int i = 0; i < scan.componentIds.length; i++) {
            FrameComponent component = getEncoderState().getHeader().getComponents()[scan.componentIds[i]];
            byte componentId = component.getCodingFlagsLow();

            if (!dcScan && processed[componentId & 0xFF])
                continue;

            byte tableClass;
            // DC tables are built only for first DC scans; DC refinement writes raw bits and needs
            // no table.
            if (dcScan) {
                if (scan.getDcTableId() != 0)
                    continue;
                componentId = component.getCodingFlagsHigh();
                // processed keeps one table per table id when several components share an id.
                if (processed[componentId & 0xFF])
                    continue;
                tableClass = 0;
            } else {
                tableClass = 1;
            }

            HuffmanTable table = EntropyEncoder.buildHuffmanTable(frequencies[componentId & 0xFF]);
            table.setTableClass(tableClass);
            table.setTableId(componentId);
            tables.addItem(table);
            processed[componentId & 0xFF] = true;
        }

        // From here on, symbols are written as bits instead of being counted.
        countingOnly = false;
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(short[][] blocks) {
        switch (encodingMode) {
            case 0:
                encodeDcFirst(blocks);
                break;
            case 1:
                encodeAcFirst(blocks);
                break;
            case 2:
                encodeDcRefinement(blocks);
                break;
            case 3:
                encodeAcRefinement(blocks);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void flush() {
        flushEobRun();
        flushBits();
    }

    @Override
    public void countFrequencies(short[][] blocks) {
        // Runs the normal encoding path with output suppressed, so the same symbols are counted
        // that a later write pass over these blocks would emit.
        countingOnly = true;
        encodeBlocks(blocks);
    }

    @Override
    public void prepareScan() {
        // Resets the DC predictions so the write pass starts from the same state as the counting
        // pass.
        lastDcValues = new int[5];

        boolean dcScan = (getEncoderState().getCurrentValue().spectralStart & 0xFF) == 0;
        JpegScanHeader scan = getEncoderState().getCurrentValue();

        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentIndex = scan.componentIds[i];
            FrameComponent component = getEncoderState().getHeader().getComponents()[componentIndex];

            byte tableId = dcScan ? component.getCodingFlagsHigh() : component.getCodingFlagsLow();

            if (!dcScan) {
                currentTableId = tableId;
                // This allocates the correction buffer only when none exists; startScan allocates
                // a fresh one for AC refinement scans.
                if (correctionBits == null)
                    correctionBits = new int[1000];
            }

            if (frequencies[tableId & 0xFF] == null) {
                frequencies[tableId & 0xFF] = new long[257];
            }

            Arrays.fill(frequencies[tableId & 0xFF], 0L);
        }

        // getDcTableId() == 0 selects a first scan and any other value a refinement; the spectral
        // start selects DC or AC.
        if (scan.getDcTableId() == 0) {
            encodingMode = dcScan ? 0 : 1;
        } else {
            encodingMode = dcScan ? 2 : 3;
        }
    }

    @Override
    public void startScan() {
        // Each scan begins in counting mode, with cleared predictions and zeroed counts for the
        // tables it uses.
        countingOnly = true;
        lastDcValues = new int[5];
        boolean dcScan = (getEncoderState().getCurrentValue().spectralStart & 0xFF) == 0;
        JpegScanHeader scan = getEncoderState().getCurrentValue();

        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentIndex = scan.componentIds[i];
            FrameComponent component = getEncoderState().getHeader().getComponents()[componentIndex];

            byte tableId = dcScan ? component.getCodingFlagsHigh() : component.getCodingFlagsLow();
            // currentTableId ends up as the table of the last listed component.
            currentTableId = tableId;

            if (frequencies[tableId & 0xFF] == null) {
                frequencies[tableId & 0xFF] = new long[257];
            }

            Arrays.fill(frequencies[tableId & 0xFF], 0L);
        }

        if (scan.getDcTableId() == 0) {
            encodingMode = dcScan ? 0 : 1;
        } else {
            encodingMode = dcScan ? 2 : 3;
            if (!dcScan) {
                correctionBits = new int[1000];
            }
        }

        setFinished(true);
    }

    private void encodeAcFirst(short[][] blocks) {
        int zeroRun = 0;
        int precision = getEncoderState().getSettings().bitsPerPixel() & 0xFF;
        int lastIndex = (int) (getEncoderState().getCurrentValue().spectralEnd & 0xFF);

        // Walks the scan's spectral band in zigzag order, reading only block 0.
        for (int idx = (int) (getEncoderState().getCurrentValue().spectralStart & 0xFF); idx <= lastIndex; idx++) {
            short coefficient = blocks[0][ZigZag.NATURAL_ORDER[idx]];

            if (coefficient == 0) {
                zeroRun++;
            } else {
                int magnitude;
                int valueBits;

                if (coefficient < 0) {
                    // Values are shifted right by getAcTableId(). A negative value is coded by its
                    // magnitude and sent as the bitwise complement, so -5 with shift 0 sends the
                    // low 3 bits of ~5 (010), while 5 sends 101.
                    magnitude = (-coefficient) >> getEncoderState().getCurrentValue().getAcTableId();
                    valueBits = ~magnitude;
                } else {
                    magnitude = coefficient >> getEncoderState().getCurrentValue().getAcTableId();
                    valueBits = magnitude;
                }

                // A coefficient that shifts down to 0 counts as a zero.
                if (magnitude == 0) {
                    zeroRun++;
                } else {
                    // A nonzero value ends the buffered end-of-block run, whose symbol must be
                    // written before this block's symbols.
                    if (pendingRun > 0)
                        flushEobRun();

                    // Runs longer than 15 zeros are sent as symbol 240, and each such symbol
                    // stands for 16 zeros.
                    while (zeroRun > 15) {
                        emitHuffmanSymbol(false, currentTableId, 240);
                        zeroRun -= 16;
                    }

                    // bitCount is the bit length of the magnitude, at least 1; for 5 it is 3.
                    int bitCount = 1;
                    int temp = magnitude;
                    while ((temp >>= 1) != 0)
                        bitCount++;

                    if (precision == 8) {
                        if (bitCount > acMaxBits8)
                            throw new BaseException("Bad DCT coef");
                    } else if (precision == 12) {
                        if (bitCount > acMaxBits12)
                            throw new BaseException("Bad DCT coef");
                    } else {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }

                    // The symbol puts the run in the high nibble and the size in the low nibble: a
                    // run of 2 with size 3 gives 35.
                    emitHuffmanSymbol(false, currentTableId, (zeroRun << 4) + bitCount);
                    writeBits(valueBits, bitCount);
                    zeroRun = 0;
                }
            }
        }

        // Trailing zeros add this block to the end-of-block run instead of being coded here; the
        // run is flushed once it reaches 0x7FFF.
        if (zeroRun > 0) {
            pendingRun++;
            if (pendingRun == 0x7FFF)
                flushEobRun();
        }
    }

    private void encodeDcFirst(short[][] blocks) {
        // DC first scans code one DC value for each of getPos() blocks, and getCoefficients()[idx]
        // gives the component index of block idx.
        int count = getEncoderState().getPos();
        int precision = getEncoderState().getSettings().bitsPerPixel() & 0xFF;

        for (int idx = 0; idx < count; idx++) {
            int value = blocks[idx][0] >> getEncoderState().getCurrentValue().getAcTableId();
            // Codes the difference from the previous DC value of the same component, then stores
            // this value as the next prediction.
            int diff = value - lastDcValues[getEncoderState().getCurrentValue().getCoefficients()[idx]];
            lastDcValues[getEncoderState().getCurrentValue().getCoefficients()[idx]] = value;

            int signedDiff = diff;
            // A negative difference is sent as diff - 1 in its low bitCount bits: -3 has bitCount
            // 2 and sends the low bits of -4 (00), while 3 sends 11.
            if (diff < 0) {
                diff = -diff;
                signedDiff--;
            }

            int bitCount = 0;
            // bitCount is 0 for a zero difference, so only the symbol is sent.
            while (diff != 0) {
                bitCount++;
                diff >>= 1;
            }

            if (precision == 8) {
                if (bitCount > dcMaxBits8)
                    throw new BaseException("Bad DCT coef");
            } else if (precision == 12) {
                if (bitCount > dcMaxBits12)
                    throw new BaseException("Bad DCT coef");
            } else {
                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            int componentIndex = getEncoderState().getCurrentValue().getCoefficients()[idx];
            // DC symbols use the table given by the component's getCodingFlagsHigh().
            emitHuffmanSymbol(true,
                    getEncoderState().getHeader().getComponents()[componentIndex].getCodingFlagsHigh(),
                    bitCount);

            if (bitCount != 0)
                writeBits(signedDiff, bitCount);
        }
    }

    private void encodeAcRefinement(short[][] blocks) {
        int lastOneIndex = 0;
        // The first pass records the shifted magnitude at each index of the band and the last
        // index whose magnitude is exactly 1.
        int[] magnitudes = new int[64];
        JpegScanHeader scan = getEncoderState().getCurrentValue();

        for (int idx = (int) (scan.spectralStart & 0xFF); idx <= (int) (scan.spectralEnd & 0xFF); idx++) {
            int value = blocks[0][ZigZag.NATURAL_ORDER[idx]];
            if (value < 0)
                value = -value;

            int magnitude = value >> scan.getAcTableId();
            magnitudes[idx] = magnitude;

            if (magnitude == 1)
                lastOneIndex = idx;
        }

        int zeroRun = 0;
        int correctionCount = 0;
        // New correction bits are appended after those already buffered for the pending
        // end-of-block run.
        int correctionStart = bufferedBits;

        for (int idx = (int) (scan.spectralStart & 0xFF); idx <= (int) (scan.spectralEnd & 0xFF); idx++) {
            int magnitude = magnitudes[idx];

            if (magnitude == 0) {
                zeroRun++;
            } else {
                // Symbol 240 is sent only while a later magnitude-1 coefficient remains; beyond
                // lastOneIndex, the zeros and corrections fall into the end-of-block run.
                while (zeroRun > 15 && idx <= lastOneIndex) {
                    flushEobRun();
                    emitHuffmanSymbol(false, currentTableId, 240);
                    zeroRun -= 16;
                    writeCorrectionBits(correctionStart, correctionCount);
                    correctionStart = 0;
                    correctionCount = 0;
                }

                // For a magnitude above 1, only its lowest bit is queued, as a correction bit.
                if (magnitude > 1) {
                    correctionBits[correctionStart + correctionCount] = (char) (magnitude & 1);
                    correctionCount++;
                } else {
                    // A magnitude of 1 sends the run with size 1, then a sign bit (1 for a
                    // nonnegative coefficient, 0 otherwise), then the queued correction bits.
                    flushEobRun();
                    emitHuffmanSymbol(false, currentTableId, (zeroRun << 4) + 1);
                    writeBits(blocks[0][ZigZag.NATURAL_ORDER[idx]] >= 0 ? 1 : 0, 1);
                    writeCorrectionBits(correctionStart, correctionCount);
                    correctionStart = 0;
                    correctionCount = 0;
                    zeroRun = 0;
                }
            }
        }

        // Leftover zeros or corrections add this block to the end-of-block run. Flushing once more
        // than 937 bits are buffered keeps room in the 1000-entry correctionBits array for later
        // blocks.
        if (zeroRun > 0 || correctionCount > 0) {
            pendingRun++;
            bufferedBits += correctionCount;
            if (pendingRun == 0x7FFF || bufferedBits > 937)
                flushEobRun();
        }
    }

    private void encodeDcRefinement(short[][] blocks) {
        int count = getEncoderState().getPos();
        for (int idx = 0; idx < count; idx++) {
            // For each block, passes the shifted DC value with a count of 1; no Huffman symbols
            // are used.
            int bit = blocks[idx][0] >> getEncoderState().getCurrentValue().getAcTableId();
            writeBits(bit, 1);
        }
    }

    private void writeBits(int bits, int count) {
        // In counting mode nothing reaches the writer.
        if (!countingOnly)
            rawWriter.writeBits(bits, count);
    }

    private void writeCorrectionBits(int start, int count) {
        if (countingOnly)
            return;

        for (int idx = 0; idx < count; idx++) {
            writeBits(correctionBits[start + idx], 1);
        }
    }

    private void flushBits() {
        if (!countingOnly)
            rawWriter.flush();
    }

    private void flushEobRun() {
        if (this.pendingRun > 0) {
            int run = this.pendingRun;
            // bitCount is floor(log2(run)). A run of 5 gives 2, so symbol 32 is sent, followed by
            // the low 2 bits of 5; a run of 1 gives symbol 0 with no extra bits.
            int bitCount = 0;
            while ((run >>= 1) != 0)
                bitCount++;

            // The encoding methods flush the run once it reaches 0x7FFF, which keeps bitCount at
            // 14 or less.
            if (bitCount > 14)
                throw new BaseException("Huff missing code");

            emitHuffmanSymbol(false, currentTableId, bitCount << 4);
            if (bitCount != 0)
                writeBits(this.pendingRun, bitCount);

            this.pendingRun = 0;
            // The buffered correction bits of the run's blocks follow the run code.
            writeCorrectionBits(0, bufferedBits);
            bufferedBits = 0;
        }
    }

    private void emitHuffmanSymbol(boolean dc, byte tableId, int symbol) {
        if (countingOnly) {
            // Counting uses the raw table id, while the write path looks AC tables up in the
            // encoder state at the table id plus 16.
            frequencies[tableId & 0xFF][symbol]++;
        } else {
            if (!dc) {
                tableId += (byte) 16;
            }

            writeBits(((HuffmanTable) getEncoderState().getNodes().getTable(tableId)).getSymbolCodes()[symbol],
                    ((HuffmanTable) getEncoderState().getNodes().getTable(tableId)).getSymbolLengths()[symbol]);
        }
    }
}
