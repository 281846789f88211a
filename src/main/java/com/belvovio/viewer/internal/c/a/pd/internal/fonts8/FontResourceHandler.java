/*
 * Implements FontNameResolver with font helpers that keep no state of their own and work only on
 * their arguments. getFontName picks a display name by falling back from the font descriptor's
 * name, to the font family, to the font definition's name. isCidFontType2 checks a Type0 or CID
 * font's descendant subtype. getCodeToNameMap builds a font-id-to-resource-name map.
 * processTextOperand looks up glyphs for a text-showing operator's text and swaps in a rebuilt
 * operator at the same index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontCollection2;
import com.belvovio.viewer.internal.pdf.Operator;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.DescendantFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowSpacedTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextPositioningOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;
import com.belvovio.viewer.internal.pdf.operators.TextArrayOperator;
import com.belvovio.viewer.internal.pdf.operators.TextPositionOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator2;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;
import com.belvovio.viewer.internal.pdf.operators.TextToken;
import com.belvovio.viewer.internal.c.a.pd.operators.TokenSizeHelper;

class FontResourceHandler implements FontNameResolver {
    @Override
    public String getFontName(FontFaceInfo font) {
        // The descriptor's name wins whenever it is non-null and non-empty; each later source is
        // tried only when every earlier one is missing or empty, and an empty string comes back
        // when none of the three gives a name.
        PdfName2 fontFile = font.getFontDescriptor();
        if (fontFile != null && !StringHelper.isNullOrEmpty(fontFile.getName()))
            return fontFile.getName();
        if (!StringHelper.isNullOrEmpty(font.getFontFamily()))
            return font.getFontFamily();
        FontDefinition fontInfo = font.getFontInfo();
        if (fontInfo != null && !StringHelper.isNullOrEmpty(fontInfo.getName()))
            return fontInfo.getName();
        return "";
    }

    @Override
    public boolean isCidFontType2(FontFaceInfo font) {
        // Only Type0 and CID fonts can have a descendant subtype here, so any other font type is
        // reported as false without further lookup.
        if (!TypeHelper.is(font, Type0Font.class) && !TypeHelper.is(font, CidFont.class))
            return false;

        DescendantFont descendantFont;
        // A Type0 font reaches its descendant through readFontBytes(), while a CID font is cast
        // and treated as its own descendant.
        if (TypeHelper.is(font, Type0Font.class))
            descendantFont = TypeHelper.as(font, Type0Font.class).readFontBytes();
        else
            descendantFont = (DescendantFont) TypeHelper.as(font, CidFont.class);
        PdfName2 fontFile = descendantFont.getSubtype();

        // A missing subtype name counts as "not CIDFontType2" rather than raising an error.
        if (fontFile == null) return false;
        return StringHelper.equals(fontFile.getName(), "CIDFontType2");
    }

    @Override
    public Dictionary3<Integer, String> getCodeToNameMap(FontCollection2 fonts) {
        Dictionary3<Integer, String> result = new Dictionary3<Integer, String>();
        // A null collection yields an empty map, so callers can always iterate the result.
        if (fonts == null) return result;

        LookupDictionary dict = fonts.getFontsByName();
        for (Object obj : dict.getKeys()) {
            String key = (String) obj;
            Font2 font = (Font2) dict.getValue(key);
            // Entries without a font face are skipped, and when several resource names share one
            // font id, only the first key enumerated is kept. For example, if F1 and F3 both map
            // to id 7 and F1 comes first, the result holds 7→F1.
            if (font.getFontFace() == null || result.containsKey(font.getFontFace().getFontId()))
                continue;

            result.addItem(Integer.valueOf(font.getFontFace().getFontId()), key);
        }

        return result;
    }

    // Re-encodes the text of a text-showing operator with the given font and replaces the operator in place.
    @Override
    public void processTextOperand(OperatorCollection operators, PdfAcroForm item, int index, FontFaceInfo font) {
        EngineReference glyph = null;
        Operator operator = null;

        if (TypeHelper.is(item, TextShowOperator3.class)) {
            // tryFindGlyphs returns its lookup through this one-element array used as an
            // out-parameter; the rebuilt operator takes whatever refs[0] holds afterwards.
            EngineReference[] refs = {glyph};
            font.tryFindGlyphs(TypeHelper.as(item, TextShowOperator3.class).getText(), refs);
            operator = PdfFactory.createOperator(index, (CommandBase) new ShowTextOperator(refs[0]));
        } else if (TypeHelper.is(item, TextArrayOperator.class)) {
            GenericList<PdfObject> glyphs = new GenericList<PdfObject>();
            // Each token's glyph lookup is appended, followed by a PdfReal when the token has a
            // size. This keeps the interleaved layout of text pieces and spacing adjustments, e.g.
            // tokens ("Ab", -120) and ("cd", none) become [glyphsAb, -120.0, glyphscd].
            for (TextToken token : TypeHelper.as(item, TextArrayOperator.class).getGlyphs()) {
                // refs is seeded with the previous token's glyph result, so the first token starts
                // from null.
                EngineReference[] refs = {glyph};
                font.tryFindGlyphs(token.getText(), refs);
                glyph = refs[0];
                glyphs.addItem(glyph);
                if (TokenSizeHelper.hasSize(token))
                    glyphs.addItem(new PdfReal(token.getSize()));
            }
            // The new array is created against the document context of the operator collection, so
            // it belongs to the same document as the operators it is inserted into.
            PdfArray text = new PdfArrayWrapper(PdfFactory.getDocumentContext(operators));
            for (PdfObject glyphObject : glyphs)
                text.add(glyphObject);
            operator = PdfFactory.createOperator(index, (CommandBase) new ShowTextPositioningOperator(text));
        } else if (TypeHelper.is(item, TextShowOperator2.class)) {
            EngineReference[] refs = {glyph};
            font.tryFindGlyphs(TypeHelper.as(item, TextShowOperator2.class).getText(), refs);
            operator = PdfFactory.createOperator(index, (CommandBase) new NextLineShowTextOperator(refs[0]));
        } else if (TypeHelper.is(item, TextPositionOperator.class)) {
            TextPositionOperator spacedItem = TypeHelper.as(item, TextPositionOperator.class);
            EngineReference[] refs = {glyph};
            font.tryFindGlyphs(spacedItem.getText(), refs);
            // The original operator's x and y values are carried over as PdfReal operands ahead of
            // the glyph data.
            operator = PdfFactory.createOperator(index, (CommandBase) new NextLineShowSpacedTextOperator(new PdfReal(spacedItem.getX()), new PdfReal(spacedItem.getY()), refs[0]));
        }
        // Removing and then inserting at the same index keeps the replacement in the original
        // operator's position, so the surrounding operators and their order are untouched.
        operators.removeOperatorAt(index);
        operators.insertOperatorAt(index, operator);
    }
}
