/*
 * Builds a Type 1 font, or a metrics-only font, from a record of named items. It picks out the
 * font program and metrics items and feeds their bytes through section parsers that call back into
 * onEvent. parse first sorts the record's items into the pfb, pfa, afm and pfm fields, then
 * creates a Type1Font when a font program is present or a MetricFont when only metrics are, then
 * runs parseEmbedded. parseEmbedded runs a ChunkSection pass and then an EntriesSection pass over
 * the font program, then a MetricsSection pass over the metrics, all sharing the one parse state
 * p. Each callback walks the parsed entries and routes them through the keywords index table into
 * setters on the current font's data, encoding or metrics. All this state lives in instance
 * fields, so calls on one instance must not overlap.
 */
package com.belvovio.viewer.internal.bundled.core.document.engine.type1;

import com.belvovio.viewer.internal.c.a.cd.g.afmparse.MetricsSection;
import com.belvovio.viewer.internal.bundled.core.document.engine.collections.AttributeMap;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.LayoutList;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.StandardEncoding;
import com.belvovio.viewer.internal.c.a.cd.support.matching.Listener;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.StreamException;
import com.belvovio.viewer.internal.bundled.core.document.engine.fonterrors.ViewerException;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.ChunkSection;
import com.belvovio.viewer.internal.c.a.cd.g.fontparse.EntriesSection;
import com.belvovio.viewer.internal.bundled.core.document.engine.fontparse.Type1FontParseState;
import com.belvovio.viewer.internal.bundled.core.document.engine.fonts.ConditionalOperand;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontParser;
import com.belvovio.viewer.internal.bundled.core.document.engine.fonts.LabelSize;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.bundled.core.document.engine.logging.Logger;
import com.belvovio.viewer.internal.common.graphics.page.core.type1.NumberParser;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers.DocumentException;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsBytesHolder;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryHolder;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsListHolder;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsString;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsValue;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.MatchCollection;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.bundled.core.document.engine.resources.Content;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Entry;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BooleanConverter;
import com.belvovio.viewer.internal.bundled.core.document.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Defines Type1 font parser.
 */
public class Type1FontParser extends FontParser implements Listener {
    /**
     * Font under construction; parse sets it before any section runs, and every onEvent branch and
     * applyEntry case writes into it.
     */
    private Type1Font currentFont;
    /**
     * Parse state shared with every section this class creates: it carries the bytes to parse, the
     * binary flag chosen in collectEntries and the header length set from lenIV.
     */
    private Type1FontParseState p;

    /**
     * Parses font by record
     *
     * @param record Font byte source
     * @return Parsed font or metrics
     */
    @Override
    public FontBase parse(Record record) {
        // Order matters: collectEntries must fill the entry fields before the font type is chosen,
        // and the font must exist before parseEmbedded, whose callbacks write into it. When a
        // program file is present a Type1Font is built even if metrics also exist, and the metrics
        // are then parsed into that same font.
        try {
            collectEntries(record);
            if (this.pfb != null || this.pfa != null) {
                this.currentFont = new Type1Font(record);
            } else if (this.pfm != null || this.afm != null)
                this.currentFont = new MetricFont(record);
            parseEmbedded();
            return this.currentFont;
        } catch (ViewerException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new DocumentException("Unexpected font parsing exception", ex);
        }
    }

    /**
     * Items picked from the record by collectEntries; any of them may stay null. pfb and pfa hold
     * a font program, afm and pfm hold metrics.
     */
    private Entry pfb;
    private Entry pfa;
    private Entry afm;
    private Entry pfm;

    /**
     * Sorts the record's items by title. A single untitled item is taken as the font program;
     * otherwise items are matched against the known extensions, and items with any other title are
     * ignored.
     */
    private void collectEntries(Record record) {
        // A null record fails at once, before any field or parse state is touched.
        if (record == null)
            throw new StreamException("Font creation error. Could not find the font.");
        // Only the single untitled item skips the extension check; any other layout, including a
        // lone titled item, goes through the loop below.
        if (record.getItems().length == 1 && record.getItems()[0].getTitle() == null) {
            // Simplest case, resource stream contains only PFB embedded font
            this.pfb = record.getItems()[0];
            this.p.setBinary(false);
        } else {
            // Walking backwards lets the lowest index win for each kind, and the binary flag ends
            // up taken from the lowest-indexed pfb or pfa item. Example: items [afm, pfb, pfa] set
            // pfa and binary true at index 2, then pfb and binary false at index 1, so
            // parseEmbedded reads the pfb item.
            for (int i = record.getItems().length - 1; i >= 0; i--) {
                if (Strings.isEqual(record.getItems()[i].getTitle(), FontFileExtensions.pfbExtension())) {
                    this.pfb = record.getItems()[i];
                    this.p.setBinary(false);
                }
                if (Strings.isEqual(record.getItems()[i].getTitle(), FontFileExtensions.pfaExtension())) {
                    this.pfa = record.getItems()[i];
                    this.p.setBinary(true);
                } else if (Strings.isEqual(record.getItems()[i].getTitle(), FontFileExtensions.afmExtension())) {
                    this.afm = record.getItems()[i];
                } else if (Strings.isEqual(record.getItems()[i].getTitle(), FontFileExtensions.pfmExtension())) {
                    this.pfm = record.getItems()[i];
                }
            }
        }
    }

    /**
     * Runs the parsing passes into currentFont: the font program first, then the metrics, then the
     * ZapfDingbats encoding override. The override comes last so that it replaces whatever
     * encoding the earlier passes set.
     */
    private void parseEmbedded() {
        // parse the PFB/PFA font program
        if (TypeHelper.isInstance(this.currentFont, Type1Font.class) && !TypeHelper.isInstance(this.currentFont, MetricFont.class)) {
            // The binary flag from collectEntries picks the source: true means the pfa item, false
            // the pfb item. This branch runs only for a Type1Font that is not a MetricFont.
            Content content = this.p.isBinary() ? this.pfa.getEntry() : this.pfb.getEntry();
            OutputSink stream = content.toContent();
            try {
                // Rewinds so the read starts at the first byte, whatever position the stream was
                // left at; the whole stream is then read into one array of its length.
                stream.setPosition(0);
                byte[] bytes = new byte[(int) stream.getLength()];
                stream.read(bytes, 0, (int) stream.getLength());
                this.p.setBytes(bytes);
                // First pass: the ChunkSection parses the raw program bytes and reports back
                // through onEvent. Its branch there applies the section's entries and stores the
                // section's bytes on the font.
                ChunkSection chunkSection = new ChunkSection(this.p);
                chunkSection.setNext(this);
                try {
                    chunkSection.parseHeader();
                } finally {
                    // Detaching in finally keeps a finished or failed section from calling back
                    // into this parser.
                    chunkSection.setNext((Listener) null);
                }
                {
                    int[] value = new int[] {0};
                    // The second pass reads the bytes stored on the font by the ChunkSection
                    // callback, not the file bytes, so it depends on the first pass having run.
                    this.p.setBytes(this.currentFont.getFontData().getFontBytes());

                    // The EntriesSection reports through its own branch of onEvent, which applies
                    // each entry to the current font.
                    EntriesSection entriesSection = new EntriesSection(this.p);
                    entriesSection.setNext(this);
                    try {
                        entriesSection.search(0, value);
                        int d = value[0];
                    } finally {
                        entriesSection.setNext((Listener) null);
                    }

                }
            } finally {
                if (content != null && content.isValid())
                    stream.close();
            }
        }
        // parse AFM/PFM metrics
        Content tmp = null;
        // A pfm item takes precedence over an afm item when both are present; metrics are parsed
        // for both font kinds.
        if (this.pfm != null)
            tmp = this.pfm.getEntry();
        else if (this.afm != null)
            tmp = this.afm.getEntry();
        if (tmp != null) {
            OutputSink stream = tmp.toContent();
            try {
                stream.setPosition(0);
                byte[] bytes = new byte[(int) stream.getLength()];
                stream.read(bytes, 0, (int) stream.getLength());
                // The shared state p is reloaded with the metrics bytes, replacing the program
                // bytes used by the earlier passes.
                this.p.setBytes(bytes);
                // MetricsSection reports through the MetricsSection branch of onEvent, which maps
                // its entries onto FontMetrics2 and the encoding.
                MetricsSection metricsSection = new MetricsSection(this.p);
                metricsSection.setNext(this);
                try {
                    metricsSection.parseHeader();
                } finally {
                    metricsSection.setNext((Listener) null);
                }
            } finally {
                if (tmp.isValid())
                    stream.close();
            }
        }
        // special case for ZapfDingbats font
        if ("ZapfDingbats".equals(this.currentFont.getName()))
            ((CharNameMap) this.currentFont.getEncoding()).setEncoding(ConditionalOperand.getDingbats());
    }

    /**
     * Creates the shared parse state up front; collectEntries writes its binary flag on every
     * call, so the state must exist before parse.
     */
    public Type1FontParser() {
        this.p = new Type1FontParseState();
    }

    /**
     * Static and shared by all instances. Each alternative fills one named group (C, WX, N or B),
     * so one line yields several matches, and StartCharMetrics keeps the last successful value for
     * each group.
     */
    private static RegexMatcher charMetricsRegex = new RegexMatcher("(^\\W*(?<C>-?[0-9a-fA-F]*))\n|(WX\\W+(?<WX>-?[\\d]+))\n|(N\\W+(?<N>[^;\\W\\r\\n]+))\n|(B\\W+(?<B>[^;\\r\\n]+))",
            70);
    /**
     * Captures two glyph names, C1 and C2, and a signed integer value from one kern line; every
     * group may match empty text.
     */
    private static RegexMatcher kernPairRegex = new RegexMatcher("^\\W*(?<C1>[^\\W\\r\\n]*)\\W*(?<C2>[^\\W\\r\\n]*)\\W*(?<value>-?[\\d]*)", 70);

    /**
     * Event handler for <see cref="MetricsSection"/>, <see cref="EntriesSection"/>, and <see cref="ChunkSection"/>.
     *
     * @param sender Notification source object.
     */
    @java.lang.Override
    public final void onEvent(Object sender) {
        // Dispatches on the sender's type. Metrics entries go onto FontMetrics2 and the encoding,
        // and font program entries go to applyEntry. The ChunkSection branch also stores the
        // section's bytes on the font. Switch cases are positions in the keywords table.
        if (TypeHelper.isInstance(sender, MetricsSection.class)) {
            MetricsSection sect = (MetricsSection) sender;
            for (PsEntry entry : (Iterable<PsEntry>) sect.getKernList().getEntries()) {
                // Only keyword indices 0 to 15 and 17 are handled here; StartComposites,
                // StartTrackKern and any other name fall to default and are ignored.
                switch (keywords.indexOf(entry.getName())) {
                    case 0: { // EncodingScheme
                        // EncodingScheme changes only the encoding of a MetricFont; for a
                        // Type1Font this entry is skipped.
                        if (TypeHelper.isInstance(this.currentFont, MetricFont.class)) {
                            String charSet = (String) entry.getValue();
                            // The scheme name is looked up in the same keywords table, so only
                            // indices 19 and 20 act; JIS12-88-CFEncoding and unknown names leave
                            // the encoding as it is.
                            switch (keywords.indexOf(charSet)) {
                                case 19: // AdobeStandardEncoding
                                    ((CharNameMap) this.currentFont.getEncoding()).getCharNames().fillStandard();
                                    break;
                                // FontSpecific first clears all names, then refills them from the
                                // registry encoding found under the font name; with no such entry
                                // the encoding stays empty.
                                case 20: // FontSpecific
                                    ((CharNameMap) this.currentFont.getEncoding()).getCharNames().clear();
                                    {
                                        StandardEncoding specific = LabelSize.getInstance().getRegistry().findEncoding(this.currentFont.getName());
                                        if (specific != null) {
                                            Iterator charCodeIterator = specific.getCodes().iterator();
                                            try {
                                                while (charCodeIterator.hasNext()) {
                                                    // Each code from the registry encoding is paired
                                                    // with that encoding's own glyph name for the same
                                                    // code.
                                                    int code = TypeHelper.tryCast(charCodeIterator.next(), int.class).intValue();
                                                    ((CharNameMap) this.currentFont.getEncoding()).getCharNames().setGlyphName(code, specific.getGlyphName(code));
                                                }
                                            } finally {
                                                // Disposes the iterator if it supports disposal,
                                                // even when filling stops partway.
                                                if (TypeHelper.isInstanceOf(charCodeIterator, Disposable.class))
                                                    ((Disposable) charCodeIterator).dispose();
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    case 1: { // FontName
                        ((FontMetrics2) this.currentFont.getMetrics()).setFontName((String) entry.getValue());
                        break;
                    }
                    case 2: { // FamilyName
                        ((FontMetrics2) this.currentFont.getMetrics()).setFamilyName((String) entry.getValue());
                        break;
                    }
                    case 3: { // Weight
                        ((FontMetrics2) this.currentFont.getMetrics()).setWeight((String) entry.getValue());
                        break;
                    }
                    // getNumber accepts either a parsed double or numeric text; any other value
                    // yields -Double.MAX_VALUE.
                    case 4: { // ItalicAngle
                        ((FontMetrics2) this.currentFont.getMetrics()).setItalicAngle(getNumber(entry));
                        break;
                    }
                    case 5: { // UnderlinePosition
                        ((FontMetrics2) this.currentFont.getMetrics()).setMinX(getNumber(entry));
                        break;
                    }
                    case 6: { // UnderlineThickness
                        ((FontMetrics2) this.currentFont.getMetrics()).setMinY(getNumber(entry));
                        break;
                    }
                    case 7: { // CapHeight
                        ((FontMetrics2) this.currentFont.getMetrics()).setMaxY(getNumber(entry));
                        break;
                    }
                    case 8: { // XHeight
                        ((FontMetrics2) this.currentFont.getMetrics()).setMaxX(getNumber(entry));
                        break;
                    }
                    case 9: { // Ascender
                        ((FontMetrics2) this.currentFont.getMetrics()).highestValue = getNumber(entry);
                        break;
                    }
                    case 10: { // Descender
                        ((FontMetrics2) this.currentFont.getMetrics()).lowestValue = getNumber(entry);
                        break;
                    }
                    case 11: { // StdHW
                        ((FontMetrics2) this.currentFont.getMetrics()).setStdHW(getNumber(entry));
                        break;
                    }
                    case 12: { // StdVW
                        ((FontMetrics2) this.currentFont.getMetrics()).setStdVW(getNumber(entry));
                        break;
                    }
                    // Text that cannot be read as a boolean, and any non-text value, gives false.
                    case 13: { // IsFixedPitch
                        ((FontMetrics2) this.currentFont.getMetrics()).setFlag(getBooleanValue(entry));
                        break;
                    }
                    case 14: { // FontBBox
                        // The box must split into exactly four parts on spaces and tabs, for
                        // example "-166 -225 1000 931". Any other count, or a number NumberParser
                        // rejects, leaves the box unset without a warning.
                        String[] obj = Strings.split((String) entry.getValue(), (char) 32, (char) 9);
                        if (obj.length == 4) {
                            try {
                                ((FontMetrics2) this.currentFont.getMetrics()).setFontBBox(new Rectangle2(NumberParser.parseNumber(obj[0]),
                                        NumberParser.parseNumber(obj[1]), NumberParser.parseNumber(obj[2]), NumberParser.parseNumber(obj[3])));
                            } catch (FormatException2 e) {
                            }
                        }
                        break;
                    }
                    case 15: { // StartCharMetrics
                        for (PsEntry metric : (Iterable<PsEntry>) ((PsEntryHolder) entry.getValue()).getEntries()) {
                            // Only kind 0 entries, lines of text, carry glyph metrics; other kinds
                            // are skipped.
                            if (metric.getKind() == 0) {
                                String line = (String) metric.getValue();
                                MatchCollection matches = charMetricsRegex.matches(line);
                                String width = Strings.EMPTY;
                                String glyphName = Strings.EMPTY;
                                String bbox = Strings.EMPTY;
                                Rectangle2 glyphBBox = null;
                                Iterator matchIterator = matches.iterator();
                                try {
                                    while (matchIterator.hasNext()) {
                                        Match2 match = (Match2) matchIterator.next();
                                        // Later matches overwrite earlier ones, so if a group
                                        // succeeds twice in one line the last value is used.
                                        if (match.getGroups().getGroup("WX").isSuccess())
                                            width = match.getGroups().getGroup("WX").getValue();
                                        if (match.getGroups().getGroup("N").isSuccess())
                                            glyphName = match.getGroups().getGroup("N").getValue();
                                        if (match.getGroups().getGroup("B").isSuccess())
                                            bbox = Strings.trim(match.getGroups().getGroup("B").getValue());
                                    }
                                } finally {
                                    if (TypeHelper.isInstanceOf(matchIterator, Disposable.class))
                                        ((Disposable) matchIterator).dispose();
                                }
                                // A glyph box is optional: a missing, wrongly sized or unparsable
                                // box leaves glyphBBox null, and the glyph is still added.
                                if (!Strings.isNullOrWhiteSpace(bbox)) {
                                    String[] parts = Strings.split(bbox, (char) 32, (char) 9);
                                    if (parts.length == 4) {
                                        try {
                                            glyphBBox = new Rectangle2(NumberParser.parseNumber(parts[0]),
                                                    NumberParser.parseNumber(parts[1]), NumberParser.parseNumber(parts[2]), NumberParser.parseNumber(parts[3]));
                                        } catch (FormatException2 e) {
                                        }
                                    }
                                }
                                // If IntFormatter.parseInt rejects the width with
                                // FormatException2, the whole glyph is dropped with a warning, its
                                // box included.
                                try {
                                    ((FontMetrics2) this.currentFont.getMetrics()).addGlyphMetrics(new NamedGlyphCode(glyphName), IntFormatter.parseInt(width), glyphBBox);
                                } catch (FormatException2 e) {
                                    Logger.warn(Strings.format("Error happened during parsing glyph {0} metrics", new Object[] {glyphName}));
                                }
                            }
                        }
                        break;
                    }
                    case 17: { // StartKernPairs
                        for (PsEntry pair : (Iterable<PsEntry>) ((PsEntryHolder) entry.getValue()).getEntries()) {
                            if (pair.getKind() == 0) {
                                String line = (String) pair.getValue();
                                // match rather than matches: only the first match in each line is
                                // read, and a line that does not match is skipped without a
                                // warning.
                                Match2 match = kernPairRegex.match(line);
                                if (match.isSuccess()) {
                                    String firstGlyph = match.getGroups().getGroup("C1").getValue();
                                    String secondGlyph = match.getGroups().getGroup("C2").getValue();
                                    String kerning = match.getGroups().getGroup("value").getValue();
                                    // A FormatException2 from the kerning value is logged, and
                                    // only this pair is lost; the loop goes on with the next line.
                                    try {
                                        ((FontMetrics2) this.currentFont.getMetrics()).addKerningPair(new NamedGlyphCode(firstGlyph),
                                                new NamedGlyphCode(secondGlyph), NumberParser.parseNumber(kerning));
                                    } catch (FormatException2 e) {
                                        Logger.warn(Strings.format("Error happened during parsing kerning pair glyph1: {0}; glyph2: {1}",
                                                new Object[] {firstGlyph, secondGlyph}));
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (TypeHelper.isInstance(sender, EntriesSection.class)) {
            // Entries are applied in the order the section returns them.
            EntriesSection sect = (EntriesSection) sender;
            for (PsEntry entry : (Iterable<PsEntry>) sect.getEntries()) {
                applyEntry(this.currentFont, entry);
            }
        } else if (TypeHelper.isInstance(sender, ChunkSection.class)) {
            ChunkSection sect = (ChunkSection) sender;
            for (PsEntry entry : (Iterable<PsEntry>) sect.getEntries()) {
                applyEntry(this.currentFont, entry);
            }
            // Stores the section's bytes after its entries are applied; parseEmbedded reads them
            // back for the EntriesSection pass.
            this.currentFont.getFontData().setFontBytes(sect.getBytes());
        }
    }

    /**
     * Rebuilds the char strings from a nested dictionary: glyphs gets one slot per entry in entry
     * order, and glyphIndex maps each name to that slot. Entries of kinds other than 8 still get a
     * named slot, but no data is set for them. Any previous glyphs array and index are replaced.
     */
    private static void applyCharStrings(Type1Font font, PsEntryHolder holder) {
        font.getFontData().getCharStrings().glyphs = new PsString[holder.getEntries().size()];
        font.getFontData().getCharStrings().glyphIndex = new AttributeMap();
        for (int i = 0; i < holder.getEntries().size(); i++) {
            PsEntry entry = holder.getEntries().get(i);
            PsString str = new PsString();
            str.setName(entry.getName());
            // kind 8 holds binary data
            if (entry.getKind() == 8)
                str.setData(TypeHelper.cast(entry.getValue(), byte[].class));
            font.getFontData().getCharStrings().glyphs[i] = str;
            font.getFontData().getCharStrings().glyphIndex.put(str.getName(), Integer.valueOf(i));
        }
    }

    /**
     * Rebuilds Subrs as an array sized to the list, placing each value at its marker rather than
     * at its list position. Example: a list of 3 values with markers 0, 2 and 5 fills items[0] and
     * items[2], leaves items[1] null and drops the value marked 5. Values that are not byte arrays
     * give an empty holder.
     */
    private static void applySubrs(Type1Font font, PsListHolder holder) {
        font.getFontData().getPrivateDict().setSubrs(new LayoutList());
        font.getFontData().getPrivateDict().getSubrs().items = new PsBytesHolder[holder.getList().size()];
        for (int i = 0; i < holder.getList().size(); i++) {
            PsValue value = holder.getList().get(i);
            PsBytesHolder byteHolder = new PsBytesHolder();
            if (value.getValue() != null && TypeHelper.isInstance(value.getValue(), byte[].class))
                byteHolder.setBytes(TypeHelper.cast(value.getValue(), byte[].class));
            if (value.getMarker() >= 0 && value.getMarker() < font.getFontData().getPrivateDict().getSubrs().items.length)
                font.getFontData().getPrivateDict().getSubrs().items[value.getMarker()] = byteHolder;
        }
    }

    /**
     * Applies one entry to the font. Nested dictionaries other than CharStrings are walked by
     * applyEntryHolder back into this method, so keys from inner dictionaries land in the same
     * switch as top-level ones.
     */
    private void applyEntry(Type1Font font, PsEntry entry) {
        // kind 3 holds a nested dictionary
        if (entry.getKind() == 3) {
            switch (keywords.indexOf(entry.getName())) {
                case 22: // CharStrings
                    applyCharStrings(this.currentFont, (PsEntryHolder) entry.getValue());
                    break;
                default:
                    applyEntryHolder(font, (PsEntryHolder) entry.getValue());
                    break;
            }
            return;
        }
        // Only the indices listed below act; other names, including the metrics-only ones, are
        // ignored. Value kinds are not checked here: the get helpers return a fallback (empty
        // text, Integer.MIN_VALUE or -Double.MAX_VALUE) when the kind does not fit.
        switch (keywords.indexOf(entry.getName())) {
            case 1: // FontName
                font.getFontData().setFontName(getStringValue(entry));
                break;
            case 2: // FamilyName
                font.getFontData().getFontInfo().setFamilyName(getStringValue(entry));
                break;
            case 3: // Weight
                font.getFontData().getFontInfo().setWeight(getStringValue(entry));
                break;
            case 4: // ItalicAngle
                font.getFontData().getFontInfo().setItalicAngle(getDoubleValue(entry));
                break;
            case 5: // UnderlinePosition
                font.getFontData().getFontInfo().setUnderlinePosition(getDoubleValue(entry));
                break;
            case 6: // UnderlineThickness
                font.getFontData().getFontInfo().setUnderlineThickness(getDoubleValue(entry));
                break;
            case 11: // StdHW
                font.getFontData().getPrivateDict().setStdHW(getStringValue(entry));
                break;
            case 12: // StdVW
                font.getFontData().getPrivateDict().setStdVW(getStringValue(entry));
                break;
            case 14: // FontBBox
                font.getFontData().getFontBBox().setValues(toDoubleArray(entry));
                break;
            case 23: // version
                font.getFontData().getFontInfo().setVersion(getStringValue(entry));
                break;
            case 24: // Notice
                font.getFontData().getFontInfo().setNotice(getStringValue(entry));
                break;
            case 25: // FullName
                font.getFontData().getFontInfo().setFullName(getStringValue(entry));
                break;
            // Lower-case isFixedPitch at index 26 is the font program key; IsFixedPitch at index
            // 13 is read only from metrics in onEvent.
            case 26: // isFixedPitch
                font.getFontData().getFontInfo().setFixedPitch(getBooleanValue(entry));
                break;
            case 27: // Encoding
                // A name form accepts only StandardEncoding; any other name throws
                // NotSupportedException2, which ends the parse of the whole font.
                if (entry.getKind() == 0) {
                    String encodingName = getStringValue(entry);
                    if ("StandardEncoding".equals(encodingName)) {
                        ((CharNameMap) font.getEncoding()).getCharNames().fillStandard();
                        break;
                    }
                    throw new NotSupportedException2(Strings.format("The encoding named '{0}' is not supporded", new Object[] {encodingName}));
                }
                // A list form holds values tagged by position: 1 marks a range of codes reset to
                // .notdef, and 2 maps a code, given by the marker, to a glyph name. Other
                // positions are ignored.
                if (entry.getKind() == 4) {
                    for (PsValue value : (Iterable<PsValue>) ((PsListHolder) entry.getValue()).getList()) {
                        if (value.getPosition() == 1) {
                            // The range text is decoded with the default charset and read as "from
                            // step to". Example: "0 1 255" sets codes 0 to 255 to .notdef, and
                            // text without all three numbers changes nothing.
                            Match2 match = new RegexMatcher("(?<from>\\d+)\\s(?<step>\\d+)\\s(?<to>\\d+)")
                                    .match(Charsets.getDefault().decode(TypeHelper.cast(value.getValue(), byte[].class)));
                            if (match.getGroups().getGroup("from").isSuccess() && match.getGroups().getGroup("step").isSuccess() && match.getGroups().getGroup("to").isSuccess()) {
                                int from = IntFormatter.parseInt(match.getGroups().getGroup("from").getValue());
                                int step = IntFormatter.parseInt(match.getGroups().getGroup("step").getValue());
                                int toValue = IntFormatter.parseInt(match.getGroups().getGroup("to").getValue());
                                // A step of 0 would never advance the loop, so only positive steps
                                // run. The long counter keeps i += step from wrapping past
                                // Integer.MAX_VALUE when toValue is near it.
                                if (step > 0) {
                                    for (long i = from; i <= toValue; i += step)
                                        ((CharNameMap) font.getEncoding()).getCharNames().setGlyphName((int) i, ".notdef");
                                }
                            }
                            continue;
                        }
                        // Example: marker 65 with bytes decoding to "A" maps code 65 to glyph A.
                        if (value.getPosition() == 2) {
                            ((CharNameMap) font.getEncoding()).getCharNames().setGlyphName(value.getMarker(),
                                    Charsets.getDefault().decode(TypeHelper.cast(value.getValue(), byte[].class)));
                        }
                    }
                }
                break;
            case 28: // PaintType
                font.getFontData().setPaintType(getIntValue(entry));
                break;
            case 29: // FontType
                font.getFontData().setFontType(getIntValue(entry));
                break;
            case 30: // FontMatrix
                font.getFontData().getFontMatrix().setValues(toDoubleArray(entry));
                break;
            case 31: // UniqueID
                font.getFontData().setUniqueId(getIntValue(entry));
                break;
            case 32: // Metrics
                font.getFontData().getMetricsInfo().setMetrics(getStringValue(entry));
                break;
            case 33: // StrokeWidth
                font.getFontData().setStrokeWidth(getIntValue(entry));
                break;
            case 34: // RD
                font.getFontData().getPrivateDict().setRd(getStringValue(entry));
                break;
            case 35: // ND
                font.getFontData().getPrivateDict().setNd(getStringValue(entry));
                break;
            case 36: // NP
                font.getFontData().getPrivateDict().setNp(getStringValue(entry));
                break;
            case 37: // Subrs
                // Subrs is read as a list (kind 4); getListValue returns null for any other kind.
                applySubrs(this.currentFont, getListValue(entry));
                break;
            case 38: // OtherSubrs
                font.getFontData().getPrivateDict().setNp(entry.getValue().toString());
                break;
            case 39: // BlueValues
                font.getFontData().getPrivateDict().setBlueValues(toDoubleArray(entry));
                break;
            case 40: // OtherBlues
                font.getFontData().getPrivateDict().setOtherBlues(toDoubleArray(entry));
                break;
            case 41: // FamilyBlues
                font.getFontData().getPrivateDict().setFamilyBlues(toDoubleArray(entry));
                break;
            case 42: // FamilyOtherBlues
                font.getFontData().getPrivateDict().setFamilyOtherBlues(toDoubleArray(entry));
                break;
            case 43: // BlueScale
                font.getFontData().getPrivateDict().setBlueScale(getDoubleValue(entry));
                break;
            case 44: // BlueShift
                font.getFontData().getPrivateDict().setBlueShift(getIntValue(entry));
                break;
            case 45: // BlueFuzz
                font.getFontData().getPrivateDict().setBlueFuzz(getIntValue(entry));
                break;
            case 46: // StemSnapH
                font.getFontData().getPrivateDict().setStemSnapH(getStringValue(entry));
                break;
            case 47: // StemSnapV
                font.getFontData().getPrivateDict().setStemSnapV(getStringValue(entry));
                break;
            case 48: // ForceBold
                font.getFontData().getPrivateDict().setFlag(getBooleanValue(entry));
                break;
            case 49: // LanguageGroup
                font.getFontData().getPrivateDict().setLanguageGroup(getIntValue(entry));
                break;
            case 50: // password
                font.getFontData().getPrivateDict().setPassword(getIntValue(entry));
                break;
            case 51: // lenIV
                // The lenIV value is also copied into the shared state p that every section is
                // constructed with, so it reaches parsing that happens after this entry.
                font.getFontData().getPrivateDict().setLenIV(getIntValue(entry));
                // Setting actual header's length
                this.p.setHeaderLength(font.getFontData().getPrivateDict().getLenIV());
                break;
            case 52: // MinFeature
                font.getFontData().getPrivateDict().setMinFeature(getStringValue(entry));
                break;
            case 53: // RndStemUp
                font.getFontData().getPrivateDict().setFlag(getBooleanValue(entry));
                break;
            default:
                break;
        }
    }

    /**
     * Reads a kind 5 entry as numbers split on spaces and tabs, skipping blank parts. The first
     * loop counts the non-blank parts so the array is sized exactly. Example: " 0.001 0 0 0.001 0
     * 0 " gives six values. Other kinds and empty text return an empty array, and so does any part
     * NumberParser rejects, with a warning in that last case.
     */
    private static Double[] toDoubleArray(PsEntry entry) {
        try {
            // kind 5 holds a whitespace separated list of numbers
            if (entry.getKind() == 5) {
                String value = (String) entry.getValue();
                if (value.length() > 0) {
                    String[] parts = Strings.split(Strings.trim(value), (char) 32, (char) 9);
                    int number = 0;
                    for (String part : parts) {
                        if (!Strings.isNullOrWhiteSpace(part))
                            number++;
                    }
                    Double[] numbers = new Double[number];
                    int c = 0;
                    for (String part : parts) {
                        if (!Strings.isNullOrWhiteSpace(part))
                            numbers[c++] = NumberParser.parseNumber(part);
                    }
                    return numbers;
                }
            }
        } catch (FormatException2 ex) {
            Logger.warn(Strings.format("Error happened during parsing array: {0}", new Object[] {(String) entry.getValue()}));
        }
        return new Double[0];
    }

    /**
     * Non-text kinds yield an empty string, never null; a kind 0 value is cast to String as is.
     */
    private static String getStringValue(PsEntry thisEntry) {
        return thisEntry.getKind() == 0 ? (String) thisEntry.getValue() : Strings.EMPTY;
    }

    /**
     * Kinds 1 and 2 are read as numbers: a Double is converted by TypeHelper.toInt and an Integer
     * is taken as is. Any other kind or value type returns Integer.MIN_VALUE, which the setters
     * receive unchanged.
     */
    private static int getIntValue(PsEntry thisEntry) {
        if (thisEntry.getKind() == 2 || thisEntry.getKind() == 1) {
            if (TypeHelper.isInstance(thisEntry.getValue(), Double.class))
                return TypeHelper.toInt(TypeHelper.tryCast(thisEntry.getValue(), double.class).doubleValue());
            if (TypeHelper.isInstance(thisEntry.getValue(), Integer.class))
                return TypeHelper.tryCast(thisEntry.getValue(), int.class).intValue();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Only a kind 2 Double is accepted; unlike getNumber, numeric text is not parsed, and anything
     * else returns -Double.MAX_VALUE.
     */
    private static double getDoubleValue(PsEntry thisEntry) {
        if (thisEntry.getKind() == 2 && TypeHelper.isInstance(thisEntry.getValue(), Double.class))
            return TypeHelper.tryCast(thisEntry.getValue(), double.class).doubleValue();
        return -Double.MAX_VALUE;
    }

    /**
     * Used for metrics values, which may arrive as parsed numbers or as text. Text is normalised
     * by NumberParser.normalizeDecimal and parsed with the invariant culture. The result is
     * whatever tryParseDouble leaves in v, which starts at -Double.MAX_VALUE.
     */
    private static double getNumber(PsEntry thisEntry) {
        if (thisEntry.getKind() == 2 && TypeHelper.isInstance(thisEntry.getValue(), Double.class))
            return TypeHelper.tryCast(thisEntry.getValue(), double.class).doubleValue();
        if (thisEntry.getKind() == 0 && TypeHelper.isInstance(thisEntry.getValue(), String.class)) {
            double value = -Double.MAX_VALUE;
            double[] v = new double[] {value};
            // 167: number style flags for floating point input
            DoubleUtils.tryParseDouble(NumberParser.normalizeDecimal((String) thisEntry.getValue()),
                    167, Binder.getInvariant(), v);
            value = v[0];
            return value;
        }
        return -Double.MAX_VALUE;
    }

    /**
     * Only kind 0 text is parsed; text that BooleanConverter rejects and every other kind give
     * false, so an unreadable flag reads as false.
     */
    private static boolean getBooleanValue(PsEntry thisEntry) {
        if (thisEntry.getKind() == 0 && TypeHelper.isInstance(thisEntry.getValue(), String.class)) {
            try {
                return BooleanConverter.parseBoolean((String) thisEntry.getValue());
            } catch (FormatException2 ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the list holder for a kind 4 entry and null for any other kind.
     */
    private static PsListHolder getListValue(PsEntry thisEntry) {
        if (thisEntry.getKind() == 4)
            return (PsListHolder) thisEntry.getValue();
        return null;
    }

    /**
     * Walks a nested dictionary entry by entry through applyEntry; a dictionary inside it recurses
     * again, so the call depth follows the nesting of the font data.
     */
    private void applyEntryHolder(Type1Font font, PsEntryHolder holder) {
        Iterator entryIterator = holder.getEntries().iterator();
        while (entryIterator.hasNext())
            applyEntry(font, (PsEntry) entryIterator.next());
    }

    /**
     * Maps each keyword to its array index; the switch statements in onEvent and applyEntry use
     * these indices as literal case labels.
     */
    private static final StringIndexMap keywords;

    static {
        // Indices run from 0 to 53. Inserting, removing or reordering a name shifts the index that
        // every switch depends on, so a new name goes at the end together with a matching case.
        // Some indices, such as 16, 18 and 21, have no case anywhere and are only recognised.
        String[] source = new String[54];
        source[0] = "EncodingScheme";
        source[1] = "FontName";
        source[2] = "FamilyName";
        source[3] = "Weight";
        source[4] = "ItalicAngle";
        source[5] = "UnderlinePosition";
        source[6] = "UnderlineThickness";
        source[7] = "CapHeight";
        source[8] = "XHeight";
        source[9] = "Ascender";
        source[10] = "Descender";
        source[11] = "StdHW";
        source[12] = "StdVW";
        source[13] = "IsFixedPitch";
        source[14] = "FontBBox";
        source[15] = "StartCharMetrics";
        source[16] = "StartComposites";
        source[17] = "StartKernPairs";
        source[18] = "StartTrackKern";
        source[19] = "AdobeStandardEncoding";
        source[20] = "FontSpecific";
        source[21] = "JIS12-88-CFEncoding";
        source[22] = "CharStrings";
        source[23] = "version";
        source[24] = "Notice";
        source[25] = "FullName";
        source[26] = "isFixedPitch";
        source[27] = "Encoding";
        source[28] = "PaintType";
        source[29] = "FontType";
        source[30] = "FontMatrix";
        source[31] = "UniqueID";
        source[32] = "Metrics";
        source[33] = "StrokeWidth";
        source[34] = "RD";
        source[35] = "ND";
        source[36] = "NP";
        source[37] = "Subrs";
        source[38] = "OtherSubrs";
        source[39] = "BlueValues";
        source[40] = "OtherBlues";
        source[41] = "FamilyBlues";
        source[42] = "FamilyOtherBlues";
        source[43] = "BlueScale";
        source[44] = "BlueShift";
        source[45] = "BlueFuzz";
        source[46] = "StemSnapH";
        source[47] = "StemSnapV";
        source[48] = "ForceBold";
        source[49] = "LanguageGroup";
        source[50] = "password";
        source[51] = "lenIV";
        source[52] = "MinFeature";
        source[53] = "RndStemUp";
        keywords = new StringIndexMap(source);
    }
}
