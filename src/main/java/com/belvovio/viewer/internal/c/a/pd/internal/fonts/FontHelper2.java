/*
 * Static helpers for the font-repair code, working in four areas. The first maps a character to a
 * glyph, either as a LongObject index or as a glyph name, across Type0, TrueType and Type1 fonts,
 * and falls back to index 0 or .notdef when nothing resolves. The second builds embeddable
 * TrueType programs from existing ones. The third replaces a text run's font with a new Type0 font
 * over a CidFont, embedded through the document writer. The fourth offers predicates and metrics
 * builders that return false or null when input is missing. The run-repair methods share state
 * through the run's context font, its font entry and the document font cache's name list.
 * correctGlyphWidths depends on createCidFont having filled its output slots before
 * collectGlyphWidths runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.EngineEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontengine.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.fontengine.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontNameId;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontengine.GlyphDrawing;
import com.belvovio.viewer.internal.c.a.pd.internal.fontengine.GlyphIndexResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontengine.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontengine.Type1FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfix.FontEmbedder;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfix.GlyphWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfix.WidthCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.FontMetricsFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.CidSystemInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontReference;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.TrueTypePdfFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.FontCharMap;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextRunType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FontHelper2 {
    
    /**
     * Used only by embedFont, to record a failed header-table load without stopping the embedding.
     */
    private static final Logger LOG = Diagnostics.createLogger(FontHelper2.class.getName());
    
    /**
     * Null, glyph index zero and the .notdef name all count as no usable glyph. The null test
     * comes first, so null is never handed to Paint2.isSameAs.
     */
    public static boolean isEmptyOrSpecial(Paint2 glyph) {
        return glyph == null || Paint2.isSameAs(glyph, LongObject.getZero()) || Paint2.isSameAs(glyph, GlyphName.getNotdef());
    }
    
    /**
     * The same index-zero and .notdef test as isEmptyOrSpecial, but without a null check; a null
     * glyph goes straight to Paint2.isSameAs.
     */
    public static boolean isSpecial(Paint2 glyph) {
        return Paint2.isSameAs(glyph, LongObject.getZero()) || Paint2.isSameAs(glyph, GlyphName.getNotdef());
    }
    
    /**
     * Lookup order: a TrueTypeFont program with a cmap table answers directly. Without a cmap, an
     * embedded font with a ToUnicode CMap maps c to a code, which goes through TypeHelper.toBits
     * with 10 and then the font bytes' mapping. A TrueTypeFont2 program uses getGlyphFromCmap.
     * Anything else yields index 0.
     */
    public static Paint2 getGlyph(Type0Font font, char c) {
        TrueTypeFont trueTypeFont = TypeHelper.as(font.getFontProgram(), TrueTypeFont.class);
        if (trueTypeFont != null) {
            if (trueTypeFont.getTables().getCmapTable() != null) {
                return trueTypeFont.getCharMap().getGlyph(c);
            } else if (font.getToUnicode() != null && font.isEmbedded()) {
                    long glyphCode = font.getToUnicode().getCMap().mapChar((char)c);

                // Stays 0 when the font bytes carry no mapping, so the result is then glyph 0 and
                // isSpecial reports it.
                int index = 0;
                if (font.readFontBytes().getMapping() != null){
                    index = font.readFontBytes().getMapping().lookup(TypeHelper.toBits(glyphCode, 10));
                }
                return new LongObject(index);
            } else {
                    // Not embedded or no ToUnicode map: with no cmap there is no route from c to a
                    // glyph.
                    return new LongObject(0L);
                }
        } else if (TypeHelper.as(font.getFontProgram(), TrueTypeFont2.class) != null) {
                return getGlyphFromCmap(font, c);
            } else {
                return new LongObject(0L);
            }
    }
    
    /**
     * Same as getGlyph, but it reads the caller's program instead of the font's own. The mapping
     * lookup gets the ToUnicode code cast straight to int instead of passing through toBits. The
     * TrueTypeFont2 branch uses getGlyphByEncoding with that same program.
     */
    public static Paint2 getGlyphWithFont(Type0Font font, Font2 fontProgram, char c) {
        TrueTypeFont trueTypeFont = TypeHelper.as(fontProgram, TrueTypeFont.class);
        if (trueTypeFont != null) {
            if (trueTypeFont.getTables().getCmapTable() != null) {
                return trueTypeFont.getCharMap().getGlyph(c);
            } else if (font.getToUnicode() != null && font.isEmbedded()) {
                        long glyphCode = font.getToUnicode().getCMap().mapChar((char)c);

                    int index = 0;
                    if (font.readFontBytes().getMapping() != null){
                        index = font.readFontBytes().getMapping().lookup((int)glyphCode);
                    }
                return new LongObject(index);
            } else {
                    return new LongObject(0L);
                }
        } else {
            TrueTypeFont2 trueTypeFont2 = TypeHelper.as(fontProgram, TrueTypeFont2.class);
            if (trueTypeFont2 != null) {
                return getGlyphByEncoding(font, trueTypeFont2, c);
            } else{
                return new LongObject(0L);
            }
        }
    }
    
    /**
     * Only a TrueTypeFont program with a cmap table can resolve a glyph here. Every other case
     * returns index 0 rather than a glyph name.
     */
    public static Paint2 getCompositeGlyph(TrueTypePdfFont font, char c) {
        TrueTypeFont trueTypeFont = TypeHelper.as(font.getFontProgram(), TrueTypeFont.class);
        if (trueTypeFont != null && trueTypeFont.getTables().getCmapTable() != null) {
            return trueTypeFont.getCharMap().getGlyph(c);
        } else {
            return new LongObject(0L);
        }
    }
    
    /**
     * Same as getCompositeGlyph, but it takes the program from the argument instead of
     * font.getFontProgram().
     */
    public static Paint2 getCompositeGlyphWithFont(TrueTypePdfFont font, Font2 fontProgram, char c) {
        TrueTypeFont trueTypeFont = TypeHelper.as(fontProgram, TrueTypeFont.class);
        if (trueTypeFont != null && trueTypeFont.getTables().getCmapTable() != null) {
            return trueTypeFont.getCharMap().getGlyph(c);
        } else {
            return new LongObject(0L);
        }
    }
    
    /**
     * Tests bit 2, value 4, of the encoding flags, and a null encoding counts as not symbolic.
     * Example: flags 0x24 gives 0x24 & 4 = 4, so true; flags 0x20 gives 0, so false.
     */
    public static boolean isSymbolicFont(FontFaceInfo fontInfo) {
        return fontInfo.getFontEncoding() == null ? false : (fontInfo.getFontEncoding().getFlags() & (1 << 2)) != 0;
    }
    
    /**
     * Type1 programs answer through their char map. Any other program yields the .notdef name, not
     * index 0, so callers should test the result with isSpecial or isEmptyOrSpecial, which accept
     * both.
     */
    public static Paint2 getStandardGlyph(Type1Font font, char c) {
        Type1FontProgram fontBytes = TypeHelper.as(font.getFontProgram(), Type1FontProgram.class);
        if (fontBytes != null) {
            return fontBytes.getCharMap().getGlyph(c);
        } else {
            return GlyphName.getNotdef();
        }
    }
    
    /**
     * Converts font to a TrueType program through FontFactory, copies metrics from the source into
     * it, writes two head-table values, renames it and adds three name-table entries. font must be
     * a FontBase, and the factory result a TrueTypeFont, or the casts throw ClassCastException.
     */
    public static TrueTypeFont createEmbeddedFont(FontFaceInfo info, Font2 font) {
        TrueTypeFont createdFont = (TrueTypeFont) FontFactory.createFont(FontFormat.TTF, (FontBase) font, new FontConversionOptions(true));
        
        createdFont.getMetrics().setAscentOf(font.getMetrics().getAscent());
        createdFont.getMetrics().setDescentOf(font.getMetrics().getDescent());
        createdFont.getMetrics().setItalicAngleOf(font.getMetrics().getCap());
        createdFont.getMetrics().setXHeightOf(font.getMetrics().getCap());
        createdFont.getMetrics().setFlagsOf(font.getMetrics().getDescent());
        
        // The value passes through TypeHelper.roundTo with 14 before it is written into the head
        // table.
        FontFactory.setFontSize(createdFont.getTables().getHeadTable(),
                TypeHelper.roundTo(font.getMetrics().getCap(), 14));
        
        // The source value is converted to radians first, then rounded the same way as the value
        // above.
        FontFactory.setItalicAngle(createdFont.getTables().getHeadTable(),
                TypeHelper.roundTo(MathHelper.toRadians(font.getMetrics().getDescent()), 14));
        
        // The subset-prefixed family name is applied before the name-table entries, because the
        // next two entries take their text from createdFont.getUniqueName().
        FontFactory.applyName((FontBase) createdFont, PdfFontBase.addSubsetPrefix(info.getFontFamily()));
        
        FontFactory.addName(createdFont.getTables().getNameTable(), FontNameId.FontFamily, createdFont.getUniqueName());
        
        FontFactory.addName(createdFont.getTables().getNameTable(), FontNameId.UniqueFontId, createdFont.getUniqueName());
        
        // The description entry carries the face name from info, not the unique name.
        FontFactory.addName(createdFont.getTables().getNameTable(), FontNameId.Description, info.getFaceName());
        
        return createdFont;
    }
    
    /**
     * Same steps as createEmbeddedFont, but the source program is info.getFontProgram(), which
     * must be a FontBase for the cast to succeed.
     */
    public static TrueTypeFont createEmbeddedFontFromSource(FontFaceInfo info) {
        TrueTypeFont createdFont = (TrueTypeFont) FontFactory.createFont(FontFormat.TTF, (FontBase) info.getFontProgram(), new FontConversionOptions(true));
        
        createdFont.getMetrics().setAscentOf(info.getFontProgram().getMetrics().getAscent());
        createdFont.getMetrics().setDescentOf(info.getFontProgram().getMetrics().getDescent());
        createdFont.getMetrics().setItalicAngleOf(info.getFontProgram().getMetrics().getCap());
        createdFont.getMetrics().setXHeightOf(info.getFontProgram().getMetrics().getCap());
        createdFont.getMetrics().setFlagsOf(info.getFontProgram().getMetrics().getDescent());
        
        FontFactory.setFontSize(createdFont.getTables().getHeadTable(),
                TypeHelper.roundTo(info.getFontProgram().getMetrics().getCap(), 14));
        
        FontFactory.setItalicAngle(createdFont.getTables().getHeadTable(),
                TypeHelper.roundTo(MathHelper.toRadians(info.getFontProgram().getMetrics().getDescent()), 14));
        
        FontFactory.applyName((FontBase) createdFont, PdfFontBase.addSubsetPrefix(info.getFontFamily()));
        
        FontFactory.addName(createdFont.getTables().getNameTable(), FontNameId.FontFamily, createdFont.getUniqueName());
        
        FontFactory.addName(createdFont.getTables().getNameTable(), FontNameId.UniqueFontId, createdFont.getUniqueName());
        
        FontFactory.addName(createdFont.getTables().getNameTable(), FontNameId.Description, info.getFaceName());
        
        return createdFont;
    }
    
    /**
     * Wraps fontBytes in a CidFont on the resources of the run's first page, then in a Type0Font.
     * It registers the unique name in the document font cache, embeds through the owner's writer
     * and finally switches the run to the new font. Failures in CidFont creation or embedding are
     * reported as errors under "6.3.5" and return early.
     */
    public static void embedFont(TextRunType run, TrueTypeFont fontBytes) {
        // Only the first page number is used; an empty page-number array throws
        // ArrayIndexOutOfBoundsException here.
        PdfResources resources = PdfFactory.toPdfResources(run.getOwner().getPdfDocument().getPages()
                .getPage(run.getContext().getPageNumbers()[0].intValue()).getResources());
        // A failed header load is logged and the method carries on, so later steps work with
        // whatever the header table holds.
        try {
            fontBytes.getTables().getHeaderTable().load();
        } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Exception occur", e);
            Utils.logException(e);
        }
        FontReference cidFont;
        try {
            cidFont = new CidFont(resources, fontBytes);
        } catch (RuntimeException e) {
            run.getReporter().report("Error", "6.3.5", run.getContext().getFont().getName(), run.getIndex(),
                    StringHelper.format("Creation of new font, based on original \"{0}\" failed",
                            new Object[]{run.getContext().getFont().getFontFamily()}), true);
            return;
        }
        
        Type0Font newFont = new Type0Font(cidFont);
        // The unique name is added only while the cache's name list reports isCached() as false.
        if (!run.getOwner().getPdfDocument().getSettings().getFontSettings().getFontInfo().getFontCache().getNames()
                .isCached()) {
            run.getOwner().getPdfDocument().getSettings().getFontSettings().getFontInfo().getFontCache().getNames()
                    .add(cidFont.getFontProgram().getUniqueName());
        }
        // Embedding must be allowed on the new font before FontEmbedder is asked to embed it.
        newFont.allowEmbedding();
        try {
            // updateEmbedState and reload run only after embed returns. A throw from any of the
            // three skips setFont, so the run keeps its original font.
            FontEmbedder.create(run.getOwner().getWriter()).embed(newFont, fontBytes);
            ((PdfFontBase) cidFont).updateEmbedState();
            ((PdfFontBase) cidFont).reload();
        } catch (RuntimeException e) {
            run.getReporter().report("Error", "6.3.5", run.getContext().getFont().getName(), run.getIndex(),
                    StringHelper.format("Creation of new font, based on original \"{0}\" failed",
                            new Object[]{run.getContext().getFont().getFontFamily()}), true);
            return;
        }
        // Reached only when every step succeeded.
        run.getContext().setFont(newFont);
    }
    
    /**
     * Output parameters: font[0] receives the Type0 wrapper and newFont[0] the CidFont. Any
     * failure is rethrown as FontException. Embedding, and the font-cache name registration,
     * happen only when the run's current font is embedded; otherwise the new font is only created
     * and assigned.
     */
    public static void createCidFont(TextRunType run, Font2 fontProgram, Type0Font[] font, CidFont[] newFont) {
        // Cleared first so that a failed CidFont creation leaves font[0] null rather than holding
        // a value from the caller.
        font[0] = null;
        PdfResources resources = PdfFactory.toPdfResources(run.getOwner().getPdfDocument().getPages()
                .getPage(run.getContext().getPageNumbers()[0].intValue()).getResources());
        // Read before setFont at the end replaces the run's font, so the embedded check looks at
        // the original.
        FontFaceInfo originalFont = run.getContext().getFont();
        try {
            newFont[0] = new CidFont(resources, fontProgram);
        } catch (RuntimeException e) {
            throw new FontException("Error create CIDFont", e);
        }
        font[0] = new Type0Font(newFont[0]);
        if (originalFont.isEmbedded()) {
            if (!run.getOwner().getPdfDocument().getSettings().getFontSettings().getFontInfo().getFontCache()
                    .getNames().isCached()) {
                run.getOwner().getPdfDocument().getSettings().getFontSettings().getFontInfo().getFontCache()
                        .getNames().add(newFont[0].getFontProgram().getUniqueName());
            }
            font[0].allowEmbedding();
            try {
                FontEmbedder.create(run.getOwner().getWriter()).embed(font[0], fontProgram);
                newFont[0].updateEmbedState();
                newFont[0].reload();
            } catch (RuntimeException e) {
                throw new FontException("Error with font embedding", e);
            }
        }
        // Set whether or not embedding took place.
        run.getContext().setFont(font[0]);
    }
    
    /**
     * Builds a CID font for the run with createCidFont, then writes every collected width into
     * that font's width cache. A FontException or any other RuntimeException is reported as an
     * error under errorPoint with the simple font's name, and nothing more is changed.
     */
    public static void correctGlyphWidths(TextRunType run, SimpleFont simpleFont, Font2 fontProgram, String errorPoint) {
        CidFont newFont = null;
        try {
            Type0Font[] font = new Type0Font[] { null };
            // newFont is still null here; the array only serves as the output slot for
            // createCidFont.
            CidFont[] newFontArr = new CidFont[] { newFont };
            createCidFont(run, fontProgram, font, newFontArr);
            newFont = newFontArr[0];
        } catch (FontException e) {
            run.getReporter().report("Error", errorPoint, simpleFont.getName(), run.getIndex(),
                    StringHelper.format("Unable to correct glyph widths for font \"{0}\"",
                            new Object[]{simpleFont.getFontFamily()}),
                    true);
            return;
        } catch (RuntimeException e) {
            run.getReporter().report("Error", errorPoint, simpleFont.getName(), run.getIndex(),
                    StringHelper.format("Unable to correct glyph widths for font \"{0}\"",
                            new Object[]{simpleFont.getFontFamily()}),
                    true);
            return;
        }
        // The run's context is passed in as the FontCharMap, so the widths come from the glyph
        // keys the context holds.
        List<GlyphWidth> widths = collectGlyphWidths(run.getContext());
        for (GlyphWidth w : widths) {
            newFont.getWidthCache().setWidth(w.getCode(), w.getWidth());
        }
    }
    
    /**
     * For each glyph key, it first ensures there is a glyph mapping. It then computes the glyph
     * width from the context's program, adjusts it and records a GlyphWidth. Keys without a
     * mapping get one filled in from the program, so this method changes the keys it reads.
     */
    public static List<GlyphWidth> collectGlyphWidths(FontCharMap fontCharMap) {
        Font2 font = fontCharMap.getFontProgram();
        List<GlyphWidth> widths = new ArrayList<>();
        for (GlyphKey p : fontCharMap.getGlyphs()) {
            if (p.getMapping() == null) {
                // The first id is cast to char, so only its low 16 bits reach the lookup; for
                // example, 0x10041 becomes 0x0041. A glyph that is not a LongObject becomes null
                // and is skipped.
                Paint2 glyph = TypeHelper.as(font.getGlyphs().getGlyph((char) p.getFirstId()), LongObject.class);
                // Unresolved glyphs and glyph index 0 get no mapping and no width entry.
                if (glyph != null && !Paint2.isSameAs(glyph, LongObject.getZero())) {
                    p.setMapping(glyph);
                } else {
                    continue;
                }
            }
            
            double originalWidth = WidthCalculator.computeWidth(font, p.getMapping());
            // Widths that Utils.isNear finds within 0.1 of -1 are dropped; for example, -0.95 is
            // dropped while -1.2 is kept.
            if (!Utils.isNear(originalWidth, -1, 0.1)) {
                double width = WidthCalculator.adjustWidth(originalWidth, font);
                // A mapping set before this method ran must be a LongObject, or the cast for the
                // last argument throws ClassCastException.
                widths.add(new GlyphWidth((int) p.getFirstId(), width, p.getMapping(),
                        (int) ((LongObject) p.getMapping()).getValue()));
            }
        }
        return widths;
    }
    
    /**
     * Called only from getGlyph after the program has been checked to be a TrueTypeFont2, so
     * fontBytes below is not null. The ToUnicode code is checked with TypeHelper.getBits and 10,
     * then looked up in the descendant font's char map. A symbolic program treats the index as a
     * character code for its own char map; otherwise the index itself is the glyph.
     */
    private static Paint2 getGlyphFromCmap(Type0Font font, char c) {
        if (font.getToUnicode() == null) {
            return new LongObject(0L);
        }
        long firstCode = font.getToUnicode().getCMap().mapChar((char) c);
        if (TypeHelper.getBits(firstCode, 10) == 0) {
            return new LongObject(0L);
        }
        // An index of 0 from the descendant char map means no glyph and leads to LongObject 0.
        int glyphIndex = font.getDescendantFont().getCharMap().getGlyphIndex(firstCode);
        if (glyphIndex != 0) {
            TrueTypeFont2 fontBytes = TypeHelper.as(font.getFontProgram(), TrueTypeFont2.class);
            Paint2 glyph;
            if (fontBytes.isSymbolic()) {
                // The glyph index is cast to char and looked up again, so the returned glyph comes
                // from the program's char map, not the raw index.
                glyph = fontBytes.getCharMap().getGlyph((char) (glyphIndex));
            } else {
                glyph = new LongObject(glyphIndex);
            }
            return glyph;
        } else {
            return new LongObject(0L);
        }
    }
    
    /**
     * Same steps as getGlyphFromCmap, but the program comes from the argument and the zero test
     * looks at the low 32 bits of the code.
     */
    private static Paint2 getGlyphByEncoding(Type0Font font, TrueTypeFont2 fontProgram, char c) {
        if (font.getToUnicode() == null) {
            return new LongObject(0L);
        }
        long firstCode = font.getToUnicode().getCMap().mapChar((char) c);
        // Example: a code of 0x1_0000_0000 has zero low 32 bits, so it yields glyph 0 even though
        // the full value is not zero.
        if ((firstCode & 0xFFFFFFFFL) == 0) {
            return new LongObject(0L);
        }
        int glyphIndex = font.getDescendantFont().getCharMap().getGlyphIndex(firstCode);
        if (glyphIndex != 0) {
            Paint2 glyph;
            if (fontProgram.isSymbolic()) {
                glyph = fontProgram.getCharMap().getGlyph((char) (glyphIndex));
            } else {
                glyph = new LongObject(glyphIndex);
            }
            return glyph;
        } else {
            return new LongObject(0L);
        }
    }
    
    /**
     * Returns the font itself when it is a Type0Font. For a CidFont it returns the Unicode map,
     * which must be a Type0Font for the cast to succeed. Any other font yields null.
     */
    public static Type0Font getFontFromHolder(FontFaceInfo font) {
        Type0Font result = TypeHelper.as(font, Type0Font.class);
        if (result == null && TypeHelper.isInstance(font, CidFont.class)) {
            CidFont cidFont = (CidFont) font;
            result = (Type0Font) cidFont.getUnicodeMap();
        }
        return result;
    }
    
    /**
     * True only for a named encoding whose string form is WinAnsiEncoding, MacRomanEncoding or
     * MacExpertEncoding. A null or unnamed encoding gives false.
     */
    public static boolean hasStandardEncoding(SimpleFont font) {
        if (font.getEncoding() == null) {
            return false;
        }
        if (!font.getEncoding().isNamed()) {
            return false;
        }
        return StringHelper.equalsString(font.getEncoding().toString(), "WinAnsiEncoding")
                || StringHelper.equalsString(font.getEncoding().toString(), "MacRomanEncoding")
                || StringHelper.equalsString(font.getEncoding().toString(), "MacExpertEncoding");
    }
    
    /**
     * True only for registry Adobe with ordering GB1, CNS1, Japan1 or Korea1. For example, Adobe
     * with Identity gives false, and a missing CidSystemInfo, registry or ordering also gives
     * false.
     */
    public static boolean isCjkFont(Type0Font font) {
        CidSystemInfo systemInfo = font.readFontBytes().getCidSystemInfo();
        if (systemInfo == null || systemInfo.getRegistry() == null || systemInfo.getOrdering() == null) {
            return false;
        }
        if (!StringHelper.equalsString(systemInfo.getRegistry().getFontFamily(), "Adobe")) {
            return false;
        }
        String ordering = systemInfo.getOrdering().getFontFamily();
        return StringHelper.equalsString(ordering, "GB1") || StringHelper.equalsString(ordering, "CNS1")
                || StringHelper.equalsString(ordering, "Japan1") || StringHelper.equalsString(ordering, "Korea1");
    }
    
    /**
     * A null reference or name yields false instead of reaching the comparison.
     */
    public static boolean hasFontName(EngineReference fontInfo, String fontName) {
        return fontInfo == null || fontName == null ? false : StringHelper.equalsString(fontInfo.getFontFamily(), fontName);
    }
    
    /**
     * Same null handling as hasFontName, but compares the base font name.
     */
    public static boolean hasBaseName(EngineReference fontInfo, String baseName) {
        return fontInfo == null || baseName == null ? false : StringHelper.equalsString(fontInfo.getBaseFont(), baseName);
    }
    
    /**
     * Returns true only when font is a TrueTypePdfFont and the program's format is neither TTF nor
     * OTF; every other case gives false.
     */
    public static boolean isEmbeddable(FontFaceInfo font, FontProgram2 fontProgram) {
        if (TypeHelper.isInstance(font, TrueTypePdfFont.class)) {
            if (fontProgram.getFormat() != FontFormat.TTF && fontProgram.getFormat() != FontFormat.OTF) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * Creates the engine entry before processing, turns the owner's options on if they are off,
     * sets the charset holder flag and runs the processor over the context's encoding data. The
     * entry is stored in the context only after the processor returns, so a throw from the
     * processor leaves the old entry in place.
     */
    public static void applyFontToGlyphs(SimpleFont originalFont, Font2 fontProgram, TextRunType run) {
        EngineEntry entry = run.getOwner().getEntryFactory()
                .createEntry((FontFaceInfo) originalFont, fontProgram);
        if (!run.getOwner().getOptions().isEnabled()) {
            run.getOwner().getOptions().setEnabled(true);
        }
        run.getContext().getCharsetHolder().setFlag(true);
        run.getOwner().getProcessor().process(originalFont, fontProgram, run.getContext().getEncodingData(), run.getContext());
        run.getContext().setFontEntry(entry);
    }

    /**
     * Same sequence as applyFontToGlyphs, for a CID font. It also records the program in the
     * context after the entry.
     */
    public static void applyCidFontToGlyphs(CidFont cidFont, Font2 fontProgram, TextRunType run) {
        EngineEntry entry = run.getOwner().getEntryFactory()
                .createEntry((FontFaceInfo) cidFont, fontProgram);
        if (!run.getOwner().getOptions().isEnabled()) {
            run.getOwner().getOptions().setEnabled(true);
        }
        run.getContext().getCharsetHolder().setFlag(true);
        run.getOwner().getProcessor().process(cidFont, fontProgram, run.getContext().getEncodingData(), run.getContext());
        run.getContext().setFontEntry(entry);
        run.getContext().setFontProgram(fontProgram);
    }

    /**
     * Returns null unless the program is a TrueTypeFont whose table set exists and holds post,
     * header, glyph and name tables. The checks run in order, so getTables() is tested for null
     * before any table is read.
     */
    public static FontMetrics getFontMetrics(TrueTypePdfFont font, boolean withCharMap) {
        TrueTypeFont trueTypeFont = TypeHelper.as(font.getFontProgram(), TrueTypeFont.class);
        if (trueTypeFont == null) {
            return null;
        } else if (trueTypeFont.getTables() == null) {
            return null;
        } else if (trueTypeFont.getTables().getPostTable() == null) {
            return null;
        } else if (trueTypeFont.getTables().getHeaderTable() == null) {
            return null;
        } else if (trueTypeFont.getTables().getGlyphTable() == null) {
            return null;
        } else if (trueTypeFont.getTables().getNameTable() == null) {
            return null;
        }
        else{
            return FontMetricsFactory.create(trueTypeFont, font, withCharMap);
        }
    }
    
    /**
     * Same table checks as getFontMetrics, but on the caller's program, with the metrics built for
     * face.
     */
    public static FontMetrics getFontMetricsFor(FontFaceInfo face, Font2 fontProgram, boolean withCharMap) {
        TrueTypeFont trueTypeFont = TypeHelper.as(fontProgram, TrueTypeFont.class);
        if (trueTypeFont == null) {
            return null;
        } else if (trueTypeFont.getTables() == null) {
            return null;
        } else if (trueTypeFont.getTables().getPostTable() == null) {
            return null;
        } else if (trueTypeFont.getTables().getHeaderTable() == null) {
            return null;
        } else if (trueTypeFont.getTables().getGlyphTable() == null) {
            return null;
        } else if (trueTypeFont.getTables().getNameTable() == null) {
            return null;
        }
        else{
            return FontMetricsFactory.create(trueTypeFont, face, withCharMap);
        }
    }
    
    /**
     * For each key with a nonzero code whose first id is not already in fontPairs, it fills a
     * missing mapping from the program. It then finds the glyph drawing, resolves it to an index
     * in fontBytes and writes that index into fontBytes' char map. fontPairs is only read here, so
     * keys that repeat within glyphs are each processed.
     */
    public static void mapGlyphCodes(Font2 fontProgram, TrueTypeFont fontBytes, GlyphKey[] glyphs, Dictionary3<Long, GlyphKey> fontPairs) {
        for (GlyphKey p : glyphs) {
            if (!fontPairs.containsKey(p.getFirstId()) && p.getCode() != 0) {
                if (p.getMapping() == null) {
                    p.setMapping(fontProgram.getGlyphs().getGlyph(p.getFirstId()));
                }
                GlyphDrawing description = fontProgram.getGlyphIndex()
                        .lookup(p.getMapping());
                // Mappings with no drawing in the program's glyph index are skipped and leave the
                // char map as it was.
                if (description != null) {
                    int value = GlyphIndexResolver.resolve(fontBytes, description);
                    // Only the low 16 bits of the resolved value are used; for example, 0x1_0005
                    // becomes 5.
                    fontBytes.getCharMap().setGlyph(value & 0xFFFF, p.getCode());
                }
            }
        }
    }
}
