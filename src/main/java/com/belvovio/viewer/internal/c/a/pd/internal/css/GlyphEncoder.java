/*
 * Collects seven values read from a format context into an interned record and uses its symbol
 * character to pick a glyph from a font callback. fromResources reads slots 134, 81, 218, 116,
 * 117, 120 and 121, casts each to its expected value type and interns the record. mapChar tries
 * the stored symbol, then a hyphen, then a minus sign, then a space, and mapCode turns the chosen
 * character into a code through the same callback. Equality compares the seven fields by
 * reference, and the hash is computed once and cached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.AbstractFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class GlyphEncoder {
    private static ValueCache INTERNER = new ValueCache();
    /**
     * Filled lazily by hashCode; 0 doubles as the not-yet-computed marker, so a record whose hash
     * really is 0 recomputes it on each call.
     */
    private int cachedHash = 0;
    public StringValue font;
    public StringValue ascent;
    public StringValue glyphs;
    public KeywordValue encoding;
    public CharValue symbol;
    public NumberValue widths;
    public NumberValue descent;
    private static char HYPHEN = '\u002D';
    private static char MINUS_SIGN = '\u2212';

    private GlyphEncoder(StringValue font, StringValue ascent, StringValue glyphs, KeywordValue encoding, CharValue symbol, NumberValue widths, NumberValue descent) {
        this.font = font;
        this.ascent = ascent;
        this.glyphs = glyphs;
        this.encoding = encoding;
        this.symbol = symbol;
        this.widths = widths;
        this.descent = descent;
    }

    public static GlyphEncoder fromResources(FormatContext formatContext) {
        // Each slot is cast directly, so a value of another type raises ClassCastException here.
        StringValue font = (StringValue) formatContext.getRawValue(134);
        StringValue ascent = (StringValue) formatContext.getRawValue(81);
        StringValue glyphs = (StringValue) formatContext.getRawValue(218);
        KeywordValue encoding = (KeywordValue) formatContext.getRawValue(116);
        CharValue symbol = (CharValue) formatContext.getRawValue(117);
        NumberValue widths = (NumberValue) formatContext.getRawValue(120);
        NumberValue descent = (NumberValue) formatContext.getRawValue(121);
        GlyphEncoder encoder = new GlyphEncoder(font, ascent, glyphs, encoding, symbol, widths, descent);
        // Callers get whatever the cache returns for this record, as with CharValue.of.
        return (GlyphEncoder) INTERNER.intern(encoder);
    }

    // Falls back to a hyphen, then a minus sign, then a space when the font lacks the symbol
    public char mapChar(Callback callback) {
        // symbol must be non-null; its character is returned as is whenever the callback reports
        // that the font defines it.
        char res = this.symbol.getCharValue();
        if (callback.isDefined(res)) {
            return res;
        } else {
            char preferred = res;
            Font2 font;
            boolean sourceFound = false;
            // Example: if the symbol is missing but the font defines '-', the hyphen is returned
            // without the minus sign being checked.
            if (callback.isDefined(HYPHEN)) {
                res = HYPHEN;
                sourceFound = true;
            } else if (callback.isDefined(MINUS_SIGN)) {
                res = MINUS_SIGN;
                font = callback.getFont();
                AbstractFont awtFont = TypeHelper.cast(font, AbstractFont.class);
                if (awtFont != null && !StringHelper.equals("SymbolEncoding", awtFont.getName())) {
                    sourceFound = true;
                }
            } else {
                // The space is the last choice and is returned without checking that the font
                // defines it.
                res = ' ';
                font = callback.getFont();
                if (font instanceof AbstractFont && !StringHelper.equals("ZapfDingbatsEncoding", ((AbstractFont) font).getName())) {
                    sourceFound = true;
                }
            }
            return res;
        }
    }

    public int mapCode(Callback callback) {
        // The character is chosen first and then the same callback turns it into a code, so the
        // code always belongs to a character from the fallback chain.
        return callback.getCode(this.mapChar(callback));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            GlyphEncoder other = TypeHelper.cast(obj, GlyphEncoder.class);
            // Fields are compared by reference, so two records holding equal but distinct field
            // objects are not equal.
            return other != null ? other.font == this.font && other.ascent == this.ascent && other.glyphs == this.glyphs && other.encoding == this.encoding && other.symbol == this.symbol && other.widths == this.widths && other.descent == this.descent : false;
        }
    }

    @Override
    public int hashCode() {
        if (this.cachedHash == 0) {
            int hash = 17;
            // Null fields add 0, so a record whose fields are all null hashes to 17 multiplied by
            // 37 seven times, in int arithmetic that wraps.
            hash = 37 * hash + (this.font == null ? 0 : this.font.hashCode());
            hash = 37 * hash + (this.glyphs == null ? 0 : this.glyphs.hashCode());
            hash = 37 * hash + (this.ascent == null ? 0 : this.ascent.hashCode());
            hash = 37 * hash + (this.encoding == null ? 0 : this.encoding.hashCode());
            hash = 37 * hash + (this.symbol == null ? 0 : this.symbol.hashCode());
            hash = 37 * hash + (this.widths == null ? 0 : this.widths.hashCode());
            hash = 37 * hash + (this.descent == null ? 0 : this.descent.hashCode());
            this.cachedHash = hash;
        }

        return this.cachedHash;
    }
}
