/*
 * Encodes progressive JPEG scans with Huffman coding, usually in two passes over the same blocks.
 * While counting is on (set by encodeDcBlocks or resetStatistics), every symbol is tallied into
 * per-table frequency arrays and no bits are written. getTables then builds tables from those
 * counts and turns counting off, so later encodeBlocks calls write real codes through the frame's
 * bit writer. encodeBlocks relies on the mode that initEncoder or resetStatistics picks from the
 * scan header: DC first, AC first, DC refine or AC refine. EOB runs and buffered correction bits
 * carry across blocks until flushEobRun writes them; flushBits and getTables both call it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanState;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception;

public class HuffmanScanEncoder extends EntropyCoder {

    /**
     * Symbol frequencies, indexed by table id and then by symbol value; each slot gets 257 entries
     * on first use and is cleared for each scan.
     */
    private final long[][] symbolCounts;
    /**
     * Number of correction bits at the front of bufferedValues that belong to blocks already
     * folded into the pending EOB run.
     */
    private int bufferedCount;
    /**
     * Count of consecutive blocks whose remaining band is all zero and not yet coded; flushEobRun
     * writes the whole run as one symbol.
     */
    private int eobRun;
    /**
     * One correction bit per entry for AC refinement: bits of blocks in the pending run sit from
     * index 0, and the current block's bits follow them.
     */
    private int[] bufferedValues;
    /**
     * AC table id used for every AC symbol, taken from the scan's components during
     * initialization.
     */
    private byte currentTable;
    private int mode;
    /**
     * True during the statistics pass: emitSymbol only counts, and writeBits, emitBufferedValues
     * and finishScan output nothing.
     */
    private boolean counting;
    /**
     * Last point-transformed DC value per component, used to predict the next DC difference.
     */
    private int[] previousDc;

    public HuffmanScanEncoder(ScanState scan) {
        super(scan);
        symbolCounts = new long[4][];
        previousDc = new int[JpegConstants2.sampleCount + 1];
    }

    @Override
    public HuffmanTable[] getTables() {
        List<HuffmanTable> list = new List<HuffmanTable>();
        flushEobRun();
        boolean[] tableAdded = new boolean[JpegConstants2.componentCount];
        ScanHeader scanHeader = getFrame().getCurrentSegment();
        boolean dcScan = (scanHeader.spectralStart & 0xff) == 0;

        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int index = scanHeader.componentIds[i];
            ComponentInfo componentInfo = getFrame().getHeader().getComponents()[index];
            HuffmanTable t = null;
            byte tableId = componentInfo.getVerticalSampling();
            if (dcScan || !tableAdded[tableId & 0xff]) {
                if (dcScan) {
                    if (scanHeader.getApproxHigh() != 0) {
                        continue;
                    }

                    tableId = componentInfo.getHorizontalSampling();
                    if (tableAdded[tableId & 0xff]) {
                        continue;
                    }

                    t = buildHuffmanTable(symbolCounts[tableId & 0xff]);
                    t.setTableClass((byte) 0);
                    t.setTableId(tableId);
                } else {
                    t = buildHuffmanTable(symbolCounts[tableId]);
                    t.setTableClass((byte) 1);
                    t.setTableId(tableId);
                }
                list.addItem(t);
                tableAdded[tableId & 0xff] = true;
            }
        }

        // Ends the counting pass, so the next encode calls write bits using the tables just
        // returned.
        counting = false;
        return list.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(QuantizationTable[] mcu) {
        switch (mode) {
            case 0:
                encodeDcFirst(mcu);
                break;

            case 1:
                encodeAcFirst(mcu);
                break;

            case 2:
                encodeDcRefine(mcu);
                break;

            case 3:
                encodeAcRefine(mcu);
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void flushBits() {
        flushEobRun();
        finishScan();
    }

    @Override
    public void encodeDcBlocks(QuantizationTable[] mcu) {
        counting = true;
        encodeBlocks(mcu);
    }

    @Override
    public void initEncoder() {
        // Recreating previousDc makes every DC prediction in the scan start at zero.
        previousDc = new int[getFrame().getPosition()];

        boolean dcScan = (getFrame().getCurrentSegment().spectralStart & 0xff) == 0;
        ScanHeader scanHeader = getFrame().getCurrentSegment();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int component = scanHeader.componentIds[i];
            ComponentInfo componentInfo = getFrame().getHeader().getComponents()[component];
            // DC tables are keyed by the getHorizontalSampling value and AC tables by
            // getVerticalSampling, the same keys getTables and encodeDcFirst use.
            byte index = dcScan ? componentInfo.getHorizontalSampling() : componentInfo.getVerticalSampling();
            if (!dcScan) {
                // For AC scans the last component's id becomes currentTable; the correction-bit
                // buffer is allocated once and kept across scans.
                currentTable = index;
                if (bufferedValues == null) {
                    bufferedValues = new int[1000];
                }
            }

            if (symbolCounts[index & 0xff] == null) {
                symbolCounts[index & 0xff] = new long[257];
            }

            ArrayUtils.clearLongs(symbolCounts[index & 0xff], 0, 257);
        }

        // An approxHigh of zero marks the first pass over the band, and a spectral start of 0
        // marks a DC scan. For example, spectralStart 1 with approxHigh 2 gives mode 3, AC refine.
        if (scanHeader.getApproxHigh() == 0) {
            mode = dcScan ? 0 : 1;
        } else {
            mode = dcScan ? 2 : 3;
        }
    }

    @Override
    public void resetStatistics() {
        // Works like initEncoder, but also turns counting on, sets currentTable for DC scans too,
        // and gives AC refine scans a fresh 1000-entry buffer.
        counting = true;
        previousDc = new int[getFrame().getPosition()];
        boolean dcScan = (getFrame().getCurrentSegment().spectralStart & 0xff) == 0;
        ScanHeader scanHeader = getFrame().getCurrentSegment();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            int component = scanHeader.componentIds[i];
            ComponentInfo componentInfo = getFrame().getHeader().getComponents()[component];
            byte index = dcScan ? componentInfo.getHorizontalSampling() : componentInfo.getVerticalSampling();
            currentTable = index;


            if (symbolCounts[index & 0xff] == null) {
                symbolCounts[index & 0xff] = new long[257];
            }

            ArrayUtils.clearLongs(symbolCounts[index & 0xff], 0, symbolCounts[index & 0xff].length);
        }

        if (scanHeader.getApproxHigh() == 0) {
            mode = dcScan ? 0 : 1;
        } else {
            mode = dcScan ? 2 : 3;
            if (!dcScan) {
                bufferedValues = new int[1000];
            }
        }
    }

    /**
     * Codes the band of block 0 in zig-zag order, with r counting the zeros since the last coded
     * coefficient. A coefficient that becomes zero after the approxLow shift also counts as a
     * zero.
     */
    public void encodeAcFirst(QuantizationTable[] mcu) {
        int r = 0;

        for (int k = getFrame().getCurrentSegment().spectralStart & 0xff; k <= (getFrame().getCurrentSegment().spectralEnd & 0xff); k++) {
            short ac = mcu[0].getValues()[ZigZag.order[k]];

            if (ac == 0) {
                r++;
                continue;
            }

            int ssss;
            int value;
            if (ac < 0) {
                // A negative value keeps its magnitude in value and writes the ones' complement
                // bits. For -5 with approxLow 0, value is 5, ssssSize is 3, and the low three bits
                // of ~5 are 010.
                value = -ac >> getFrame().getCurrentSegment().getApproxLow();
                ssss = value ^ -1;
            } else {
                value = ac >> getFrame().getCurrentSegment().getApproxLow();
                ssss = value;
            }

            if (value == 0) {
                r++;
                continue;
            }

            // A pending EOB run has to be coded before this block's first symbol to keep the
            // symbols in stream order.
            if (eobRun > 0)
                flushEobRun();

            // Each run of 16 zeros costs one 0xF0 symbol, which leaves r below 16 so it fits the
            // high nibble.
            while (r > 15) {
                emitSymbol(false, currentTable, 0xf0);
                r -= 16;
            }

            // ssssSize is the bit length of the magnitude, so 5 (binary 101) gives 3.
            int ssssSize = 1;
            while ((value >>= 1) != 0) {
                ssssSize++;
            }

            if (ssssSize > maxBits) {
                throw new Exception("Bad dct coef");
            }

            emitSymbol(false, currentTable, (r << 4) + ssssSize);
            writeBits(ssss, ssssSize);
            r = 0;
        }

        // Trailing zeros are not coded here: the block joins the EOB run. The run is flushed at
        // 0x7fff so that flushEobRun's size category stays within 14.
        if (r > 0) {
            eobRun++;
            if (eobRun == 0x7fff) {
                flushEobRun();
            }
        }
    }

    public void encodeDcFirst(QuantizationTable[] mcu) {
        // Handles every block of the MCU. getHuffmanTables()[i] gives block i's component, which
        // selects both the predictor and the DC table id.
        for (int i = 0; i < getFrame().getPosition(); i++) {
            short dcValue = mcu[i].getValues()[0];
            int dc = dcValue >> getFrame().getCurrentSegment().getApproxLow();
            int component = getFrame().getCurrentSegment().getHuffmanTables()[i];
            // Only the difference from the component's previous value is coded, while the stored
            // predictor is the shifted DC itself.
            int diff = dc - previousDc[component];
            previousDc[component] = dc;

            dc = diff;
            // A negative difference is written as diff - 1 in the low bits. For example, -3 gives
            // dc -4 (binary ...100), category 2 and bits 00, while +3 gives bits 11.
            if (diff < 0) {
                diff = -diff;
                dc--;
            }

            // dcSsss is the bit length of the absolute difference, so a zero difference gives
            // category 0 and no extra bits.
            int dcSsss = 0;
            while (diff != 0) {
                dcSsss++;
                diff >>= 1;
            }

            if (dcSsss > maxBits + 1) {
                throw new Exception("Bad dct coef");
            }

            emitSymbol(true, getFrame().getHeader().getComponents()[component].getHorizontalSampling(), dcSsss);

            if (dcSsss != 0) {
                writeBits(dc, dcSsss);
            }
        }
    }

    /**
     * Refines block 0's band by one bit. After the shift, absValues is 1 for coefficients that
     * become nonzero in this pass and above 1 for those already nonzero; lastNonZero is the last
     * index whose value is 1.
     */
    public void encodeAcRefine(QuantizationTable[] mcu) {
        int k = 0;
        int r = 0;
        int pos = 0;
        int lastNonZero = 0;

        int[] absValues = new int[JpegConstants2.blockArea];

        ScanHeader scanHeader = getFrame().getCurrentSegment();

        for (int j = scanHeader.spectralStart & 0xff; j <= (scanHeader.spectralEnd & 0xff); j++) {
            int temp = (int) mcu[0].getValue(ZigZag.order[j]);
            if (temp < 0) {
                temp = -temp;
            }

            temp = temp >> scanHeader.getApproxLow();
            absValues[j] = temp;
            if (temp == 1) {
                lastNonZero = j;
            }
        }

        k = scanHeader.spectralStart & 0xff;


        pos = 0;
        // begin points past the correction bits already held for the EOB run, so this block's bits
        // are appended after them.
        int begin = this.bufferedCount;

        for (; k <= (scanHeader.spectralEnd & 0xff); k++) {
            int temp2 = absValues[k];
            int temp0;
            int temp1;

            if (temp2 == 0) {
                r++;
                continue;
            }

            // ZRL symbols are needed only before a later newly nonzero coefficient; zeros after
            // lastNonZero are absorbed into the EOB. Each ZRL first writes the pending run and the
            // bits buffered so far, which must come before it.
            while (r > 15 && k <= lastNonZero) {
                flushEobRun();
                emitSymbol(false, currentTable, 0xf0);
                r -= 16;
                emitBufferedValues(begin, pos);
                begin = 0;
                pos = 0;
            }

            // Coefficients already nonzero only contribute a correction bit
            if (temp2 > 1) {
                bufferedValues[begin + pos] = (char) (temp2 & 1);
                pos++;
                continue;
            }

            // For a newly nonzero coefficient the order is: the EOB run and its buffered bits,
            // then the run/size symbol with size 1, then the sign bit (1 positive, 0 negative),
            // then the correction bits of the already nonzero coefficients skipped over.
            flushEobRun();

            temp0 = r;
            temp1 = 1;
            emitSymbol(false, currentTable, (temp0 << 4) + temp1);
            int info0 = (int) mcu[0].getValues()[ZigZag.order[k]] < 0 ? 0 : 1;
            writeBits(info0, 1);

            emitBufferedValues(begin, pos);
            begin = 0;
            pos = 0;

            r = 0;
        }

        // Leftover zeros or correction bits make this block part of the EOB run, and its bits stay
        // buffered by growing bufferedCount. The run is flushed early once the 1000-entry buffer
        // nears full.
        if (r > 0 || pos > 0) {
            eobRun++;
            bufferedCount += pos;
            if (eobRun == 32767 || bufferedCount > 1000 - JpegConstants2.blockArea + 1) {
                flushEobRun();
            }
        }
    }

    /**
     * Writes one raw bit per block, passing the DC shifted right by approxLow with a count of 1.
     * No Huffman symbol is emitted, so no DC statistics are gathered for these scans.
     */
    public void encodeDcRefine(QuantizationTable[] mcu) {
        for (int i = 0; i < getFrame().getPosition(); i++) {
            short c = mcu[i].getValues()[0];
            int coeff = c >> getFrame().getCurrentSegment().getApproxLow();
            writeBits(coeff, 1);
        }
    }

    /**
     * All output passes through here, which is how the counting pass stays silent.
     */
    private void writeBits(int value, int count) {
        if (!counting) {
            getFrame().getFrame().writeBits(value, count);
        }
    }

    private void emitBufferedValues(int begin, int len) {
        if (counting) {
            return;
        }

        for (int i = 0; i < len; i++) {
            writeBits(bufferedValues[begin + i], 1);
        }
    }

    private void finishScan() {
        if (!this.counting) {
            getFrame().getFrame().flush();
        }
    }

    /**
     * Codes the run as symbol (n << 4), where n is the position of eobRun's highest set bit,
     * followed by its low n bits; the top bit is implied. For example, eobRun 5 gives n 2, symbol
     * 0x20 and bits 01. The buffered correction bits of every block in the run follow.
     */
    private void flushEobRun() {
        if (eobRun > 0) {
            int eobRrrr;
            int temprs;

            temprs = eobRun;
            eobRrrr = 0;

            while ((temprs >>= 1) != 0) {
                eobRrrr++;
            }

            if (eobRrrr > 14) {
                throw new Exception("Huff missing code");
            }

            emitSymbol(false, currentTable, (eobRrrr << 4) + 0);
            if (eobRrrr != 0) {
                writeBits(eobRun, eobRrrr);
            }
            eobRun = 0;
            emitBufferedValues(0, bufferedCount);
            bufferedCount = 0;
        }
    }

    /**
     * When counting, id indexes symbolCounts directly, with no AC offset. Otherwise the symbol's
     * code and its length come from the frame's lookup arrays.
     */
    private void emitSymbol(boolean dc, byte id, int symbol) {
        if (this.counting) {
            symbolCounts[id & 0xff][symbol]++;
        } else {
            // AC tables are stored with the 16 class offset
            if (!dc) {
                id += 16;
            }
            writeBits(getFrame().getHuffmanTables().get_Item(id).getLookupCodes()[symbol],
                    getFrame().getHuffmanTables().get_Item(id).getLookupLengths()[symbol]);
        }
    }
}
