/*
 * Encodes the coefficient blocks of progressive JPEG scans with Huffman codes in two passes over
 * the same blocks. First prepareCounting and countBlocks tally symbols into per-table frequency
 * arrays, and buildCodes turns those counts into tables. Then prepareTables, encodeBlocks and
 * finishBlock write the codes and raw bits through the state's bit writer. The scan header selects
 * one of four paths: DC first, AC first, DC refinement or AC refinement. AC scans carry an
 * end-of-band run and pending correction bits across blocks in shared fields, and flushRun emits
 * them as one symbol followed by the bits.
 */
package com.belvovio.viewer.internal.c.a.e.a.huffman;

import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.DcHuffmanTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegDecodeState;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.imaging.core.engine.formats.jpegcommon.ZigZag;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.imaging.core.engine.system.lang.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.core.engine.system.lang.BaseException;

public class HuffmanEncoder2 extends HuffmanEncoderBase {
    /**
     * Frequency tables indexed by table id, 257 slots each, one per symbol index; writeSymbol
     * fills them during counting and createTable reads them.
     */
    private final long[][] symbolCounts;
    /**
     * Number of correction bits from earlier blocks of the pending end-of-band run that sit at the
     * front of tempBuffer; flushRun writes them and then resets this count.
     */
    private int bufferedCount;
    /**
     * Number of consecutive blocks whose tail is all zeros and that are not yet written; flushRun
     * emits them as one end-of-band run symbol.
     */
    private int pendingRun;
    /**
     * Holds single refinement correction bits (0 or 1) until the symbol they follow is written.
     */
    private int[] tempBuffer;
    /**
     * Table id used for every AC symbol; set per component during preparation, so the last
     * component in the scan decides it.
     */
    private byte currentTable;
    /**
     * 0 is DC first, 1 is AC first, 2 is DC refinement and 3 is AC refinement, as chosen from the
     * scan header.
     */
    private int mode;

    /**
     * While true, writeSymbol only tallies symbols and every bit write is skipped.
     */
    private boolean countingPass;

    /**
     * Last DC value seen per component, used for differential DC coding.
     */
    private int[] lastDc;

    public HuffmanEncoder2(JpegDecodeState state) {
        super(state);
        this.symbolCounts = new long[4][];
        // Both prepare methods replace this array, sizing it by the state's scan index.
        this.lastDc = new int[JpegConstants2.subsampleX + 1];
    }

    /**
     * Builds the huffman tables for the image.
     *
     * @return collection of tables in the image
     */
    @Override
    public DcHuffmanTable[] buildCodes() {
        ItemList tables = new ItemList();

        // Tallies any end-of-band run still pending from the last counted block, so its symbol
        // gets a code.
        flushRun();

        // Marks table ids already built, so components that share a table produce it only once.
        boolean[] processed = new boolean[JpegConstants2.subsampleY];

        ScanHeader scan = this.getState().getCurrentScan();
        boolean useDcTable = (scan.spectralStart & 0xFF) == 0;
        for (int i = 0; i < scan.componentIds.length; i++) {
            FrameComponent component = this.getState().getFrameHeader().getComponents()[scan.componentIds[i]];
            byte tableId;

            // In AC scans a component whose AC table is already built is skipped. DC scans always
            // enter here and check the DC table id below.
            if ((processed[(tableId = component.getAcTableId()) & 0xFF]) == false || useDcTable) {
                DcHuffmanTable huffmanTable;

                if (useDcTable) {
                    // DC refinement scans write only raw bits and no symbols, so they need no
                    // table.
                    if (scan.getSuccessiveHigh() != 0) {
                        continue;
                    }

                    if ((processed[(tableId = component.getDcTableId()) & 0xFF]) == false) {
                        huffmanTable = createTable(this.symbolCounts[tableId & 0xFF]);

                        // Class 0 marks a DC table and class 1 an AC table.
                        huffmanTable.setTableClass((byte) 0);
                        huffmanTable.setTableId((byte) tableId);
                    } else {
                        continue;
                    }
                } else {
                    huffmanTable = createTable(this.symbolCounts[tableId]);

                    huffmanTable.setTableClass((byte) 1);
                    huffmanTable.setTableId((byte) tableId);
                }

                tables.addItem(huffmanTable);
                processed[(byte) (tableId) & 0xFF] = true;
            }
        }
        // Ends counting, so the next encodeBlocks call writes real bits.
        this.countingPass = false;

        return (DcHuffmanTable[]) tables.toArray(new DcHuffmanTable[0]);
    }

    /// <summary>
    /// Encode a set of blocks. The blocks can represent multiple components.
    /// </summary>
    /// <remarks>
    /// This method is also used to count the block values in order to build the huffman tables.
    /// </remarks>
    /// <param name = "blocks">The blocks.</param>
    @Override
    public void encodeBlocks(CoefficientBlock[] blocks) {
        // mode comes from prepareTables or prepareCounting; if neither has run, the field still
        // holds its default of 0 and the DC path is taken.
        switch (this.mode) {
            case 0:
                this.encodeDcBlock(blocks);
                break;

            case 1:
                this.encodeAcBlock(blocks);
                break;

            case 2:
                this.encodeDcRefine(blocks);
                break;

            case 3:
                this.encodeAcRefine(blocks);
                break;

            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /// <summary>
    /// Flush the remaining bits to be encoded.
    /// </summary>
    @Override
    public void finishBlock() {
        // The pending run and its buffered bits must be written before the final flush pads out
        // the last byte.
        this.flushRun();
        this.flushBits();
    }

    /// <summary>
    /// Counts the blocks.
    /// </summary>
    @Override
    public void countBlocks(CoefficientBlock[] blocks) {
        // Counting reuses the encoding path, so both passes produce exactly the same sequence of
        // symbols.
        this.countingPass = true;
        this.encodeBlocks(blocks);
    }

    /// <summary>
    /// Prepares the tables to start encoding a scan.
    /// </summary>
    @Override
    public void prepareTables() {
        // Starts every component's DC prediction at zero for the new scan.
        this.lastDc = new int[this.getState().getScanIndex()];
        boolean useDcTable = (this.getState().getCurrentScan().spectralStart & 0xFF) == 0;
        ScanHeader scan = this.getState().getCurrentScan();

        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentIndex = scan.componentIds[i];
            FrameComponent component = this.getState().getFrameHeader().getComponents()[componentIndex];
            byte tableId;

            if (useDcTable) {
                tableId = component.getDcTableId();
            } else {
                tableId = component.getAcTableId();
            }

            // The buffer is created lazily for AC scans and is kept across later scans.
            if (!useDcTable) {
                this.currentTable = tableId;
                if (tempBuffer == null) {
                    this.tempBuffer = new int[1000];
                }
            }

            if (this.symbolCounts[tableId & 0xFF] == null) {
                this.symbolCounts[tableId & 0xFF] = new long[257];
            }

            ArrayUtils.clear(this.symbolCounts[tableId & 0xFF], 0, 257);
        }

        // A successive-high of zero means the first pass over these bits; any other value means a
        // refinement pass.
        if (scan.getSuccessiveHigh() == 0) {
            this.mode = useDcTable ? 0 : 1;
        } else {
            this.mode = useDcTable ? 2 : 3;
        }
    }

    /// <summary>
    /// Prepares this encoder to count block values.
    /// </summary>
    @Override
    public void prepareCounting() {
        this.countingPass = true;
        this.lastDc = new int[this.getState().getScanIndex()];
        boolean useDcTable = (this.getState().getCurrentScan().spectralStart & 0xFF) == 0;
        ScanHeader scan = this.getState().getCurrentScan();
        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentIndex = scan.componentIds[i];
            FrameComponent component = this.getState().getFrameHeader().getComponents()[componentIndex];

            byte tableId;
            if (useDcTable) {
                tableId = component.getDcTableId();
            } else {
                tableId = component.getAcTableId();
            }

            // Set for DC scans as well, although only AC symbols read it.
            this.currentTable = tableId;
            if (this.symbolCounts[tableId & 0xFF] == null) {
                this.symbolCounts[tableId & 0xFF] = new long[257];
            }
            ArrayUtils.clear(this.symbolCounts[tableId & 0xFF], 0, this.symbolCounts[tableId & 0xFF].length);
        }

        if (scan.getSuccessiveHigh() == 0) {
            this.mode = useDcTable ? 0 : 1;
        } else {
            this.mode = useDcTable ? 2 : 3;
            if (!useDcTable) {
                // Refinement counting always starts with a fresh correction-bit buffer.
                this.tempBuffer = new int[1000];
            }
        }
    }

    /// <summary>
    /// Encodes the ac block.
    /// </summary>
    /// <param name = "coefficientBlock">The coefficient block.</param>
    public void encodeAcBlock(CoefficientBlock[] coefficientBlock) {
        // Only block 0 is read, so an AC scan here carries one component.
        int run = 0;
        int coefficient;
        // k walks zigzag positions from spectral start to end inclusive, and naturalOrder maps
        // each one to its position in the block.
        for (int k = this.getState().getCurrentScan().spectralStart & 0xFF; k <= (this.getState().getCurrentScan().spectralEnd & 0xFF); k++) {
            coefficient = coefficientBlock[0].getCoefficients()[ZigZag.naturalOrder[k]];
            if (coefficient == 0) {
                run++;
            } else {
                int bits;
                int value;
                // The magnitude is shifted by successive-low. A negative value is written as the
                // ones' complement of its magnitude, for example -5 gives bits 5 and value ~5,
                // whose low 3 bits are 010.
                if (coefficient < 0) {
                    bits = (-coefficient) >> this.getState().getCurrentScan().getSuccessiveLow();
                    value = ~bits;
                } else {
                    bits = coefficient >> this.getState().getCurrentScan().getSuccessiveLow();
                    value = bits;
                }

                // A coefficient that the shift reduces to zero just lengthens the zero run.
                if (bits == 0) {

                    run++;
                } else {
                    // A nonzero coefficient ends the end-of-band run carried from earlier blocks,
                    // so that run's symbol must be written before this block's symbols.
                    if (this.pendingRun > 0) {
                        this.flushRun();
                    }

                    // Each 0xF0 symbol stands for 16 zeros. For example, a run of 20 writes one
                    // 0xF0 and leaves a run of 4.
                    while (run > 15) {
                        this.writeSymbol(false, this.currentTable, (15 << 4) + 0);
                        run -= 16;
                    }

                    // Counts significant bits of the magnitude; 5 (101) gives 3.
                    int bitCount = 1;
                    while ((bits = bits >> 1) != 0) {
                        bitCount++;
                    }

                    if (bitCount > this.maxCategory) {
                        throw new BaseException("Bad dct coef");
                    }

                    // Run goes in the high nibble and size in the low nibble; a run of 2 before a
                    // 3-bit value gives 0x23.
                    this.writeSymbol(false, this.currentTable, (run << 4) + bitCount);
                    this.writeBits(value, bitCount);
                    run = 0;
                }
            }
        }
        // Trailing zeros make this block part of the end-of-band run instead of writing a symbol
        // now. 32767 is the largest run that flushRun can encode, with 14 extra bits.
        if (run > 0) {
            this.pendingRun++;
            if (this.pendingRun == 32767) {
                this.flushRun();
            }
        }
    }

    /// <summary>
    /// Encodes the DC block.
    /// </summary>
    /// <param name = "coefficientBlock">The coefficient block.</param>
    public void encodeDcBlock(CoefficientBlock[] coefficientBlock) {
        int diff;
        // Each block in the array pairs with the component at the same position in the scan's
        // value list.
        for (int component = 0; component < this.getState().getScanIndex(); component++) {
            diff = coefficientBlock[component].getCoefficients()[0] >> this.getState().getCurrentScan().getSuccessiveLow();
            // Codes the difference from the previous DC of the same component, then stores the
            // current value as the new prediction.
            int temp = diff - this.lastDc[(int) this.getState().getCurrentScan().getValues()[component]];
            this.lastDc[this.getState().getCurrentScan().getValues()[component]] = diff;
            diff = temp;
            // For a negative difference, temp is decremented so its low bits give the ones'
            // complement form. For example, -3 becomes magnitude 3, 2 bits, and temp -4, whose low
            // bits are 00.
            if (diff < 0) {
                diff = -diff;
                temp--;
            }

            // Category is the bit length of the magnitude: 3 gives 2 and 0 gives 0.
            int bits = 0;
            while (diff != 0) {
                bits++;
                diff = diff >> 1;
            }

            // DC categories may reach one above the AC limit.
            if (bits > this.maxCategory + 1) {
                throw new BaseException("Bad dct coef");
            }

            int componentIndex = this.getState().getCurrentScan().getValues()[component];
            this.writeSymbol(true, this.getState().getFrameHeader().getComponents()[componentIndex].getDcTableId(), bits);

            // Category 0 carries no extra bits.
            if (bits != 0) {
                this.writeBits(temp, bits);
            }
        }
    }

    /// <summary>
    /// Encodes the ac refine.
    /// </summary>
    /// <param name = "coefficientBlock">The coefficient block.</param>
    public void encodeAcRefine(CoefficientBlock[] coefficientBlock) {
        int temp;
        int eob = 0;
        int[] absValues = new int[JpegConstants2.blockSize];

        ScanHeader scan = this.getState().getCurrentScan();

        // First pass: a shifted magnitude of exactly 1 marks a coefficient that becomes nonzero in
        // this pass, and eob records the last such position. Larger magnitudes were already
        // nonzero and need only a correction bit.
        for (int k = scan.spectralStart & 0xFF; k <= (scan.spectralEnd & 0xFF); k++) {
            temp = coefficientBlock[0].getCoefficient(ZigZag.naturalOrder[k]);
            if (temp < 0) {
                temp = -temp;
            }

            temp = temp >> scan.getSuccessiveLow();
            absValues[k] = temp;

            if (temp == 1) {
                eob = k;
            }
        }
        int run = 0;
        int bufferCount = 0;
        // This block's correction bits are appended after those already held for the pending run.
        int bufferBase = this.bufferedCount; //We use this offset to update and "move" the buffer.
        for (int k = scan.spectralStart & 0xFF; k <= (scan.spectralEnd & 0xFF); k++) {
            temp = absValues[k];
            if (temp == 0) {
                run++;
            } else {
                // Flush EOB Runs if a new run appeared
                while (run > 15 && k <= eob) {
                    this.flushRun();
                    this.writeSymbol(false, this.currentTable, (15 << 4) + 0);
                    run -= 16;

                    this.writeBufferedBits(bufferBase, bufferCount);

                    bufferBase = 0;
                    bufferCount = 0;
                }
                // An already-nonzero coefficient contributes its current low bit as a correction
                // bit, held until the next symbol is written.
                if (temp > 1) {
                    this.tempBuffer[bufferBase + bufferCount] = (char) (temp & 1);
                    bufferCount++;
                } else {
                    // A newly nonzero coefficient writes symbol run/1, then a sign bit (1 for
                    // positive, 0 for negative), then the buffered corrections.
                    this.flushRun();
                    this.writeSymbol(false, this.currentTable, (run << 4) + 1);
                    this.writeBits(coefficientBlock[0].getCoefficients()[ZigZag.naturalOrder[k]] < 0 ? 0 : 1, 1);
                    this.writeBufferedBits(bufferBase, bufferCount);

                    bufferBase = 0;
                    bufferCount = 0;
                    run = 0;
                }
            }
        }

        // Leftover zeros or correction bits join the run. The buffer threshold keeps room for one
        // more block's correction bits, at most blockSize - 1, within the 1000 slots.
        if (run > 0 || bufferCount > 0) {
            this.pendingRun++;
            this.bufferedCount += bufferCount;

            if (this.pendingRun == 32767 || this.bufferedCount > 1000 - JpegConstants2.blockSize + 1) {
                this.flushRun();
            }
        }
    }

    /// <summary>
    /// Encodes the DC refine.
    /// </summary>
    /// <param name = "coefficientBlock">The coefficient block.</param>
    public void encodeDcRefine(CoefficientBlock[] coefficientBlock) {
        // Shifting by successive-low puts the refined bit at bit 0, which is written with a count
        // of one. No symbols are written, so counting records nothing here.
        for (int component = 0; component < this.getState().getScanIndex(); component++) {
            this.writeBits(coefficientBlock[component].getCoefficients()[0] >> this.getState().getCurrentScan()
                    .getSuccessiveLow(), 1);
        }
    }

    private void writeBits(int value, int count) {
        if (!this.countingPass) {
            this.getState().getBitWriter().writeBits(value, count);
        }
    }

    private void writeBufferedBits(int offset, int bits) {
        if (this.countingPass) {
            return;
        }

        for (int k = 0; k < bits; k++) {
            this.writeBits(this.tempBuffer[offset + k], 1);
        }
    }

    private void flushBits() {
        if (!this.countingPass) {
            this.getState().getBitWriter().flush();
        }
    }

    /**
     * numBits is floor(log2(pendingRun)); the symbol numBits<<4 is followed by the low numBits
     * bits of the run, with the top bit implied. For example, 5 gives numBits 2, symbol 0x20 and
     * the bits 01.
     */
    private void flushRun() {
        if (this.pendingRun > 0) {
            int temp = this.pendingRun;
            int temp2;
            int numBits = 0;
            while ((temp2 = temp >> 1) != 0) {
                temp = temp2;
                numBits++;
            }

            if (numBits > 14) {
                throw new BaseException("Huff missing code");
            }

            this.writeSymbol(false, this.currentTable, numBits << 4);
            if (numBits != 0) {
                this.writeBits(this.pendingRun, numBits);
            }

            this.pendingRun = 0;
            // The buffered correction bits follow the run symbol.
            this.writeBufferedBits(0, this.bufferedCount);
            this.bufferedCount = 0;
        }
    }

    private void writeSymbol(boolean isDc, byte tableNumber, int symbol) {
        if (this.countingPass) {
            // Counts are kept by table id alone, since one scan uses only one class.
            this.symbolCounts[tableNumber & 0xFF][symbol] += 1L;
        } else {
            if (!isDc) {
                // AC tables are stored under the table number offset by 0x10
                tableNumber = (byte) (0x10 + (tableNumber & 0xFF));
            }

            // Writes the code for the symbol with its length, both read from the state's table
            // map.
            this.writeBits(((DcHuffmanTable) this.getState().getDcTables().get_Item(tableNumber)).getCodes()[symbol],
                    ((DcHuffmanTable) this.getState().getDcTables().get_Item(tableNumber)).getCodeLengths()[symbol]);
        }
    }
}
