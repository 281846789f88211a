/*
 * Adds a missing ToUnicode CMap to a simple font. ensureToUnicodeStream first asks a check for the
 * font's type whether the font can do without one. If it cannot, the method reports an error and,
 * outside strict mode, builds a CMap from the run's glyph keys, writes it into a new stream object
 * and sets it on the font. The Type1 and Type3 checks pass only when every glyph name resolves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrepair;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.ToUnicodeCMapEditor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type3Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tounicode.ToUnicodeCMapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.ResourceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphNameTable;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.SymbolEncodingData;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphmapping.EncodingDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ToUnicodeFontBuilder extends ToUnicodeCMapEditor {
    // #region Constructor

    public ToUnicodeFontBuilder(TextRun textRun) {
        super(textRun);
    }
    // endregion

    // #region Fields

    protected SymbolEncodingData charMap = null;

    /**
     * Creates the SymbolEncodingData on first use. It is reached only for glyph names that
     * GlyphNameTable cannot resolve, so charMap can stay null.
     */
    private SymbolEncodingData getCharMap() {
        if (charMap == null)
            charMap = new SymbolEncodingData();
        return charMap;
    }
    // endregion

    // #region Overrides

    @Override
    public void ensureToUnicodeStream() {
        SimpleFont simpleFont = TypeHelper.cast(context.getContext().getFontHolder(), SimpleFont.class);
        boolean flag = false;
        // A font that is not a SimpleFont, or that already has a ToUnicode entry, returns at once
        // with nothing reported. The type checks run in this order and the first match wins; a
        // font that matches none keeps flag false and is reported.
        if (((simpleFont != null) && (simpleFont.getToUnicode() == null))) {
            if (TypeHelper.isInstance(simpleFont, Type0Font.class))
                flag = hasEncodingData(TypeHelper.cast(simpleFont, Type0Font.class));
            else if (TypeHelper.isInstance(simpleFont, TrueTypeFont.class))
                flag = hasNonSymbolicFlags(TypeHelper.cast(simpleFont, TrueTypeFont.class));
            else if (TypeHelper.isInstance(simpleFont, Type1Font.class))
                flag = isSupportedFont(TypeHelper.cast(simpleFont, Type1Font.class));
            else if (TypeHelper.isInstance(simpleFont, Type3Font.class))
                flag = isEmbeddableTrueType(TypeHelper.cast(simpleFont, Type3Font.class));
        } else {
            return;
        }
        if (flag)
            return;
        context.getReporter().report(
                "Error",
                "6.3.8",
                simpleFont.getObjectNumber(),
                context.getPageNumber(),
                StringHelper.format("ToUnicode table missing in Font: '{0}'",
                        new Object[]{ResourceFactory.getDefaultInstance().createContentCollector(simpleFont)}),
                true);
        if (context.getOptions().isStrictMode())
            return;
        // The CMap is named after the font family, with each space replaced by a hyphen. Its
        // builder is cleared so that only this run's mappings end up in it.
        FontProgramSource cmap = (FontProgramSource) CMapFactory.createCMapWithWMode((byte) 1,
                StringHelper.replaceChars(simpleFont.getFontFamily(), (char) 32, (char) 45), true);
        cmap.getBuilder().clear();
        for (GlyphKey glyph : context.getContext().getGlyphKeys()) {
            // A key without a usable glyph takes one from the font's mapper at its first id. If
            // that glyph is also empty or special, the key is skipped and gets no CMap entry.
            if (FontHelper.isEmptyOrSpecial(glyph.getMapping())) {
                Glyph g = simpleFont.getGlyphMapper().getGlyphAt((int) glyph.getFirstId());
                if (FontHelper.isEmptyOrSpecial(g))
                    continue;
                glyph.setMapping(g);
            }
            // When a key has neither a single code nor a code list, the mapper's Unicode value for
            // the first id is used and stored back on the key; a zero value adds nothing.
            // Otherwise a nonzero single code takes precedence over the code list.
            if ((glyph.getCode() == (char)0) && (glyph.getCodes().length == 0)) {
                char i = simpleFont.getGlyphMapper().getUnicodeAt((int) glyph.getFirstId(), true);
                if (i != (char)0) {
                    glyph.setCode(i);
                    cmap.getBuilder().addCharMapping(glyph.getFirstId(), i);
                }
            } else {
                if (glyph.getCode() != (char)0)
                    cmap.getBuilder().addCharMapping(glyph.getFirstId(), glyph.getCode());
                else
                    cmap.getBuilder().addCharsMapping(glyph.getFirstId(), glyph.getCodes());
            }
        }
        // The builder is finished before the writer turns the CMap into bytes. The encoded bytes
        // are written into a new indirect stream numbered by the current xref size, and only then
        // does the font point to the CMap.
        cmap.getBuilder().finish();
        ToUnicodeCMapWriter writer = new ToUnicodeCMapWriter(simpleFont);
        PdfStream pdfStream = PdfObjectFactory.createStream((EngineObjectStore) simpleFont);
        PdfReference pdfReference = PdfObjectFactory.createReference(simpleFont, simpleFont.getXref().getSize(), 0,
                pdfStream);
        byte[] bts = CodecFactory.createFilter(0).encode(writer.generateCMap(cmap));
        cmap.setDictionary(pdfReference.asDictionary());
        cmap.getOwner().getStream().write(FilterFactory.createFilter(0), cmap.getOwner(),
                new MemoryStream(bts));
        simpleFont.setToUnicode(cmap);
    }

    @Override
    protected boolean hasNonSymbolicFlags(TrueTypeFont trueTypeFont) {
        // Returns true exactly when the font encoding exists and the bit with value 4 in its flags
        // is clear. Both inner branches return true in that case, so the symbolic test never
        // changes the result.
        if ((trueTypeFont.getFontEncoding() != null) && ((trueTypeFont.getFontEncoding().getFlags() & 4) == 0))
            if (FontHelper.isSymbolicFont(trueTypeFont))
                return true;
            else if ((trueTypeFont.getFontEncoding().getFlags() & 4) == 0)
                return true;
        return false;
    }

    @Override
    protected boolean isSupportedFont(Type1Font type1Font) {
        return FontHelper.isSymbolicFont(type1Font) || saveToUnicodeStream((SimpleFont) type1Font);
    }

    protected final boolean isEmbeddableTrueType(Type3Font pdType3Font) {
        return saveToUnicodeStream((SimpleFont) pdType3Font);
    }

    /**
     * Returns false when the glyph mapper is not an EncodingDictionary. It also returns false when
     * a glyph name has no character in GlyphNameTable and indexOf on the symbol data returns 0 for
     * it. An empty list of names returns true.
     */
    protected final boolean saveToUnicodeStream(SimpleFont pdFont) {
        EncodingDictionary encodingDictionary = TypeHelper.cast(pdFont.getGlyphMapper(), EncodingDictionary.class);
        if (encodingDictionary == null)
            return false;
        for (String str : encodingDictionary.getEncodingData().getGlyphNames())
            if (((GlyphNameTable.lookupChar(str) == (char)0) && (getCharMap().indexOf(str) == 0)))
                return false;
        return true;
    }
    // endregion

}
