/*
 * Cache key built from a FontDescriptor. Equality and hash use the same four values copied at
 * construction, which keeps them consistent for hash-based lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font4;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts10.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.HashHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Font cache key
 */
public class FontKey implements Equatable<FontKey> {
    private final int size;
    private final CSSValue family;
    private final int style;
    private final CSSValue variant;

    /**
     * Copies four descriptor values, so reassigning the descriptor's fields later does not alter
     * the key.
     */
    public FontKey(FontDescriptor descriptor) {
        variant = descriptor.style;
        size = descriptor.weight;
        family = descriptor.fontVariant;
        style = descriptor.fontSize;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equalsKey compares. The two CSSValue fields must not
        // be null, since their hashCode is called directly.
        return HashHelper.combine(
                IntParser.getHashCode(style),
                family.hashCode(),
                IntParser.getHashCode(size),
                variant.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        // A non-FontKey argument casts to null, which equalsKey treats as unequal.
        return equalsKey(TypeHelper.tryCast(obj, FontKey.class));
    }

    public boolean equalsKey(FontKey other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // The int fields compare by value, and the CSSValue fields through op_Equality.
        return style == other.style
                && CSSValue.op_Equality(family, other.family)
                && size == other.size
                && CSSValue.op_Equality(variant, other.variant);
    }
}
