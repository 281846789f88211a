/*
 * Encodes progressive JPEG scans, either counting Huffman symbol frequencies or writing the coded
 * bits. A counting pass starts with initCounting and feeds blocks to countBlocks. buildTables then
 * flushes the pending end-of-block run, builds one table for each distinct table id from the
 * counts, and clears countOnly. An output pass starts with initEncoding, calls encodeBlocks for
 * each block and ends with endScan. The scan header selects one of four modes: DC first, AC first,
 * DC refinement or AC refinement. Both AC modes merge runs of blocks that end in zeros into a
 * single EOB-run symbol, and AC refinement holds its correction bits in a buffer until that run is
 * emitted.
 */
package com.belvovio.viewer.internal.jpeg.huffman4;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.jpeg8.BitWriter2;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ProgressiveEncoder extends CellType {
    /**
     * Symbol frequency counts for each table id 0-3, each with 257 slots indexed by symbol value;
     * filled in counting mode and read by buildTables.
     */
    private final long[][] symbolCounts = new long[4][];
    /**
     * Number of correction bits held at the start of correctionBits for the blocks in the pending
     * EOB run.
     */
    private int bufferedBits;
    /**
     * Blocks ending in zeros whose end-of-block symbol has not yet been emitted; flushEobRun
     * writes them out.
     */
    private int eobRun;
    private int[] correctionBits;
    private byte acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refinement and 3 AC refinement; set by initEncoding or
     * initCounting.
     */
    private int scanMode;
    /**
     * When true, emitSymbol only counts and no bits are written; the flag stays set from
     * initCounting or countBlocks until buildTables clears it.
     */
    private boolean countOnly;

    public ProgressiveEncoder(FrameState frameState, BitWriter2 writer) {
        super(frameState, writer);
    }

    @Override
    public HuffmanTable[] buildTables() {
        ItemList<HuffmanTable> tables = new ItemList<>();
        // Flushes the pending EOB run first so that its symbol is counted before the tables are
        // built.
        flushEobRun();
        boolean[] flagArray = new boolean[4];
        ScanHeader scanHeader = getFrameState().getCurrentFrame();
        // A scan that starts at spectral position 0 is a DC scan.
        boolean isDcTable = (scanHeader.spectralStart & 255) == 0;

        for (int i = 0; i < scanHeader.scanComponents.length; i++) {
            DecoderState component = getFrameState().getTransform().getComponents()[scanHeader.scanComponents[i]];
            Object target = null;
            byte tableId = component.getLowNibble();
            // AC tables come from the low nibble; a table id already built in this call is
            // skipped.
            if (!isDcTable && flagArray[tableId & 0xff])
                continue;
            HuffmanTable table;
            if (isDcTable) {
                // DC refinement scans write raw bits and no symbols, so no DC table is built for
                // them.
                if (scanHeader.getSuccessiveHigh() != 0)
                    continue;

                tableId = component.getHighNibble();
                if (flagArray[tableId & 0xff])
                    continue;

                // Table class 0 is DC and 1 is AC; table ids index flagArray and symbolCounts, so
                // they must be 0-3.
                table = generateTable(symbolCounts[tableId & 0xff]);
                table.setTableClass((byte) 0);
                table.setTableId(tableId);
            } else {
                table = generateTable(symbolCounts[tableId & 0xff]);
                table.setTableClass((byte) 1);
                table.setTableId(tableId);
            }
            tables.addItem(table);
            flagArray[tableId & 0xff] = true;
        }
        // Counting ends here, so later encodeBlocks calls write bits.
        countOnly = false;
        return tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(short[][] block) {
        switch (scanMode) {
            case 0:
                encodeDcFirst(block);
                break;
            case 1:
                encodeAcFirst(block);
                break;
            case 2:
                encodeDcRefine(block);
                break;
            case 3:
                encodeAcRefine(block);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void endScan() {
        flushEobRun();
        writeEndOfScan();
    }

    @Override
    public void countBlocks(short[][] block) {
        // Encodes with output suppressed, so only the symbol counts and the EOB-run and correction
        // bookkeeping change.
        countOnly = true;
        encodeBlocks(block);
    }

    @Override
    public void initEncoding() {
        // Resets the DC predictors to 0 at the start of each scan.
        previousDc = new int[5];
        boolean isDcTable = (getFrameState().getCurrentFrame().spectralStart & 255) == 0;
        ScanHeader scanHeader = getFrameState().getCurrentFrame();
        for (int i = 0; i < scanHeader.scanComponents.length; i++) {
            int componentIndex = scanHeader.scanComponents[i];
            DecoderState component = getFrameState().getTransform().getComponents()[componentIndex];
            byte tableId = isDcTable ? component.getHighNibble() : component.getLowNibble();
            if (!isDcTable) {
                // AC encoding uses only acTable, which ends up as the low nibble of the last
                // listed component.
                acTable = tableId;
                if (correctionBits == null)
                    correctionBits = new int[1000];
            }

            if (symbolCounts[tableId & 0xff] == null)
                symbolCounts[tableId & 0xff] = new long[257];

            // Clears counts left by any earlier scan that used the same table id.
            SystemArray.clearLongs(symbolCounts[tableId & 0xff], 0, 257);
        }

        // A successiveHigh of 0 marks a first pass; any other value marks a refinement pass.
        if (scanHeader.getSuccessiveHigh() == 0)
            scanMode = isDcTable ? 0 : 1;
        else
            scanMode = isDcTable ? 2 : 3;
    }

    @Override
    public void initCounting() {
        countOnly = true;
        previousDc = new int[5];
        boolean isDcTable = (getFrameState().getCurrentFrame().spectralStart & 255) == 0;
        ScanHeader scanHeader = getFrameState().getCurrentFrame();
        for (int i = 0; i < scanHeader.scanComponents.length; i++) {
            int componentIndex = scanHeader.scanComponents[i];
            DecoderState component = getFrameState().getTransform().getComponents()[componentIndex];
            byte tableId = isDcTable ? component.getHighNibble() : component.getLowNibble();
            acTable = tableId;
            if (symbolCounts[tableId & 0xff] == null)
                symbolCounts[tableId & 0xff] = new long[257];

            SystemArray.clearLongs(symbolCounts[tableId & 0xff], 0, symbolCounts[tableId & 0xff].length);
        }

        if (scanHeader.getSuccessiveHigh() == 0)
            scanMode = isDcTable ? 0 : 1;
        else {
            scanMode = isDcTable ? 2 : 3;
            // Only AC refinement buffers correction bits, so the buffer is reallocated for that
            // mode.
            if (!isDcTable)
                correctionBits = new int[1000];
        }
        setGatherStatistics(true);

    }

    /**
     * Previous DC value for each predictor index taken from getDcPredictors; each DC difference is
     * taken against it.
     */
    private int[] previousDc = new int[5];

    public final void encodeAcFirst(short[][] block) {
        int currentIndex = 0;
        int dataPrecision = getFrameState().getSink().getDataPrecision() & 255;
        for (int i = getFrameState().getCurrentFrame().spectralStart & 255; i <= (getFrameState().getCurrentFrame().spectralEnd & 255); i++) {
            // AC first passes read only block[0]; the zigzag position i is mapped to the block's
            // natural index.
            short coefficient = block[0][com.belvovio.viewer.internal.core.imaging.lib.formats.dct.ZigzagOrder.getNaturalOrder()[i]];
            if (coefficient == 0)
                currentIndex++;
            else {
                int value1;
                int value2;
                if (coefficient < 0) {
                    // The point transform shifts the magnitude, not the signed value, so -5
                    // shifted by 1 gives magnitude 2 rather than -3.
                    value1 = -coefficient >> getFrameState().getCurrentFrame().getSuccessiveLow();
                    // Negative values are sent as the ones' complement: for -5, value1 is 5 and
                    // value2 is -6, whose low 3 bits 010 are what extendSign in HuffmanDecoder2
                    // maps back to -5.
                    value2 = ~value1;
                } else {
                    value1 = coefficient >> getFrameState().getCurrentFrame().getSuccessiveLow();
                    value2 = value1;
                }

                // A coefficient that shifts down to zero counts as part of the zero run.
                if (value1 == 0)
                    currentIndex++;
                else {
                    // The pending EOB run has to be emitted before this block's first coded
                    // coefficient.
                    if (eobRun > 0)
                        flushEobRun();

                    // Each ZRL symbol 240 stands for 16 zeros, leaving a run of at most 15 for the
                    // combined symbol.
                    while (currentIndex > 15) {
                        emitSymbol(false, acTable, 240);
                        currentIndex -= 16;
                    }

                    int code;
                    // Bit length of value1: for 5 (101) the loop ends with code 3.
                    for (code = 1; (value1 >>= 1) != 0; code++)
                        ;

                    if (dataPrecision == 8) {
                        if (code > maxAcCoefBits8)
                            throw new InvalidStateException("Bad DCT coef");
                    } else if (dataPrecision == 12) {
                        if (code > maxAcCoefBits12)
                            throw new InvalidStateException("Bad DCT coef");
                    } else
                        throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");

                    // The symbol packs run and size together, so run 2 with size 3 gives 35.
                    emitSymbol(false, acTable, (currentIndex << 4) + code);
                    writeBits(value2, code);
                    currentIndex = 0;
                }
            }
        }

        // A block ending in zeros joins the EOB run instead of coding its own end; the run is
        // flushed when it reaches 32767.
        if (currentIndex > 0) {
            eobRun++;
            if (eobRun == 32767)
                flushEobRun();
        }

    }

    public final void encodeDcFirst(short[][] block) {
        // Each of getScaleX() blocks codes its DC difference against the previous value of its
        // predictor.
        for (int i = 0; i < getFrameState().getScaleX(); i++) {
            int value1 = block[i][0] >> getFrameState().getCurrentFrame().getSuccessiveLow();
            int predictor = getFrameState().getCurrentFrame().getDcPredictors()[i];
            int difference = value1 - previousDc[predictor];
            previousDc[predictor] = value1;
            // For negative differences value2 is difference - 1: for -3, count is 2 and value2 is
            // -4, whose low 2 bits 00 extendSign maps back to 0 - 3 = -3.
            int value2 = difference;
            if (difference < 0) {
                difference = -difference;
                --value2;
            }
            int count = 0;
            for (int temp = difference; temp != 0; temp >>= 1)
                ++count;

            int dataPrecision = getFrameState().getSink().getDataPrecision() & 255;
            if (dataPrecision == 8) {
                if (count > maxDcCoefBits8)
                    throw new InvalidStateException("Bad DCT coef");
            } else if (dataPrecision == 12) {
                if (count > maxDcCoefBits12)
                    throw new InvalidStateException("Bad DCT coef");
            } else
                throw new FontFormatException2("Jpeg DCT supports only 8 or 12 bits per sample.");

            int dcPredictorId = getFrameState().getCurrentFrame().getDcPredictors()[i];
            byte tableId = getFrameState().getTransform().getComponents()[dcPredictorId].getHighNibble();
            // DC symbols are the size category and use the component's high-nibble table; a zero
            // difference writes no extra bits.
            emitSymbol(true, tableId, count);

            if (count != 0)
                writeBits(value2, count);
        }
    }

    public final void encodeAcRefine(short[][] block) {
        int currentIndex = 0;
        // Shifted magnitudes indexed by zigzag position.
        int[] dctValues = new int[64];
        // Index of the last coefficient that becomes nonzero in this pass
        int lastNewIndex = 0;

        ScanHeader scanHeader = getFrameState().getCurrentFrame();
        for (int i = scanHeader.spectralStart & 255; i <= (scanHeader.spectralEnd & 255); i++) {
            int value = block[0][com.belvovio.viewer.internal.core.imaging.lib.formats.dct.ZigzagOrder.getNaturalOrder()[i]];
            if (value < 0)
                value = -value;

            value >>= scanHeader.getSuccessiveLow();
            dctValues[i] = value;
            // A shifted magnitude of exactly 1 means this pass supplies its highest set bit.
            if (value == 1)
                lastNewIndex = i;
        }

        int bitCountTemp = 0;
        // This block's correction bits are placed after those already buffered for the pending EOB
        // run.
        int offset = bufferedBits;
        for (int i = scanHeader.spectralStart & 255; i <= (scanHeader.spectralEnd & 255); i++) {
            int value = dctValues[i];
            if (value == 0) {
                currentIndex++;
            } else {
                // ZRL is emitted only while a newly nonzero coefficient lies at or after i; past
                // the last one, the zeros and correction bits are left for the EOB.
                for (; currentIndex > 15 && i <= lastNewIndex; currentIndex -= 16) {
                    flushEobRun();
                    emitSymbol(false, acTable, 240);
                    writeCorrectionBits(offset, bitCountTemp);
                    offset = 0;
                    bitCountTemp = 0;
                }

                // Coefficients already nonzero from earlier passes add one correction bit and do
                // not break the zero run.
                if (value > 1)
                    correctionBits[offset + bitCountTemp++] = (char) (value & 1);
                else {
                    flushEobRun();
                    emitSymbol(false, acTable, (currentIndex << 4) + 1);
                    // The sign bit is 1 for positive and 0 for negative; the correction bits
                    // collected since the last symbol follow it.
                    int signBit = (block[0][com.belvovio.viewer.internal.core.imaging.lib.formats.dct.ZigzagOrder.getNaturalOrder()[i]] < 0) ? 0 : 1;
                    writeBits(signBit, 1);
                    writeCorrectionBits(offset, bitCountTemp);
                    // offset can drop to 0 because flushEobRun has just written and cleared the
                    // bits buffered earlier.
                    offset = 0;
                    bitCountTemp = 0;
                    currentIndex = 0;
                }
            }
        }

        if (currentIndex > 0 || bitCountTemp > 0) {
            eobRun++;
            bufferedBits += bitCountTemp;
            // Flushing above 937 keeps the buffer within 1000 entries: an AC scan covers at most
            // 63 positions, so the next block writes no further than index 937 + 62 = 999.
            if (eobRun == 32767 || bufferedBits > 937)
                flushEobRun();
        }
    }

    public final void encodeDcRefine(short[][] block) {
        for (int i = 0; i < getFrameState().getScaleX(); i++) {
            // DC refinement writes one raw bit per block with no Huffman symbol.
            int n = block[i][0] >> getFrameState().getCurrentFrame().getSuccessiveLow();
            writeBits(n, 1);
        }

    }

    private void writeBits(int value, int bitCount) {
        if (!countOnly)
            bitWriter.writeBits(value, bitCount);
    }

    private void writeCorrectionBits(int startIndex, int bitCount) {
        if (countOnly)
            return;
        for (int i = 0; i < bitCount; i++)
            writeBits(correctionBits[startIndex + i], 1);

    }

    private void writeEndOfScan() {
        if (!countOnly)
            bitWriter.flush();

    }

    /**
     * Emits the EOB-run symbol, where count is the run's bit length minus one. A run of 5 (101)
     * gives count 2 and symbol 32, and the run is then passed to writeBits with 2 bits. The
     * buffered correction bits are written after it.
     */
    private void flushEobRun() {
        if (eobRun > 0) {
            int temp = eobRun;
            int count = 0;
            while ((temp >>= 1) != 0)
                count++;

            // A run of at most 32767 gives a count of at most 14.
            if (count > 14)
                throw new InvalidStateException("Huff missing code");

            emitSymbol(false, acTable, count << 4);
            if (count != 0)
                writeBits(eobRun, count);

            eobRun = 0;
            writeCorrectionBits(0, bufferedBits);
            bufferedBits = 0;
        }

    }

    // In counting mode only symbol frequencies are gathered; otherwise the symbol's code is written.
    private void emitSymbol(boolean dcFlag, byte tableId, int symbol) {
        if (countOnly)
            ++symbolCounts[tableId & 0xff][symbol];
        else {
            // Written tables are keyed by class offset plus table id: DC tables are 0-3 and AC
            // tables 16-19, so AC table 1 is entry 17.
            int offset = dcFlag ? 0 : 16;
            writeBits(((HuffmanTable) getFrameState().getByteEntries().get_Item((byte) (offset + (tableId & 0xff)))).getCodeByValue()[symbol], ((HuffmanTable) getFrameState().getByteEntries().get_Item((byte) (offset + (tableId & 0xff)))).getCodeLengthByValue()[symbol]);
        }
    }
}
