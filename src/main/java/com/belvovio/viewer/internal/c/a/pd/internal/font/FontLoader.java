/*
 * Turns a FontProgram2 into a parsed TrueTypeFont. load stores the program and calls initialize,
 * which inspects the program type and its descriptors, unpacks EOT or WOFF data into an in-memory
 * TTF, picks a loadMode code and builds ttf and pathNode over the shared tables object. load then
 * dispatches on that code to directory-based table reading, glyph or bitmap rebuilding, a
 * FontDataLoader, or a FontReader. The inherited length field is reset by initialize and later set
 * by whichever path knows the source size, so the steps must run in load's order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IoException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.equalsIgnoreCase;
import static com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast;

class FontLoader extends FontLoaderBase {

    /**
     * Replaced inside initialize when EOT or WOFF data is converted, so later steps see the
     * converted program rather than the one passed to load.
     */
    protected FontProgram2 fontProgram;
    protected TrueTypeFont ttf;
    protected PathNode pathNode;
    /**
     * Created once per loader, handed to the TrueTypeFont and page reader built in initialize, and
     * filled by readTables.
     */
    protected TrueTypeFont3 tables;
    /*
            0 - TrueType font;
            1 - EOT font;
            2 - PCL TrueType font;
            3 - PCL bitmap font;
            4 - PDF embedded OpenType font;
            5 - SVG font;
    */
    protected int loadMode;



    public FontLoader() {
        this.tables = TrueTypeFont3.create();
        loadMode = 0;
    }

    @Override
    public FontProgram load(FontProgram2 fontProgram) {
        try {
            this.fontProgram = fontProgram;
            initialize();
            // Modes 0 and 1 both parse the table directory, because EOT input was already
            // converted to TTF bytes in initialize; mode 2 also rebuilds the font from the binary
            // entry's glyph list.
            switch (loadMode) {
                case 0:
                case 1:
                    readTables();
                    break;
                case 2:
                    readTables();
                    rebuildFromGlyphs();
                    break;
                case 3:
                    rebuildFromMetrics();
                    break;
                case 4:
                    FontDataLoader fontLoader = new FontDataLoader(fontProgram, ttf, pathNode);
                    fontLoader.loadFontTables();
                    break;
                case 5:
                    loadWithReader();
                    break;
            }
        }
        catch (IoException ex)
        {
            // In Tolerant parse mode an I/O failure is swallowed and whatever ttf holds at that
            // point is returned; in other modes it is wrapped and thrown.
            if (FontSettings.getInstance().getParseMode() != FontSettings.ParseMode.Tolerant)
                throw new FontParseException("Unexpected font parsing exception", ex);
        }
        catch (FontLoadException ex)
        {
            // Rethrown as is, ahead of the generic handler below, so load failures keep their own
            // type.
            throw ex;
        }
        catch (RuntimeException ex)
        {
            // Any other runtime failure, including a ClassCastException from a program entry of an
            // unexpected type, is wrapped in FontParseException.
            throw new FontParseException("Unexpected font parsing exception", ex);
        }
        return ttf;
    }

    protected void initialize() {
        if (fontProgram == null)
            throw new FontCreationException("Font creation error. Could not find the font.");

        // Reset so that readTables can tell whether a converted EOT or WOFF source already set the
        // length.
        length = 0;

        loadMode = 0;
        // FontProgram3 programs skip the descriptor logic: binary entries use mode 2 with a
        // FontDictionaryReader as the page source, any other entry starts mode 3 from an empty
        // font.
        if (fontProgram instanceof FontProgram3) {
            if (((FontProgram3) fontProgram).getFontInfo() instanceof FontProgram3.FontBinaryEntry) {
                ttf = new TrueTypeFont(fontProgram, tables);
                pathNode = new FontDictionaryReader((FontProgram3) fontProgram, ttf, tables);
                loadMode = 2;
            } else {
                ttf = new TrueTypeFont();
                loadMode = 3;
            }
            return;
        }

        String ext = null;
        FontDescriptor fd = null;
        FontDescriptor fdx = null;

        // With one nameless descriptor, ext comes from the extension of the source's file name,
        // lowercased with trailing dots trimmed. If the source is not a FontFileSource, ext stays null and later
        // defaults to "ttf".
        if ((fontProgram.getDescriptors().length == 1) &&
                (fontProgram.getDescriptors()[0].getFileName() == null)) {

            FontFileSource src = tryCast(
                    fontProgram.getDescriptors()[0].getSource(), FontFileSource.class);
            if (src != null) {
                ext = StringHelper.toLowerCase(PathUtils2.getFileName(src.getPath()));
                ext = StringHelper.trimEnd(ext, new char[]{'.'});
                // For a path ending in Arial.TTF. the three steps give arial.ttf. then arial.ttf
                // then ttf; a name with no dot is kept whole because lastIndexOf returns -1.
                ext = ext.substring(ext.lastIndexOf('.') + 1);
            }
            fd = fontProgram.getDescriptors()[0];
        } else {
            // The loop runs from the last descriptor to the first and overwrites on each match, so
            // the lowest-indexed descriptor whose file name equals a known extension wins; with
            // matches at index 0 (ttf) and index 2 (woff), ext ends as ttf.
            for (int i = fontProgram.getDescriptors().length - 1; i >= 0; i--) {
                if (equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getTtfExtension())
                        || equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getTtcExtension())
                        || equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getOtfExtension())
                        || equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getEotExtension())
                        || equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getFntdataExtension())
                        || equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getWoffExtension())
                        || equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getWoff2Extension())
                        || equalsIgnoreCase(fontProgram.getDescriptors()[i].getFileName(),
                        FontConstants.getSvgExtension())) {
                    ext = fontProgram.getDescriptors()[i].getFileName();
                    fd = fontProgram.getDescriptors()[i];
                }
            }
        }
        // A null or empty extension falls back to plain TrueType handling.
        if (ext == null || equalsIgnoreCase(ext, StringHelper.EMPTY_TEXT)) {
            ext = "ttf";
        }


        // Only ttf, ttc, otf, eot, fntdata, woff, woff2 and svg lead anywhere below; any other
        // extension, or no chosen descriptor at all, leaves fdx null and ends in FontException2.
        if ((fd != null)) {
            if (equalsIgnoreCase(ext, (FontConstants.getTtfExtension()))
                    || equalsIgnoreCase(ext, (FontConstants.getTtcExtension()))
                    || equalsIgnoreCase(ext, (FontConstants.getOtfExtension()))) {
                fdx = fd;
            }
            else if (equalsIgnoreCase(ext, (FontConstants.getEotExtension()))
                    || equalsIgnoreCase(ext, (FontConstants.getFntdataExtension()))) {
                // EOT data is unpacked into memory and wrapped as a new single-descriptor
                // FontProgram2, and length records the size of the source EOT stream rather than
                // of the unpacked TTF.
                loadMode = 1;
                Stream stream = fd.getSource().openSystemStream();
                try {
                    MemoryStream2 mem = new MemoryStream2();
                    try {
                        EotFontFile eotFont = new EotFontFile(stream);
                        eotFont.writeTo(mem);
                        mem.close();
                        fontProgram = new FontProgram2(FontFormat.TTF, "ttf", new ByteArrayFontStream(mem.toArray()));
                        fdx = fontProgram.getDescriptors()[0];
                    } finally {
                        if (mem != null) mem.dispose();
                    }
                    length = stream.getLength();
                } finally {
                    if (stream != null) stream.dispose();
                }
            } else if (equalsIgnoreCase(ext, (FontConstants.getWoffExtension()))
                    || equalsIgnoreCase(ext, (FontConstants.getWoff2Extension()))) {
                // WOFF and WOFF2 follow the same in-memory path but keep loadMode 0, with length
                // taken from the reader's stream.
                MemoryStream2 mem = new MemoryStream2();
                try {
                    WoffReader wr = FontStreamBase.createReader(fd.getSource(), mem);
                    wr.read();
                    mem.close();
                    fontProgram = new FontProgram2(FontFormat.TTF, "ttf", new ByteArrayFontStream(mem.toArray()));
                    fdx = fontProgram.getDescriptors()[0];
                    length = wr.getStreamLength();
                } finally {
                    if (mem != null) mem.dispose();
                }
            } else if (equalsIgnoreCase(ext, (FontConstants.getSvgExtension())))
            {
                // SVG fonts bypass the shared tables object and the fdx check, building the page
                // over a fresh TrueTypeFont's own tables.
                loadMode = 5;
                FontDescriptor fontData = fd;
                ttf = new TrueTypeFont();
                pathNode = new PathNode(fontData, ttf, ttf.getTables());
                return;
            }
        }
        if ((fdx != null)) {
            // For EOT and WOFF input this test sees the converted FontProgram2, not the program
            // passed to load.
            if (fontProgram instanceof PdfFontProgram) {
                loadMode = 4;
            }
            ttf = new TrueTypeFont(fontProgram, tables);
            pathNode = new PathNode(fdx, ttf, tables);
        } else {
            throw new FontException2("could not load font");
        }
    }

    /**
     * Runs in mode 2 after readTables: copies naming data from the binary entry, clones the parsed
     * font, adds every glyph listed by code to the clone with a character mapping, then writes the
     * clone to bytes and reloads them, so ttf ends as a freshly parsed font.
     */
    private void rebuildFromGlyphs() {
        final FontProgram3 fontBin = tryCast(fontProgram, FontProgram3.class);
        if (fontBin != null) {
            ttf.setFamilyName(fontBin.getFontInfo().getName());
            ttf.setNameRecord(new FontDescriptor2(fontBin.getName()));
            ttf.setFontName(fontBin.getFontInfo().getName());
            // The glyf table is replaced by one built on pathNode before the clone is taken.
            ttf.getTables().setGlyf(new GlyfTable(pathNode, 0, 0, 0));

            TrueTypeFont ttfNew = (TrueTypeFont) FontProgram.cloneFont(FontFormat.TTF, ttf, new FontConversionOptions(false));
            ttfNew.setFamilyName(fontBin.getFontInfo().getName());
            ttfNew.setNameRecord(new FontDescriptor2(fontBin.getFontInfo().getName()));
            int nGlyphs = 0;
            // Each key serves both as the glyph looked up in the parsed font and, through its
            // entry, as the source of the character code mapped in the clone.
            for (int key : fontBin.getGlyphsByCode().getKeys()) {
                nGlyphs++;
                FontProgram3.FontCharEntry ce = fontBin.getGlyphsByCode().get_Item(key);
                DrawingObject pathData = ttf.getGlyph(key);
                if (pathData instanceof CompositeGlyph)
                {
                    // The copied data is added instead of the composite object itself.
                    pathData = ((CompositeGlyph)pathData).copyData();
                }

                if (ttf.getTables().getHmtx() == null)
                {
                    // if hmtx is absent we will use info read from FontProgram3
                    pathData.setAdvance(ce.getWidth());
                }
                int id = ttfNew.addGlyph(pathData);

                // The code is cast to char, so only its low 16 bits become the mapped character.
                ttfNew.getCharMap().addMapping(id, (char) ce.getCode());
            }

            MemoryStream2 mem = new MemoryStream2();
            byte[] data;
            try {
                FontWriter fw = FontStreamBase.createWriter(ttfNew, mem, 0);
                fw.write();
                mem.close();
                data = mem.toArray();
            } finally {
                if (mem != null) mem.dispose();
            }
            ttf = (TrueTypeFont) FontProgram.loadFromStreamSource(FontFormat.TTF,
                    new ByteArrayFontStream(data));
        }
    }

    /**
     * Runs in mode 3: traces each bitmap glyph into outlines, adds them to the empty font with
     * character mappings, then writes and reloads the font as rebuildFromGlyphs does.
     */
    private void rebuildFromMetrics() {
        final FontProgram3 fontBin = tryCast(fontProgram, FontProgram3.class);
        if (fontBin != null) {
            ttf.setFamilyName(fontBin.getFontInfo().getName());
            ttf.setNameRecord(new FontDescriptor2(fontBin.getName()));
            ttf.setFontName(fontBin.getFontInfo().getName());
            ttf.setStyleName("Regular");

            // The cast requires a metrics entry; any other entry type throws here and load wraps
            // the failure.
            int unitsPerInch = ((FontProgram3.FontMetricsEntry)fontBin.getFontInfo()).getAdvance();
            // the factor scales bitmap coordinates to the font's units per em
            double factor =  (ttf.getMetrics().getUnitsPerEm() & 0xffffffffL) /
                    (unitsPerInch * fontBin.getFontInfo().getFontSize() / 72.0);

            // With 2048 units per em, unitsPerInch 300 and a font size of 12, the divisor is 300 *
            // 12 / 72 = 50 and factor is 40.96; the mask reads unitsPerEm as an unsigned value.
            for (int key : fontBin.getGlyphsById().getKeys()) {
                FontProgram3.FontHeaderRecord headerInfo = fontBin.getGlyphsById().get_Item(key);
                DrawingObject pathData = new DrawingObject();
                BitmapTracer bitmap = new BitmapTracer(pathData, factor);
                bitmap.traceBitmap(headerInfo);
                // The advance is a quarter of the header's ascent, scaled: an ascent of 100 with
                // factor 40.96 gives 1024.
                pathData.setAdvance(((double)headerInfo.getAscent() / 4.0) * factor);
                int id = ttf.addGlyph(pathData);

                ttf.getCharMap().addMapping(id, (char) headerInfo.getCode());
            }

            MemoryStream2 mem = new MemoryStream2();
            byte[] data;
            try {
                FontWriter fw = FontStreamBase.createWriter(ttf, mem, 0);
                fw.write();
                mem.close();
                data = mem.toArray();
            } finally {
                if (mem != null) mem.dispose();
            }
            ttf = (TrueTypeFont) FontProgram.loadFromStreamSource(FontFormat.TTF,
                    new ByteArrayFontStream(data));
        }
    }

    /**
     * Mode 5: a FontReader from the charset resolver parses the page into ttf and reports the
     * length.
     */
    private void loadWithReader()
    {
        FontReader reader = FontServiceLocator.getInstance().getCharsetResolver()
                .createReader(pathNode.getPage(), ttf);
        reader.read();
        length = reader.getLength();
    }

    /**
     * Parses the sfnt header and table directory starting at the page's offset, registers each
     * directory entry on ttf, then parses the tables in a fixed order; only head and maxp are
     * required, the others are skipped when absent.
     */
    protected void readTables() {
        FontDataReader reader = new FontDataReader(pathNode.getPage());
        try {
            long filePosition;
            reader.seek(pathNode.getPage().getOffset());
            long startPosition = reader.getPosition();
            tables.setHeader(reader.readTableRecord());
            if (tables.getHeader().getSignature() == 1330926671L) /* 'OTTO' signature */ {
                ttf.setKind(FontKind.CFF);
            }

            long fontEnd = 0;
            // The table count is masked as an unsigned 16-bit value; each directory entry is a
            // 4-byte tag followed by three unsigned 32-bit values.
            for (int i = 0; i < (tables.getHeader().getNumTables() & 0xffff); ++i) {
                String tag = reader.readTag(4);
                long checkSum = reader.readUInt32();
                filePosition = reader.readUInt32();
                long tableLength = reader.readUInt32();
                ttf.addTableRecord(tag, pathNode, checkSum, filePosition, tableLength);
                // fontEnd tracks the furthest table end; entries at 100 with length 50 and at 400
                // with length 20 give 420.
                fontEnd = Math.max(fontEnd, filePosition + tableLength);
            }

            readTable("head", tables.getHead(), reader);
            readTable("name", tables.getName(), reader, false);
            readTable("maxp", tables.getMaxp(), reader);
            readTable("loca", tables.getLoca(), reader, false);
            readTable("cmap", tables.getCmap(), reader, false);
            readTable("hhea", tables.getHhea(), reader, false);
            readTable("hmtx", tables.getHmtx(), reader, false);
            readTable("post", tables.getPost(), reader, false);
            // this is for TrueType fonts
            readTable("glyf", tables.getGlyf(), reader, false);
            readTable("kern", tables.getKern(), reader, false);

            readTable("cff", tables.getCff(), reader, false);

            readTable("cvt", tables.getCvt(), reader, false);
            readTable("fpgm", tables.getFpgm(), reader, false);
            readTable("prep", tables.getPrep(), reader, false);


            readTable("OS/2", tables.getOs2(), reader, false);
            readTable("vhea", tables.getVhea(), reader, false);
            readTable("vmtx", tables.getVmtx(), reader, false);
            readTable("GDEF", tables.getGdef(), reader, false);
            readTable("GSUB", tables.getGsub(), reader, false);
            readTable("GPOS", tables.getGpos(), reader, false);

            // length is computed only when initialize() left it at 0, which is when there was no
            // EOT or WOFF source. Each readTable() call seeks back after parsing, so this takes
            // the furthest table end from the directory, or the directory end if that is larger.
            if (length == 0)
            {
                // end position of font file
                filePosition = reader.getPosition();
                length = Math.max(fontEnd, filePosition - startPosition);
            }

            // Name strings are copied onto ttf only when a name table exists; the full name feeds
            // both setFullName and setFontName, read through two different accessors.
            if (ttf.getTables().getName() != null)
            {
                ttf.setFullName(ttf.getTables().getName().getNameString(FontNameId.FullName));
                ttf.setFontName(ttf.getTables().getName().getNameValue(FontNameId.FullName));
                ttf.setPostScriptName(ttf.getTables().getName().getNameValue(FontNameId.PostScriptName));
                ttf.setFamilyName(ttf.getTables().getName().getNameString(FontNameId.FontFamily));
                ttf.setSubfamilyName(ttf.getTables().getName().getNameString(FontNameId.FontSubfamily));
            }
        } finally {
            if (reader != null) reader.dispose();
        }


    }

    /**
     * Overload that treats the table as required.
     */
    protected void readTable(String tableName, FontTable table, FontDataReader dataReader) {
        readTable(tableName, table, dataReader, true);
    }

    protected void readTable(String tableName, FontTable table, FontDataReader dataReader, boolean required) {
        // A table is parsed only when it exists and its offset, read as unsigned 32-bit, lies
        // inside the reader's data.
        if ((table != null) && (table.getOffset() & 0xffffffffL) < dataReader.getLength()) {
            try {
                // The position is restored after parsing so each table starts from the same reader
                // state and readTables can measure the directory end; an I/O failure skips the
                // restore.
                long startPosition = dataReader.getPosition();
                table.parseContent(dataReader);
                dataReader.seek(startPosition);
            }
            catch (IoException ex)
            {
                // In Tolerant mode the failure is swallowed and readTables continues with the next
                // table.
                if (FontSettings.getInstance().getParseMode() != FontSettings.ParseMode.Tolerant)
                    throw new FontParseException("Unexpected font parsing exception", ex);
            }
            catch (RuntimeException ex)
            {
                // Other runtime failures are rewrapped with the table's name.
                throw new FormatException2(StringHelper.format("Parsing of table '{0}' has failed.", new Object[]{tableName}), ex);
            }
        } else {
            // Optional tables that are missing or lie beyond the data are skipped silently;
            // required ones report which of the two cases occurred.
            if (required) {
                if (table == null)
                    throw new FormatException2(StringHelper.format("The required table '{0}' was not found.", new Object[]{tableName}));
                else
                    throw new FormatException2(StringHelper.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tableName}));
            }
        }
    }

    /**
     * Names the same integer codes that loadMode holds.
     */
    private static final class FormatKind extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
        public static final int TTF = 0;
        public static final int EOT = 1;
        public static final int PCL_TRUE_TYPE = 2;
        public static final int PCL_BITMAP = 3;
        public static final int PDF_OPEN_TYPE = 4;
        public static final int SVG = 5;

        static {
            register(new EnumBuilder(FormatKind.class, Integer.class) {
                {
                    addValue("TTF", TTF);
                    addValue("EOT", EOT);
                    addValue("PCLTrueType", PCL_TRUE_TYPE);
                    addValue("PCLBitmap", PCL_BITMAP);
                    addValue("PdfOpenType", PDF_OPEN_TYPE);
                    addValue("Svg", SVG);
                }
            });
        }
    }

}
