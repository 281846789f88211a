/*
 * Decodes a symbol dictionary while the Segment constructor runs readHeader: it reads a flag word
 * and optional template bytes, imports the exported symbols of each referred SymbolDictionary,
 * chooses tables or resets the context state on the shared parser, then decodes new symbols in
 * classes of equal height and finally keeps only the runs marked for export. When getHuffmanFlag()
 * is 0, decoding goes through getHuffmanReader and HuffmanTable tables; otherwise it goes through
 * getStreamReader and the parser's codeTable fields. Later dictionaries read the result through
 * getExportedCount and getSymbol.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class SymbolDictionary extends Segment
{
    private int huffmanMode;
    private int refTemplate;
    private boolean hasRefinement;
    private boolean useInputSymbols;
    private int exportedCount;
    private int newSymbolCount;
    private int contextModeA;
    private int contextModeB;
    private int contextModeC;
    private int contextModeD;
    private HuffmanTable heightTable = null;
    private HuffmanTable widthTable = null;
    private HuffmanTable sizeTable = null;
    private HuffmanTable aggregateTable = null;
    /**
     * When a later dictionary sets bit 8 and this one is its last import, these contexts are
     * passed to that dictionary's parser through setLengthTable and setDistTable.
     */
    private Contexts.DecodingContext inputSymbols;
    private Contexts.DecodingContext outputSymbols;
    private Bitmap2[] symbols;
    /**
     * Template bytes split from the optional header bytes: even positions go to A, odd positions
     * to B.
     */
    private byte[] tableBytesA = new byte[] { 0, 0, 0, 0 };
    private byte[] tableBytesB = new byte[] { 0, 0, 0, 0 };
    private byte[] boundsX = null, boundsY = null;

    public Contexts.DecodingContext getInputSymbols()
    {
        return this.inputSymbols;
    }

    public void setInputSymbols(Contexts.DecodingContext value)
    {
        this.inputSymbols = value;
    }

    public Contexts.DecodingContext getOutputSymbols()
    {
        return this.outputSymbols;
    }

    public void setOutputSymbols(Contexts.DecodingContext value)
    {
        this.outputSymbols = value;
    }

    /**
     * Indexes are 1-based, as in getByteB, getBoundX and getBoundY: index 1 returns element 0,
     * sign-extended, so a stored 0xFF reads as -1.
     */
    int getByteA(int index)
    {
        return (int)(tableBytesA[index - 1]);
    }

    int getByteB(int index)
    {
        return (int)(tableBytesB[index - 1]);
    }

    int getBoundX(int index)
    {
        return (int)(boundsX[index - 1]);
    }

    int getBoundY(int index)
    {
        return (int)(boundsY[index - 1]);
    }

    SymbolDictionary(Segment.SegmentHeader header)
    {
        super(header);
    }

    @Override
    protected void readHeader()
    {
        super.readHeader();
        // readHeader runs from the Segment constructor before this class's field initializers, so
        // these arrays are still null here and must be created before the reads below.
        if (tableBytesA == null)
        {
            tableBytesA = new byte[] { 0, 0, 0, 0 };
        }
        if (tableBytesB == null)
        {
            tableBytesB = new byte[] { 0, 0, 0, 0 };
        }
        // symbolDict ends up as the last referred SymbolDictionary and supplies the contexts
        // reused below.
        SymbolDictionary symbolDict = null;
        reader.checkNotEnd();
        this.segmentFlags = (short)reader.readBits(2);
        // Flag word layout: bit 0 drives getHuffmanFlag, bit 1 refinement, bits 2-3 and 4-5 the
        // height and width table choice, bits 6 and 7 the size and aggregate tables, bit 8
        // input-context reuse, bits 10-11 huffmanMode and bit 12 refTemplate; e.g. 0x0405 gives
        // huffmanMode 1, contextModeB 1, no refinement and getHuffmanFlag() 0.
        this.huffmanMode = ((this.segmentFlags >> 10) & 3);
        this.refTemplate = ((this.segmentFlags >> 12) & 1);
        this.hasRefinement = (((this.segmentFlags >> 1) & 1) & 0xffffffff) != 0;
        this.useInputSymbols = (((this.segmentFlags >> 8) & 1) & 0xffffffff) != 0;
        this.contextModeA = ((this.segmentFlags >> 4) & 3);
        this.contextModeB = ((this.segmentFlags >> 2) & 3);
        this.contextModeC = ((this.segmentFlags >> 6) & 1);
        this.contextModeD = ((this.segmentFlags >> 7) & 1);
        int tableIndex = 0;
        if (this.getHuffmanFlag() != 0)
        {
            // Template bytes are read only on the stream path: eight for huffmanMode 0, else two,
            // taken in pairs so even positions fill A and odd positions fill B; with two bytes
            // only element 0 of each is set.
            int length = 8;
            if (this.huffmanMode != 0)
            {
                length = 2;
            }
            final byte[] bytes = new byte[length];
            reader.readFully(bytes, length);
            for (int k = 0; k < length / 2; k++)
            {
                tableBytesA[k] = (byte)(bytes[k * 2] & 255);
                tableBytesB[k] = (byte)(bytes[k * 2 + 1] & 255);
            }
        }
        if (this.refTemplate == 0 && this.hasRefinement)
        {
            // The four bytes are interleaved: b0 and b2 go to boundsX, b1 and b3 to boundsY.
            final byte[] bytes = reader.readBytes(4);
            int pos = 0;
            boundsX = new byte[2];
            boundsY = new byte[2];
            for (int k = 0; k < 2; k++)
            {
                boundsX[k] = (byte)bytes[pos++];
                boundsY[k] = (byte)bytes[pos++];
            }
        }
        this.exportedCount = reader.readBits(4);
        this.newSymbolCount = reader.readBits(4);
        int totalSymbols = 0;
        // Only referred SymbolDictionary segments add symbols, so totalSymbols is the number
        // imported.
        for (int k = 0; k < getReferredSegments().length; k++)
        {
            final Segment child = TypeHelper.<Segment> cast(reader.findObject(getReferredSegments()[k]), Segment.class);
            if (child instanceof SymbolDictionary)
            {
                totalSymbols += TypeHelper.<SymbolDictionary> cast(child, SymbolDictionary.class).getExportedCount();
            }
        }
        // Rejects negative counts and exports beyond imported plus new symbols; the long casts
        // keep the sum from overflowing int.
        if (this.getNewSymbolCount() < 0 || this.getExportedCount() < 0 || (long)this.getExportedCount() > (long)totalSymbols + this.getNewSymbolCount())
        {
            throw new DecodeException("Invalid symbol count");
        }
        int codeLength = 0;
        {
            // codeLength is the bit count of a symbol id, ceil(log2(total)): 5 symbols give pow 8
            // and length 3, while 0 or 1 symbols give 0.
            int pow = 1;
            while (pow < totalSymbols + this.getNewSymbolCount())
            {
                pow = pow << 1;
                codeLength++;
            }
        }
        // Imported symbols fill the front in referral order; new symbol i goes to slot
        // totalSymbols + i.
        this.symbols = new Bitmap2[totalSymbols + this.getNewSymbolCount()];
        int outIdx = 0;
        for (int importIdx = 0; importIdx < getReferredSegments().length; importIdx++)
        {
            final Segment child = TypeHelper.<Segment> cast(reader.findObject(getReferredSegments()[importIdx]), Segment.class);
            if (child instanceof SymbolDictionary)
            {
                symbolDict = TypeHelper.<SymbolDictionary> cast(child, SymbolDictionary.class);
                // copy symbols to list of bitmaps
                for (int m = 0; m < symbolDict.getExportedCount(); m++)
                {
                    symbols[outIdx++] = symbolDict.getSymbol(m);
                }
            }
        }
        // Table modes 0 and 1 pick fixed tables; any other mode takes the next custom table from
        // getTable in the order height, width, size, aggregate, e.g. contextModeB 3, contextModeA
        // 0 and contextModeC 1 give height table 0 and size table 1.
        if (this.getHuffmanFlag() == 0)
        {
            if (this.contextModeB == 0)
            {
                heightTable = HuffmanTable.TABLE_ONE;
            }
            else if (this.contextModeB == 1)
            {
                heightTable = HuffmanTable.TABLE_TWO;
            }
            else
            {
                heightTable = getTable(tableIndex++);
            }
            if (this.contextModeA == 0)
            {
                widthTable = HuffmanTable.TABLE_THREE;
            }
            else if (this.contextModeA == 1)
            {
                widthTable = HuffmanTable.TABLE_FOUR;
            }
            else
            {
                widthTable = getTable(tableIndex++);
            }
            if (this.contextModeC == 0)
            {
                sizeTable = HuffmanTable.TABLE_FIVE;
            }
            else
            {
                sizeTable = getTable(tableIndex++);
            }
            if (this.contextModeD == 0)
            {
                aggregateTable = HuffmanTable.TABLE_FIVE;
            }
            else
            {
                aggregateTable = getTable(tableIndex++);
            }
            reader.getHuffmanReader().reset();
        }
        else
        {
            // With bit 8 set and an imported dictionary, setLengthTable gets that dictionary's
            // input contexts instead of null; resetTables receives codeLength before the stream
            // reader is reset.
            if (this.useInputSymbols && symbolDict != null)
            {
                reader.setLengthTable(this.huffmanMode, symbolDict.getInputSymbols());
            }
            else
            {
                reader.setLengthTable(this.huffmanMode, null);
            }
            reader.resetTables(codeLength);
            reader.getStreamReader().reset();
        }
        if (this.hasRefinement)
        {
            if (this.useInputSymbols && symbolDict != null)
            {
                reader.setDistTable(this.refTemplate, symbolDict.getOutputSymbols());
            }
            else
            {
                reader.setDistTable(this.refTemplate, null);
            }
        }
        // Widths are kept only for non-refined symbols on the HuffmanReader path, because those
        // symbols are cut later from one shared bitmap per height class.
        long[] widths = null;
        if (this.getHuffmanFlag() == 0 && !this.hasRefinement)
        {
            widths = new long[this.getNewSymbolCount()];
        }
        // height and width are longs masked with 0xffffffff, so they behave as unsigned 32-bit
        // values before the int casts.
        long height = 0;
        int symbolIdx = 0;
        long unusedLong1 = 0;
        long unusedLong2 = 0;
        int deltaHeight = 0;
        int deltaWidth = 0;
        int aggregate = 0;
        // Each pass decodes one height class: a height delta, then symbols of that height until
        // the width decode reports no value.
        while (symbolIdx < this.getNewSymbolCount())
        {
            if (this.getHuffmanFlag() == 0)
            {
                int[] box = new int[] { deltaHeight };
                reader.getHuffmanReader().decode(heightTable, box);
                deltaHeight = box[0];
            }
            else
            {
                int[] box = new int[] { deltaHeight };
                reader.getStreamReader().decode(box, reader.codeTable1);
                deltaHeight = box[0];
                // A negative delta may not bring the height to zero or below: height 5 with dh -5
                // is rejected.
                if (deltaHeight < 0 && -deltaHeight >= (height & 0xffffffffl))
                {
                    throw new ArgumentException2(StringHelper.format(new Object[] { "Error in data (wrong delta height parameter: dh = ", Integer.valueOf(deltaHeight), ")" }));
                }
            }
            height = (height & 0xffffffffl) + deltaHeight;
            // width restarts at 0 for each height class and accumulates the decoded deltas.
            long width = 0;
            long sumWidth = 0;
            int refineFlag = 0;
            // firstIdx marks the first new symbol of this class, for slicing the collective bitmap
            // afterwards.
            int firstIdx = symbolIdx;
            boolean stop = false;
            while (true)
            {
                if (this.getHuffmanFlag() == 0)
                {
                    int[] box = new int[] { deltaWidth };
                    stop = !reader.getHuffmanReader().decode(widthTable, box);
                    deltaWidth = box[0];
                    if (stop) // reached end of strip in the list
                    {
                        break;
                    }
                }
                else
                {

                    int[] box = new int[] { deltaWidth };
                    stop = !reader.getStreamReader().decode(box, reader.codeTable3);
                    deltaWidth = box[0];
                    if (stop)
                    {
                        break;
                    }
                    else if (deltaWidth < 0 && -deltaWidth >= (width & 0xffffffffl))
                    {
                        throw new ArgumentException2(StringHelper.format(new Object[] { "Error in data (wrong delta width parameter dw = ", Integer.valueOf(deltaWidth), ")" }));
                    }
                }
                width = (width & 0xffffffffl) + (deltaWidth & 0xffffffffl);
                // Guards the write below, since the classes may hold more symbols than
                // newSymbolCount.
                if (symbolIdx >= this.getNewSymbolCount())
                {
                    throw new DecodeException("Invalid symbol index");
                }
                if (this.getHuffmanFlag() == 0 && !this.hasRefinement)
                {
                    widths[symbolIdx] = width;
                    sumWidth = (sumWidth & 0xffffffffl) + (width & 0xffffffffl);
                }
                else if (this.hasRefinement)
                {
                    // On the refinement path a failed flag decode also ends the class.
                    if (this.getHuffmanFlag() == 0)
                    {
                        int[] box = new int[] { refineFlag };
                        boolean done = !reader.getHuffmanReader().decode(aggregateTable, box);
                        refineFlag = box[0];
                        if (done)
                        {
                            break;
                        }
                    }
                    else
                    {
                        int[] box = new int[] { refineFlag };
                        stop = !reader.getStreamReader().decode(box, reader.codeTable2);
                        refineFlag = box[0];
                        if (stop)
                        {
                            break;
                        }
                    }
                    // refineFlag 1 decodes one symbol by refining an existing one; any other value
                    // decodes it as a text region over the symbols known so far.
                    if (refineFlag == 1)
                    {
                        int unusedA = 0;
                        int unusedB = 0;
                        if (this.getHuffmanFlag() == 0)
                        {
                            // Reads a codeLength-bit id, two offsets and a size in turn, then
                            // resets both readers.
                            reader.getHuffmanReader().readBits(codeLength);
                            int[] box = new int[] { 0 };
                            reader.getHuffmanReader().decode(HuffmanTable.TABLE_SIX, box);
                            int rdx = box[0];
                            int[] box1 = new int[] { 0 };
                            reader.getHuffmanReader().decode(HuffmanTable.TABLE_SIX, box1);
                            int rdy = box1[0];
                            int[] box2 = new int[] { aggregate };
                            reader.getHuffmanReader().decode(HuffmanTable.TABLE_FIVE, box2);
                            aggregate = box2[0];
                            reader.getHuffmanReader().reset();
                            reader.getStreamReader().reset();
                        }
                        else
                        {
                            long refIndex = reader.getStreamReader().decodeSymbolId(codeLength, reader.codeTable6);
                            // The reference must be an already available symbol: with 3 imported
                            // and symbolIdx 2, ids 0 to 4 pass if their slot is set.
                            if (refIndex < 0 || refIndex >= totalSymbols + symbolIdx || symbols[(int)refIndex] == null)
                            {
                                throw new DecodeException("Invalid symbol index");
                            }
                            final Bitmap2 refSymbol = symbols[(int)refIndex];
                            int[] box = new int[] { 0 };
                            reader.getStreamReader().decode(box, reader.codeTable10);
                            int rdx = box[0];
                            int[] box1 = new int[] { 0 };
                            reader.getStreamReader().decode(box1, reader.codeTable11);
                            int rdy = box1[0];
                            symbols[totalSymbols + symbolIdx] = RefinementRegionSegment.decode(reader, (int)(width & 0xffffffffl), (int)(height & 0xffffffffl), this.refTemplate, refSymbol, rdx, rdy, false, boundsX, boundsY);
                        }
                    }
                    else
                    {
                        symbols[totalSymbols + symbolIdx] = TextRegionDecoder.decode(reader, (int)(width & 0xffffffffl), (int)(height & 0xffffffffl), this.getHuffmanFlag(), refineFlag, 0, false, true, false, 1, codeLength, symbols, totalSymbols + symbolIdx, 0, 0, this.refTemplate, boundsX, boundsY, new TextRegionDecoder.HuffmanTables());
                    }
                }
                else
                {
                    // Without refinement on the stream path, each symbol is a generic region
                    // decoded with the template bytes read above.
                    symbols[totalSymbols + symbolIdx] = GenericRegionDecoder.decode(reader, false, (int)(width & 0xffffffffl), (int)(height & 0xffffffffl), this.huffmanMode, false, false, null, tableBytesA, tableBytesB, 0);
                }
                symbolIdx++;
            }
            if (this.getHuffmanFlag() == 0 && !this.hasRefinement)
            {
                int[] box = new int[] { aggregate };
                reader.getHuffmanReader().decode(sizeTable, box);
                aggregate = box[0];
                reader.getHuffmanReader().reset();
                Bitmap2 aggregateBitmap = null;
                // A size of 0 means the class bitmap is stored raw as height rows of ceil(sumWidth
                // / 8) bytes, e.g. sumWidth 20 and height 3 copy 9 bytes.
                if (aggregate == 0)
                {
                    aggregateBitmap = new Bitmap2((int)(sumWidth & 0xffffffffl), (int)(height & 0xffffffffl));
                    aggregate = (int)(height & 0xffffffffl) * (((int)((sumWidth & 0xffffffffl) + 7L)) >> 3);
                    final byte[] bytes = aggregateBitmap.getData();
                    System.arraycopy(reader.readBytes(aggregate), 0, bytes, 0, aggregate);
                }
                else
                {
                    // Otherwise the decoded size is passed to the generic decoder as its last
                    // argument.
                    aggregateBitmap = GenericRegionDecoder.decode(reader, true, (int)(sumWidth & 0xffffffffl), (int)(height & 0xffffffffl), 0, false, false, null, null, null, aggregate);
                }
                int offset = 0;
                // Symbols are cut left to right by their widths: widths 4 and 6 give regions at x
                // 0 and x 4.
                for (; firstIdx < symbolIdx; firstIdx++)
                {
                    symbols[totalSymbols + firstIdx] = aggregateBitmap.getRegion(offset, 0, (int)(widths[firstIdx] & 0xffffffffl), (int)(height & 0xffffffffl));
                    offset += (int)(widths[firstIdx] & 0xffffffffl);
                }
            }
        }

        // runs alternate between skipped and exported symbols, starting with skipped
        int pos = 0;
        int toggle = 0;
        int runLen = 0;
        Bitmap2[] kept = new Bitmap2[this.getExportedCount()];
        int keptIdx = 0;
        // Loops until the runs cover all imported and new symbols; a zero-length run only flips
        // toggle.
        while (pos < totalSymbols + this.getNewSymbolCount())
        {
            if (this.getHuffmanFlag() == 0)
            {
                int[] box = new int[] { runLen };
                reader.getHuffmanReader().decode(HuffmanTable.TABLE_FIVE, box);
                runLen = box[0];
            }
            else
            {
                int[] box = new int[] { runLen };
                reader.getStreamReader().decode(box, reader.codeTable4);
                runLen = box[0];
            }
            // A run may not pass the end of the symbol list, and exported runs may not exceed
            // exportedCount.
            if (runLen < 0 || (long)pos + runLen > (long)totalSymbols + this.getNewSymbolCount())
            {
                throw new DecodeException("Invalid export run length");
            }
            if (toggle != 0)
            {
                if ((long)keptIdx + runLen > kept.length)
                {
                    throw new DecodeException("Invalid export run length");
                }
                for (int r = 0; r < runLen; r++)
                {
                    kept[keptIdx++] = symbols[pos++];
                }
            }
            else
            {
                pos += runLen;
            }
            toggle = (toggle == 0) ? 1 : 0;
        }
        // From here getSymbol indexes the exported symbols in export order, which is what
        // importing dictionaries copy.
        symbols = kept;
    }

    int getExportedCount()
    {
        return exportedCount;
    }

    int getNewSymbolCount()
    {
        return newSymbolCount;
    }

    Bitmap2 getSymbol(int i)
    {
        return symbols[i];
    }
}
