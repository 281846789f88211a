/*
 * Decodes baseline JPEG Huffman data one MCU at a time into 64-coefficient blocks. Call initTables
 * first: it picks the Huffman tables for each block position of the MCU from that block's
 * component selectors, and it resets the restart count and the bit reader. For each block,
 * decodeBlocks reads a DC difference and adds it to the component's predictor, then reads a
 * run-length coded list of AC coefficients and places them in zig-zag order. It works on a copy of
 * the bit state and writes that copy back on every exit. When a restart interval is set, each call
 * counts down, and once the count reaches zero a restart marker resets the predictors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.jpeg.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegDecodingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Baseline Huffman decoder implementation
 *
 */
public class BaselineHuffmanDecoder extends HuffmanDecoderBase {
    /**
     * initTables fills this with class 1 tables matching each block's AC selector, indexed by
     * block position within the MCU. decodeBlocks reads the AC coefficients with these tables.
     */
    private final HuffmanTable[] dcTables;

    /**
     * Holds the tables matching each block's DC selector, indexed by block position, and is used
     * for the first coefficient of each block. Both table arrays have 10 entries, which caps the
     * number of blocks per MCU.
     */
    private final HuffmanTable[] acTables;

    /**
     * Counts the MCUs left before the next restart marker is expected; it is reloaded from the
     * restart interval.
     */
    private int restartCounter;

    private BitState bitState;

    public BaselineHuffmanDecoder(JpegDecodingContext scanHeader) {
        super(scanHeader);
        this.scanHeader = scanHeader;
        this.acTables = new HuffmanTable[10];
        this.dcTables = new HuffmanTable[10];
        this.restartCounter = this.scanHeader.getRestartInterval();
        this.bitState = new BitState();
    }

    /**
     * Decodes MCU image blocks from the stream using Huffman algorithm.
     *
     * @param buffer Image blocks buffer.
     * @return Number of blocks in scan, or -1 if reading failed.
     */
    @Override
    public int decodeBlocks(short[][] buffer) {
        // The marker is handled before decoding, so it is consumed at the start of the MCU that
        // follows the last one of an interval.
        if (this.scanHeader.getRestartInterval() != 0 && this.restartCounter == 0) {
            this.handleRestartMarker();
        }

        int[] componentOrder = this.scanHeader.getScanComponent().getComponentOrder();
        int blockCount = this.scanHeader.getScanComponent().getBlockCount();
        int[] zigZag = ZigZagOrder.zigZag;
        BitState bits2 = this.bitState.duplicate();

        for (int i = 0; i < blockCount; i++) {
            short[] block = buffer[i];

            // out parameter
            int[] s = {0};
            BitState[] refVar = {bits2};
            boolean symbolFailed = !this.decodeSymbol(this.acTables[i], s, refVar);
            int decodeSymbolResult = s[0];
            bits2 = refVar[0];
            // end out parameter
            if (symbolFailed) {
                bits2.copyTo(this.bitState);
                return -1;
            }

            if (decodeSymbolResult != 0) {
                // out parameter
                refVar[0] = bits2;
                boolean bitsFailed = !this.ensureBits(decodeSymbolResult, refVar);
                bits2 = refVar[0];
                // end out parameter
                if (bitsFailed) {
                    bits2.copyTo(this.bitState);
                    return -1;
                }

                int rawValue = this.readBits(decodeSymbolResult, refVar);
                bits2 = refVar[0];
                // Converts the raw bits to a signed difference. With 3 bits, raw 2 is below 4 and
                // becomes 2 - 7 = -5, while raw 5 stays 5.
                decodeSymbolResult = extendValue(rawValue, decodeSymbolResult);
            }

            int componentIndex = componentOrder[i];
            // The DC value is coded as a difference from the previous block of the same component,
            // so the predictor holds the running absolute value.
            decodeSymbolResult += this.dcPredictors[componentIndex];
            this.dcPredictors[componentIndex] = decodeSymbolResult;
            block[0] = (short) decodeSymbolResult;
            int coefficient = decodeSymbolResult;
            for (int j = 1; j < 64; j++) {
                // out parameter
                s[0] = coefficient;
                refVar[0] = bits2;
                boolean acSymbolFailed = !this.decodeSymbol(this.dcTables[i], s, refVar);
                coefficient = s[0];
                bits2 = refVar[0];
                // end out parameter
                if (acSymbolFailed) {
                    bits2.copyTo(this.bitState);
                    return -1;
                }

                // The high nibble is the number of zero coefficients to skip and the low nibble is
                // the bit size of the next nonzero one. For symbol 0x32, three zeros are skipped
                // and 2 bits are read.
                int leadingZeros = coefficient >> 4;
                coefficient &= 0xF;
                if (coefficient != 0) {
                    j += leadingZeros;
                    // out parameter
                    refVar[0] = bits2;
                    boolean acBitsFailed = !this.ensureBits(coefficient, refVar);
                    bits2 = refVar[0];
                    // end out parameter
                    if (acBitsFailed) {
                        bits2.copyTo(this.bitState);
                        return -1;
                    }

                    int rawCoefficient = this.readBits(coefficient, refVar);
                    bits2 = refVar[0];
                    coefficient = extendValue(rawCoefficient, coefficient);
                    // A run can push j past 63; that coefficient is read but dropped. Skipped
                    // positions are never written, so they keep whatever the block held before.
                    if (j < 64) {
                        block[zigZag[j]] = (short) coefficient;
                    }
                } else {
                    // Size 0 with a run other than 15 ends the block. Run 15 (symbol 0xF0) skips
                    // 16 zeros: 15 here plus the loop increment.
                    if (leadingZeros != 15) {
                        break;
                    }
                    j += 15;
                }
            }
        }

        bits2.copyTo(this.bitState);
        // This counts down on every MCU even without a restart interval; the count is only checked
        // when the interval is nonzero.
        this.restartCounter--;

        return blockCount;
    }

    /**
     * Resets current state and prepares the decoder for the new scan.
     */
    @Override
    public void initTables() {
        int num = this.scanHeader.getScanComponent().getBlockCount();
        int[] componentOrder = this.getScanHeader().getScanComponent().getComponentOrder();
        ComponentInfo[] components = this.scanHeader.getFrame().getComponents();
        for (int i = 0; i < num; i++) {
            ComponentInfo component = components[componentOrder[i]];
            Iterator<HuffmanTable> enumerator = this.scanHeader.getHeaders().getTables().iterator();
            try {
                while (enumerator.hasNext()) {
                    HuffmanTable table = enumerator.next();
                    // Later matches overwrite earlier ones, so the last table in the header list
                    // with a given id wins.
                    if ((table.getTableClass() & 0xFF) == 1) {
                        if ((table.getTableId() & 0xFF) == (component.getAcSelector() & 0xFF)) {
                            this.dcTables[i] = table;
                        }

                        continue;
                    }

                    if ((table.getTableId() & 0xFF) == (component.getDcSelector() & 0xFF)) {
                        this.acTables[i] = table;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) ((Disposable) enumerator).dispose();
            }
        }

        this.restartCounter = this.scanHeader.getRestartInterval();
        this.bitState = new BitState();
    }

    // Restart marker synchronization
    private void handleRestartMarker() {
        // Leftover bits are discarded, since coded data after a restart marker starts on a byte
        // boundary.
        this.bitState.bitCount = 0;
        this.restartCounter = this.scanHeader.getRestartInterval();
        byte restartMarker = this.source.readMarker();
        // Values 208 to 215 are the eight restart markers. Predictors restart from zero after one
        // of them, and any other marker raises an exception.
        if ((restartMarker & 0xFF) >= 208 && // D0
                (restartMarker & 0xFF) <= 215) // D7
        {
            Arrays.fill(this.dcPredictors, 0);
            return;
        }

        throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid jpeg marker");
    }
}
