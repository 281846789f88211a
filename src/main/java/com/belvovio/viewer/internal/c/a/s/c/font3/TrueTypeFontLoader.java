/*
 * Turns a font descriptor into a TrueTypeFont. parse stores the source, and loadFont picks a mode
 * and builds the font and its glyph source. The mode then decides the rest: plain files and
 * converted EOT/FNTDATA files only read the table directory, CFF data also rebuilds a TrueType
 * font, and traced sources build glyphs from bitmap ranges. The fields carry state between these
 * steps, and the font field is what parse returns.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.api.system.base.OperationException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/// <summary>
/// Loads a TrueType font file.
/// </summary>
public class TrueTypeFontLoader extends FormatFactory {

    /**
     * Set by parse. In mode 1, loadFont replaces it with a descriptor over the converted TrueType
     * bytes.
     */
    private FontDescriptor2 sourceFont;
    /// <summary>
    /// TrueType font being parsed.
    /// </summary>
    private TrueTypeFont font;
    /**
     * Supplies the bytes readTableDirectory reads and is registered with every table the font
     * adds.
     */
    private GlyphNode glyphSource;
    /**
     * One table set handed to both the font and the glyph source; readTableDirectory fills its
     * tables through readTable.
     */
    private FontTables tables = FontTables.create();
    /// <summary>
    /// 0: font file, 1: converted EOT/FNTDATA file, 2: CFF font data, 3: traced glyphs.
    /// </summary>
    private int mode = 0;

    /// <summary>
    /// Parses TrueType font from a data stream.
    /// </summary>
    /// <param name="source">font to parse.</param>
    @Override
    public Font2 parse(FontDescriptor2 source) {
        try {
            this.sourceFont = source;
            loadFont();
            // Mode 3 reads no table directory. Its font starts empty and receives glyphs only from
            // traced ranges.
            switch (this.mode) {
                case 0:
                case 1: {
                    readTableDirectory();
                    break;
                }
                case 2: {
                    readTableDirectory();
                    buildCffFont();
                    break;
                }
                case 3: {
                    buildSimpleFont();
                    break;
                }
                default:
                    break;
            }
        } catch (OperationException parseError) {
            // With ByteRecord in state 1 the error is dropped, and parse returns the font field as
            // it stands.
            if (ByteRecord.getInstance().getState() != 1)
                throw new FontParseException3("Unexpected font parsing exception", parseError);
        } catch (FontParseException fontError) {
            throw fontError;
        } catch (RuntimeException runtimeError) {
            // Any other runtime failure is wrapped with the message used for unexpected errors.
            throw new FontParseException3("Unexpected font parsing exception", runtimeError);
        }
        return font;
    }

    /// <summary>
    /// Loads a font.
    /// </summary>
    /// <exception cref="FontException2" />
    /// <exception cref="FontException3" />
    private void loadFont() {
        if (this.sourceFont == null)
            throw new FontException2("Font creation error. Could not find the font.");
        // Reset so that a loader reused for another font does not keep an earlier mode.
        this.mode = 0;
        // FontInfo2 sources bypass file definitions. A ByteSection entry means CFF data (mode 2),
        // and anything else means traced glyphs (mode 3).
        if (TypeUtil.isInstance(this.sourceFont, FontInfo2.class)) {
            if (TypeUtil.isInstance(((FontInfo2) this.sourceFont).getEntry(), FontInfo2.ByteSection.class)) {
                this.font = new TrueTypeFont(this.sourceFont, this.tables);
                this.glyphSource = new CffGlyphSource((FontInfo2) this.sourceFont, this.font, this.tables);
                this.mode = 2;
            } else {
                // This font gets no table set; buildSimpleFont fills it with traced glyphs.
                this.font = new TrueTypeFont();
                this.mode = 3;
            }
        } else {
            String extension = null;
            FontEntry entry = null;
            FontEntry fontData = null;
            // A single definition without a style name takes its extension from its file name,
            // lower-cased with dots trimmed, so an extension returned as ".TTF" becomes "ttf".
            if (this.sourceFont.getFileDefinitions().length == 1 && this.sourceFont.getFileDefinitions()[0].getStyleName() == null) {
                NameObject nameRecord = TypeUtil.cast(this.sourceFont.getFileDefinitions()[0].getTable(), NameObject.class);
                if (nameRecord != null)
                    extension = StringUtil.trim(StringUtil.toLower(PathUtils2.getExtension(nameRecord.getFileName())), '.');
                entry = this.sourceFont.getFileDefinitions()[0];
            } else {
                // Scanning from the last definition to the first and overwriting on each match
                // keeps the lowest-indexed definition whose style name is a known font extension.
                for (int i = this.sourceFont.getFileDefinitions().length - 1; i >= 0; i--) {
                    if (StringUtil.equals(this.sourceFont.getFileDefinitions()[i].getStyleName(),
                            FontExtensions.getTtfExtension()) ||
                            StringUtil.equals(this.sourceFont.getFileDefinitions()[i].getStyleName(),
                                    FontExtensions.getTtcExtension()) ||
                            StringUtil.equals(this.sourceFont.getFileDefinitions()[i].getStyleName(),
                                    FontExtensions.getOtfExtension()) ||
                            StringUtil.equals(this.sourceFont.getFileDefinitions()[i].getStyleName(),
                                    FontExtensions.getEotExtension()) ||
                            StringUtil.equals(this.sourceFont.getFileDefinitions()[i].getStyleName(),
                                    FontExtensions.getFntdataExtension())) {
                        extension = this.sourceFont.getFileDefinitions()[i].getStyleName();
                        entry = this.sourceFont.getFileDefinitions()[i];
                    }
                }
            }
            // When no extension was found, the data is treated as ttf.
            if (StringUtil.isEmpty(extension))
                extension = "ttf";
            // A null entry, or an extension outside the five listed, leaves fontData null and ends
            // in the exception below.
            if (entry != null) {
                if (StringUtil.equals(extension, FontExtensions.getTtfExtension()) ||
                        StringUtil.equals(extension, FontExtensions.getTtcExtension()) ||
                        StringUtil.equals(extension, FontExtensions.getOtfExtension()))
                    fontData = entry;
                else if (StringUtil.equals(extension, FontExtensions.getEotExtension()) ||
                        StringUtil.equals(extension, FontExtensions.getFntdataExtension())) {
                    // EOT and FNTDATA data is converted by StreamPayload into a memory buffer. The
                    // bytes are then wrapped as a new single-definition ttf descriptor that
                    // replaces sourceFont.
                    this.mode = 1;
                    AsyncStream eot2ttfSource = entry.getTable().createSource();
                    try {
                        BufferStream destination = new BufferStream();
                        try {
                            new StreamPayload(eot2ttfSource).write(destination);
                            destination.close();
                            this.sourceFont = new FontDescriptor2(0, "ttf", new FontData(destination.toArray()));
                            fontData = this.sourceFont.getFileDefinitions()[0];
                        } finally {
                            if (destination != null)
                                destination.dispose();
                        }
                    } finally {
                        if (eot2ttfSource != null)
                            eot2ttfSource.dispose();
                    }
                }
            }
            if (fontData == null)
                throw new FontException3("could not load font");
            // Built from sourceFont, which in mode 1 is already the converted descriptor.
            this.font = new TrueTypeFont(this.sourceFont, this.tables);
            this.glyphSource = new GlyphNode(fontData, this.font, this.tables);
        }
    }

    /**
     * Mode 2. Gives the font a glyf table backed by the CFF glyph source, then moves each
     * charstring glyph into a new font created from it, mapping each glyph's character code.
     * Finally it serializes that font and parses the bytes back as the final TrueTypeFont.
     */
    private void buildCffFont() {
        FontInfo2 cffTable = TypeUtil.cast(this.sourceFont, FontInfo2.class);
        if (cffTable != null) {
            this.font.setFullName(cffTable.getEntry().getName());
            this.font.setFamilyKey(new BinaryBase(cffTable.getFontName()));
            this.font.setFamilyName(cffTable.getEntry().getName());
            // Installed before the glyph loop, which reads glyphs from this font by index.
            this.font.getModel().setGlyfTable(new GlyphDataTable(this.glyphSource, 0L, 0L, 0L));
            TrueTypeFont newFont = (TrueTypeFont) Font2.createFontFromParent(0, this.font, new FlagHolder(false));
            newFont.setFullName(cffTable.getEntry().getName());
            newFont.setFamilyKey(new BinaryBase(cffTable.getEntry().getName()));
            int index = 0;
            Iterator indexIterator = cffTable.getGlyphTables().getKeys().iterator();
            try {
                while (indexIterator.hasNext()) {
                    int i = TypeUtil.unbox(indexIterator.next(), int.class).intValue();
                    index++;
                    FontInfo2.TableData header = (FontInfo2.TableData) cffTable.getGlyphTables().get_Item(i);
                    Element3 glyph = this.font.getGlyphByIndex(i);
                    if (TypeUtil.isInstance(glyph, GlyphDataBuilder.class))
                        glyph = ((GlyphDataBuilder) glyph).copy();
                    // Without an hmtx table, the width comes from the charstring header's format
                    // value.
                    if (this.font.getModel().getHmtxTable() == null)
                        glyph.setWidth(header.getFormat());
                    int glyphIndex = newFont.addGlyph(glyph);
                    // The cast keeps only the low 16 bits of the character code, so 0x1F600 is
                    // mapped as 0xF600.
                    newFont.getOutlines().setChar(glyphIndex, (char) header.getCharCode());
                }
            } finally {
                // The key iterator is disposed when it implements Disposable, even if the loop
                // throws.
                if (TypeUtil.isAssignable(indexIterator, Disposable.class))
                    ((Disposable) indexIterator).dispose();
            }
            byte[] fontData = null;
            BufferStream fontStream = new BufferStream();
            try {
                FontWriter.create(newFont, fontStream).write();
                fontStream.close();
                fontData = fontStream.toArray();
            } finally {
                if (fontStream != null)
                    fontStream.dispose();
            }
            // The serialized bytes are parsed again, replacing the font that parse returns.
            this.font = (TrueTypeFont) Font2.createFontFromStream(0, new FontData(fontData));
        }
    }

    /**
     * Mode 3. Names the empty font, traces each bitmap range into a glyph scaled by a ratio, and
     * maps each glyph's character code (cut to 16 bits as in buildCffFont). Then it serializes the
     * font and parses it back.
     */
    private void buildSimpleFont() {
        FontInfo2 rangeTable = TypeUtil.cast(this.sourceFont, FontInfo2.class);
        if (rangeTable != null) {
            this.font.setFullName(rangeTable.getEntry().getName());
            this.font.setFamilyKey(new BinaryBase(rangeTable.getFontName()));
            this.font.setFamilyName(rangeTable.getEntry().getName());
            this.font.setSubfamilyName("Regular");
            int emRatio = ((FontInfo2.IntSection) rangeTable.getEntry()).getValue();
            // The ratio is the glyphs' getLength, taken as unsigned 32-bit, over value times scale
            // divided by 72: length 1000, value 10 and scale 144 give 1000 / 20 = 50. The divisor
            // is a double, so a zero value or scale gives an infinite or NaN ratio rather than an
            // exception.
            double ratio = (this.font.getGlyphs().getLength() & 0xFFFFFFFFL) / (emRatio * rangeTable.getEntry().getScale() / 72.0D);
            Iterator indexIterator = rangeTable.getRanges().getKeys().iterator();
            try {
                while (indexIterator.hasNext()) {
                    int i = TypeUtil.unbox(indexIterator.next(), int.class).intValue();
                    FontInfo2.HeaderTable range = (FontInfo2.HeaderTable) rangeTable.getRanges().get_Item(i);
                    Element3 glyphData = new Element3();
                    new BitmapTracer(glyphData, ratio).trace(range);
                    // The format is divided by 4 before scaling, so format 40 with ratio 50 gives
                    // width 500.
                    glyphData.setWidth(range.getFormat() / 4.0D * ratio);
                    int glyphIndex = this.font.addGlyph(glyphData);
                    this.font.getOutlines().setChar(glyphIndex, (char) range.getCharCode());
                }
            } finally {
                if (TypeUtil.isAssignable(indexIterator, Disposable.class))
                    ((Disposable) indexIterator).dispose();
            }
            byte[] fontData = null;
            BufferStream fontStream = new BufferStream();
            try {
                FontWriter.create(this.font, fontStream).write();
                fontStream.close();
                fontData = fontStream.toArray();
            } finally {
                if (fontStream != null)
                    fontStream.dispose();
            }
            // The written bytes are parsed back into the font that parse returns.
            this.font = (TrueTypeFont) Font2.createFontFromStream(0, new FontData(fontData));
        }
    }

    /**
     * Reads the offset table at the glyph source's start offset and registers one directory record
     * per table on the font. It then parses the known tables and takes the font names from the
     * name table when one is present.
     */
    private void readTableDirectory() {
        FontStreamReader reader = new FontStreamReader(this.glyphSource.getTable());
        try {
            reader.seek(this.glyphSource.getTable().getOffset());
            // Header fields in stream order: a 32-bit scaler type, then four 16-bit values.
            long scalerType = reader.readUInt32();
            int numTables = reader.readUnsignedShort();
            int searchRange = reader.readUnsignedShort();
            int entrySelector = reader.readUnsignedShort();
            int rangeShift = reader.readUnsignedShort();
            this.tables.setOffsetTable(new GlyphEntry(scalerType, numTables, searchRange, entrySelector, rangeShift));
            // The loop count is the offset table's getIndex value taken as unsigned 16-bit. Each
            // record is a 4-character tag and three 32-bit values: checksum, offset and length.
            for (int i = 0; i < (this.tables.getOffsetTable().getIndex() & 0xFFFF); i++) {
                String index = reader.readString(4);
                long checkSum = reader.readUInt32();
                long offset = reader.readUInt32();
                long length = reader.readUInt32();
                this.font.addTable(index, this.glyphSource, checkSum, offset, length);
            }
            // Only head and maxp go through the required overload. Every other table is optional
            // and is skipped when absent or too long.
            readTable("head", this.tables.getHeadTable(), reader);
            readTable("name", this.tables.getNameTable(), reader, false);
            readTable("maxp", this.tables.getMaxpTable(), reader);
            readTable("loca", this.tables.getLocaTable(), reader, false);
            readTable("cmap", this.tables.getCmapTable(), reader, false);
            readTable("hhea", this.tables.getHheaTable(), reader, false);
            readTable("hmtx", this.tables.getHmtxTable(), reader, false);
            readTable("post", this.tables.getPostTable(), reader, false);
            readTable("glyf", this.tables.getGlyfTable(), reader, false);
            readTable("kern", this.tables.getKernTable(), reader, false);
            readTable("cff", this.tables.getCffTable(), reader, false);
            readTable("cvt", this.tables.getCvtTable(), reader, false);
            readTable("fpgm", this.tables.getFpgmTable(), reader, false);
            readTable("prep", this.tables.getPrepTable(), reader, false);
            readTable("OS/2", this.tables.getOs2Table(), reader, false);
            readTable("GDEF", this.tables.getGdefTable(), reader, false);
            readTable("GSUB", this.tables.getGsubTable(), reader, false);
            readTable("GPOS", this.tables.getGposTable(), reader, false);
            // Name IDs follow the OpenType name table: 4 is the full name, 1 the family and 2 the
            // subfamily. ID 6, the PostScript name, is used as the alias key.
            if (this.font.getModel().getNameTable() != null) {
                this.font.setFullName(this.font.getModel().getNameTable().getNameString(4));
                this.font.setFamilyKey(this.font.getModel().getNameTable().getNameBinary(4));
                this.font.setFamilyAliasKey(this.font.getModel().getNameTable().getNameBinary(6));
                this.font.setFamilyName(this.font.getModel().getNameTable().getNameString(1));
                this.font.setSubfamilyName(this.font.getModel().getNameTable().getNameString(2));
            }
        } finally {
            // The reader is disposed even when a table fails to parse.
            if (reader != null)
                reader.dispose();
        }
    }

    private void readTable(String tagName, TableBase3 table, FontStreamReader stream) {
        readTable(tagName, table, stream, true);
    }

    /**
     * A table is read only when it is present and its length, taken as unsigned 32-bit, is below
     * the stream length; a 5000-byte table in a 4000-byte stream counts as out of file. Missing or
     * oversized tables throw only when required, each with its own message.
     */
    private static void readTable(String tagName, TableBase3 table, FontStreamReader stream, boolean isRequired) {
        if (table != null && (table.getLength() & 0xFFFFFFFFL) < stream.getLength())
            try {
                // The position is saved and restored so that a successful table read leaves the
                // stream where the caller had it.
                long length = stream.getPosition();
                table.read(stream);
                stream.seek(length);
            } catch (OperationException parseError) {
                // As in parse, ByteRecord state 1 silences this error and control returns to the
                // caller.
                if (ByteRecord.getInstance().getState() != 1)
                    throw new FontParseException3("Unexpected font parsing exception", parseError);
            } catch (RuntimeException runtimeError) {
                // Other failures are rethrown with the table tag, for example "Parsing of table
                // 'cmap' has failed."
                throw new FontFormatException2(StringUtil.format("Parsing of table '{0}' has failed.", new Object[]{tagName}), runtimeError);
            }
        else if (isRequired)
            if (table == null)
                throw new FontFormatException2(StringUtil.format("The required table '{0}' was not found.", new Object[]{tagName}));
            else
                throw new FontFormatException2(StringUtil.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tagName}));
    }
}
