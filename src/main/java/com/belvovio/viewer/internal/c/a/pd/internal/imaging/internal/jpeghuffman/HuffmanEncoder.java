/*
 * Huffman-codes JPEG DCT blocks in two passes. prepareEncoding allocates frequency arrays for each
 * selector and turns on optimized coding. encodeBlocksPlain then counts DC categories and AC
 * run/size symbols for each MCU, and buildHuffmanTables turns those counts into one DC and one AC
 * table per selector the scan uses. For the writing pass, loadTables picks the tables from the
 * scan headers and resets the DC predictors and restart state. encodeBlocks then writes codes and
 * magnitude bits through the bit writer, inserting restart markers at the interval held in the
 * context's subsampling value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.jpeg.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CoefficientException;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanEncoder extends DrawingSettings {
    /**
     * Largest DC category allowed for the sample depth chosen in the constructor; larger
     * differences raise CoefficientException.
     */
    private final int maxDcBits;

    private final int maxAcBits;

    /**
     * Last DC value written for each component, used as the prediction for the next block. It is
     * reset to zero at restarts and by loadTables.
     */
    private final int[] lastDc = new int[10];

    /**
     * Symbol counts for each AC table selector. prepareEncoding allocates the arrays, and they
     * stay null for selectors the scans never use.
     */
    private final long[][] acFrequencies = new long[4][];

    private final HuffmanTable[] acTables = new HuffmanTable[4];

    private final long[][] dcFrequencies = new long[4][];

    private final HuffmanTable[] dcTables = new HuffmanTable[4];

    /**
     * Number of the next restart marker, cycling from 0 to 7.
     */
    private int restartIndex;

    /**
     * MCUs remaining before a restart marker is due.
     */
    private int restartCountdown;

    public HuffmanEncoder(JpegScanContext context, BitWriter bitWriter) {
        super(context, bitWriter);
        int bitsPerSample = 8;
        if (context.getColorProfile() != null) {
            // The mask reads the byte as unsigned. A missing profile means 8 bits, and any depth
            // other than 8 or 12 is rejected.
            bitsPerSample = context.getColorProfile().getBitsPerChannel() & 255;
        }

        if (bitsPerSample == 8) {
            this.maxDcBits = DrawingSettings.DC_MAX_BITS_8;
            this.maxAcBits = DrawingSettings.AC_MAX_BITS_8;
        } else if (bitsPerSample == 12) {
            this.maxDcBits = DrawingSettings.DC_MAX_BITS_12;
            this.maxAcBits = DrawingSettings.AC_MAX_BITS_12;
        } else {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    /**
     * Builds Huffman tables from the collected symbol frequencies.
     *
     * @return HuffmanTables array.
     */
    @Override
    public HuffmanTable[] buildHuffmanTables() {
        ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();
        boolean[] hasDc = new boolean[4];
        boolean[] hasAc = new boolean[4];
        ScanOrder current = this.getScanContext().getCurrentComponent();
        for (int i = 0; i < current.indices.length; i++) {
            byte dcSelector = this.getScanContext().getFrameHeader().getComponents()[current.indices[i]].getDcSelector();
            byte acSelector = this.getScanContext().getFrameHeader().getComponents()[current.indices[i]].getAcSelector();
            // Each selector yields one table per class, even when several components share it;
            // class 0 is DC and class 1 is AC.
            if (!hasDc[dcSelector & 0xFF]) {
                // Relies on prepareEncoding having allocated the counts for this selector.
                HuffmanTable table = createTable(this.dcFrequencies[dcSelector & 0xFF]);
                table.setTableClass((byte) 0);
                table.setTableId(dcSelector);
                tables.addItem(table);
                hasDc[dcSelector & 0xFF] = true;
            }

            if (!hasAc[acSelector & 0xFF]) {
                HuffmanTable table = createTable(this.acFrequencies[acSelector & 0xFF]);
                table.setTableId(acSelector);
                table.setTableClass((byte) 1);
                tables.addItem(table);
                hasAc[acSelector & 0xFF] = true;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    private void writeRestartMarker(int restartIndex) {
        // Pending bits are flushed first so the marker bytes follow the completed coded data.
        this.bitWriter.flush();
        this.bitWriter.writeByte((byte) 0xFF);
        // Adding an index from 0 to 7 to 0xD0 gives the restart markers 0xD0 to 0xD7.
        this.bitWriter.writeByte((byte) (0xD0 + restartIndex));
        // Predictors restart from zero, so the next DC difference matches a decoder that clears
        // its predictors at the marker.
        Arrays.fill(this.lastDc, 0);
    }

    // Counts the DC and AC symbol frequencies of a block.
    public final void countFrequencies(short[] block, int previousDc, long[] dcFreq, long[] acFreq) {
        // The DC category is the bit length of the absolute difference. A difference of -5 gives
        // 5, which is three bits, so dcFreq[3] is incremented; a difference of 0 counts as
        // category 0.
        int coef = block[0] - previousDc; // DC
        if (coef < 0) {
            coef = -coef;
        }

        int nbits;
        for (nbits = 0; coef != 0; nbits++) {
            coef >>= 1;
        }
        // Ensure that nbits does not exceed maxDcBits
        if (nbits > this.maxDcBits) {
            throw new CoefficientException(StringUtils.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", Int32Helper.toString(this.maxDcBits)}));
        }

        dcFreq[nbits]++;
        int rl = 0; // Run length of zero coefficients
        for (int i = 1; i < 64; i++) {
            coef = block[ZigZagOrder.zigZag[i]];
            if (coef == 0) {
                rl++;
            } else {
                // Each full run of 16 zeros before a nonzero coefficient is counted as symbol 240
                // (0xF0).
                while (rl > 15) {
                    rl -= 16;
                    acFreq[240]++;
                }

                if (coef < 0) {
                    coef = -coef;
                }

                // Starts at 1 because coef is nonzero; a coefficient of 3 shifts once to 1 and
                // then to 0, giving 2 bits.
                nbits = 1;
                while ((coef >>= 1) != 0) {
                    nbits++;
                }

                // Ensure that nbits does not exceed maxAcBits
                if (nbits > this.maxAcBits) {
                    throw new CoefficientException(StringUtils.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", Int32Helper.toString(this.maxAcBits)}));
                }

                // The symbol packs the run into the high nibble and the size into the low one: two
                // zeros followed by 3 give (2<<4)+2 = 34.
                acFreq[(rl << 4) + nbits]++;
                rl = 0;
            }
        }

        // Trailing zeros count as one end-of-block symbol 0; a block that ends with a nonzero
        // coefficient gets none.
        if (rl > 0) {
            acFreq[0]++;
        }
    }

    // Writes a Huffman-encoded block.
    private void writeBlock(short[] block, int previousDc, HuffmanTable dcTable, HuffmanTable acTable) {
        int diff = block[0] - previousDc;
        int temp = diff;
        if (temp < 0) {
            temp = -temp;
            // A negative value is sent as the value minus one. For example, -5 becomes -6, whose
            // low three bits are 010, and the decoder extends 010 back to -5.
            diff--;
        }

        int nbits;
        for (nbits = 0; temp != 0; nbits++) {
            temp >>= 1;
        }

        // Ensure that nbits does not exceed maxDcBits
        if (nbits > this.maxDcBits) {
            throw new CoefficientException(StringUtils.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", Int32Helper.toString(this.maxDcBits)}));
        }

        // The DC category code comes first, then nbits value bits unless the category is 0.
        this.bitWriter.writeBits(dcTable.getCodes()[nbits], dcTable.getCodeLengths()[nbits]);
        if (nbits != 0) {
            this.bitWriter.writeBits(diff, nbits);
        }

        int[] codes = acTable.getCodes();
        int[] codeLengths = acTable.getCodeLengths();
        int runLength = 0;
        for (int i = 1; i < 64; i++) {
            temp = block[ZigZagOrder.zigZag[i]];
            if (temp == 0) {
                runLength++;
            } else {
                // This mirrors countFrequencies, so the symbols written are the ones that were
                // counted.
                while (runLength > 15) {
                    this.bitWriter.writeBits(codes[240], codeLengths[240]);
                    runLength -= 16;
                }

                diff = temp;
                if (temp < 0) {
                    temp = -temp;
                    diff--;
                }

                nbits = 1;
                while ((temp >>= 1) != 0) {
                    nbits++;
                }

                // Ensure that nbits does not exceed maxAcBits
                if (nbits > this.maxAcBits) {
                    throw new CoefficientException(StringUtils.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", Int32Helper.toString(this.maxAcBits)}));
                }

                int symbolIndex = (runLength << 4) + nbits;
                this.bitWriter.writeBits(codes[symbolIndex], codeLengths[symbolIndex]);
                this.bitWriter.writeBits(diff, nbits);
                runLength = 0;
            }
        }

        if (runLength > 0) {
            this.bitWriter.writeBits(codes[0], codeLengths[0]);
        }
    }

    /**
     * Encodes one MCU block.
     *
     * @param block Source block.
     */
    @Override
    public void encodeBlocks(short[][] block) {
        JpegScanContext context = this.getScanContext();
        int count = context.getColorComponents();
        int[] componentOrder = context.getCurrentComponent().getComponentOrder();
        ComponentInfo[] components = context.getFrameHeader().getComponents();
        // With an interval of 2 and the countdown of 2 set by loadTables, the first two MCUs write
        // no marker and the third writes marker 0xD0. After that a marker follows every two MCUs.
        if (context.getSubsampling() != 0 && this.restartCountdown == 0) {
            this.writeRestartMarker(this.restartIndex);
        }

        for (int j = 0; j < count; j++) {
            ComponentInfo cInfo = components[componentOrder[j]];
            this.writeBlock(block[j], this.lastDc[cInfo.getId() & 0xFF], this.dcTables[cInfo.getDcSelector() & 0xFF], this.acTables[cInfo.getAcSelector() & 0xFF]);
            // Stores the absolute DC value, which becomes the prediction for this component's next
            // block.
            this.lastDc[cInfo.getId() & 0xFF] = block[j][0];
        }

        if (context.getSubsampling() != 0 && this.restartCountdown == 0) {
            this.restartCountdown = context.getSubsampling();
            this.restartIndex++;
            // The mask wraps the marker index from 7 back to 0.
            this.restartIndex &= 7;
        }

        if (context.getSubsampling() != 0) {
            this.restartCountdown--;
        }
    }

    @Override
    public void flush() {
        this.bitWriter.flush();
    }

    /**
     * Collects symbol statistics for building optimized Huffman tables.
     *
     * @param block Source block.
     */
    @Override
    public void encodeBlocksPlain(short[][] block) {
        JpegScanContext context = this.getScanContext();
        int count = context.getColorComponents();
        int[] componentOrder = context.getCurrentComponent().getComponentOrder();
        ComponentInfo[] components = context.getFrameHeader().getComponents();
        // Mirrors the restart handling of encodeBlocks without writing a marker, so the DC
        // differences counted here match those written later.
        if (context.getSubsampling() != 0 && this.restartCountdown == 0) {
            Arrays.fill(this.lastDc, 0);
            this.restartCountdown = context.getSubsampling();
        }
        for (int j = 0; j < count; j++) {
            int componentIndex = componentOrder[j];
            // Frequency arrays are chosen by selector, so components that share a table pool their
            // counts.
            this.countFrequencies(block[j], this.lastDc[componentIndex], this.dcFrequencies[components[componentIndex].getDcSelector() & 0xFF], this.acFrequencies[components[componentIndex].getAcSelector() & 0xFF]);
            this.lastDc[componentIndex] = block[j][0];
        }
        if (context.getSubsampling() != 0) {
            this.restartCountdown--;
        }
    }

    @Override
    public void loadTables() {
        for (int j = 0; j < this.getScanContext().getColorComponents(); j++) {
            int index = this.getScanContext().getCurrentComponent().getComponentOrder()[j];
            ComponentInfo cInfo = this.getScanContext().getFrameHeader().getComponents()[index];
            Iterator<HuffmanTable> enumerator = this.getScanContext().getHeaders().getTables().iterator();
            try {
                while (enumerator.hasNext()) {
                    HuffmanTable table = enumerator.next();
                    // Class 1 tables are AC and fill acTables, and every other class fills
                    // dcTables. Each is stored under its selector, and a later match replaces an
                    // earlier one.
                    if ((table.getTableClass() & 0xFF) == 1) {
                        //AC
                        if (table.getTableId() == cInfo.getAcSelector()) {
                            this.acTables[cInfo.getAcSelector() & 0xFF] = table;
                        }

                        continue;
                    }

                    //DC
                    if (table.getTableId() == cInfo.getDcSelector()) {
                        this.dcTables[cInfo.getDcSelector() & 0xFF] = table;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }

        // Sets up the writing pass: predictors, marker index and countdown start fresh. When no
        // interval is set, the countdown is left as it is.
        Arrays.fill(this.lastDc, 0);
        this.restartIndex = 0;
        if (this.getScanContext().getSubsampling() > 0) {
            this.restartCountdown = this.getScanContext().getSubsampling();
        }
    }

    @Override
    public void prepareEncoding() {
        ScanOrder current = this.getScanContext().getCurrentComponent();
        // Initialize frequency arrays
        for (int i = 0; i < current.indices.length; i++) {
            // Arrays are allocated only when missing, so counts already gathered for a shared
            // selector are kept.
            if (this.dcFrequencies[this.getScanContext().getFrameHeader().getComponents()[current.indices[i]].getDcSelector() & 0xFF] == null) {
                this.dcFrequencies[this.getScanContext().getFrameHeader().getComponents()[current.indices[i]].getDcSelector() & 0xFF] = new long[257];
            }

            if (this.acFrequencies[this.getScanContext().getFrameHeader().getComponents()[current.indices[i]].getAcSelector() & 0xFF] == null) {
                this.acFrequencies[this.getScanContext().getFrameHeader().getComponents()[current.indices[i]].getAcSelector() & 0xFF] = new long[257];
            }

            // Resets predictors only for the components in the current scan.
            this.lastDc[current.indices[i]] = 0;
        }

        this.setOptimizeCoding(true);
    }
}
