/*
 * Turns a font record into a parsed TrueType font. parse() first calls selectStrategy(), which
 * picks one of four states and creates the output builder and the data provider, then dispatches
 * on that state. States 0 and 1 cover a file whose extension matches ttf, ttc or otf, or
 * eot/fntdata data first converted to TrueType, and they only read the sfnt directory and its
 * tables. State 2 covers a TextRun with an embedded descriptor: it reads the tables and then
 * rebuilds a subset from the run's glyph index map. State 3 covers any other TextRun and
 * synthesizes glyphs from the run's metrics. The builder and provider share one table directory,
 * which readTables() fills through copyTable(), and subset or synthesized fonts are saved to bytes
 * and parsed again before being returned.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.RenderException;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.WrappedRenderException;
import com.belvovio.viewer.internal.c.a.cd.g.fontformat.EotFile;
import com.belvovio.viewer.internal.components.common.documents.graphics.fonttables.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTableSet;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.GlyphLoader;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.CachedPath;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.StreamException;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ViewerException;
import com.belvovio.viewer.internal.core.common.graphics.support.content.ByteContent;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Entry;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.core.common.graphics.support.content.StringContent2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.render.model.CompositeGraphic;
import com.belvovio.viewer.internal.render.model.FlagOptions;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.components.common.documents.graphics.model.FontReader;
import com.belvovio.viewer.internal.render.model.FontSaver;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.FontStream;
import com.belvovio.viewer.internal.components.common.documents.graphics.model.LabelSize;
import com.belvovio.viewer.internal.components.common.documents.graphics.model.PairOperands;

import java.util.Iterator;

/**
 * parse() overwrites inputFont, state, outputFont and fontProvider, so an instance holds the state
 * of its latest parse only. tableDirectory, by contrast, is created once per instance and is not
 * reset between calls.
 */
public class FontSubsetLoader extends FontReader {

    /**
     * The sfnt table directory for the font.
     */
    private FontTableSet tableDirectory = FontTableSet.create();

    /**
     * Source of the font data being parsed.
     */
    private PathNode fontProvider;

    /**
     * Result font that will generate SFNT for ttfTableWriter.
     */
    private TtfFontBuilder outputFont;

    /**
     * Input font table that will be parsed.
     */
    private Record inputFont;

    /**
     * Parsing strategy chosen by selectStrategy().
     */
    private int state = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public FontBase parse(Record font) {
        // EndOfStreamException2 is tolerated only when the error mode is 1, and the partly built
        // outputFont is then returned instead of failing. ViewerException passes through
        // unchanged, and any other runtime exception, including a ClassCastException from a
        // descriptor cast below, is wrapped.
        try {
            this.inputFont = font;
            selectStrategy();
            // States 0 and 1 take the same path here; state 1 only records that selectStrategy()
            // converted eot or fntdata data before reading.
            switch (state) {
                case 0: {
                    readTables();
                    break;
                }
                case 1: {
                    readTables();
                    break;
                }
                case 2: {
                    readTables();
                    // buildTrueTypeSubset() needs the tables loaded by readTables(), since it
                    // reads glyphs and the hmtx table from outputFont.
                    buildTrueTypeSubset();
                    break;
                }
                case 3: {
                    // State 3 reads no sfnt tables; the builder made by the no-argument
                    // constructor is filled from metrics only.
                    buildType1Table();
                    break;
                }
            }
        } catch (EndOfStreamException2 tex) {
            if (LabelSize.getSettings().getErrorMode() != 1) {
                throw new WrappedRenderException("Unexpected font parsing exception", tex);
            }
        } catch (ViewerException tex2) {
            throw tex2;
        } catch (RuntimeException tex3) {
            throw new WrappedRenderException("Unexpected font parsing exception", tex3);
        }

        // On the tolerated end-of-stream path this may be a builder whose tables were only partly
        // read.
        return outputFont;
    }

    /**
     * Sets the font parsing strategy.
     */
    private void selectStrategy() {
        if (inputFont == null) {
            throw new StreamException("Font creation error. Could not find the font.");
        }

        // state is reset because the field keeps its value from a previous parse; only the
        // eot/fntdata branch and the TextRun branches change it afterwards.
        state = 0;

        // A TextRun needs no file extension. An embedded descriptor selects subsetting over a
        // CachedPath provider (state 2), and anything else selects the metric-based build (state
        // 3), which sets no provider.
        if (TypeHelper.isInstance(this.inputFont, TextRun.class)) {
            if (TypeHelper.isInstance(((TextRun) this.inputFont).getDescriptor(), TextRun.EmbeddedFontDescriptor.class)) {
                this.outputFont = new TtfFontBuilder(this.inputFont, this.tableDirectory);
                this.fontProvider = new CachedPath((TextRun) this.inputFont, this.outputFont, this.tableDirectory);
                this.state = 2;
            } else {
                this.outputFont = new TtfFontBuilder();
                this.state = 3;
            }
        } else {
            String fontExt = null;
            Entry fontTable = null;
            Entry table = null;
            // A single untitled item is taken as the font file. If its entry holds text, that text
            // is treated as a path and the part after the last dot of its trimmed file name
            // becomes the extension, e.g. "fonts/Arial.ttf" gives "ttf"; a name without a dot is
            // used whole because lastIndexOf returns -1.
            if (this.inputFont.getItems().length == 1 && this.inputFont.getItems()[0].getTitle() == null) {
                StringContent2 sc = TypeHelper.cast(this.inputFont.getItems()[0].getEntry(), StringContent2.class);
                if (sc != null) {
                    fontExt = Strings.trimChars(Strings.trim(PathUtils2.getFileName(sc.getText())), new char[]{'.'});
                    fontExt = fontExt.substring(fontExt.lastIndexOf('.') + 1);
                }

                // A non-text entry leaves fontExt null, so it defaults to ttf below and the item
                // is read as TrueType.
                fontTable = this.inputFont.getItems()[0];
            } else {
                // Scanning from the last item down and overwriting on each match means the
                // lowest-index item whose title is a known font extension wins.
                for (int i = this.inputFont.getItems().length - 1; i >= 0; i--) {
                    if (Strings.equalsIgnoreCase(this.inputFont.getItems()[i].getTitle(), FontExtensions.getTtfExtension())
                            || Strings.equalsIgnoreCase(this.inputFont.getItems()[i].getTitle(), FontExtensions.getTtcExtension())
                            || Strings.equalsIgnoreCase(this.inputFont.getItems()[i].getTitle(), FontExtensions.getOtfExtension())
                            || Strings.equalsIgnoreCase(this.inputFont.getItems()[i].getTitle(), FontExtensions.getEotExtension())
                            || Strings.equalsIgnoreCase(this.inputFont.getItems()[i].getTitle(), FontExtensions.getFntdataExtension())) {
                        fontExt = this.inputFont.getItems()[i].getTitle();
                        fontTable = this.inputFont.getItems()[i];
                    }
                }
            }

            if (Strings.isNullOrEmpty(fontExt)) {
                fontExt = "ttf";
            }

            // An extension that is set but matches none of the five, or the absence of any
            // matching item, leaves table null and ends in the RenderException below.
            if (fontTable != null) {
                if (Strings.equalsIgnoreCase(fontExt, FontExtensions.getTtfExtension())
                        || Strings.equalsIgnoreCase(fontExt, FontExtensions.getTtcExtension())
                        || Strings.equalsIgnoreCase(fontExt, FontExtensions.getOtfExtension())) {
                    table = fontTable;
                } else if (Strings.equalsIgnoreCase(fontExt, FontExtensions.getEotExtension())
                        || Strings.equalsIgnoreCase(fontExt, FontExtensions.getFntdataExtension())) {
                    // The converted bytes replace inputFont with a one-item record titled ttf, so
                    // the builder created below reads the plain TrueType data rather than the
                    // original container.
                    this.state = 1;
                    // Convert the embedded OpenType data to a plain TrueType font.
                    OutputSink ms = fontTable.getEntry().toContent();
                    // The input sink and the conversion stream are disposed in finally blocks, so
                    // both are released even if the conversion throws.
                    try {
                        ByteStream msOut = new ByteStream();
                        try {
                            new EotFile(ms).writeTo(msOut);
                            msOut.close();
                            this.inputFont = new Record(0, "ttf", new ByteContent(msOut.toArray()));
                            table = this.inputFont.getItems()[0];
                        } finally {
                            msOut.dispose();
                        }
                    } finally {
                        if (ms != null) {
                            ms.dispose();
                        }
                    }
                }
            }

            if (table == null) {
                throw new RenderException("could not load font");
            }

            // The builder and the provider receive the same tableDirectory, which readTables()
            // fills later; the provider reads from the chosen item.
            this.outputFont = new TtfFontBuilder(this.inputFont, this.tableDirectory);
            this.fontProvider = new PathNode(table, this.outputFont, this.tableDirectory);
        }
    }

    /**
     * Imports a subset of the embedded font.
     */
    private void buildTrueTypeSubset() {
        // The null check makes this method do nothing for records that are not TextRun instances.
        TextRun textRun = TypeHelper.cast(this.inputFont, TextRun.class);
        if (textRun != null) {
            this.outputFont.setFullName(textRun.getDescriptor().getName());
            this.outputFont.setFullNameRecord(new FontStream(textRun.getName()));
            this.outputFont.setFamilyName(textRun.getDescriptor().getName());
            this.outputFont.getTables().setGdef(new GlyphLoader(this.fontProvider, 0L, 0L, 0L));

            // Glyphs are copied into a new composite font built from outputFont. The ids in the
            // result are therefore the ones addGlyph assigns there, not the source ids.
            TtfFontBuilder composite = (TtfFontBuilder) FontBase.createComposite(0, this.outputFont, new FlagOptions(false));
            composite.setFullName(textRun.getDescriptor().getName());
            composite.setFullNameRecord(new FontStream(textRun.getDescriptor().getName()));

            int index = 0;

            // Each key of the index map is a source glyph id. Its IndexTable supplies the
            // character code to map and, when the font has no hmtx table, the value set as the
            // glyph's minimum x.
            Iterator ienum = textRun.getIndexMap().keySet().iterator();
            try {
                while (ienum.hasNext()) {
                    int key = TypeHelper.castTo(ienum.next(), int.class);
                    ++index;
                    TextRun.IndexTable value = (TextRun.IndexTable) textRun.getIndexMap().get(key);
                    FontBoundsCalculator glyph = this.outputFont.getGlyph(key, new FontSize());
                    // For composite glyphs, the result of duplicate() is added instead of the
                    // glyph object held by outputFont.
                    if (TypeHelper.isInstance(glyph, CompositeGraphic.class)) {
                        glyph = ((CompositeGraphic) glyph).duplicate();
                    }

                    // if hmtx table not exists sets a Glyph::Width
                    if (this.outputFont.getTables().getHmtx() == null) {
                        glyph.setMinX(value.getLevel());
                    }

                    int glyphId = composite.addGlyph(glyph);
                    // The (char) cast keeps only the low 16 bits of the code, e.g. 0x41 maps to
                    // 'A'.
                    composite.getGlyphSource().mapCode(glyphId, (char) value.getCharCode());
                }
            } finally {
                // Iterators that implement Marker are disposed when the loop ends or throws; plain
                // iterators need nothing.
                if (TypeHelper.isInstance(ienum, Marker.class)) {
                    ((Marker) ienum).dispose();
                }
            }

            // Saving the composite and re-reading it through createFromStream turns it into a
            // parsed font. The cast requires createFromStream to return a TtfFontBuilder,
            // otherwise parse() wraps the ClassCastException.
            byte[] ttfResult = null;
            ByteStream ms2 = new ByteStream();
            try {
                FontSaver.create(composite, ms2).save();
                ms2.close();
                ttfResult = ms2.toArray();
            } finally {
                ms2.dispose();
            }

            this.outputFont = (TtfFontBuilder) FontBase.createFromStream(0, new ByteContent(ttfResult));
        }
    }

    /**
     * Builds TTF font based on Type1 an AFM files.
     */
    private void buildType1Table() {
        TextRun textRun = TypeHelper.cast(this.inputFont, TextRun.class);
        if (textRun != null) {
            this.outputFont.setFullName(textRun.getDescriptor().getName());
            this.outputFont.setFullNameRecord(new FontStream(textRun.getName()));
            this.outputFont.setFamilyName(textRun.getDescriptor().getName());
            // The subfamily is always set to Regular, whatever the metrics say.
            this.outputFont.setSubfamilyName("Regular");

            // The descriptor must be a ScaledFontDescriptor; any other type throws
            // ClassCastException here, which parse() wraps in a WrappedRenderException.
            int weight = ((TextRun.ScaledFontDescriptor) textRun.getDescriptor()).getWeight();

            // scale converts metric units to font units: the unsigned units per em divided by
            // weight times ascent over 72. With 1000 units per em, weight 12 and ascent 720 this
            // gives 1000 / (12 * 720 / 72) = 1000 / 120, about 8.33. A zero weight or ascent makes
            // the divisor zero, and scale becomes infinite.
            double scale = (outputFont.getMetrics().getUnitsPerEm() & 0xffffffffL)
                    / (weight * textRun.getDescriptor().getAscent() / 72D);

            Iterator ienum = textRun.getTableMap().keySet().iterator();
            try {
                while (ienum.hasNext()) {
                    int i = TypeHelper.castTo(ienum.next(), int.class);
                    TextRun.MetricsTable value = (TextRun.MetricsTable) textRun.getTableMap().get(i);
                    // Each table entry becomes a new glyph: PairOperands applies the entry at that
                    // scale, and the minimum x is set to a quarter of the entry width times scale,
                    // e.g. width 400 at scale 8.33 gives about 833.
                    FontBoundsCalculator glyph = new FontBoundsCalculator();

                    new PairOperands(glyph, scale).apply(value);
                    glyph.setMinX(value.getWidth() / 4D * scale);
                    // Unlike the subset path, glyphs are added to outputFont itself, and each new
                    // id is mapped to the entry's character code.
                    int glyphId = this.outputFont.addGlyph(glyph);
                    this.outputFont.getGlyphSource().mapCode(glyphId, (char) value.getCharCode());
                }
            } finally {
                if (TypeHelper.isInstance(ienum, Marker.class)) {
                    ((Marker) ienum).dispose();
                }
            }

            byte[] ttfResult = null;
            ByteStream ttfStream = new ByteStream();
            try {
                FontSaver.create(this.outputFont, ttfStream).save();
                ttfStream.close();
                ttfResult = ttfStream.toArray();
            } finally {
                ttfStream.dispose();
            }

            // Re-reading the saved bytes replaces the builder with a parsed font.
            this.outputFont = (TtfFontBuilder) FontBase.createFromStream(0, new ByteContent(ttfResult));
        }
    }

    /**
     * Reads tables from the provided input font.
     */
    private void readTables() {
        // The header starts at the root segment's timestamp position, so the reader seeks there
        // before reading the 12-byte offset table.
        BinaryReader reader = new BinaryReader(this.fontProvider.getRootSegment());
        try {
            reader.setPosition(this.fontProvider.getRootSegment().getTimestamp());
            // The five offset-table fields are stored through setHdmxTable, and the table count
            // read back from it drives the directory loop below.
            this.tableDirectory.setHdmxTable(new ConditionalOperand(reader.readUnsignedInt(), // Fixed point version 0x00010000 for version 1.0
                    reader.readUnsignedShort(), // Number of Tables
                    reader.readUnsignedShort(), // Search Range
                    reader.readUnsignedShort(), // Entry Selector
                    reader.readUnsignedShort())); // Range Shift

            // The count is masked to 0..65535 as an unsigned short. Each 16-byte directory record
            // is a 4-byte tag followed by checksum, offset and length as unsigned 32-bit values.
            for (int i = 0; i < (this.tableDirectory.getHdmxTable().getNumTables() & 0xFFFF); i++) {
                String tag = reader.readString(4);
                long checkSum = reader.readUnsignedInt();
                long offset = reader.readUnsignedInt();
                long length = reader.readUnsignedInt();

                // Each record is registered on outputFont together with the provider that holds
                // its bytes.
                this.outputFont.addTable(tag, this.fontProvider, checkSum, // CheckSum for this table.
                        offset, // Offset from the beginning of TrueType font file.
                        length); // Length of this table.
            }

            // Read each tagged table of the input font; only head and maxp are required.
            copyTable("head", this.tableDirectory.getHead(), reader);
            copyTable("name", this.tableDirectory.getName(), reader, false);
            copyTable("maxp", this.tableDirectory.getMaxp(), reader);
            copyTable("loca", this.tableDirectory.getLoca(), reader, false);
            copyTable("cmap", this.tableDirectory.getCmap(), reader, false);
            copyTable("hhea", this.tableDirectory.getHhea(), reader, false);
            copyTable("hmtx", this.tableDirectory.getHmtx(), reader, false);
            copyTable("post", this.tableDirectory.getPost(), reader, false);
            copyTable("glyf", this.tableDirectory.getGlyf(), reader, false);
            copyTable("kern", this.tableDirectory.getKern(), reader, false);
            copyTable("cff", this.tableDirectory.getCff(), reader, false);
            copyTable("cvt", this.tableDirectory.getCvt(), reader, false);
            copyTable("fpgm", this.tableDirectory.getFpgm(), reader, false);
            copyTable("prep", this.tableDirectory.getPrep(), reader, false);
            copyTable("OS/2", this.tableDirectory.getOs2(), reader, false);
            copyTable("GDEF", this.tableDirectory.getGdef(), reader, false);
            copyTable("GSUB", this.tableDirectory.getGsub(), reader, false);
            copyTable("GPOS", this.tableDirectory.getGpos(), reader, false);

            // When a name table was read, names are taken from name IDs 4 (full name), 6
            // (PostScript name), 1 (family) and 2 (subfamily). Without a name table, the builder
            // keeps whatever names it already had.
            if (this.outputFont.getTables().getName() != null) {
                this.outputFont.setFullName(this.outputFont.getTables().getName().readString(4));
                this.outputFont.setFullNameRecord(this.outputFont.getTables().getName().readStream(4));
                this.outputFont.setPostScriptNameRecord(this.outputFont.getTables().getName().readStream(6));
                this.outputFont.setFamilyName(this.outputFont.getTables().getName().readString(1));
                this.outputFont.setSubfamilyName(this.outputFont.getTables().getName().readString(2));
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Overload for required tables: a missing or out-of-range table raises InvalidRenderException.
     */
    private void copyTable(String tag, FontTable table, BinaryReader reader) {
        copyTable(tag, table, reader, true);
    }

    /**
     * The offset is masked to its unsigned 32-bit value before it is compared with the reader
     * length. A table that starts at or past the end is treated like a missing one.
     */
    private static void copyTable(String tag, FontTable table, BinaryReader reader, boolean required) {
        // Tables whose offset lies beyond the end of the data are skipped.
        if (table != null && (table.getOffset() & 0xffffffffL) < reader.getLength()) {
            try {
                // The position is saved and restored so that initialize() leaves the shared reader
                // where it found it.
                long oldPosition = reader.getPosition();

                table.initialize(reader);
                reader.setPosition(oldPosition);
            } catch (EndOfStreamException2 te) {
                if (LabelSize.getSettings().getErrorMode() != 1) {
                    throw new WrappedRenderException("Unexpected font parsing exception", te);
                }
            } catch (RuntimeException ex) {
                throw new InvalidRenderException(Strings.format("Parsing of table '{0}' has failed.", new Object[]{tag}), ex);
            }
        } else if (required) {
            if (table == null) {
                throw new InvalidRenderException(Strings.format("The required table '{0}' was not found.", new Object[]{tag}));
            } else {
                throw new InvalidRenderException(
                        Strings.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tag}));
            }
        }
    }
}
