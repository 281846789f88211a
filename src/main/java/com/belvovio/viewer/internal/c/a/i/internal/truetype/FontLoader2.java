/*
 * Turns a FontProgram into a parsed Font2. load first calls prepareFont, which sets font, table
 * and format. TrueTypeFont sources are marked PCL TrueType or PCL bitmap. EOT/PCL and WOFF/WOFF2
 * entries are decoded into a new single-table TTF program that replaces source. load then picks
 * the path by format: TTF and EOT read the sfnt directory and tables, PCL TrueType also rebuilds
 * its glyphs into a new font, PCL bitmap traces bitmaps into outlines, and the PDF OpenType case
 * hands off to TrueTypeTableWriter. Both rebuild paths save their result to memory and parse it
 * back as the returned font.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.core.api.impl.system.io.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class FontLoader2 extends FontLoaderBase {

    /**
     * The program being loaded; prepareFont may replace it with a single-table TTF program built
     * from decoded EOT, PCL or WOFF bytes.
     */
    protected FontProgram source;
    /**
     * The dictionary being built; the rebuild methods replace it with a reparsed copy, and load
     * returns whatever it holds, including a partial font after a tolerated end of stream.
     */
    protected FontDictionary font;
    /**
     * Table source that readTables reads the sfnt directory from; in the TrueTypeFont branch of
     * prepareFont it is assigned only for the PCL TrueType case.
     */
    protected FontTableSource table;
    /**
     * Created once per loader and passed to each FontDictionary and table source built in
     * prepareFont; readTables stores the header record here and reads the table entries it
     * exposes.
     */
    protected OpenTypeFont context = OpenTypeFont.create();
    /**
     * Holds one of the FontFormat constants; prepareFont resets it to TTF on each call before
     * choosing the format.
     */
    protected int format = FontFormat.TTF;

    public FontLoader2() {
    }

    @Override
    public Font2 load(FontProgram teDataSource) {
        try {
            source = teDataSource;
            prepareFont();
            // TTF and EOT share a path because prepareFont has already turned an EOT or PCL entry
            // into TTF bytes. A format with no case here leaves font as prepared.
            switch (format) {
                case FontFormat.TTF:
                case FontFormat.EOT: {
                    readTables();
                    break;
                }
                case FontFormat.PCL_TRUETYPE: {
                    readTables();
                    // rebuildSubset works from the shapes and hmtx table of font, so the tables
                    // must be read first.
                    rebuildSubset();
                    break;
                }
                case FontFormat.PCL_BITMAP: {
                    // No tables are read on this path; rebuildRegular builds every glyph from the
                    // source's bitmap records.
                    rebuildRegular();
                    break;
                }
                case FontFormat.PDF_OPEN_TYPE: {
                    new TrueTypeTableWriter(teDataSource, font, table).write();
                    break;
                }
            }
        }
        catch (EndOfStreamException ex) {
            // In tolerant mode a truncated stream returns the partly built font instead of
            // failing.
            if (LicenseInitializer.getInstance().getMode() == LicenseInitializer.TypeChecker.Tolerant) {
                return font;
            }

            throw new FontParseException("Unexpected font parsing exception", ex);
        }
        catch (FontStateException fe) {
            // Caught ahead of the RuntimeException clause so it passes through unwrapped.
            throw fe;
        }
        catch (RuntimeException re) {
            throw new FontParseException("Unexpected font parsing exception", re);
        }

        return font;
    }

    protected void prepareFont() {
        // A null source fails at once, before any state is reset.
        if (source == null) {
            throw new FontCreationException("Font creation error. Could not find the font.");
        }

        // length (inherited) and format are reset so a reused loader keeps nothing from a previous
        // font; the EOT and WOFF branches set length again below.
        length = 0;
        format = FontFormat.TTF;
        FontFile entry;
        String typeTag;
        if (source instanceof TrueTypeFont) {
            // A TrueTypeFont whose info is a FontFileEntry becomes PCL TrueType with a
            // TrueTypeGlyphSource. Any other TrueTypeFont becomes PCL bitmap with an empty
            // FontDictionary.
            if (((TrueTypeFont) source).getInfo() instanceof TrueTypeFont.FontFileEntry) {
                font = new FontDictionary(source, context);
                table = new TrueTypeGlyphSource((TrueTypeFont) source, font, context);
                format = FontFormat.PCL_TRUETYPE;
            }
            else {
                font = new FontDictionary();
                format = FontFormat.PCL_BITMAP;
            }
        }
        else {
            typeTag = null;
            entry = null;
            FontFile glyphs = null;
            // A single table with no extension gets its type from the extension of the reader's
            // file name, lower-cased with trailing dots trimmed. If the source is not a
            // FontFileReader, the tag stays null and falls back to "ttf" below.
            if (source.getTables().length == 1 && source.getTables()[0].getExtension() == null) {
                FontFileReader orgFontData = TypeHelper.as(source.getTables()[0].getSource(), FontFileReader.class);
                if (orgFontData != null) {
                    typeTag = StringHelper.trimEnd(StringHelper.toLowerCase(FontUtils.getFileName(orgFontData.getFileName())), new char[]{'.'});
                    // Keeps the text after the last dot: "Font.TTF." becomes "font.ttf." and then
                    // "font.ttf", giving "ttf". A name with no dot gives lastIndexOf -1, so the
                    // whole name is kept.
                    typeTag = typeTag.substring(typeTag.lastIndexOf('.') + 1);
                }
                entry = source.getTables()[0];
            }

            else {
                // The loop runs from the last table to the first, and every match overwrites the
                // previous one, so the lowest-index match wins. For tables [a.ttf, b.woff], index
                // 1 picks woff first, then index 0 replaces it with ttf.
                for (int i = source.getTables().length - 1; i >= 0; i--) {
                    if (StringHelper.equalsIgnoreCase(source.getTables()[i].getExtension(), FrameShape.ttf()) ||
                            StringHelper.equalsIgnoreCase(source.getTables()[i].getExtension(), FrameShape.otf()) ||
                            StringHelper.equalsIgnoreCase(source.getTables()[i].getExtension(), FrameShape.ttc()) ||
                            StringHelper.equalsIgnoreCase(source.getTables()[i].getExtension(), FrameShape.eot()) ||
                            StringHelper.equalsIgnoreCase(source.getTables()[i].getExtension(), FrameShape.pcl()) ||
                            StringHelper.equalsIgnoreCase(source.getTables()[i].getExtension(), FrameShape.woff()) ||
                            StringHelper.equalsIgnoreCase(source.getTables()[i].getExtension(), FrameShape.woff2())) {
                        typeTag = source.getTables()[i].getExtension();
                        entry = source.getTables()[i];
                    }
                }
            }


            // A missing or empty tag falls back to "ttf", so a lone table whose reader could not
            // be found is read as plain TrueType.
            if (typeTag == null || StringHelper.equalsIgnoreCase(typeTag, StringHelper.EMPTY)) {
                typeTag = "ttf";
            }

            if (entry != null) {
                if (StringHelper.equalsIgnoreCase(typeTag, FrameShape.ttf()) || StringHelper.equalsIgnoreCase(typeTag, FrameShape.otf()) || StringHelper.equalsIgnoreCase(typeTag, FrameShape.ttc())) {
                    // ttf, otf and ttc entries need no conversion and are parsed directly.
                    glyphs = entry;
                }

                else if (StringHelper.equalsIgnoreCase(typeTag, FrameShape.eot()) || StringHelper.equalsIgnoreCase(typeTag, FrameShape.pcl())) {
                    // The entry is decoded by FontStreamWriter into memory and wrapped as a new
                    // single-table TTF FontProgram that replaces source. The buffer and the input
                    // stream are each disposed in a finally block.
                    format = FontFormat.EOT;
                    Stream2 input = entry.getSource().getStream();
                    try {
                        MemoryStream2 output = new MemoryStream2();
                        try {
                            FontStreamWriter writer = new FontStreamWriter(input);
                            writer.writeTo(output);
                            output.close();
                            source = new FontProgram(FontType.TTF, "ttf", new BlendSpec(output.toArray()));
                            glyphs = source.getTables()[0];
                        }
                        finally {
                            if (output != null) {
                                output.dispose();
                            }
                        }
                        // length keeps the size of the original encoded stream, not the decoded
                        // TTF. readTables leaves it alone because it fills length only when it is
                        // zero.
                        length = input.getLength();
                    }
                    finally {
                        if (input != null) {
                            input.dispose();
                        }
                    }
                }

                else if (StringHelper.equalsIgnoreCase(typeTag, FrameShape.woff()) || StringHelper.equalsIgnoreCase(typeTag, FrameShape.woff2())) {
                    // format stays TTF here. The WOFF loader writes font bytes into output, which
                    // replace source in the same way, and length takes the loader's total length.
                    MemoryStream2 output = new MemoryStream2();
                    try {
                        WoffFontLoader woff = FontSaver.createLoader(entry.getSource(), output);
                        woff.save();
                        output.close();
                        source = new FontProgram(FontType.TTF, "ttf", new BlendSpec(output.toArray()));
                        glyphs = source.getTables()[0];
                        length = woff.getTotalLength();
                    }
                    finally {
                        if (output != null) {
                            output.dispose();
                        }
                    }
                }
            }

            // Reached when no entry was chosen or its tag matches no known type; for example, a
            // lone table from a reader file named "font.bin" yields the tag "bin".
            if (glyphs == null) {
                throw new FontException2("could not load font");
            }

            // Tested against source after any replacement above.
            if (source instanceof FontFileEntryHolder)
                format = FontFormat.PDF_OPEN_TYPE;

            // setup the font info.
            font = new FontDictionary(source, context);
            table = new FontTableSource(glyphs, font, context);
        }
    }

    private void rebuildSubset() {
        TrueTypeFont truetype;
        // Does nothing unless source is a TrueTypeFont; load calls this only for PCL_TRUETYPE,
        // which prepareFont sets only in the TrueTypeFont branch.
        truetype = TypeHelper.as(source, TrueTypeFont.class);
        if (truetype != null) {
            // rebuild font info
            font.setName(truetype.getInfo().getName());
            font.setNames(new LanguageMap(truetype.getNames()));
            font.setFullName(truetype.getInfo().getName());
            // glyf is swapped for a GlyfTable over table before font is converted into a fresh TTF
            // dictionary, resultFont, which receives the glyphs below.
            font.getOpenTypeFont().setGlyf(new GlyfTable(table, 0L, 0L, 0L));
            FontDictionary resultFont = (FontDictionary) Font2.convert(FontType.TTF, font, new LoadOptions2(false));
            resultFont.setName(truetype.getInfo().getName());
            resultFont.setNames(new LanguageMap(truetype.getInfo().getName()));
            int glyphIndex = 0;
            // Each indexed glyph's shape is added to resultFont; a FontMetricsBase wrapper is
            // unwrapped first so the underlying shape is the one added.
            for (int glyphId : truetype.getIndexedGlyphs().getKeys()) {
                ++glyphIndex;
                TrueTypeFont.IndexedGlyph charInfo = (TrueTypeFont.IndexedGlyph) truetype.getIndexedGlyphs().get_Item(glyphId);
                ShapeState shape = font.getShape(glyphId);
                if (shape instanceof FontMetricsBase) {
                    shape = ((FontMetricsBase) shape).getUnderlying();
                }

                // Without an hmtx table, the advance comes from the PCL glyph's advance width.
                if (font.getOpenTypeFont().getHmtx() == null) {
                    shape.setTranslateX(charInfo.getAdvanceWidth());
                }

                int newGlyphId = resultFont.addShape(shape);
                // The char code is narrowed to char, keeping its low 16 bits, and mapped to the id
                // that addShape returned.
                resultFont.getGlyphMap().put(newGlyphId, (char) charInfo.getCharCode());
            }

            MemoryStream2 memStream = new MemoryStream2();
            try {
                FontSaver.create(resultFont, memStream, 0).save();
                memStream.close();

                // resultFont is saved as TTF into memory and parsed back; the reparsed dictionary
                // replaces font, which load then returns.
                font = (FontDictionary) Font2.convert(FontType.TTF, new BlendSpec(memStream.toArray()));
            }
            finally {
                if (memStream != null) {
                    memStream.dispose();
                }
            }
        }
    }

    private void rebuildRegular() {
        TrueTypeFont truetype;

        truetype = TypeHelper.as(source, TrueTypeFont.class);

        if (truetype != null) {
            // rebuild font info
            font.setName(truetype.getInfo().getName());
            font.setNames(new LanguageMap(truetype.getNames()));
            font.setFullName(truetype.getInfo().getName());
            font.setDefaultStyle("Regular");

            int defaultSize = ((TrueTypeFont.NameRecord) truetype.getInfo()).getFlags();
            // unitsPerEm is read as unsigned and divided by flags times XMin over 72. For example,
            // 2048 / (12 * 300 / 72.0) = 2048 / 50 = 40.96. A zero flags or XMin makes the divisor
            // 0.0, so scale becomes infinite rather than throwing.
            double scale = ((font.getHeader().getUnitsPerEm() & 4294967295L)) / (defaultSize * truetype.getInfo().getXMin() / 72.0);
            for (int glyphId : truetype.getGlyphsById().getKeys()) {
                TrueTypeFont.HorizontalHeader recodedGlyph = (TrueTypeFont.HorizontalHeader) truetype.getGlyphsById().get_Item(glyphId);
                ShapeState orgShape = new ShapeState();
                // Traces the bitmap record into contours on orgShape, scaled by scale.
                new BitmapContourTracer(orgShape, scale).trace(recodedGlyph);
                // Advance is the descender value over 4, then scaled; with a descender of 200 and
                // a scale of 40.96, that is 50 * 40.96 = 2048.
                orgShape.setTranslateX(recodedGlyph.getDescender() / 4.0 * scale);
                int newGlyphId = font.addShape(orgShape);
                font.getGlyphMap().put(newGlyphId, (char) recodedGlyph.getCharCode());
            }

            MemoryStream2 memStream = new MemoryStream2();
            try {
                FontSaver.create(font, memStream, 0).save();
                memStream.close();
                // font is saved and reparsed as TTF so the traced outlines end up in a regular
                // TrueType dictionary.
                font = (FontDictionary) Font2.convert(FontType.TTF, new BlendSpec(memStream.toArray()));
            }
            finally {
                if (memStream != null) {
                    memStream.dispose();
                }
            }

        }
    }

    protected void readTables() {
        BinaryReader fontReader = new BinaryReader(table.getGlyphTable());
        try {
            // The reader covers the glyph table's stream and starts at the table-source position,
            // where the sfnt header record is read.
            fontReader.seek(table.getGlyphTable().getTableSource());
            // Start position used to measure how many bytes the whole read consumed.
            long startPos = fontReader.getPosition();
            context.setFontFile(fontReader.readHeaderRecord());
            // A header carrying this sfnt version marks the font subtype as CFF.
            if (context.getFontFile().getSfntVersion() == 1330926671L) {
                font.setSubtype(FontSubtype.CFF);
            }

            long fontEnd = 0;
            // numTables is masked as unsigned 16-bit. Each directory entry is a 4-byte tag
            // followed by checksum, offset and length. fontEnd keeps the furthest table end;
            // entries at (12, 100) and (200, 50) give 250.
            for (int i = 0; i < (context.getFontFile().getNumTables() & 0xffff); i++) {
                String tag = fontReader.readDefaultString(4);
                long checksum = fontReader.readUInt32();
                long offset = fontReader.readUInt32();
                long length = fontReader.readUInt32();
                font.addTable(tag, table, checksum, offset, length);
                fontEnd = Math.max(fontEnd, offset + length);
            }

            // read all tables
            readTable("head", context.getHead(), fontReader);
            readTable("name", context.getName(), fontReader, false);

            readTable("maxp", context.getMaxp(), fontReader);

            readTable("loca", context.getLoca(), fontReader, false);

            readTable("cmap", context.getCmap(), fontReader, false);
            readTable("hhea", context.getHhea(), fontReader, false);
            readTable("hmtx", context.getHmtx(), fontReader, false);
            readTable("post", context.getPost(), fontReader, false);
            readTable("glyf", context.getGlyf(), fontReader, false);
            readTable("kern", context.getKern(), fontReader, false);

            readTable("cff", context.getCff(), fontReader, false);

            readTable("cvt", context.getCvt(), fontReader, false);
            readTable("fpgm", context.getFpgm(), fontReader, false);
            readTable("prep", context.getPrep(), fontReader, false);

            readTable("OS/2", context.getOs2(), fontReader, false);

            readTable("vhea", context.getVhea(), fontReader, false);
            readTable("vmtx", context.getVmtx(), fontReader, false);

            readTable("GDEF", context.getGdef(), fontReader, false);
            readTable("GSUB", context.getGsub(), fontReader, false);
            readTable("GPOS", context.getGpos(), fontReader, false);

            // Filled only when prepareFont left it at zero; for example, a fontEnd of 250 with 96
            // bytes consumed gives 250.
            if (length == 0) {
                length = Math.max(fontEnd, fontReader.getPosition() - startPos);
            }

            // The name fields are set only when a name table was read.
            if (font.getOpenTypeFont().getName() != null) {
                font.setUniqueName(font.getOpenTypeFont().getName().getName(NameId.FullName));
                font.setFullName(font.getOpenTypeFont().getName().getNamesForCurrentPlatform(NameId.FullName));
                font.setFamilyName(font.getOpenTypeFont().getName().getNamesForCurrentPlatform(NameId.PostScriptName));
                font.setFamilyName(font.getOpenTypeFont().getName().getName(NameId.FontFamily));
                font.setStyleName(font.getOpenTypeFont().getName().getName(NameId.FontSubfamily));
            }
        }
        finally {
            if (fontReader != null) {
                fontReader.dispose();
            }
        }
    }

    protected void readTable(String tag, FontTableEntry entry, BinaryReader reader) {
        // The three-argument form treats the table as required, as used for head and maxp.
        readTable(tag, entry, reader, true);
    }

    protected void readTable(String tag, FontTableEntry entry, BinaryReader reader, boolean required) {
        // A table is read only when its entry exists and its offset, taken as unsigned 32-bit,
        // lies before the end of the reader's data.
        if (entry != null && ((((entry.getOffset() & 4294967295L)) < reader.getLength()))) {
            try {
                // The position is saved and restored so that, after a successful read, the
                // caller's reader is where it was before.
                long position = reader.getPosition();
                entry.readContent(reader);
                reader.seek(position);
            }
            catch (EndOfStreamException ex) {
                // In tolerant mode a truncated table is skipped; the reader position is not
                // restored on this path.
                if (LicenseInitializer.getInstance().getMode() == LicenseInitializer.TypeChecker.Tolerant) {
                    return;
                }

                throw new FontParseException("Unexpected font parsing exception", ex);
            }
            catch (RuntimeException ex) {
                // Any other failure is rethrown with the table tag in the message.
                throw new FontTableException(StringHelper.format("Parsing of table '{0}' has failed.", new Object[]{tag}), ex);
            }
        }
        else if (required) {
            // Only required tables raise errors: a null entry means the table was not found, and
            // an offset past the end means it lies outside the data.
            if (entry == null) {
                throw new FontTableException(StringHelper.format("The required table '{0}' was not found.", new Object[]{tag}));
            }

            throw new FontTableException(StringHelper.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tag}));
        }
    }

    /**
     * Int constants that load switches on, registered with EnumBase under display names.
     */
    private static final class FontFormat extends EnumBase {
        public static final int TTF = 0;
        public static final int EOT = 1;
        public static final int PCL_TRUETYPE = 2;
        public static final int PCL_BITMAP = 3;
        public static final int PDF_OPEN_TYPE = 4;

        static {
            EnumBase.register(new EnumBase.PlainEnumInfo(FontFormat.class, Integer.class) {

                {
                    this.addConstant("TTF", 0L);
                    this.addConstant("EOT", 1L);
                    this.addConstant("PCLTrueType", 2L);
                    this.addConstant("PCLBitmap", 3L);
                    this.addConstant("PdfOpenType", 4L);
                }
            });
        }
    }
}
