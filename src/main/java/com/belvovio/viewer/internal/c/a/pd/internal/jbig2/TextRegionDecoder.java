/*
 * Decodes a text region into a bitmap by placing symbol bitmaps, some optionally refined, in
 * horizontal or vertical strips. readHeader must run first: it unpacks the flag fields, gathers
 * the symbols exported by referred symbol dictionaries, and prepares the decoding tables that
 * collectChildren then hands to the static decodeRegion. getHuffmanFlag() picks one of two paths
 * throughout. When it is 0, values come from the index reader using the HuffmanTables built by
 * readHuffmanTables and readCodeLengths; otherwise they come from the stream reader using the
 * reader's own codeTable fields. decodeRegion keeps a running strip coordinate T and an in-strip
 * coordinate S, and advances S past each placed symbol.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

class TextRegionDecoder extends RegionSegment {

    static final int DEFAULT_LIMIT = 256;
    static final int LARGE_LIMIT = 512;
    private boolean refine;
    private boolean transposed;
    /**
     * Base-2 logarithm of the strip height; decodeRegion uses 1 << logStrips, so a value of 2
     * gives strips 4 units tall.
     */
    private int logStrips;
    /**
     * refDx and refDy each hold two signed offsets, read only when refinement is on with template
     * 0; otherwise they stay null and are passed on as null to decodeRefinement.
     */
    private byte[] refDx = null;
    private byte[] refDy = null;
    private int refineTemplate;
    /**
     * Value from 0 to 3 choosing which corner of a symbol is anchored at (currentT, currentS);
     * decodeRegion throws for anything else.
     */
    private int refCorner;
    /**
     * Signed offset in the range -16..15, added to every S step between consecutive symbols in a
     * strip.
     */
    private int dsOffset;
    private int combOp;
    private boolean defaultPixel; // when set, the region is filled before symbols are drawn
    /**
     * Collects only the referred pattern-dictionary segments; symbol dictionaries go into a local
     * list in readHeader instead.
     */
    private GenericList<Segment> referredSegments = new GenericList<Segment>();
    /**
     * All exported symbols of the referred symbol dictionaries, concatenated in referral order; a
     * decoded symbol ID indexes straight into this array.
     */
    private Bitmap2[] symbols = null;
    private int instanceCount;
    private int symbolCount;
    /**
     * Fixed bit width of a symbol ID: the smallest n with 2^n >= symbolCount.
     */
    private int symbolCodeLength;
    /**
     * Created only on the table path (huffman flag 0); it stays null otherwise.
     */
    private HuffmanTables huffmanTables = null;

    TextRegionDecoder(Segment.SegmentHeader header) {
        super(header);
    }

    @Override
    protected void readHeader() {
        super.readHeader();

        // Fails early if no data remains before the flag field is read.
        this.reader.checkNotEnd();
        this.segmentFlags = (short) this.reader.readBits(2);

        this.logStrips = (segmentFlags >> 2) & 3;
        this.defaultPixel = ((segmentFlags >> 9) & 1) != 0;
        this.transposed = ((segmentFlags >> 6) & 1) != 0;
        this.refine = ((segmentFlags >> 1) & 1) != 0;
        this.refineTemplate = (segmentFlags >> 15) & 1;
        this.refCorner = (segmentFlags >> 4) & 3;
        this.combOp = (segmentFlags >> 7) & 3;
        // Bits 10 to 14 hold a 5-bit two's-complement value; for example, 0x1E has bit 4 set, and
        // OR-ing with 0xFFFFFFF0 turns it into -2.
        this.dsOffset = (segmentFlags >> 10) & 0x1f;
        // sign-extend the 5-bit offset
        if ((this.dsOffset & 0x10) != 0)
            this.dsOffset |= 0xfffffff0;

        // The table selections are read before the refinement offsets and the instance count,
        // because the fields arrive in that order from the reader.
        if (this.getHuffmanFlag() == 0) {
            this.readHuffmanTables();
        }
        if (this.refine && refineTemplate == 0) {
            // The four bytes alternate dx, dy, dx, dy; casting to byte makes 0xFF read as -1.
            byte[] bytes = this.reader.readBytes(4);
            refDx = new byte[2];
            refDy = new byte[2];

            int index = 0;
            for (int k = 0; k < 2; k++) {
                refDx[k] = (byte) (bytes[index++] & 0xff);
                refDy[k] = (byte) (bytes[index++] & 0xff);
            }
        }

        this.instanceCount = this.reader.readBits(4);

        if (this.getHuffmanFlag() == 0) {
        }

        symbolCount = 0;
        GenericList<Segment> symbolDictionaries = new GenericList<Segment>();

        // Each referred segment number is resolved through the reader, and only symbol and pattern
        // dictionaries are kept.
        for (int i = 0; i < this.getReferredSegments().length; i++) {
            int segmentNumber = this.getReferredSegments()[i];
            Segment segment = this.reader.findObject(segmentNumber);

            if (segment instanceof SymbolDictionary) {
                symbolCount += TypeHelper.cast(segment, SymbolDictionary.class).getExportedCount();
                symbolDictionaries.addItem(segment);
            } else if (segment instanceof PatternDictionarySegment2) {
                this.referredSegments.addItem(segment);
            }
        }

        this.symbolCodeLength = 0;
        // Worked example: 5 symbols gives 3 bits, since 4 < 5 <= 8; with 0 or 1 symbols the loop
        // does not run and IDs take 0 bits.
        while ((1 << this.symbolCodeLength) < this.symbolCount) {
            this.symbolCodeLength++;
        }

        this.symbols = new Bitmap2[this.symbolCount];
        int index = 0;

        // Fills the array in the same order as the counting loop above, so index ends at exactly
        // symbolCount.
        for (Segment segment : symbolDictionaries) {
            for (int j = 0; j < ((SymbolDictionary) segment).getExportedCount(); j++) {
                symbols[index++] = ((SymbolDictionary) segment).getSymbol(j);
            }
        }

        // The table path builds a per-symbol ID code from the stream; the other path resets the
        // stream reader's contexts for IDs of symbolCodeLength bits.
        if (this.getHuffmanFlag() == 0) {
            this.readCodeLengths();
        } else {
            this.reader.resetTables(this.symbolCodeLength);
            this.reader.getStreamReader().reset();
        }

        if (this.refine) {
            this.reader.setDistTable(this.refineTemplate, null);
        }
    }

    @Override
    protected Bitmap2 collectChildren() {
        // Passes symbols.length as the symbol count, so IDs are checked against the array actually
        // built.
        return TextRegionDecoder.decodeRegion(this.reader, this.getWidth(), this.getHeight(), this.getHuffmanFlag(),
                this.getInstanceCount(), this.logStrips, this.defaultPixel, this.refine, this.transposed, this.refCorner,
                this.symbolCodeLength, this.symbols, this.symbols.length, this.combOp, this.dsOffset, this.refineTemplate, this.refDx, this.refDy,
                this.huffmanTables);
    }

    /**
     * Creates a width-by-height bitmap and decodes instanceCount placements into it. Each outer
     * pass reads a strip delta and a first-S delta; the inner loop then places symbols along that
     * strip until the next S-delta decode reports false. All decoding state lives in locals, so
     * the method depends only on its arguments and the reader's position.
     */
    static Bitmap2 decodeRegion(StreamParser reader, int width, int height, int huff, int instanceCount, int logStrips, boolean defaultPixel, boolean refine, boolean transposed,
                                int refCorner, int symbolCodeLength, Bitmap2[] symbols, int symbolCount, int combOp, int dsOffset,
                                int refineTemplate, byte[] refDx, byte[] refDy, HuffmanTables tables) {
        int t;
        int currentT;
        int firstS;
        int currentS;
        int nextS;
        int width2;
        int height2;
        int refX;
        int refY;

        int deltaS = 0;

        Bitmap2 region = new Bitmap2(width, height);
        // Strip height in units of T; every strip delta is multiplied by it.
        int stripSize = 1 << logStrips;

        // A default pixel of 1 sets the whole region before any symbol is combined into it.
        if (defaultPixel)
            region.fill();

        int deltaT;
        if (huff == 0) {
            int[] value = {0};
            reader.getIndexReader().decode(tables.getDeltaTable(), value);
            deltaT = value[0];
        } else {
            int[] value = {0};
            reader.getStreamReader().decodeInt(value, reader.codeTable13);
            deltaT = value[0];
        }
        // The starting T is the negated first delta times the strip size; the per-strip deltas
        // read below are then added to it.
        t = deltaT * (-stripSize);

        int index = 0;
        firstS = 0;
        while (index < instanceCount) {
            if (huff == 0) {
                int[] value = {0};
                reader.getIndexReader().decode(tables.getDeltaTable(), value);
                deltaT = value[0];
            } else {
                int[] value = {0};
                reader.getStreamReader().decodeInt(value, reader.codeTable13);
                deltaT = value[0];
            }
            // For example, with stripSize 4, a running t of 0 and a decoded delta of 2, this
            // strip's base t becomes 8.
            t += deltaT * stripSize;
            if (huff == 0) {
                int[] value = {deltaS};
                reader.getIndexReader().decode(tables.getFirstSizeTable(), value);
                deltaS = value[0];
            } else {
                int[] value = {deltaS};
                reader.getStreamReader().decodeInt(value, reader.codeTable5);
                deltaS = value[0];
            }

            // firstS accumulates across strips, and each strip's first symbol starts at the
            // running total.
            firstS += deltaS;
            currentS = firstS;
            for (; ; ) {
                // A strip of height 1 has no in-strip T offset; on the table path the offset is
                // logStrips raw bits, so it lies in 0..stripSize-1.
                if (stripSize == 1)
                    deltaT = 0;
                else if (huff == 0) {
                    deltaT = (int) (reader.getIndexReader().readBits(logStrips) & 0xffffffffL);
                } else {
                    int[] value = {deltaT};
                    reader.getStreamReader().decodeInt(value, reader.codeTable7);
                    deltaT = value[0];
                }
                currentT = t + deltaT;
                int symbolID = 0;
                if (huff == 0) {
                    // A null code table means readCodeLengths built none (every length was zero),
                    // so IDs fall back to fixed-width reads of symbolCodeLength bits.
                    if (tables.getCodeTable() != null) {
                        int[] value = {symbolID};
                        reader.getIndexReader().decode(tables.getCodeTable(), value);
                        symbolID = value[0];
                    } else {
                        symbolID = (int) reader.getIndexReader().readBits(symbolCodeLength);
                    }
                } else
                    symbolID = (int) reader.getStreamReader().decodeSymbolId(symbolCodeLength, reader.codeTable6);

                // The unsigned comparison rejects negative IDs too: -1 becomes 4294967295, which
                // is at least any count.
                if ((symbolID & 0xffffffffl) >= symbolCount)
                    throw new ArgumentException2("Invalid symbol ID");

                int refinementFlag = 0;
                Bitmap2 symbolToDraw = null;
                // The per-instance refinement bit is present only when the region enables
                // refinement; otherwise the stored symbol is drawn as is.
                if (refine) {
                    if (huff == 0)
                        refinementFlag = (int) (reader.getIndexReader().readBits(1) & 0xffffffffl);
                    else {
                        int[] value = {0};
                        reader.getStreamReader().decodeInt(value, reader.codeTable12);
                        refinementFlag = value[0];
                    }
                }

                if (refinementFlag != 0) {
                    int rdw = 0;
                    int rdh = 0;
                    int rdx = 0;
                    int rdy = 0;

                    if (huff == 0) {
                        int[] rdwValue = {rdw};
                        reader.getIndexReader().decode(tables.getWidthTable(), rdwValue);
                        rdw = rdwValue[0];
                        int[] rdhValue = {rdh};
                        reader.getIndexReader().decode(tables.getHeightTable(), rdhValue);
                        rdh = rdhValue[0];
                        int[] rdxValue = {rdx};
                        reader.getIndexReader().decode(tables.getXTable(), rdxValue);
                        rdx = rdxValue[0];
                        int[] rdyValue = {rdy};
                        reader.getIndexReader().decode(tables.getYTable(), rdyValue);
                        rdy = rdyValue[0];

                        // After the four refinement deltas, the table path aligns the index reader
                        // and resets the stream reader before decodeRefinement consumes data.
                        reader.getIndexReader().align();
                        reader.getStreamReader().reset();
                    } else {
                        int[] rdwValue = {rdw};
                        reader.getStreamReader().decodeInt(rdwValue, reader.codeTable9);
                        rdw = rdwValue[0];
                        int[] rdhValue = {rdh};
                        reader.getStreamReader().decodeInt(rdhValue, reader.codeTable8);
                        rdh = rdhValue[0];
                        int[] rdxValue = {rdx};
                        reader.getStreamReader().decodeInt(rdxValue, reader.codeTable10);
                        rdx = rdxValue[0];
                        int[] rdyValue = {rdy};
                        reader.getStreamReader().decodeInt(rdyValue, reader.codeTable11);
                        rdy = rdyValue[0];
                    }

                    // Together with the /2 below, this yields floor(rdw/2): rdw = 3 gives 1, rdw =
                    // -3 gives -4 / 2 = -2, and rdw = 0 gives -1 / 2 = 0.
                    width2 = rdw > 0 ? rdw : rdw - 1;
                    height2 = rdh > 0 ? rdh : rdh - 1;

                    refX = (int) (width2 / 2 + rdx);
                    refY = (int) (height2 / 2 + rdy);

                    // The refined bitmap is the reference symbol's size grown by rdw and rdh,
                    // decoded against that symbol at offset (refX, refY).
                    symbolToDraw = RefinementRegionSegment.decodeRefinement(reader, rdw + symbols[symbolID].getWidth(), rdh + symbols[symbolID].getHeight(),
                            refineTemplate, symbols[symbolID], refX, refY, false, refDx, refDy);
                } else
                    symbolToDraw = symbols[symbolID];

                int xx = currentT;
                int yy = currentS;

                // Transposed: T runs along x and S along y. Corners 2 and 3 put the symbol's right
                // edge at currentT; for width 5 and currentT 20, xx is 16, covering columns 16 to
                // 20.
                if (transposed) {
                    switch (refCorner) {
                        case 0:
                            xx = currentT;
                            yy = currentS;
                            break;
                        case 1:
                            xx = currentT;
                            yy = currentS;
                            break;
                        case 2:
                            xx = currentT - symbolToDraw.getWidth() + 1;
                            yy = currentS;
                            break;
                        case 3:
                            xx = currentT - symbolToDraw.getWidth() + 1;
                            yy = currentS;
                            break;
                        default:
                            throw new ArgumentException2(StringHelper.format("Invalid ref corner value ({0})", new Object[]{refCorner}));
                    }
                    // S advances to the symbol's last row, so the following delta is measured from
                    // its bottom edge.
                    nextS = currentS + (symbolToDraw.getHeight() - 1);
                } else {
                    // Not transposed: S runs along x and T along y. Corners 0 and 2 put the bottom
                    // edge at currentT; for height 7 and currentT 30, yy is 24.
                    switch (refCorner) {
                        case 0:
                            xx = currentS;
                            yy = currentT - symbolToDraw.getHeight() + 1;
                            break;
                        case 1:
                            xx = currentS;
                            yy = currentT;
                            break;
                        case 2:
                            xx = currentS;
                            yy = currentT - symbolToDraw.getHeight() + 1;
                            break;
                        case 3:
                            xx = currentS;
                            yy = currentT;
                            break;
                        default:
                            throw new ArgumentException2(StringHelper.format("Invalid ref corner value ({0})", new Object[]{refCorner}));
                    }
                    nextS = currentS + (symbolToDraw.getWidth() - 1);
                }

                // Merges the symbol into the region at (xx, yy) using the combination operator
                // from the header.
                region.combine(symbolToDraw, xx, yy, combOp);

                index++;

                // The next S delta is read before anything else; a false result from the decoder
                // ends the current strip and returns control to the outer loop.
                if (huff == 0) {
                    int[] value = {deltaS};
                    boolean ok = reader.getIndexReader().decode(tables.getDeltaSizeTable(), value);
                    deltaS = value[0];
                    if (!ok) {
                        break;
                    }
                } else {
                    int[] value = {deltaS};
                    boolean ok = reader.getStreamReader().decodeInt(value, reader.codeTable2);
                    deltaS = value[0];
                    if (!ok) {
                        break;
                    }
                }
                // Worked example: currentS 10 with width 6 gives nextS 15; with deltaS 2 and
                // dsOffset -1, the next symbol starts at 16.
                currentS = nextS + (deltaS + dsOffset);
            }
        }
		return region;
    }

    /**
     * Each 2-bit field picks a standard table or a custom one. customTable counts the custom picks
     * in field order, so the n-th custom selection takes getTable(n). The fields are: bits 0-1
     * first S, 2-3 S delta, 4-5 strip delta, 6-7 width, 8-9 height, 10-11 x, 12-13 y, and bit 14
     * refinement size.
     */
    private void readHuffmanTables() {
        int huffFlags = this.reader.readBits(2);
        int customTable = 0;

        // A fresh HuffmanTables starts with its field-initializer defaults; each switch below
        // overwrites one of them.
        this.huffmanTables = new HuffmanTables();

        switch (huffFlags & 3) {
            case 0:
                this.huffmanTables.firstSizeTable = HuffmanTable.TABLE_A;
                break;
            case 1:
                this.huffmanTables.firstSizeTable = HuffmanTable.TABLE_B;
                break;
            case 3:
                this.huffmanTables.firstSizeTable = this.getTable(customTable++);
                break;
            default:
                throw new ArgumentException2("Invalid data in SBHUFSS field");
        }

        switch ((huffFlags >> 2) & 3) {
            case 0:
                this.huffmanTables.deltaSizeTable = HuffmanTable.TABLE_C;
                break;
            case 1:
                this.huffmanTables.deltaSizeTable = HuffmanTable.TABLE_D;
                break;
            case 2:
                this.huffmanTables.deltaSizeTable = HuffmanTable.TABLE_E;
                break;
            case 3:
                this.huffmanTables.deltaSizeTable = this.getTable(customTable++);
                break;
            default:
                break;
        }

        switch ((huffFlags >> 4) & 3) {
            case 0:
                this.huffmanTables.deltaTable = HuffmanTable.TABLE_F;
                break;
            case 1:
                this.huffmanTables.deltaTable = HuffmanTable.TABLE_G;
                break;
            case 2:
                this.huffmanTables.deltaTable = HuffmanTable.TABLE_H;
                break;
            case 3:
                this.huffmanTables.deltaTable = this.getTable(customTable++);
                break;
            default:
                break;
        }

        switch ((huffFlags >> 6) & 3) {
            case 0:
                this.huffmanTables.widthTable = HuffmanTable.TABLE_I;
                break;
            case 1:
                this.huffmanTables.widthTable = HuffmanTable.TABLE_J;
                break;
            case 2:
                // Value 2 is rejected for the four refinement-delta tables, as it is for the
                // first-S table above.
                throw new ArgumentException2("Invalid value of SBUFFRDW");
            case 3:
                this.huffmanTables.widthTable = this.getTable(customTable++);
                break;
            default:
                break;
        }

        switch ((huffFlags >> 8) & 3) {
            case 0:
                this.huffmanTables.heightTable = HuffmanTable.TABLE_I;
                break;
            case 1:
                this.huffmanTables.heightTable = HuffmanTable.TABLE_J;
                break;
            case 2:
                throw new ArgumentException2("Invalid value of SBUFFRDH");
            case 3:
                this.huffmanTables.heightTable = this.getTable(customTable++);
                break;
            default:
                break;
        }

        switch ((huffFlags >> 10) & 3) {
            case 0:
                this.huffmanTables.xTable = HuffmanTable.TABLE_I;
                break;
            case 1:
                this.huffmanTables.xTable = HuffmanTable.TABLE_J;
                break;
            case 2:
                throw new ArgumentException2("Invalid value of SBUFFRDX");
            case 3:
                this.huffmanTables.xTable = this.getTable(customTable++);
                break;
            default:
                break;
        }

        switch ((huffFlags >> 12) & 3) {
            case 0:
                this.huffmanTables.yTable = HuffmanTable.TABLE_I;
                break;
            case 1:
                this.huffmanTables.yTable = HuffmanTable.TABLE_J;
                break;
            case 2:
                throw new ArgumentException2("Invalid value of SBUFFRDY");
            case 3:
                this.huffmanTables.yTable = this.getTable(customTable++);
                break;
            default:
                break;
        }

        // A single bit chooses between the standard refinement-size table and the next custom
        // table.
        if (((huffFlags >> 14) & 1) == 0) {
            this.huffmanTables.refinementSizeTable = HuffmanTable.TABLE_K;
        } else {
            this.huffmanTables.refinementSizeTable = this.getTable(customTable++);
        }
    }

    /**
     * Builds the symbol-ID code in two stages. First, 35 four-bit lengths define a code-length
     * alphabet. Then that alphabet decodes one code length per symbol, with run codes for repeats
     * and zeros. The result becomes huffmanTables.codeTable, which is left unset when every
     * alphabet length is zero.
     */
    private void readCodeLengths() {
        HuffmanTable codeLengthsTable = null;
        HuffmanTable.HuffmanEntry[] codeTable;
        long[] codeLengths = new long[36];
        int index;
        int countNumberOfLenghts;

        // Lengths start on a byte boundary, so any partial byte is skipped first.
        this.reader.getIndexReader().align();

        for (int i = 0; i < 35; i++) {
            codeLengths[i] = this.reader.getIndexReader().readBits(4);
        }

        GenericList<HuffmanTable.HuffmanEntry> list = new GenericList<HuffmanTable.HuffmanEntry>();
        for (int i = 0; i < 35; i++) {

            switch (i) {
                case 32:
                    countNumberOfLenghts = 2;
                    // 259 is 0x103, while 515 and 523 are 0x203 and 0x20B, so the first carries
                    // the 0x100 repeat bit and the other two the 0x200 zero-run bit tested below;
                    // the counts 2, 3 and 7 go with them into the entry.
                    index = 259;
                    break;
                case 33:
                    countNumberOfLenghts = 3;
                    index = 515;
                    break;
                case 34:
                    countNumberOfLenghts = 7;
                    index = 523;
                    break;
                default:
                    countNumberOfLenghts = 0;
                    index = i;
                    break;
            }
            // Zero-length entries are omitted; if all 35 are zero the method returns, leaving the
            // code table null.
            if ((codeLengths[i] & 0xffffffffl) > 0)
                list.addItem(new HuffmanTable.HuffmanEntry(index, codeLengths[i], countNumberOfLenghts, 0));
        }

        if (list.size() == 0)
            return;

        codeLengthsTable = new HuffmanTable(list);
        codeLengthsTable.build();

        // One entry per symbol, indexed by symbol ID.
        codeTable = new HuffmanTable.HuffmanEntry[symbolCount];
        long[] codeLengths2 = new long[symbolCount];

        int a = 0;
        int codingIndex = 0;

        index = 0;
        while (index < symbolCount) {
            a = 0;
            int[] aValue = {a};
            reader.getIndexReader().decode(codeLengthsTable, aValue);
            a = aValue[0];
            // 0x100: repeat the previous length, 0x200: a run of zero lengths; low byte is the run length
            if ((a & 0x100) != 0) {
                // A repeat needs a previous length, and no run may pass the symbol count: with 10
                // symbols at index 8, a run of 3 throws.
                if (index == 0 || (a & 0xFF) > symbolCount - index)
                    throw new ArgumentException2("Invalid code length run");
                for (codingIndex = 0; codingIndex < (a & 0xFF); codingIndex++) {
                    codeLengths2[index] = codeLengths2[index - 1];
                    index++;
                }
            } else if ((a & 0x200) != 0) {
                if ((a & 0xFF) > symbolCount - index)
                    throw new ArgumentException2("Invalid code length run");
                for (int l = 0; l < (a & 0xFF); l++) {
                    codeLengths2[index] = 0;
                    index++;
                }
            } else {
                codeLengths2[index] = a;
                index++;
            }
        }

        for (int q = 0; q < symbolCount; q++) {
            // Every symbol gets an entry, including those whose decoded length is zero.
            codeTable[q] = new HuffmanTable.HuffmanEntry(q, codeLengths2[q], 0, 0);
        }

        huffmanTables.codeTable = new HuffmanTable(codeTable);
        huffmanTables.codeTable.build();

        // The stream is realigned so whatever follows the code lengths starts on a byte boundary.
        reader.getIndexReader().align();
    }

    int getInstanceCount() {
        return this.instanceCount;
    }

    /**
     * Holds the tables selected by readHuffmanTables. The initializers supply default tables,
     * while codeTable stays null until readCodeLengths builds it. decodeRegion reads these through
     * the getters.
     */
    static class HuffmanTables {

        HuffmanTable firstSizeTable = HuffmanTable.TABLE_A;
        HuffmanTable deltaSizeTable = HuffmanTable.TABLE_C;
        HuffmanTable deltaTable = HuffmanTable.TABLE_F;
        HuffmanTable widthTable = HuffmanTable.TABLE_J;
        HuffmanTable heightTable = HuffmanTable.TABLE_J;
        HuffmanTable xTable = HuffmanTable.TABLE_J;
        HuffmanTable yTable = HuffmanTable.TABLE_J;
        HuffmanTable refinementSizeTable = HuffmanTable.TABLE_K;
        HuffmanTable codeTable;

        HuffmanTable getDeltaSizeTable() {
            return deltaSizeTable;
        }

        HuffmanTable getFirstSizeTable() {
            return this.firstSizeTable;
        }

        HuffmanTable getDeltaTable() {
            return deltaTable;
        }

        HuffmanTable getWidthTable() {
            return widthTable;
        }

        HuffmanTable getHeightTable() {
            return heightTable;
        }

        HuffmanTable getXTable() {
            return xTable;
        }

        HuffmanTable getYTable() {
            return yTable;
        }

        HuffmanTable getRefinementSizeTable() {
            return refinementSizeTable;
        }

        HuffmanTable getCodeTable() {
            return this.codeTable;
        }

    }
}
