/*
 * Wraps a single character as a CSS value, interned through a shared cache so that callers asking
 * for the same character are handed the cached result. The nested factory builds the value from
 * the first character of the given text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;

public class CharValue extends CssValue {
    private static ValueCache CACHE = new ValueCache();
    private final char value;

    private CharValue(char value) {
        this.value = value;
    }

    public static CharValue of(char value) {
        // A fresh instance is built and offered to the cache, and the caller gets whatever the
        // cache returns, so equals and hashCode decide which instances are shared.
        return (CharValue) CACHE.intern(new CharValue(value));
    }

    @Override
    public Object rawValue() {
        return TypeHelper.box(Character.valueOf(this.value));
    }

    @Override
    public char getCharValue() {
        return this.value;
    }

    @Override
    public String asString() {
        return Char.toString(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        CharValue other = TypeHelper.cast(obj, CharValue.class);
        return other != null && this.value == other.value;
    }

    @Override
    public int hashCode() {
        // The character code itself is the hash, e.g. 'A' gives 65, which agrees with equals
        // comparing only the character.
        return this.value;
    }

    public static class Factory extends ValueConverter {
        public Factory(int sourceIndex) {
            super(sourceIndex);
        }

        @Override
        public CssValue create(FormatContext formatContext, String text, BorderStyle style) {
            // Only the first character is used and the rest of the text is ignored; empty text
            // makes charAt throw.
            return CharValue.of(text.charAt(0));
        }
    }
}
