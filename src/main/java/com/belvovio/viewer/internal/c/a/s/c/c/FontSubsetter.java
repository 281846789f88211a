/*
 * Reads TrueType and OpenType font programs, either a single font or a TTC collection, to build
 * font metrics and descriptors. It also writes a subset font that keeps only chosen glyphs. Each
 * public entry point opens a new StreamReader2 over the font bytes and loads a table directory
 * through checkFontFormat or readTableDirectory. It then seeks to tables by tag, so the reader
 * position and the tables map are state that every step overwrites. hhea and maxp must be read
 * before hmtx, and subsetting rebuilds loca, glyf, hmtx, hhea, maxp and optionally cmap and post
 * before writeFont lays them out behind a directory.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.common.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.runtime.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.formatting.CollectionFactory;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.core.common.runtime.impl.io.EncodingProvider;
import com.belvovio.viewer.internal.units.IntMap;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.units.StringKeyedMap;
import com.belvovio.viewer.internal.core.common.runtime.impl.io.Utilities;

import java.util.Iterator;

public class FontSubsetter
{
    /**
     * Cursor over the current font's bytes; each table reader seeks it before reading, so a read
     * depends only on the seek just before it.
     */
    private StreamReader2 reader;
    /**
     * Directory of the current font keyed by four-character tag; readTableDirectory replaces it,
     * and during writing copyTable and writeStreamTable overwrite the records' offsets in place,
     * so it must be reloaded before source tables are read again.
     */
    private StringKeyedMap<TableRecord> tables;
    private HeadTable headTable;
    /**
     * Holds hhea data despite its type name; subsetFont overwrites numberOfHMetrics before it is
     * serialized.
     */
    private MaxProfileTable hheaTable;
    private MaxpTable maxpTable;
    private NameTable nameTable;
    private FontHeader os2Table;
    private HorizontalMetrics hmtxTable;
    private CmapTable cmapTable;
    private PostTable postTable;
    private BinaryWriter writer;
    /**
     * Rebuilt tables produced by GlyphParser during subsetting; writeTables writes them under the
     * loca, glyf and hmtx tags respectively.
     */
    private BufferStream locaStream;
    private BufferStream glyfStream;
    private BufferStream hmtxStream;
    /**
     * Font count and directory offsets of a TTC, set by readTtcHeader and consumed by
     * readTtcFonts.
     */
    private int ttcCount;
    /**
     * Maps each string from nameTable.getNames(4) of a collection font to that font's directory
     * offset; readTtcFonts adds to it and nothing here clears it, so a later font with the same
     * name replaces the earlier offset.
     */
    private final ICollectionWrapper<String, Long> fontOffsetsByName = CollectionFactory.createStringMap();
    private long[] ttcOffsets;

    /**
     * Tags written into every subset in this order; writeTables writes the data in the same
     * sequence, so directory records and data line up. Four-character tags keep their trailing
     * space, as in "cvt ".
     */
    private static final String[] requiredTables = new String[] { "head", "hhea", "maxp", "hmtx", "fpgm", "prep", "cvt ", "loca", "glyf" };
    /**
     * Added only when useCmap is set, after all required tables.
     */
    private static final String[] optionalTables = new String[] { "OS/2", "name", "cmap", "post" };
    // floor(log2(n)) for a table count n, used to build the directory's search fields
    private static final int[] searchRangeLog2 = new int[]
            {
                    0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4
            };

    /**
     * Shared empty result for a font program with no data, so callers get an empty array rather
     * than null.
     */
    private static final FontDescriptor[] noFonts = new FontDescriptor[]
            {
            };

    /**
     * Parses the program's data and attaches the program to the returned face; the stream is
     * disposed even when parsing throws.
     */
    public final FontFace readFont(FontProgram font, String fontName)
    {
        AsyncStream stream = font.getFileReference();
        try
        {
            FontFace face = this.readFontFromStream(stream, fontName);
            face.setFontProgram(font);
            return face;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    public final FontFace readFontFromBytes(byte[] font, String fontName)
    {
        // Parses an in-memory font through the same path as a stream.
        return this.readFontFromStream(new RawTable(font), fontName);
    }

    /**
     * Loads the directory, picking the font named fontName inside a TTC, then reads tables so that
     * hhea and maxp precede hmtx, which needs their counts. A missing head, name, hhea, maxp, hmtx
     * or cmap table throws ImageFormatException; OS/2 is optional. The caller keeps ownership of
     * fontStream.
     */
    public final FontFace readFontFromStream(AsyncStream fontStream, String fontName)
    {
        this.reader = new StreamReader2(fontStream);

        this.checkFontFormat(fontName);

        this.readHeadTable();
        this.readNameTable();
        this.readHhea();
        this.readOs2Table();
        this.readMaxpTable();
        this.readHmtxTable();
        this.readCmapTable();

        return this.buildFontInfo();
    }

    public final FontDescriptor[] readFontEntries(FontProgram font)
    {
        if (!font.hasData())
        {
            return noFonts;
        }

        AsyncStream stream = font.getFileReference();
        try
        {
            this.reader = new StreamReader2(stream);

            FontDescriptor[] result = null;

            // A TTC yields descriptors for all of its fonts marked as from a collection; otherwise
            // a directory at offset 0 yields the name table's descriptors. If neither reads,
            // result stays null and null is returned.
            if (this.readTtcHeader())
            {
                result = this.readTtcFonts();
                for (FontDescriptor fontDescriptor : result)
                {
                    fontDescriptor.setFontProgram(font);
                    fontDescriptor.setFromCollection(true);
                }
            }
            else if (this.readTableDirectory(0))
            {
                this.readNameTable();
                result = this.nameTable.getFontDescriptors();
                for (FontDescriptor fontDescriptor : result)
                {
                    fontDescriptor.setFontProgram(font);
                    fontDescriptor.setFromCollection(false);
                }
            }

            // Every descriptor receives the same header object read from the OS/2 table of the
            // currently loaded directory.
            if (result != null && this.tables != null)
            {
                this.readOs2Table();
                for (FontDescriptor fontDescriptor : result)
                {
                    fontDescriptor.setFontHeader(this.os2Table);
                }
            }

            return result;
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Writes to dstStream either an unchanged copy of the font or a subset holding the glyphs
     * listed in oldToNewGlyphIndexes. The copy path is taken when allGlyphsExist is set or the
     * face has a CFF table; the subsetting path rebuilds the loca and glyf data. useCmap adds
     * OS/2, name, cmap and post, with cmap rebuilt from glyphIndexesByCode.
     */
    public final void subsetFont(FontFace font, IntMap glyphIndexesByCode, IntMap oldToNewGlyphIndexes, AsyncStream dstStream, boolean useCmap, boolean allGlyphsExist)
    {
        if (font == null)
        {
            throw new ArgumentNullException3("font");
        }

        if (oldToNewGlyphIndexes == null)
        {
            throw new ArgumentNullException3("oldToNewGlyphIndexes");
        }

        if (dstStream == null)
        {
            throw new ArgumentNullException3("dstStream");
        }

        AsyncStream stream = font.getFontProgram().getFileReference();
        try
        {
            this.reader = new StreamReader2(stream);

            // Reloads the directory so every record holds source offsets before reading;
            // getFullName picks the font inside a TTC.
            this.checkFontFormat(font.getFullName());

            if (allGlyphsExist || font.hasCffTable())
            {
                AsyncStream inputStream = font.getFontProgram().getFileReference();
                try
                {
                    Utilities.copyStream(inputStream, dstStream);
                }
                finally
                {
                    if (inputStream != null)
                    {
                        inputStream.dispose();
                    }
                }
            }
            else
            {
                // Order matters: readHmtxTable throws unless hhea and maxp are already loaded.
                this.readHeadTable();
                this.readHhea();
                this.readMaxpTable();
                this.readHmtxTable();
                if (useCmap)
                {
                    this.readCmapTable();
                    this.readPostTable();
                }

                // indexToLocFormat 0 gives fullLoca = true for GlyphParser; any other value gives
                // false.
                boolean fullLoca = (this.headTable.indexToLocFormat == 0);
                GlyphParser parser = new GlyphParser(this.reader, fullLoca);

                // buildGlyph reads the source loca, glyf and hmtx data and returns the number of
                // glyphs it kept, taken as an unsigned 16-bit value.
                int used = parser.buildGlyph(this.getRequiredTable("loca"), this.getRequiredTable("glyf"), this.hmtxTable, oldToNewGlyphIndexes) & 0xFFFF;

                // Each entry of the index map must yield one output glyph; for example a map of 5
                // entries with 4 glyphs kept throws before anything is written.
                if ((used & 0xFFFF) != oldToNewGlyphIndexes.getCount())
                {
                    throw new ImageFormatException("Unexpected used glyphs count!");
                }

                this.locaStream = parser.getOutline();
                this.glyfStream = parser.getHorizontal();
                this.hmtxStream = parser.getVertical();
                // The glyph and metric counts are set to the kept count so the serialized maxp and
                // hhea describe exactly the rebuilt glyph set.
                this.maxpTable.numGlyphs = used;
                this.hheaTable.numberOfHMetrics = used;

                if (useCmap)
                {
                    // The cmap subtable is replaced from glyphIndexesByCode and post data is
                    // rebuilt from the index map before writeFont serializes both.
                    this.cmapTable.setUnicodeSubtable(glyphIndexesByCode);
                    this.postTable.readFrom(oldToNewGlyphIndexes);
                }

                this.writeFont(useCmap, dstStream);
            }
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }

    }

    /**
     * Loads the whole font into memory and returns the glyph states GlyphParser builds for the
     * codes in glyphIndexesByCode, bounded by maxIndex. It also records on the face whether a CFF
     * table exists and whether it has char strings. A font with a CFF table and no loca table
     * yields an empty dictionary.
     */
    public final Dictionary2<Integer, GlyphState> collectGlyphs(FontFace font, IntMap glyphIndexesByCode, int maxIndex)
    {
        if (font == null)
        {
            throw new ArgumentNullException3("font");
        }

        if (glyphIndexesByCode == null)
        {
            throw new ArgumentNullException3("oldToNewGlyphIndexes");
        }

        AsyncStream stream = font.getFontProgram().getFileReference();
        byte[] fontData;
        try
        {
            fontData = Utilities.readAllBytes(stream);
            // Data whose first four bytes read as OTTO in ASCII is passed through
            // FontNameMapper.convert, and parsing continues on the converted bytes.
            if ("OTTO".equals(Encoding3.getASCII().getString(fontData, 0, 4)))
            {
                fontData = FontNameMapper.convert(fontData);
            }
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }

        // Parsing runs on the in-memory copy, so the program stream is already disposed at this
        // point.
        BufferStream streamT = new BufferStream(fontData);
        try
        {
            this.reader = new StreamReader2(streamT);

            this.checkFontFormat(font.getFullName());
            this.readHeadTable();

            boolean fullLoca = (this.headTable.indexToLocFormat == 0);
            GlyphParser parser = new GlyphParser(this.reader, fullLoca);

            TableRecord cffTab = this.findTable("CFF ");
            if (cffTab != null)
            {
                font.setHasCffTable(true);
                this.reader.getBaseStream().setPosition(cffTab.offset);
                font.setHasCharStrings(new CffTable(this.reader).hasCharStrings());
            }

            TableRecord cffTable = this.findTable("CFF ");
            TableRecord locaTable = this.findTable("loca");
            // With CFF data and no loca table there is nothing for the glyf-based parser to read,
            // so an empty result is returned.
            if (locaTable == null && cffTable != null)
            {
                return new Dictionary2<Integer, GlyphState>();
            }

            // glyf is required here; a font without it throws ImageFormatException.
            Dictionary2<Integer, GlyphState> glyphsByIndex = parser.buildGlyphsByIndex(locaTable, this.getRequiredTable("glyf"), glyphIndexesByCode, maxIndex);
            return glyphsByIndex;
        }
        finally
        {
            if (streamT != null)
            {
                streamT.dispose();
            }
        }
    }

    private void readPostTable()
    {
        this.seekTable("post");
        this.postTable = new PostTable(this.reader);
    }

    /**
     * Reads the 12-byte sfnt header at the current position and returns the table count, or -1
     * when the version is neither 65536 nor 0x4f54544f, so callers reject both a bad version and
     * zero tables with numTables <= 0. The three shorts after the count are read only to move past
     * the header.
     */
    private int readTableCount()
    {
        int version = this.reader.readInt32();

        if (version != 65536 && version != 0x4f54544f)
        {
            return -1;
        }

        int numTables = this.reader.readInt16() & 0xFFFF;
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();

        return numTables;
    }

    /**
     * Leaves tables holding the directory of the font to work on. In a TTC, fontName must be among
     * the names readTtcFonts collected, and the directory at that font's offset is loaded; an
     * unknown name or unreadable directory throws. Otherwise the directory at offset 0 must read.
     */
    private void checkFontFormat(String fontName)
    {
        boolean f;
        if (this.readTtcHeader())
        {
            this.readTtcFonts();

            Long[] offset = new Long[] { 0L };

            // tryGetValue fills offset[0] on success, and the || short-circuits, so a directory is
            // read only for a known name.
            f = !fontOffsetsByName.tryGetValue(fontName, offset) || !this.readTableDirectory(offset[0].intValue());

            if (f)
            {
                throw new ImageFormatException("The TTC font is invalid.");
            }
        }
        else
        {
            f = !this.readTableDirectory(0);

            if (f)
            {
                throw new ImageFormatException("The file is not recognized as a TTF or TTC font.");
            }
        }
    }

    /**
     * Seeks to offset, reads the header and then one TableRecord per table; returns false with
     * tables left unchanged when the header is rejected.
     */
    private boolean readTableDirectory(int offset)
    {
        this.reader.getBaseStream().setPosition(offset);
        int numTables = this.readTableCount();
        if (numTables <= 0)
        {
            return false;
        }

        // A new map drops records of any earlier font, including offsets rewritten by a previous
        // subset write.
        this.tables = new StringKeyedMap<TableRecord>();

        for (int i = 0; i < numTables; ++i)
        {
            TableRecord record = new TableRecord(this.reader);
            this.tables.addItem(record.tag, record);
        }

        return true;
    }

    private void readHeadTable()
    {
        this.seekTable("head");
        this.headTable = new HeadTable(this.reader);
    }

    private void readHhea()
    {
        this.seekTable("hhea");
        this.hheaTable = new MaxProfileTable(this.reader);
    }

    private void readMaxpTable()
    {
        this.seekTable("maxp");
        this.maxpTable = new MaxpTable(this.reader);
    }

    private void readNameTable()
    {
        this.seekTable("name");

        // The table start is passed on because every string offset in the name records is relative
        // to it.
        int nameTableOffset = (int)this.reader.getBaseStream().getPosition();
        this.readNameRecords(nameTableOffset);
    }

    /**
     * OS/2 is optional: when absent, no seek happens and os2Table is not reassigned.
     */
    private void readOs2Table()
    {
        TableRecord os2Table = this.findTable("OS/2");

        if (os2Table != null)
        {
            this.reader.getBaseStream().setPosition(os2Table.offset);

            this.os2Table = new FontHeader(this.reader);
        }
    }

    private void readHmtxTable()
    {
        if (this.hheaTable == null)
        {
            throw new ImageFormatException("Need to read horizontal header first.");
        }

        if (this.maxpTable == null)
        {
            throw new ImageFormatException("Need to read maximum profile first.");
        }

        this.seekTable("hmtx");

        // Both counts are masked to unsigned 16 bits, so a stored 0xFFFF is passed as 65535 rather
        // than -1.
        this.hmtxTable = new HorizontalMetrics(this.reader, this.hheaTable.numberOfHMetrics & 0xFFFF, this.maxpTable.numGlyphs & 0xFFFF);
    }

    private void readCmapTable()
    {
        this.seekTable("cmap");

        this.cmapTable = new CmapTable(this.reader);
    }

    /**
     * Combines head, hhea, OS/2, name, cmap and hmtx data into a FontFace. It chooses ascent,
     * descent and line height from OS/2 win metrics, hhea metrics or the head bounding box,
     * depending on which values look plausible against unitsPerEm. It also records table offsets
     * that later readers need (colour, kern, GPOS, loca, glyf).
     */
    private FontFace buildFontInfo()
    {
        FontFace fontFace = new FontFace();
        fontFace.setUnitsPerEm(this.headTable.unitsPerEm & 0xFFFF);
        fontFace.setXMin(this.headTable.xMin);
        fontFace.setYMin(this.headTable.yMin);
        fontFace.setXMax(this.headTable.xMax);
        fontFace.setYMax(this.headTable.yMax);
        fontFace.setIndexToLocFormat(this.headTable.indexToLocFormat);

        TableRecord cffTable = this.findTable("CFF ");
        if (cffTable != null)
        {
            fontFace.setHasCffTable(true);

            this.reader.getBaseStream().setPosition(cffTable.offset);

            fontFace.setHasCharStrings(new CffTable(this.reader).hasCharStrings());
        }

        // A colour font needs both tables of a pair: COLR with CPAL, or CBDT with CBLC.
        fontFace.setColorFont((this.findTable("COLR") != null && this.findTable("CPAL") != null) || (this.findTable("CBDT") != null && this.findTable("CBLC") != null));
        if (fontFace.isColorFont())
        {
            if (this.findTable("COLR") != null)
            {
                fontFace.colrOffset = this.findTable("COLR").offset;
                fontFace.cpalOffset = this.findTable("CPAL").offset;
            }

            if (this.findTable("CBDT") != null)
            {
                fontFace.cbdtOffset = this.findTable("CBDT").offset;
                fontFace.cblcOffset = this.findTable("CBLC").offset;
            }
        }

        fontFace.setHasGpos(this.findTable("GPOS") != null);

        TableRecord kernTable = this.findTable("kern");
        if (kernTable != null)
        {
            fontFace.kernOffset = kernTable.offset;
        }

        TableRecord gposTable = this.findTable("GPOS");
        if (gposTable != null)
        {
            fontFace.gposOffset = gposTable.offset;
        }

        fontFace.locaTable = this.findTable("loca");
        fontFace.glyfTable = this.findTable("glyf");

        // heights outside [unitsPerEm / 1.8, unitsPerEm * 1.8] are treated as implausible
        float vScale = 1.8f;
        // With unitsPerEm 1000, lowerRude is about 555.6 and upperRude is 1800.
        float lowerRude = fontFace.getUnitsPerEm() / vScale;
        float upperRude = fontFace.getUnitsPerEm() * vScale;

        if (this.os2Table == null)
        {
            // Without OS/2 the hhea values are used: ascender 800, descender -200 and lineGap 90
            // give ascent 800, descent 200 and line height 1090.
            fontFace.setAscent(this.hheaTable.ascender);
            fontFace.setDescent(-this.hheaTable.descender);
            fontFace.setLineHeight(this.hheaTable.ascender - this.hheaTable.descender + this.hheaTable.lineGap);

            // A positive hhea descender is taken as unusable, so the head bounding box supplies
            // the metrics: yMax 900 and yMin -250 give ascent 900, descent 250 and line height
            // 1150.
            if (this.hheaTable.descender > 0)
            {
                fontFace.setAscent(this.headTable.yMax);
                fontFace.setDescent(-this.headTable.yMin);
                fontFace.setLineHeight(fontFace.getAscent() + fontFace.getDescent());
                // caretSlopeRun 1 and caretSlopeRise 5 give -atan2(1, 5), about -11.31 degrees; a
                // run of 0 gives zero.
                fontFace.setItalicAngle((float)(-MathUtils.atan2(this.hheaTable.caretSlopeRun, this.hheaTable.caretSlopeRise) * 180.0 / 3.141592653589793));
                fontFace.setStyle(this.headTable.getStyleFlags());
                // Face names containing Bold or Italic add style bits 0x01 and 0x02 on top of the
                // head flags.
                if (Utilities.containsString(fontFace.getFaceName(), "Bold", true))
                {
                    fontFace.setStyle(fontFace.getStyle() | 0x01);
                }
                if (Utilities.containsString(fontFace.getFaceName(), "Italic", true))
                {
                    fontFace.setStyle(fontFace.getStyle() | 0x02);
                }

                if ((fontFace.getAscent() + fontFace.getDescent()) > fontFace.getLineHeight())
                {
                    fontFace.setLineHeight(fontFace.getAscent() + fontFace.getDescent());
                }
            }

            fontFace.setNameTable(this.nameTable);
            fontFace.setCharacterMap(this.cmapTable.mapCharacter(this.hmtxTable));
            fontFace.setCmapTable(this.cmapTable);
        }
        else
        {
            // Typographic height is ascender minus descender; win height adds two unsigned values,
            // so winAscent 900 and winDescent 300 give 1200.
            int hhHeightTyp = this.os2Table.typoAscender - this.os2Table.typoDescender;
            int hhHeightWin = (this.os2Table.winAscent & 0xFFFF) + (this.os2Table.winDescent & 0xFFFF);

            // Win height is plausible only strictly between the two bounds: 1200 with unitsPerEm
            // 1000 passes, since 555.6 < 1200 < 1800.
            boolean hhHeightWinRude = (hhHeightWin < upperRude) && (hhHeightWin > lowerRude);

            fontFace.setNameTable(this.nameTable);

            boolean typoEqu0 = (this.os2Table.typoAscender == 0) && (this.os2Table.typoDescender == 0);

            // Win metrics are used when the typo ascender and descender are not both zero and the
            // win height is plausible; line height is then the win sum for CFF fonts and the hhea
            // sum otherwise.
            if (!typoEqu0 && hhHeightWinRude)
            {
                fontFace.setAscent(this.os2Table.winAscent & 0xFFFF);
                fontFace.setDescent(this.os2Table.winDescent & 0xFFFF);
                fontFace.setLineHeight(fontFace.hasCffTable() ? ((this.os2Table.winAscent & 0xFFFF) + (this.os2Table.winDescent & 0xFFFF)) : (this.hheaTable.ascender - this.hheaTable.descender + this.hheaTable.lineGap));
            }
            else
            {
                fontFace.setAscent((int)this.hheaTable.ascender);
                fontFace.setDescent((int)-this.hheaTable.descender);
                fontFace.setLineHeight(this.hheaTable.ascender - this.hheaTable.descender + this.hheaTable.lineGap);
            }

            // True when any one test passes: typoDescender is not positive, the typographic height
            // lies within the bounds, the win height is plausible, or a nonzero line height lies
            // within the bounds; && binds tighter than ||, so each range test counts as a single
            // alternative.
            boolean isFontHeightRude = (this.os2Table.typoDescender <= 0) || (hhHeightTyp <= upperRude) && (hhHeightTyp >= lowerRude) || hhHeightWinRude || (fontFace.getLineHeight() != 0) && (fontFace.getLineHeight() <= upperRude) && (fontFace.getLineHeight() >= lowerRude);

            if (isFontHeightRude)
            {
                // Even with plausible heights, a positive hhea descender switches to the head
                // bounding box.
                if (this.hheaTable.descender > 0)
                {
                    fontFace.setAscent(this.headTable.yMax);
                    fontFace.setDescent(-this.headTable.yMin);
                    fontFace.setLineHeight(fontFace.getAscent() + fontFace.getDescent());
                }
            }
            else
            {
                // When every test fails, the bounding box sets the metrics and unitsPerEm becomes
                // the line height; unitsPerEm 1000 with all heights near 3000 and typoDescender 50
                // ends with unitsPerEm equal to yMax - yMin.
                fontFace.setAscent(this.headTable.yMax);
                fontFace.setDescent(-this.headTable.yMin);
                fontFace.setLineHeight(fontFace.getAscent() + fontFace.getDescent());
                fontFace.setUnitsPerEm(fontFace.getLineHeight());
            }

            fontFace.setItalicAngle((float)(-MathUtils.atan2(this.hheaTable.caretSlopeRun, this.hheaTable.caretSlopeRise) * 180.0 / 3.141592653589793));
            fontFace.setStrikeoutSize(this.os2Table.strikeoutSize);
            fontFace.setStrikeoutPosition(this.os2Table.strikeoutPosition);
            fontFace.setSubscriptSize(this.os2Table.subscriptSize);
            fontFace.setSubscriptOffset(this.os2Table.subscriptOffset);
            fontFace.setSuperscriptSize(this.os2Table.superscriptSize);
            fontFace.setSuperscriptOffset(this.os2Table.superscriptOffset);
            // OS/2 selection flags of zero fall back to the head style flags.
            fontFace.setStyle((this.os2Table.selectionFlags & 0xFFFF) == 0 ? this.headTable.getStyleFlags() : this.os2Table.getStyleFlags());
            fontFace.setLastCharIndex(this.os2Table.lastCharIndex);
            fontFace.setFirstCharIndex(this.os2Table.firstCharIndex);
            if (Utilities.containsString(fontFace.getFaceName(), "Bold", true))
            {
                fontFace.setStyle(fontFace.getStyle() | 0x01);
            }
            if (Utilities.containsString(fontFace.getFaceName(), "Italic", true))
            {
                fontFace.setStyle(fontFace.getStyle() | 0x02);
            }
            fontFace.setCapHeight(this.os2Table.capHeight);
            fontFace.setXHeight(this.os2Table.xHeight);
            fontFace.setCharacterMap(this.cmapTable.mapCharacter(this.hmtxTable));
            fontFace.setCmapTable(this.cmapTable);

            // Line height is raised to ascent plus descent when smaller: 900 + 300 = 1200 replaces
            // 1100.
            if ((fontFace.getAscent() + fontFace.getDescent()) > fontFace.getLineHeight())
            {
                fontFace.setLineHeight(fontFace.getAscent() + fontFace.getDescent());
            }

            // Select font symbolic attribute.
            final int Symbolic = 4;
            final int NonSymbolic = 8;

            // Symbolic only when flag value 4 is set and flag value 8 is clear; both set reads as
            // non-symbolic.
            fontFace.setSymbolic((this.os2Table.fontFlags & 0xFFFF & Symbolic) != 0 && (this.os2Table.fontFlags & 0xFFFF & NonSymbolic) == 0);
        }

        return fontFace;
    }

    private void seekTable(String tag)
    {
        // Throws ImageFormatException naming the tag when the table is absent.
        TableRecord tableRecord = this.getRequiredTable(tag);

        this.reader.getBaseStream().setPosition(tableRecord.offset);
    }

    public final TableRecord getRequiredTable(String tag)
    {
        TableRecord tableRecord = this.findTable(tag);

        if (tableRecord == null)
        {
            throw new ImageFormatException(StringUtil.format("Cannot find table '{0}' in the font file.", tag));
        }

        return tableRecord;
    }

    /**
     * Returns null when no directory is loaded or the tag is absent; tags match exactly, including
     * case and trailing spaces.
     */
    public final TableRecord findTable(String tag)
    {
        TableRecord[] result = new TableRecord[] { null };

        if (this.tables != null)
        {
            this.tables.tryGetValue(tag, result);
        }

        return result[0];
    }

    /**
     * Writes the header and one record per present table at the writer's position and returns
     * where table data starts. With 13 tables, log2 = 3, searchRange = 8 * 16 = 128 and rangeShift
     * = 13 * 16 - 128 = 80; starting at 0, data begins at 12 + 13 * 16 = 220.
     */
    private int writeTableDirectory(boolean useCmap)
    {
        this.writer.writeInt(0x00010000);

        ItemList<TableRecord> selectedTables = new ItemList<TableRecord>();

        collectTables(FontSubsetter.requiredTables, selectedTables);
        if (useCmap)
        {
            collectTables(FontSubsetter.optionalTables, selectedTables);
        }

        this.writer.writeShort(selectedTables.size());

        // At most 9 + 4 = 13 tags can be selected, so the index stays inside the 21-entry table.
        int log2 = FontSubsetter.searchRangeLog2[selectedTables.size()];
        int searchRange = (1 << log2) * 16;
        this.writer.writeShort(searchRange);
        this.writer.writeShort(log2);
        int rangeShift = selectedTables.size() * 16 - searchRange;
        this.writer.writeShort(rangeShift);

        // Taken after the 12-byte header and before the records, so it points just past the
        // 16-byte records.
        int dataOffset = (int)this.writer.getStream().getPosition() + selectedTables.size() * 16;
        Iterator<TableRecord> iterator = selectedTables.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                TableRecord record = iterator.next();
                record.write(this.writer);
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return dataOffset;
    }

    /**
     * Appends only tags the source font has, keeping the array order.
     */
    private void collectTables(String[] tagNames, ItemList<TableRecord> selectedTables)
    {
        for (String tagName : tagNames)
        {
            TableRecord record = this.findTable(tagName);
            if (record != null)
            {
                selectedTables.addItem(record);
            }
        }
    }

    /**
     * Writes each table at the current position in the order the directory lists them. Copied
     * tables keep their source bytes; hhea, maxp, cmap and post are re-serialized, and hmtx, loca
     * and glyf come from the parser's streams.
     */
    private void writeTables(boolean useCmap)
    {
        this.copyTable("head");
        this.writeStreamTable("hhea", this.hheaTable.toStream());
        this.writeStreamTable("maxp", this.maxpTable.toStream());
        this.writeStreamTable("hmtx", this.hmtxStream);
        this.copyTable("fpgm");
        this.copyTable("prep");
        this.copyTable("cvt ");
        this.writeStreamTable("loca", this.locaStream);
        this.writeStreamTable("glyf", this.glyfStream);

        if (useCmap)
        {
            this.copyTable("OS/2");
            this.copyTable("name");
            this.writeStreamTable("cmap", this.cmapTable.toStream());
            this.writeStreamTable("post", this.postTable.toStream());
        }
    }

    /**
     * The offset is taken before writing; length and checksum cover the unpadded bytes. The tag
     * must be in the directory or getRequiredTable throws.
     */
    private void writeStreamTable(String tag, BufferStream stream)
    {
        TableRecord record = this.getRequiredTable(tag);

        record.offset = (int)this.writer.getStream().getPosition();

        this.writer.writeBytes(stream.getBuffer(), 0, (int)stream.getLength());

        record.checksum = TableRecord.calcChecksum(stream.getBuffer(), 0, (int)stream.getLength());
        record.length = (int) stream.getLength();

        this.padTableData();
    }

    /**
     * Reads the table at its source offset, then overwrites the record's offset with its place in
     * the output; length and checksum stay as read because the bytes are unchanged. Missing tags
     * are skipped, as in collectTables, so directory and data agree.
     */
    private void copyTable(String tag)
    {
        TableRecord record = this.findTable(tag);
        if (record == null)
        {
            return;
        }

        this.reader.getBaseStream().setPosition(record.offset);

        byte[] chunk = this.reader.readBytes(record.length);

        record.offset = (int)this.writer.getStream().getPosition();

        this.writer.writeBytes(chunk, 0, chunk.length);

        this.padTableData();
    }

    private void padTableData()
    {
        // Runs after each table so the next table starts at a multiple of 4 bytes.
        Utilities.alignStream(this.writer.getStream(), 4);
    }

    /**
     * Returns false when the data does not start with the ttcf tag or its version is neither
     * 0x00010000 nor 0x00020000; on success the offsets array is filled and the reader sits after
     * the header.
     */
    private boolean readTtcHeader()
    {
        this.reader.getBaseStream().setPosition(0L);
        if (!"ttcf".equals(StringUtil.newString(this.reader.readChars(4))))
        {
            return false;
        }

        int ttcVersion = this.reader.readInt32();
        if (ttcVersion != 0x00010000 && ttcVersion != 0x00020000)
        {
            return false;
        }

        this.ttcCount = this.reader.readInt32();

        // The count is rejected unless all its 4-byte offsets fit in the remaining bytes: 40
        // remaining bytes allow at most 10 fonts, so an oversized count cannot allocate a huge
        // array.
        long remainingBytes = this.reader.getBaseStream().getLength() - this.reader.getBaseStream().getPosition();
        if (this.ttcCount < 0 || this.ttcCount > remainingBytes / 4)
        {
            throw new ImageFormatException("Can't read TTC entry.");
        }

        this.ttcOffsets = new long[this.ttcCount];
        for (int i = 0; i < this.ttcCount; i++)
        {
            this.ttcOffsets[i] = this.reader.readUInt32();
        }

        // Version 0x00020000 headers carry three more 32-bit fields, read only to move past them.
        if (0x00020000 == ttcVersion)
        {
            this.reader.readUInt32();
            this.reader.readUInt32();
            this.reader.readUInt32();
        }

        return true;
    }

    /**
     * For each font in the collection, reads its directory and, on finding the name table,
     * collects its descriptors and maps its names to the font's offset. A table count of zero or
     * an unrecognised header throws. nameTable ends up holding the last name table read.
     */
    private FontDescriptor[] readTtcFonts()
    {
        if (this.ttcCount <= 0)
        {
            throw new ImageFormatException("Can't read TTC entry.");
        }

        ItemList<FontDescriptor> result = new ItemList<FontDescriptor>();

        for (int i = 0; i < this.ttcCount; i++)
        {
            // The offset is masked to its unsigned 32-bit value before seeking.
            this.reader.getBaseStream().setPosition(this.ttcOffsets[i] & 0xFFFF_FFFFL);

            int numTables = readTableCount();
            if (numTables <= 0)
            {
                throw new ImageFormatException("Can't read TTC entry.");
            }

            for (int j = 0; j < numTables; j++)
            {
                TableRecord record = new TableRecord(this.reader);
                if ("name".equals(record.tag))
                {
                    int nameTabOffset = record.offset;

                    this.reader.getBaseStream().setPosition(nameTabOffset);
                    this.readNameRecords(nameTabOffset);

                    for (String name : this.nameTable.getNames(4))
                    {
                        this.fontOffsetsByName.set_Item(name, this.ttcOffsets[i]);
                    }

                    FontDescriptor[] fontDescriptors = this.nameTable.getFontDescriptors();
                    if (null != fontDescriptors)
                    {
                        result.addRange(SystemArray.toGenericList(fontDescriptors));
                    }
                }
            }
        }

        return result.toArray(new FontDescriptor[0]);
    }

    /**
     * Expects the reader at the start of a format 0 name table located at nameTabOffset and fills
     * a new nameTable. Each 12-byte record points to a string at nameTabOffset + namesOffset +
     * stringOffset, e.g. 1000 + 66 + 20 = 1086; the string is read there and the reader returns to
     * the next record. Platforms other than 0, 1 and 3 are skipped.
     */
    private void readNameRecords(int nameTabOffset)
    {
        if ((this.reader.readInt16() & 0xFFFF) != 0)
        {
            throw new ImageFormatException("Unsupported Name table format.");
        }

        int nameCount = this.reader.readInt16();
        int namesOffset = this.reader.readInt16();

        this.nameTable = new NameTable();

        for (int i = 0; i < (nameCount & 0xFFFF); i++)
        {
            int platformID = this.reader.readInt16() & 0xFFFF;
            int encodingID = this.reader.readInt16() & 0xFFFF;
            int languageID = this.reader.readInt16() & 0xFFFF;
            int nameID = this.reader.readInt16() & 0xFFFF;
            int stringLength = this.reader.readInt16() & 0xFFFF;
            int stringOffset = this.reader.readInt16() & 0xFFFF;

            Encoding3 encoding = null;

            switch (platformID)
            {
                case 0: // apple unicode
                    encoding = Encoding3.getBigEndianUnicode();
                    break;
                case 1: // mac os
                    if (encodingID == 2)
                    {
                        encoding = EncodingProvider.getEncodingByName("big5");
                    }
                    else if (0 == encodingID || 1 == encodingID || 3 == encodingID || 25 == encodingID)
                    {
                        encoding = EncodingProvider.getEncodingByCodePage(1252);
                    }
                    else
                    {
                        encoding = Encoding3.getASCII();
                    }
                    break;
                case 3: // windows
                    if (encodingID == 4)
                    {
                        encoding = EncodingProvider.getEncodingByName("big5");
                    }
                    else if (1 == encodingID || 10 == encodingID || 0 == encodingID)
                    {
                        encoding = Encoding3.getBigEndianUnicode();
                    }
                    else
                    {
                        encoding = EncodingProvider.getEncodingByName("utf-16be");
                    }
                    break;
            }

            if (null != encoding)
            {
                int offset = (int)this.reader.getBaseStream().getPosition();
                this.reader.getBaseStream().setPosition(nameTabOffset + (namesOffset & 0xFFFF) + stringOffset);
                byte[] bytes = this.reader.readBytes(stringLength);
                String name;
                // Zero bytes are dropped before big5 decoding: the pair 0x00 0x41 decodes only
                // 0x41.
                if ("big5".equals(encoding.getWebName()))
                {
                    // drop zero bytes before decoding
                    byte[] filteredBytes = new byte[bytes.length];
                    int filteredBytesLen = 0;
                    for (byte b : bytes)
                    {
                        if ((b & 0xFF) != 0)
                        {
                            filteredBytes[filteredBytesLen++] = b;
                        }
                    }

                    name = encoding.getString(filteredBytes, 0, filteredBytesLen);
                }
                else
                {
                    name = encoding.decode(bytes);
                }

                // For a given nameID and languageID only the first decoded string is kept.
                if (nameTable.getRecord(nameID, languageID) == null)
                {
                    nameTable.addName(nameID, languageID, name);
                }

                // Returns to the record list so the next 12-byte record is read in sequence.
                reader.getBaseStream().setPosition(offset);
            }
        }
    }

    /**
     * Writes the directory to reserve its space, writes the tables after it, then seeks to
     * position 0; the font must therefore begin at the start of dstStream.
     */
    private void writeFont(boolean useCmap, AsyncStream dstStream)
    {
        this.writer = new BinaryWriter(dstStream);

        int offset = this.writeTableDirectory(useCmap);

        this.writer.getStream().setPosition(offset);

        this.writeTables(useCmap);

        this.writer.getStream().setPosition(0L);

        // rewrite the directory now that table offsets, lengths and checksums are known
        this.writeTableDirectory(useCmap);
    }

    /**
     * Copies the raw CFF table bytes of the face's font, found through the directory of the font
     * named by getFullName, to outputStream. The face must already be marked as having a CFF
     * table, and the directory must also list one.
     */
    public final void writeCffTable(FontFace fontFace, AsyncStream outputStream)
    {
        if (fontFace == null)
        {
            throw new ArgumentNullException3("font");
        }

        if (outputStream == null)
        {
            throw new ArgumentNullException3("dstStream");
        }

        if (!fontFace.hasCffTable())
        {
            throw new ImageFormatException("OpenType font with CFF table is required.");
        }

        AsyncStream inputStream = fontFace.getFontProgram().getFileReference();
        try
        {
            this.reader = new StreamReader2(inputStream);

            this.checkFontFormat(fontFace.getFullName());

            TableRecord cffTable = this.findTable("CFF ");
            if (cffTable == null)
            {
                throw new ImageFormatException("There is no CFF table in font file.");
            }

            this.reader.getBaseStream().setPosition(cffTable.offset);

            byte[] bytes = new byte[cffTable.length];

            this.reader.getBaseStream().read(bytes, 0, bytes.length);

            outputStream.write(bytes, 0, bytes.length);
        }
        finally
        {
            if (inputStream != null)
            {
                inputStream.dispose();
            }
        }
    }
}
