/*
 * Encodes progressive JPEG scans in two passes over the same blocks: a counting pass in which
 * symbols only update frequency counts, and a writing pass that sends Huffman codes and raw bits
 * to the header stream. allocateFrequencyTables turns counting on and picks the mode, and
 * countFrequencies feeds blocks through the same paths the writing pass uses. buildTables adds the
 * pending EOB run to the counts, builds tables and turns counting off. initEncodeTables resets DC
 * history and counts for the writing pass, and flushBits ends a scan. EOB runs and AC refinement
 * correction bits are held across blocks and sent together by flushEobRun.
 */
package com.belvovio.viewer.internal.jpeg.huffman2;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.CodingBlock;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.PageState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ScanHeader;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.tables.JpegConstants;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.tables.ZigZag;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ProgressiveEncoder extends HuffmanEncoderBase {


    /**
     * Mode values select the encode routine; they are set from whether the scan starts at spectral
     * position 0 and whether successive-high is 0.
     */
    private static final class EncoderMode extends EnumBase {
        public static final int DCFirstEncoder = 0;
        public static final int ACFirstEncoder = 1;
        public static final int DCRefineEncoder = 2;
        public static final int ACRefineEncoder = 3;

        static {
            register(new PlainEnumInfo(EncoderMode.class, Integer.class) {{
                    addConstant("DCFirstEncoder", 0L);
                    addConstant("ACFirstEncoder", 1L);
                    addConstant("DCRefineEncoder", 2L);
                    addConstant("ACRefineEncoder", 3L);
                }});
        }
    }

    /**
     * Capacity of the correctionBits buffer; an EOB run is flushed before its pending bits grow
     * too close to this.
     */
    private static final int bufferSize = 1000;

    /**
     * Last DC value per Huffman selector, already shifted by successive-low; first DC scans send
     * only the difference from it.
     */
    private int[] lastDc = new int[JpegConstants.MAX_COMPONENT_INDEX + 1];

    /**
     * Symbol counts per table id 0..3, 257 entries each, incremented only while counting is on.
     */
    private final long[][] symbolCounts = new long[4][];

    /**
     * Number of consecutive blocks that ended with an EOB not yet written; a single EOB-run symbol
     * covers all of them.
     */
    private int pendingEobRun;

    /**
     * Correction bits buffered for blocks inside the pending EOB run, with pendingCorrectionBits
     * telling how many wait from index 0.
     */
    private int[] correctionBits;

    private int pendingCorrectionBits;

    /**
     * AC table id used by writeSymbol, taken from the horizontal sampling of the last component
     * processed.
     */
    private byte currentTableId;

    private int mode;

    /**
     * When true, writeSymbol only counts and every bit output helper returns without writing.
     */
    private boolean counting;

    public ProgressiveEncoder(PageState state) {
        super(state);
    }

    @Override
    public HuffmanTable[] buildTables() {
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        // Flushing first puts the trailing EOB-run symbol into the counts before the tables are
        // built from them.
        flushEobRun();

        // Marks table ids already built; one array serves both classes because a scan is either DC
        // or AC.
        boolean[] dcCodes = new boolean[JpegConstants.NUM_HUFF_TABLES];
        ScanHeader frame = getState().getFrame();
        boolean isDc = (frame.spectralStart & 0xff) == 0;

        for (int i = 0; i < frame.componentIds.length; i++) {
            FrameComponent component = getState().getReader().getComponents()[frame.componentIds[i]];

            byte c = component.getHorizontalSampling();
            // DC scans always enter; AC scans skip a component whose horizontal sampling id
            // already has a table.
            if (isDc || !dcCodes[c & 0xff]) {
                HuffmanTable table;
                if (isDc) {
                    if (frame.getSuccessiveHigh() == 0) {
                        c = component.getVerticalSampling();
                        if (!dcCodes[c & 0xff]) {
                            table = buildHuffmanTable(symbolCounts[c & 0xff]);
                            table.setTableClass((byte) 0);
                            table.setTableId(c);
                        } else {
                            continue;
                        }
                    } else {
                        // DC refinement writes raw bits only, so it produces no table.
                        continue;
                    }
                } else {
                    table = buildHuffmanTable(symbolCounts[c]);
                    table.setTableClass((byte) 1);
                    table.setTableId(c);
                }
                tables.addItem(table);
                dcCodes[c & 0xff] = true;
            }
        }

        // Turns counting off so the following encodeBlocks calls write to the stream.
        counting = false;
        return tables.toArray(new HuffmanTable[0]);
    }


    @Override
    public void encodeBlocks(CodingBlock[] block) {
        // First AC scans go through recordFrequencies, which writes or only counts depending on
        // counting.
        switch (mode) {
            case EncoderMode.DCFirstEncoder:
                encodeDCFirst(block);
                break;
            case EncoderMode.ACFirstEncoder:
                recordFrequencies(block);
                break;
            case EncoderMode.DCRefineEncoder:
                encodeDCRefine(block);
                break;
            case EncoderMode.ACRefineEncoder:
                encodeACRefine(block);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void flushBits() {
        // The pending EOB run and its correction bits must be out before the stream is flushed.
        flushEobRun();
        flushStream();
    }

    @Override
    public void countFrequencies(CodingBlock[] mcuBlocks) {
        // Running the same encode path with counting on makes the counts match exactly what the
        // writing pass emits.
        counting = true;
        encodeBlocks(mcuBlocks);
    }

    @Override
    public void initEncodeTables() {
        // DC history restarts at zero so the writing pass over the same blocks reproduces the
        // differences the counting pass saw.
        lastDc = new int[getState().getOffset()];

        boolean isDc = (getState().getFrame().spectralStart & 0xff) == 0;
        ScanHeader frame = getState().getFrame();
        for (int i = 0; i < frame.componentIds.length; i++) {
            int id = frame.componentIds[i];
            FrameComponent component = getState().getReader().getComponents()[id];

            byte table = isDc ? component.getVerticalSampling() : component.getHorizontalSampling();

            if (!isDc) {
                currentTableId = table;
                if (correctionBits == null) {
                    correctionBits = new int[bufferSize];
                }
            }

            if (symbolCounts[table & 0xff] == null) {
                symbolCounts[table & 0xff] = new long[257];
            }

            // Counts are cleared for this scan, after buildTables has already used them.
            ArrayUtils.clearLongs(symbolCounts[table & 0xff], 0, 257);
        }

        if (frame.getSuccessiveHigh() == 0) {
            mode = isDc ? EncoderMode.DCFirstEncoder : EncoderMode.ACFirstEncoder;
        } else {
            mode = isDc ? EncoderMode.DCRefineEncoder : EncoderMode.ACRefineEncoder;
        }
    }

    @Override
    public void allocateFrequencyTables() {
        counting = true;
        lastDc = new int[getState().getOffset()];
        boolean isDc = (getState().getFrame().spectralStart & 0xff) == 0;

        ScanHeader frame = getState().getFrame();
        for (int i = 0; i < frame.componentIds.length; i++) {
            int id = frame.componentIds[i];
            FrameComponent component = getState().getReader().getComponents()[id];

            byte table = isDc ? component.getVerticalSampling() : component.getHorizontalSampling();
            // Set for DC and AC scans alike; with several components the last one wins.
            currentTableId = table;

            if (symbolCounts[table & 0xff] == null) {
                symbolCounts[table & 0xff] = new long[257];
            }

            ArrayUtils.clearLongs(symbolCounts[table & 0xff], 0, symbolCounts[table & 0xff].length);
        }

        if (frame.getSuccessiveHigh() == 0) {
            mode = isDc ? EncoderMode.DCFirstEncoder : EncoderMode.ACFirstEncoder;
        } else {
            mode = isDc ? EncoderMode.DCRefineEncoder : EncoderMode.ACRefineEncoder;
            if (!isDc) {
                // AC refinement gets a fresh buffer of bufferSize entries.
                correctionBits = new int[1000];
            }
        }
    }

    public void recordFrequencies(CodingBlock[] block) // First scan only
    {
        int r = 0;
        int k = getState().getFrame().spectralStart & 0xff;
        int st = getState().getFrame().getSuccessiveLow();

        for (; k <= (getState().getFrame().spectralEnd & 0xff); k++) {
            short c = block[0].getCoefficients()[ZigZag.NATURAL_ORDER[k]];

            if (c == 0) {
                r++;
            } else {
                int t;
                int v;
                // Negative values send the ones' complement of the magnitude, so -5 with
                // successive-low 0 gives v = 5 and t = ~5, whose low 3 bits are 010.
                if (c < 0) {
                    v = -c >> st;
                    t = ~v;
                } else {
                    t = v = c >> st;
                }

                // A coefficient that shifts to zero at this successive-low is counted as a zero.
                if (v == 0) {
                    r++;
                } else {
                    if (this.pendingEobRun > 0) // Flush out any previous EOB range packet.
                    {
                        flushEobRun();
                    }

                    // Each 0xF0 symbol stands for 16 zeros, so r = 20 sends one 0xF0 and leaves 4.
                    while (r > 15) // Encode runs of zeros.
                    {
                        writeSymbol(false, currentTableId, 0xf0);
                        r -= 16;
                    }

                    int nbits = 1;

                    // nbits ends as the bit length of v, so 5 gives 3.
                    while ((v >>= 1) != 0) {
                        nbits++;
                    }


                    if (nbits > maxCategory) {
                        throw new Exception("Bad dct coef");
                    }

                    // Run in the high nibble and size in the low one, as the decoder splits them,
                    // so run 2 and size 3 give 0x23.
                    int symbol = (r << 4) + nbits;

                    writeSymbol(false, currentTableId, symbol);

                    writeBits(t, nbits);
                    r = 0;
                }
            }
        }

        // Trailing zeros end the block with an EOB that joins the pending run; at 0x7fff the run
        // is flushed, the longest whose 14 extra bits flushEobRun accepts.
        if (r > 0) {
            pendingEobRun++;
            if (pendingEobRun == 0x7fff) {
                flushEobRun();
            }
        }
    }

    public void encodeDCFirst(CodingBlock[] block) {
        // Each of the getOffset() blocks is coded against the last DC value of its selector.
        for (int i = 0; i < getState().getOffset(); i++) {
            short v = block[i].getCoefficients()[0];
            int temp2 = v >> getState().getFrame().getSuccessiveLow();
            int temp = temp2 - this.lastDc[getState().getFrame().getHuffmanSelectors()[i]];
            this.lastDc[getState().getFrame().getHuffmanSelectors()[i]] = temp2;
            temp2 = temp;

            // For a negative difference temp becomes its magnitude and temp2 the difference minus
            // one, so -3 gives 3 and -4, whose low 2 bits 00 are sent.
            if (temp < 0) {
                temp = -temp;
                temp2--;
            }

            int nbits = 0;
            while (temp != 0) {
                nbits++;
                temp >>= 1;
            }

            if (nbits > maxCategory + 1) {
                throw new Exception("Bad dct coef");
            }

            int compsList = getState().getFrame().getHuffmanSelectors()[i];
            writeSymbol(true, getState().getReader().getComponents()[compsList].getVerticalSampling(), nbits);

            // Category 0 sends only the symbol, with no extra bits.
            if (nbits != 0) {
                writeBits(temp2, nbits);
            }
        }
    }

    public void encodeACRefine(CodingBlock[] block) {
        // First pass stores absolute values shifted by successive-low and finds lastnz, the last
        // position whose value is exactly 1, meaning it becomes nonzero in this scan.
        int lastnz = 0;

        int[] absValues = new int[JpegConstants.BLOCK_SIZE];

        ScanHeader frame = getState().getFrame();

        for (int k = frame.spectralStart & 0xff; k <= (frame.spectralEnd & 0xff); k++) {
            int j = ZigZag.NATURAL_ORDER[k]; // Convert zigzag to natural order

            int c = block[0].getCoefficient(j);
            if (c < 0) {
                c = -c;
            }

            int a = c >> frame.getSuccessiveLow();

            absValues[k] = a;

            if (a == 1) {
                lastnz = k;
            }
        }

        int r = 0;
        int bufferSize_ = 0; // buffer before calling this.writeSymbol to encode a correction bit sequence.
        // New buffered bits go after those already held for the pending EOB run.
        int bufferOffset = this.pendingCorrectionBits;

        for (int k = frame.spectralStart & 0xff; k <= (frame.spectralEnd & 0xff); k++) {
            int a = absValues[k];

            if (a == 0) {
                r++;
            } else {
                // 0xF0 symbols are sent only while a newly nonzero coefficient still follows;
                // later zeros fold into the EOB. The correction bits buffered for each skipped
                // stretch follow its 0xF0.
                while (r > 15 && k <= lastnz) {
                    flushEobRun();
                    writeSymbol(false, currentTableId, 0xf0);
                    r -= 16;

                    writeBufferedBits(bufferOffset, bufferSize_);
                    bufferOffset = 0;
                    bufferSize_ = 0;
                }

                // A coefficient nonzero from earlier scans sends only its next bit, buffered, and
                // leaves the zero run going, as the decoder counts only zeros against the run.
                if (a > 1) {
                    this.correctionBits[bufferOffset + bufferSize_] = a & 1;
                    bufferSize_++;
                } else {
                    // The pending EOB run and its bits must precede this block's first symbol.
                    flushEobRun();
                    int symbol = (r << 4) + 1;
                    writeSymbol(false, currentTableId, symbol);

                    // Sign bit 1 for positive and 0 for negative, matching the decoder's mapping
                    // of 1 to p1.
                    int s = (block[0].getCoefficients()[ZigZag.NATURAL_ORDER[k]] < 0) ? 0 : 1;
                    writeBits(s, 1);

                    writeBufferedBits(bufferOffset, bufferSize_);
                    bufferOffset = 0;
                    bufferSize_ = 0;
                    r = 0;
                }
            }
        }

        // The block ends in an EOB when zeros or buffered bits remain, and its buffered bits join
        // those of the pending run.
        if (r > 0 || bufferSize_ > 0) {
            this.pendingEobRun++;
            this.pendingCorrectionBits += bufferSize_;
            // The run is flushed at 0x7fff blocks, or once pending bits exceed bufferSize -
            // BLOCK_SIZE + 1, keeping the count about a block below the buffer's capacity.
            if (pendingEobRun == 0x7fff || this.pendingCorrectionBits > bufferSize - JpegConstants.BLOCK_SIZE + 1) {
                flushEobRun();
            }
        }
    }

    public void encodeDCRefine(CodingBlock[] block) {
        for (int i = 0; i < getState().getOffset(); i++) {
            short v = block[i].getCoefficients()[0];
            // Shifts bit successive-low of each DC coefficient to the lowest position and writes
            // it as a one-bit field, which the decoder ORs back in.
            v >>= getState().getFrame().getSuccessiveLow();
            writeBits(v, 1);
        }
    }

    private void writeBits(int i, int length) {
        // Like the other output helpers, does nothing in counting mode.
        if (counting) {
            return;
        }

        getState().getHeader().writeBits(i, length);
    }

    private void writeBufferedBits(int offset, int length) {
        if (counting) {
            return;
        }

        for (int i = 0; i < length; i++) {
            writeBits(this.correctionBits[offset + i], 1);
        }
    }

    private void flushStream() {
        if (counting) {
            return;
        }

        getState().getHeader().flush();
    }

    private void flushEobRun() {
        // A run of n blocks is sent as symbol floor(log2 n) << 4 plus that many low bits of n, so
        // 6 gives 0x20 and bits 10, read back by the decoder as 4 + 2.
        if (this.pendingEobRun > 0) {
            // Emit the pending EOB run, then the buffered correction bits in the same order
            // as the AC refinement scan reads them on the decode side.
            int temp = this.pendingEobRun;
            int nbits = 0;
            while ((temp >>= 1) != 0) {
                nbits++;
            }

            // Runs of 0x8000 or more would need 15 extra bits and are rejected.
            if (nbits > 14) {
                throw new Exception("Huff missing code");
            }

            int symbol = nbits << 4;
            writeSymbol(false, currentTableId, symbol);

            if (nbits != 0) {
                writeBits(this.pendingEobRun, nbits);
            }

            this.pendingEobRun = 0;

            writeBufferedBits(0, pendingCorrectionBits);
            pendingCorrectionBits = 0;
        }
    }

    private void writeSymbol(boolean isDc, byte tableId, int symbol) {
        // Counting uses the raw table id as the symbolCounts index; when writing, AC ids get 0x10
        // added to form the same cache key the decoder uses, and the symbol's code and length come
        // from that table.
        if (counting) {
            symbolCounts[tableId & 0xff][symbol]++;
        } else {
            if (!isDc) {
                tableId += 0x10;
            }

            writeBits(getState().getCache().get_Item(tableId).getLookupCodes()[symbol], getState().getCache().get_Item(tableId).getLookupLengths()[symbol]);
        }
    }

    private void finishStream() {
        flushEobRun();
        getState().getHeader().flush();
    }
}
