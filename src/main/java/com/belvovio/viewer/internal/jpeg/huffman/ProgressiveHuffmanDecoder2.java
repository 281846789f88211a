/*
 * Decodes the four kinds of progressive scan: first and refining passes for DC values and for AC
 * bands. loadTables must run at the start of each scan. It checks the spectral band, records the
 * scan's value over that band per component, resets predictors, picks the mode from the spectral
 * start and getDcTableId, fetches tables, and clears the run and bit state. decodeBlocks then
 * sends each call to that mode's method. All four methods share the bit state, the end-of-band run
 * and a restart countdown, and return -1 when bits run out.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.ZigZag;

import java.util.Arrays;

public class ProgressiveHuffmanDecoder2 extends ScanDecoder {
    /**
     * DC tables by id 0..3; only DC first scans fill them.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];

    /**
     * Blocks still to skip in the current end-of-band run.
     */
    private int runLength;
    /**
     * The scan's single AC table; loadTables keeps the one belonging to the last listed component.
     */
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refine, 3 AC refine, as chosen in loadTables.
     */
    private int mode;
    /**
     * Decode calls left before a restart marker is due; each decode call lowers it by one.
     */
    private int restartCounter;
    private ScanDecoder.BitState state = new ScanDecoder.BitState();

    /**
     * Initializes a new instance of the ProgressiveHuffmanDecoder2 class.
     */
    public ProgressiveHuffmanDecoder2(JpegDecoderState2 decoderState) {
        super(decoderState);
        // Ten components by 64 coefficients, with every entry starting at -1 until loadTables
        // writes a scan's value over its band.
        int[][] coefficients = new int[10][];
        for (int index1 = 0; index1 < coefficients.length; index1++) {
            coefficients[index1] = new int[64];
            for (int index2 = 0; index2 < 64; index2++) {
                coefficients[index1][index2] = -1;
            }
        }

        decoderState.setCoefficients(coefficients);
    }

    /**
     * Returns 1 when the block's band was decoded, 0 when the block lies inside a pending
     * end-of-band run and is left untouched, and -1 when bits run out.
     */
    public int decodeAcFirst(short[][] blocks) {
        // With restarts enabled and the countdown at zero, the marker is read before any bits;
        // with getEnd() of 4, the fifth call reads the marker first.
        if (this.scanState.getEnd() != 0) {
            if (this.restartCounter == 0) {
                this.handleRestart();
            }
        }

        if (this.runLength <= 0) {
            JpegScanHeader segment = this.scanState.getSegment();
            byte spectralStart = segment.spectralStart;
            byte spectralEnd = segment.spectralEnd;
            short[] block = blocks[0];
            // The value of getAcTableId is used as the left shift for every decoded coefficient.
            int shift = segment.getAcTableId();
            int index;
            int k = spectralEnd & 0xFF;
            int[] one = new int[]{0};
            for (index = spectralStart & 0xFF; index <= k; index++) {
                one[0] = 0;
                boolean result = decodeSymbol(this.acTable, one, this.state);
                int symbolValue = one[0];
                if (!result) {
                    return -1;
                }

                // Each symbol holds a zero run in its high nibble and a bit count in its low
                // nibble; 0x23 skips two positions and then reads a 3-bit value.
                int runLength = symbolValue >> 4;
                int countOfBits = symbolValue & 0xF;
                if (countOfBits != 0) {
                    index += runLength;
                    // The run must not carry the position past the band end or past coefficient
                    // 63.
                    if (index > k || index > 63) {
                        throw new BaseException("Invalid jpeg run length");
                    }
                    if (!ensureBits(countOfBits, this.state)) {
                        return -1;
                    }

                    int value = receiveBits(countOfBits, this.state);
                    int extendedValue = extendValue(value, countOfBits);
                    // ZigZag.ORDER maps the band position to the block's storage index.
                    block[ZigZag.ORDER[index]] = (short) (extendedValue << shift);
                } else {
                    // Symbol 0xF0 skips 16 positions: 15 here plus the loop's own increment.
                    if (runLength == 15) {
                        index += 15;
                        continue;
                    }

                    // end-of-band run: this block and the following ones are skipped
                    this.runLength = 1 << runLength;
                    int value = 0;
                    if (runLength != 0) {
                        if (!ensureBits(runLength, this.state)) {
                            return -1;
                        }

                        value = receiveBits(runLength, this.state);
                    }

                    // The run is 2^r plus r extra bits, minus the current block: r = 2 with bits
                    // 01 gives 4 + 1 - 1 = 4 following blocks to skip.
                    this.runLength = this.runLength + value;
                    this.runLength--;
                    break;
                }
            }
            this.restartCounter--;
            return 1;
        }

        // A block inside a run is skipped without reading any bits.
        this.runLength--;
        this.restartCounter--;
        return 0;
    }

    @Override
    public int decodeBlocks(short[][] blocks) {
        // Before the first loadTables call, mode is 0 and calls go to decodeDcFirst.
        switch (this.mode) {
            case 0:
                return this.decodeDcFirst(blocks);
            case 1:
                return this.decodeAcFirst(blocks);
            case 2:
                return this.decodeDcRefine(blocks);
            case 3:
                return this.decodeAcRefine(blocks);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void loadTables() {
        // A zero interval leaves the countdown unchanged, and the decode methods then never check
        // it.
        if (this.scanState.getEnd() > 0) {
            this.restartCounter = this.scanState.getEnd();
        }

        JpegScanHeader segment = this.scanState.getSegment();
        // Band ends above 63 are rejected before they can index the 64-entry arrays.
        if ((segment.spectralEnd & 0xFF) > 63) {
            throw new BaseException("Invalid jpeg spectral selection");
        }
        // A band starting at 0 selects the DC methods; any other start selects the AC ones.
        boolean acFirst = (segment.spectralStart & 0xFF) == 0;
        int[][] coefficients = this.scanState.getCoefficients();
        // More scan components than the ten rows of coefficients are rejected.
        if (segment.componentIds.length > coefficients.length) {
            throw new BaseException("Invalid jpeg component count");
        }
        for (int index1 = 0; index1 < segment.componentIds.length; index1++) {
            for (int index2 = segment.spectralStart & 0xFF; index2 <= (segment.spectralEnd & 0xFF); index2++) {
                coefficients[index1][index2] = segment.getAcTableId();
            }

            this.dcPredictors[index1] = 0;
        }

        // A getDcTableId of 0 selects a first pass; any other value selects a refining pass.
        if (segment.getDcTableId() == 0) {
            this.mode = acFirst ? 0 : 1;
        } else {
            this.mode = acFirst ? 2 : 3;
        }

        int countOfComponents = segment.getBlockRow();
        int[] componentOffsets = segment.getCoefficients();
        FrameComponent[] components = this.scanState.getFrameHeader().getComponents();
        IntKeyedMap itemsMap = this.scanState.getItems();
        for (int index0 = 0; index0 < countOfComponents; index0++) {
            FrameComponent component = components[componentOffsets[index0]];
            if (acFirst) {
                // Only DC first scans load DC tables, keyed by the component's high coding flags;
                // DC refine scans read raw bits and need no table.
                if (segment.getDcTableId() == 0) {
                    this.dcTables[this.dcTableIndex(component)] = (HuffmanTable) itemsMap.get(component.getCodingFlagsHigh() & 0xFF);
                }
            } else {
                // AC tables are keyed by 16 plus the low coding flags, so low flags of 1 give key
                // 17; each component overwrites acTable.
                int componentId = 16 | (component.getCodingFlagsLow() & 0xFF);
                this.acTable = (HuffmanTable) itemsMap.get(componentId);
            }
        }

        // The run and bit state start fresh for every scan.
        this.runLength = 0;
        this.state = new ScanDecoder.BitState();
    }

    /**
     * Returns -1 when bits run out and 1 otherwise, including for blocks inside a run.
     */
    public int decodeAcRefine(short[][] blocks) {
        // Refinement adds the bit at the scan's shift: shift 1 gives +2 for positive coefficients
        // and -2 for negative ones.
        int positive = 1 << this.scanState.getSegment().getAcTableId();
        int negative = -1 << this.scanState.getSegment().getAcTableId();
        int index;

        if (this.scanState.getEnd() != 0) {
            if (this.restartCounter == 0) {
                this.handleRestart();
            }
        }

        int spectralStart = this.scanState.getSegment().spectralStart & 0xFF;
        int spectralEnd = this.scanState.getSegment().spectralEnd & 0xFF;
        index = spectralStart;
        // A block outside a run decodes symbols. A block still inside a run goes straight to the
        // correction pass below, starting at the band start.
        if (this.runLength == 0) {
            int[] one = new int[]{0};
            for (index = spectralStart; index <= spectralEnd; index++) {
                int symbol;
                int newValue;
                one[0] = 0;
                boolean result = decodeSymbol(this.acTable, one, this.state);
                symbol = one[0];
                if (!result) {
                    return -1;
                }

                int runLength = symbol >> 4;
                newValue = symbol & 0xF;
                if (newValue != 0) {
                    if (!ensureBits(1, this.state)) {
                        return -1;
                    }

                    // A new coefficient carries one sign bit and gets magnitude 1 at the shift.
                    newValue = receiveBits(1, this.state) != 0 ? positive : negative;
                } else {
                    if (runLength != 15) {
                        // End-of-band run of 2^r plus r extra bits, counting this block. The pass
                        // below corrects the rest of this block and then lowers the run.
                        this.runLength = 1 << runLength;
                        int value = 0;
                        if (runLength != 0) {
                            if (!ensureBits(runLength, this.state)) {
                                return -1;
                            }

                            value = receiveBits(runLength, this.state);
                        }

                        this.runLength = this.runLength + value;
                        break;
                    }
                }

                // refine already non-zero coefficients while skipping the run of zero ones
                int zigzagPosition;
                short coeff;
                do {
                    zigzagPosition = ZigZag.ORDER[index];
                    coeff = blocks[0][zigzagPosition];
                    if (coeff != 0) {
                        if (!ensureBits(1, this.state)) {
                            return -1;
                        }

                        if (receiveBits(1, this.state) != 0) {
                            // A correction bit of 1 moves the magnitude away from zero only if
                            // that bit is not yet set. With shift 0, 2 becomes 3 and -2 becomes
                            // -3, while 3 stays 3.
                            if ((coeff & positive) == 0) {
                                if (coeff >= 0) {
                                    blocks[0][zigzagPosition] += (short) positive;
                                } else {
                                    blocks[0][zigzagPosition] += (short) negative;
                                }
                            }
                        }
                    } else {
                        // Zero coefficients count down the symbol's run, so after run+1 zeros the
                        // loop stops on the zero that receives the new value. For 0xF0 this passes
                        // exactly 16 zeros.
                        runLength--;
                        if (runLength < 0) {
                            break;
                        }
                    }
                } while (++index <= spectralEnd);

                if (newValue != 0) {
                    // A new value needs a zero position still inside the band.
                    if (index > spectralEnd) {
                        throw new BaseException("Invalid jpeg run length");
                    }
                    zigzagPosition = ZigZag.ORDER[index];
                    blocks[0][zigzagPosition] = (short) newValue;
                }
            }
        }

        // The remaining positions get correction bits only for non-zero coefficients; zeros stay
        // zero inside a run.
        if (this.runLength > 0) {
            int zigzagPosition;
            for (int k = index; k <= spectralEnd; k++) {
                short coeff;
                zigzagPosition = ZigZag.ORDER[k];
                coeff = blocks[0][zigzagPosition];
                if (coeff != 0) {
                    if (!ensureBits(1, this.state)) {
                        return -1;
                    }

                    if (receiveBits(1, this.state) != 0) {
                        if ((coeff & positive) == 0) {
                            if (coeff >= 0) {
                                blocks[0][zigzagPosition] += (short) positive;
                            } else {
                                blocks[0][zigzagPosition] += (short) negative;
                            }
                        }
                    }
                }
            }

            // One block of the run is used up.
            this.runLength--;
        }

        this.restartCounter--;
        return 1;
    }

    /**
     * Adds one bit per scan component to the DC values, with blocks[i] belonging to the i-th scan
     * component, and returns the component count.
     */
    public int decodeDcRefine(short[][] blocks) {
        if (this.scanState.getEnd() != 0) {
            if (this.restartCounter == 0) {
                this.handleRestart();
            }
        }

        int countOfComponents = this.scanState.getSegment().getBlockRow();
        int shift = this.scanState.getSegment().getAcTableId();
        for (int index = 0; index < countOfComponents; index++) {
            if (!ensureBits(1, this.state)) {
                return -1;
            }

            if (receiveBits(1, this.state) != 0) {
                // A 1 bit sets the bit at the scan's shift; with shift 2, 8 becomes 12.
                blocks[index][0] |= (short) (1 << shift);
            }
        }

        this.restartCounter--;
        return countOfComponents;
    }

    /**
     * Decodes one DC value per scan component into blocks[index][0] and returns the component
     * count, or -1 when bits run out.
     */
    private int decodeDcFirst(short[][] blocks) {
        if (this.scanState.getEnd() != 0) {
            if (this.restartCounter == 0) {
                this.handleRestart();
            }
        }

        JpegScanHeader segment = this.scanState.getSegment();
        int countOfComponents = segment.getBlockRow();
        int[] symbolLength = new int[]{0};
        for (int index = 0; index < countOfComponents; index++) {
            int componentOffset = this.scanState.getSegment().getCoefficients()[index];
            FrameComponent component = this.scanState.getFrameHeader().getComponents()[componentOffset];
            symbolLength[0] = 0;
            boolean result = decodeSymbol(this.dcTables[this.dcTableIndex(component)], symbolLength, this.state);
            int symbolValue = symbolLength[0];
            if (!result) {
                return -1;
            }

            // Category 0 means a zero difference and reads no bits.
            if (symbolValue != 0) {
                if (!ensureBits(symbolValue, this.state)) {
                    return -1;
                }

                symbolValue = extendValue(receiveBits(symbolValue, this.state), symbolValue);
            }

            // DC values are coded as differences to the previous block of the component
            int value = symbolValue + this.dcPredictors[componentOffset];
            // Predictors are indexed by frame component index. With predictor 10 and difference -5
            // the new predictor is 5, which is stored shifted by getAcTableId, giving 10 for a
            // shift of 1.
            this.dcPredictors[componentOffset] = value;

            blocks[index][0] = (short) (value << segment.getAcTableId());
        }

        this.restartCounter--;
        return countOfComponents;
    }

    /**
     * Ids of 4 or more are rejected so that dcTables is never indexed out of range.
     */
    private int dcTableIndex(FrameComponent component) {
        int tableId = component.getCodingFlagsHigh() & 0xFF;
        if (tableId >= this.dcTables.length) {
            throw new BaseException("Invalid jpeg huffman table id");
        }
        return tableId;
    }

    private void handleRestart() {
        this.restartCounter = this.scanState.getEnd();
        // Reads one byte and accepts only values 208 to 215. On a match, predictors, run and bit
        // state are reset; any other byte throws.
        byte restartMarker = this.reader.readByte();
        // RST0..RST7 markers
        if ((restartMarker & 0xFF) >= 208 && (restartMarker & 0xFF) <= 215) {
            Arrays.fill(this.dcPredictors, 0);
            this.runLength = 0;
            this.state = new ScanDecoder.BitState();
        } else {
            throw new BaseException("Invalid jpeg marker");
        }
    }
}
