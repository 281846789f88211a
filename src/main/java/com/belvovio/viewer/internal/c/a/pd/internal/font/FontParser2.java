/*
 * Parses a CFF font program from a TableStreamReader into the given TrueTypeFont2 in one fixed
 * order. It reads the four header bytes and then four consecutive indexes. It decodes the second
 * index's entry that matches the first named entry of the first index, then reads the local
 * subroutines. Last comes either the charset or, for CID fonts, one sub-font ParseContext per
 * entry plus the glyph-to-sub-font map. The helper readers built in the constructor share one
 * stream reader, so each read continues where the previous one ended, and seeks use offsets taken
 * from the decoded dictionary. Finally parse sets the subroutine bias and copies name, weight and
 * style into the font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class FontParser2
{
    private TableStreamReader reader;
    private TrueTypeFont2 font;
    private IndexReader indexReader;
    private GlyphDataWriter topDictLoader;
    private ClipRecord localSubrs;
    private CharsetReader charset;
    private CmapSubtableReader fdSelect;

    public FontParser2(TableStreamReader reader, TrueTypeFont2 font)
    {
        this.reader = reader;
        this.font = font;
        indexReader = new IndexReader(reader);
        topDictLoader = new GlyphDataWriter(this, reader);
        localSubrs = new ClipRecord(font, reader);
        charset = new CharsetReader(font, reader);
        fdSelect = new CmapSubtableReader(font, reader);
    }

    public TrueTypeFont2 parse()
    {
        // read header
        font.getGlyphCount2().getHeader().getCharStrings().setFlag(reader.readByte());
        font.getGlyphCount2().getHeader().getCharStrings().setLength(reader.readByte());
        font.getGlyphCount2().getHeader().getCharStrings().setCount(reader.readByte());
        // offSize is read signed, so a byte of 0x80 or above becomes negative and fails the range
        // check.
        byte offSize = reader.readSByte();
        {
            font.getGlyphCount2().getHeader().getCharStrings().setOffSize(offSize);
            if (!(offSize >= 0x00 && offSize <= 0x04))
            {
                throw new FontException3(StringHelper.format("Incorrect value for 'offSize' field = {0}. Allowed range is [1, 4] bytes", offSize));
            }

            // Jumps to the position given by the header length byte, skipping any header bytes
            // beyond the four read.
            reader.seek((long)(font.getGlyphCount2().getHeader().getCharStrings().getLength() & 0xff));
            // The four indexes lie back to back, so these reads must stay in this order.
            indexReader.readIndex(font.getGlyphCount2().getCharStrings());

            indexReader.readIndex(font.getGlyphCount2().getGlobalSubrs());

            indexReader.readIndex(font.getGlyphCount2().getFdArray());

            indexReader.readIndex(font.getGlyphCount2().getFdSelect());

            font.setParseContext(new ParseContext(true));
            Integer outStartIndex = 0;
            String outName = "";
            Integer[] startOutStartIndex = new Integer[] {outStartIndex};
            String[] startOutName = new String[] {outName};
            // Single-element arrays serve as out-parameters. If no entry of the first index has a
            // name, the name is empty and entry 0 is used.
            findFirstName(startOutStartIndex, startOutName);
            outStartIndex = startOutStartIndex[0];
            outName = startOutName[0];
            font.getParseContext().setFontName(outName);
            int[] startRef = new int[] {0};
            int[] endRef = new int[] {0};
            // The dictionary decoded next is the second index's entry at the same position as the
            // chosen name: a name at entry 2 selects entry 2.
            font.getGlyphCount2().getGlobalSubrs().computeRun(outStartIndex, startRef, endRef);
            int start = startRef[0];
            int end = endRef[0];
            topDictLoader.decodeStreamData(font.getParseContext(), font.getGlyphCount2().getGlobalSubrs().getBytes(), start, end);
            // The decoded dictionary supplies this offset, so the seek depends on decodeStreamData
            // having run first.
            reader.seek(font.getParseContext().getBuffer().getLocalStart());
            indexReader.readIndex(font.getParseContext().getSubrs());
            localSubrs.readSubrs(font.getParseContext().getStack());

            // Read charsets
            if (!font.isCidFont())
            {
                charset.readCharset(font.getParseContext().getOperands());
            }

            // Read FDArray
            if (font.isCidFont())
            {
                // Jumps to an offset stored in the top dictionary and reads an index with one
                // entry per sub-font. Each sub-font shares the top context's subroutine indexes
                // and dictionary, and its own dictionary is decoded from its entry.
                reader.seek(font.getParseContext().getBuffer().getCidCount());
                indexReader.readIndex(font.getParseContext().getDefaultSubrs());
                font.setSubFonts(new ParseContext[font.getParseContext().getDefaultSubrs().getCount()]);
                for (int i = 0; i < font.getParseContext().getDefaultSubrs().getCount(); i++)
                {
                    font.getSubFonts()[i] = new ParseContext(false);
                    font.getSubFonts()[i].setSubrs(font.getParseContext().getSubrs());
                    font.getSubFonts()[i].setDefaultSubrs(font.getParseContext().getDefaultSubrs());
                    font.getSubFonts()[i].setDictionary(font.getParseContext().getDictionary());
                    startRef[0] = start;
                    endRef[0] = end;
                    font.getParseContext().getDefaultSubrs().computeRun(i, startRef, endRef);
                    start = startRef[0];
                    end = endRef[0];
                    topDictLoader.decodeStreamData(font.getSubFonts()[i], font.getParseContext().getDefaultSubrs().getBytes(), start, end);
                }

                fdSelect.readSubtable(font.getParseContext().getDictionary());
            }

            font.getGlyphCount2().getHeader().setSubrBias(getSubrBias(font.getGlyphCount2().getFdSelect().getCount()));

            applyFontDict(font.getParseContext());
            applyPrivateDict(font.getParseContext());

            return font;
        }
    }

    /**
     * Returns the CFF subroutine bias for an index of c entries, read as an unsigned 16-bit count:
     * 1000 entries give 107, 2000 give 1131 and 40000 give 32768.
     */
    int getSubrBias(int c)
    {
        int subrBias;

        // language group 1 gets no bias
        if (font.getParseContext().getBuffer().getLanguageGroup() == 1)
        {
            subrBias = 0;
        }
        else if ((c & 0xffff) < 1240)
        {
            subrBias = 107;
        }
        else if ((c & 0xffff) < 33900)
        {
            subrBias = 1131;
        }
        else
        {
            subrBias = 0x8000;
        }
        return subrBias;
    }

    private void findFirstName(Integer[] outStartIndex, String[] outName)
    {
        RunData runData = font.getGlyphCount2().getCharStrings();
        outStartIndex[0] = 0;
        outName[0] = "";
        // Entries are tried in order, and the scan stops at the first qualifying one.
        for (int i = 0; i < runData.getCount(); i++)
        {
            int start = 0;
            int end = 0;
            int[] startRef = new int[] {0};
            int[] endRef = new int[] {0};
            runData.computeRun(i, startRef, endRef);
            start = startRef[0];
            end = endRef[0];

            // skip empty (zero filled) entries
            if (runData.getBytes()[start] != 0)
            {
                byte[] chars = runData.getBytes();
                outName[0] = Encoding2.getAscii().getString(chars, start, end);
                outStartIndex[0] = i;
                break;
            }
        }
    }

    private void applyFontDict(ParseContext fontDict)
    {
        font.setPostScriptName(fontDict.getFontName());

        // A weight index of -1 is skipped. The weight is set only when the glyph mapper is a
        // ScalingVisitor, which converts the index into the value.
        if (fontDict.getBuffer().getWeightIndex() != -1)
        {
            ScalingVisitor mapper = TypeHelper.tryCast(font.getGlyphMapper(), ScalingVisitor.class);
            if (mapper != null)
            {
                font.setWeight(mapper.scale(fontDict.getBuffer().getWeightIndex()));
            }
        }
    }

    private void applyPrivateDict(ParseContext fontDict)
    {
        // Same rule as applyFontDict, applied to the style index.
        if (fontDict.getBuffer().getStyleIndex() != -1)
        {
            ScalingVisitor mapper = TypeHelper.tryCast(font.getGlyphMapper(), ScalingVisitor.class);
            if (mapper != null)
            {
                font.setStyle(mapper.scale(fontDict.getBuffer().getStyleIndex()));
            }
        }
    }
}
