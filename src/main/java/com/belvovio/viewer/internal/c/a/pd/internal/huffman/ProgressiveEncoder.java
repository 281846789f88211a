/*
 * Entropy-codes progressive JPEG scans from coefficient blocks, handling the four scan modes
 * through the setTables dispatcher. When isCounting is set, writeHuffmanCode only tallies symbol
 * frequencies into symbolCounts, and the bit-writing helpers return without output. getTables
 * turns those tallies into Huffman tables and clears isCounting, so encoding after it writes real
 * bits. getTagName and flush prepare a scan by clearing the counts and choosing the mode, and
 * flush also enters counting mode. AC modes keep a pending EOB run across blocks, and AC
 * refinement also holds correction bits in correctionBuffer, both until flushEobRun writes them
 * out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.huffman;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

import java.util.Arrays;

public class ProgressiveEncoder extends DirectoryEntry {
    /**
     * Size of correctionBuffer; encodeAcRefine flushes early once the buffered bits leave less
     * than a block's worth of room.
     */
    private static final int BUFFER_LIMIT = 1000;
    /**
     * Symbol frequency tables, indexed by table id, each with 257 slots indexed by symbol value.
     */
    private final long[][] symbolCounts = new long[4][];
    /**
     * Number of consecutive blocks whose remaining AC band has nothing left to send; it is written
     * as one EOB symbol by flushEobRun.
     */
    private int eobRun;
    /**
     * Correction bits waiting to be sent with the next symbol or EOB run in AC refinement;
     * bufferPos marks how many belong to the pending run.
     */
    private int[] correctionBuffer;
    private byte tableId;
    private int scanMode;
    private boolean isCounting;
    private int bufferPos;
    /**
     * Last DC value sent, indexed by the entries of the scan header's getPredictors().
     */
    private int[] previousDc = new int[JpegLimits.QuantTables + 1];

    public ProgressiveEncoder(DecodeContext context) {
        super(context);
    }

    /**
     * Flushes the pending EOB run first so its symbol is included in the counts. It then builds
     * one table per distinct id: DC tables (class 0) only for first DC scans, and AC tables (class
     * 1) for AC scans. It ends counting mode.
     */
    @Override
    public HuffmanTable[] getTables() {
        List<HuffmanTable> tables = new List<HuffmanTable>();

        flushEobRun();

        boolean[] isProcessed = new boolean[JpegLimits.HuffmanTables];

        ScanHeader scan = getTag3().getScanHeader();
        boolean dcScan = (scan.spectralStart & 0xFF) == 0;
        for (int ci = 0; ci < scan.componentIds.length; ci++) {
            int compIndex = scan.componentIds[ci];
            ComponentInfo info = getTag3().getFrameHeader().getComponents()[compIndex];

            byte id = info.getComponentId();
            // This first check uses the component id only in AC scans; the DC branch checks with
            // its own id.
            if (dcScan || !isProcessed[id & 0xFF]) {
                if (dcScan) {
                    if (scan.getDcTable() != 0) {
                        continue;
                    }
                    id = info.getVerticalSampling();
                    if (isProcessed[id & 0xFF]) {
                        continue;
                    }
                    HuffmanTable htbl = buildHuffmanTable(symbolCounts[id & 0xFF]);
                    htbl.setTableClass((byte) 0);
                    htbl.setId(id);

                    tables.addItem(htbl);
                } else {
                    HuffmanTable htbl = buildHuffmanTable(symbolCounts[id]);
                    htbl.setTableClass((byte) 1);
                    htbl.setId(id);

                    tables.addItem(htbl);
                }

                isProcessed[id & 0xFF] = true;
            }
        }

        isCounting = false;

        HuffmanTable[] outTables = tables.toArray(new HuffmanTable[0]);
        return outTables;
    }

    @Override
    public void setTables(CoefficientBlock[] blockBuffer) {
        switch (scanMode) {
            case ScanEncoderKind.DC_FIRST:
                encodeDcFirst(blockBuffer);
                break;
            case ScanEncoderKind.AC_FIRST:
                encodeAcFirst(blockBuffer);
                break;
            case ScanEncoderKind.DC_REFINE:
                encodeDcRefine(blockBuffer);
                break;
            case ScanEncoderKind.AC_REFINE:
                encodeAcRefine(blockBuffer);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Ends a scan's output by writing any pending EOB run and its correction bits and then
     * flushing the bit writer; both are no-ops in counting mode.
     */
    @Override
    public void getTag() {
        flushEobRun();
        flushBits();
    }

    /**
     * Always encodes in counting mode, so the blocks only add to symbolCounts.
     */
    @Override
    public void addTables(CoefficientBlock[] coefficients) {
        isCounting = true;
        setTables(coefficients);
    }

    /**
     * Sets up a scan: sizes previousDc to the MCU block count, clears the counts of every table
     * the scan uses, sets tableId and correctionBuffer for AC scans, and picks the mode the same
     * way as flush.
     */
    @Override
    public void getTagName() {
        previousDc = new int[getTag3().getMcuBlockCount()];

        boolean dcScan = (getTag3().getScanHeader().spectralStart & 0xFF) == 0;
        ScanHeader scanHeader = getTag3().getScanHeader();
        for (int ci = 0; ci < scanHeader.componentIds.length; ci++) {
            int compIndex = scanHeader.componentIds[ci];
            ComponentInfo info = getTag3().getFrameHeader().getComponents()[compIndex];

            byte id = dcScan ? info.getVerticalSampling() : info.getComponentId();
            if (!dcScan) {
                tableId = id;
                if (correctionBuffer == null) {
                    correctionBuffer = new int[BUFFER_LIMIT];
                }
            }

            if (symbolCounts[id & 0xFF] == null) {
                symbolCounts[id & 0xFF] = new long[257];
            }

            // Clears all 257 slots so counts from an earlier scan do not affect the next table.
            ArrayUtils.fill(symbolCounts[id & 0xFF], 0, 257);
        }

        if (scanHeader.getDcTable() == 0) {
            scanMode = dcScan ? ScanEncoderKind.DC_FIRST : ScanEncoderKind.AC_FIRST;
        } else {
            scanMode = dcScan ? ScanEncoderKind.DC_REFINE : ScanEncoderKind.AC_REFINE;
        }
    }

    @Override
    public void flush() {
        // Enters counting mode with cleared DC predictors. Each AC refinement scan also gets a
        // fresh correction buffer.
        isCounting = true;
        // Zeroing the predictors makes the counted DC differences match those of an encoding that
        // starts from a cleared predictor.
        Arrays.fill(previousDc, 0);

        boolean dcScan = (getTag3().getScanHeader().spectralStart & 0xFF) == 0;
        ScanHeader scanHeader = getTag3().getScanHeader();
        for (int ci = 0; ci < scanHeader.componentIds.length; ci++) {
            int compIndex = scanHeader.componentIds[ci];
            ComponentInfo info = getTag3().getFrameHeader().getComponents()[compIndex];

            byte id = dcScan ? info.getVerticalSampling() : info.getComponentId();
            tableId = id;

            if (symbolCounts[id & 0xFF] == null) {
                symbolCounts[id & 0xFF] = new long[257];
            }

            ArrayUtils.fill(symbolCounts[id & 0xFF], 0, symbolCounts[id & 0xFF].length);
        }

        if (scanHeader.getDcTable() == 0) {
            scanMode = dcScan ? ScanEncoderKind.DC_FIRST : ScanEncoderKind.AC_FIRST;
        } else {
            scanMode = dcScan ? ScanEncoderKind.DC_REFINE : ScanEncoderKind.AC_REFINE;
            if (!dcScan) {
                correctionBuffer = new int[BUFFER_LIMIT];
            }
        }
    }

    /**
     * Encodes one block's first-pass AC band. Zero runs are counted, runs longer than 15 are split
     * into 0xF0 symbols, and each nonzero value is sent as a (run << 4) + size symbol followed by
     * its bits. Trailing zeros only add to the EOB run.
     */
    public void encodeAcFirst(CoefficientBlock[] blockBuffer) {
        int r = 0;
        for (int k = getTag3().getScanHeader().spectralStart & 0xFF; k <= (getTag3().getScanHeader().spectralEnd & 0xFF); k++) {
            short val = blockBuffer[0].getCoefficients()[ZigZag.order[k]];
            int neg = 0;
            int temp = 0;
            if (val == 0) {
                r++;
                continue;
            }

            // Negative values send ~magnitude. For example, -5 with getAcTable() = 1 gives temp =
            // 2 and neg = ~2 = -3.
            if (val < 0) {
                temp = -val >> getTag3().getScanHeader().getAcTable();
                neg = ~temp;
            } else {
                temp = val >> getTag3().getScanHeader().getAcTable();
                neg = temp;
            }

            // A value that shifts to zero counts as a zero for this pass.
            if (temp == 0) {
                r++;
                continue;
            }

            // A pending run from earlier blocks has to be written before this block's first
            // symbol.
            if (eobRun > 0) {
                flushEobRun();
            }

            while (r > 15) {
                writeHuffmanCode(false, tableId, 0xF0);
                r -= 16;
            }

            // Counts the bits of the shifted magnitude: temp = 2 gives nbits = 2, and temp = 1
            // gives 1.
            int nbits = 1;
            while ((temp >>= 1) != 0) {
                nbits++;
            }

            if (nbits > maxCoefficientBits) {
                throw new ArgumentException("Bad dct coef");
            }

            writeHuffmanCode(false, tableId, (r << 4) + nbits);
            writeBits(neg, nbits);

            r = 0;
        }

        // Caps the run at 0x7FFF, the largest count a single EOB symbol can carry in flushEobRun.
        if (r > 0) {
            eobRun++;
            if (eobRun == 0x7FFF) {
                flushEobRun();
            }
        }
    }

    /**
     * Encodes first-pass DC values as the difference from each component's previous value, sending
     * the bit count as the DC symbol followed by that many bits. For example, DC 20 shifted by 1
     * gives 10; with a previous value of 7 the difference is 3, nbits is 2, and previousDc becomes
     * 10.
     */
    public void encodeDcFirst(CoefficientBlock[] blockBuffer) {
        for (int j = 0; j < getTag3().getMcuBlockCount(); j++) {
            int diff = blockBuffer[j].getCoefficients()[0] >> getTag3().getScanHeader().getAcTable();
            diff -= previousDc[getTag3().getScanHeader().getPredictors()[j]];
            previousDc[getTag3().getScanHeader().getPredictors()[j]] += diff;

            int neg = diff;
            // For a negative difference, neg becomes diff - 1 and diff becomes its magnitude, so
            // -3 sends nbits 2 with neg = -4.
            if (diff < 0) {
                diff = -diff;
                neg--;
            }

            int nbits = 0;
            while (diff != 0) {
                nbits++;
                diff >>= 1;
            }

            if (nbits > maxCoefficientBits + 1) {
                throw new ArgumentException("Bad dct coef");
            }

            int componentIndex = getTag3().getScanHeader().getPredictors()[j];
            writeHuffmanCode(true, getTag3().getFrameHeader().getComponents()[componentIndex].getVerticalSampling(), nbits);
            if (nbits != 0) {
                writeBits(neg, nbits);
            }
        }
    }

    /**
     * Sends one bit per block taken from the DC value shifted right by getAcTable(); refinement
     * scans use no Huffman symbol for DC.
     */
    public void encodeDcRefine(CoefficientBlock[] blockBuffer) {
        for (int j = 0; j < getTag3().getMcuBlockCount(); j++) {
            int val = blockBuffer[j].getCoefficients()[0] >> getTag3().getScanHeader().getAcTable();
            writeBits(val, 1);
        }
    }

    /**
     * Encodes one block's AC refinement. A shifted magnitude of exactly 1 is a newly nonzero
     * coefficient and gets a symbol plus a sign bit. A larger magnitude was already nonzero, so
     * only its low bit is queued as a correction bit. Queued bits go out after the next symbol, or
     * with the EOB run that covers this block.
     */
    public void encodeAcRefine(CoefficientBlock[] blockBuffer) {
        int r = 0;
        int offset = 0;
        int count = 0;

        // Index of the last newly nonzero coefficient; zero runs after it are not split with 0xF0
        // but left to the EOB run.
        int lastSignificantIndex = 0;
        int[] absBlock = new int[JpegLimits.BlockArea];

        ScanHeader scanHeader = getTag3().getScanHeader();
        for (int k = scanHeader.spectralStart & 0xFF; k <= (scanHeader.spectralEnd & 0xFF); k++) {
            int val = blockBuffer[0].getCoefficient(ZigZag.order[k]);
            if (val < 0) {
                val = -val;
            }

            val >>= scanHeader.getAcTable();
            absBlock[k] = val;

            if (val == 1) {
                lastSignificantIndex = k;
            }
        }

        // New correction bits are appended after those still held for the pending EOB run.
        offset = bufferPos;

        for (int k = scanHeader.spectralStart & 0xFF; k <= (scanHeader.spectralEnd & 0xFF); k++) {
            int val = absBlock[k];
            if (val == 0) {
                r++;
                continue;
            }

            // Each 0xF0 symbol sends the pending run and the queued correction bits first, so they
            // stay in stream order.
            while (r > 15 && k <= lastSignificantIndex) {
                flushEobRun();
                writeHuffmanCode(false, tableId, 0xF0);
                r -= 16;
                writeCorrectionBits(offset, count);
                offset = count = 0;
            }

            if (val > 1) {
                // previously nonzero coefficient: buffer its correction bit
                correctionBuffer[offset + count] = (char) (val & 1);
                count++;
                continue;
            }

            flushEobRun();
            writeHuffmanCode(false, tableId, (r << 4) + 1);
            // The sign bit is 1 for a positive coefficient and 0 for a negative one.
            writeBits(blockBuffer[0].getCoefficients()[ZigZag.order[k]] < 0 ? 0 : 1, 1);

            // After a symbol its correction bits are sent, and queuing restarts at the start of
            // the buffer.
            writeCorrectionBits(offset, count);
            offset = count = 0;
            r = 0;
        }

        // A block with leftover zeros or queued bits joins the EOB run and keeps its bits in the
        // buffer. The run is flushed early at 0x7FFF blocks or when another block's bits might not
        // fit.
        if (r > 0 || count > 0) {
            eobRun++;
            bufferPos += count;
            if (eobRun == 0x7FFF || this.bufferPos > BUFFER_LIMIT - JpegLimits.BlockArea + 1) {
                flushEobRun();
            }
        }
    }

    /**
     * Every output path goes through this check, so counting mode writes nothing.
     */
    private void writeBits(int code, int nbits) {
        if (isCounting) {
            return;
        }

        getTag3().getBitWriter().writeBits(code, nbits);
    }

    private void writeCorrectionBits(int offset, int length) {
        if (isCounting) {
            return;
        }

        for (int i = 0; i < length; i++) {
            writeBits((int) correctionBuffer[offset + i], 1);
        }
    }

    private void flushBits() {
        if (isCounting) {
            return;
        }

        (getTag3().getBitWriter()).flush();
    }

    /**
     * Writes the pending run as symbol nbits << 4, where nbits is floor(log2(eobRun)), followed by
     * nbits bits of the run. For example, a run of 5 gives nbits 2 and symbol 0x20, since 5 takes
     * 3 bits and the symbol accounts for the top one. It then sends all queued correction bits.
     */
    private void flushEobRun() {
        if (eobRun > 0) {
            int nbits = 0;
            int temp = eobRun;

            while ((temp >>= 1) != 0) {
                nbits++;
            }

            // A limit of 14 matches the 0x7FFF cap on eobRun, since a run of 32767 gives nbits 14.
            if (nbits > 14) {
                throw new ArgumentException("Huff missing code");
            }

            writeHuffmanCode(false, tableId, nbits << 4);
            if (nbits != 0) {
                writeBits(eobRun, nbits);
            }

            eobRun = 0;

            writeCorrectionBits(0, bufferPos);
            bufferPos = 0;
        }
    }

    /**
     * In counting mode it only adds to the symbol's frequency; otherwise it writes the code and
     * length stored for the value. A channel of true selects a DC table and false an AC table.
     */
    private void writeHuffmanCode(boolean channel, byte id, int value) {
        if (isCounting) {
            symbolCounts[id & 0xFF][value]++;
        } else {
            if (!channel) {
                // AC tables are stored with an offset of 16
                id = (byte) (16 + (id & 0xFF));
            }
            writeBits(getTag3().getHuffmanTables().get_Item(id).getCodeByValue()[value], getTag3().getHuffmanTables().get_Item(id).getLengthByValue()[value]);
        }
    }

    /**
     * Writes the pending run and flushes the bit writer; it does not check isCounting.
     */
    private void finishScan() {
        flushEobRun();
        (getTag3().getBitWriter()).flush();
    }

    /**
     * Integer mode constants, registered with EnumBase under display names for the four scan
     * kinds.
     */
    private static final class ScanEncoderKind extends EnumBase {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(ScanEncoderKind.class, Integer.class) {{
                addValue("DCFirstEncoder", 0L);
                addValue("ACFirstEncoder", 1L);
                addValue("DCRefineEncoder", 2L);
                addValue("ACRefineEncoder", 3L);
            }});
        }
    }
}
