/*
 * Supplies equality and hashing for pairs of text run properties and a string. equalsT and
 * hashCodeT compare pairs by content, while equals and hashCode(Object) use reference identity and
 * the object's own hashCode. Content equality and the content hash both read the same seven
 * properties plus the string.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.errors.ImageFormatException;

class EntryComparer implements Comparer3 {
    public final boolean entriesEqual(KeyValuePair2<TextRunProperties, String> x, KeyValuePair2<TextRunProperties, String> y) {
        // Any null key or value throws ImageFormatException before anything is compared.
        if (x.getKey() == null || y.getKey() == null || x.getValue() == null || y.getValue() == null) {
            throw new ImageFormatException();
        }

        return sameAttributes(x.getKey(), y.getKey()) && StringUtil.equals(x.getValue(), y.getValue());
    }

    @Override
    public boolean equals(Object x, Object y) {
        return ObjectUtils.referenceEquals(x, y);
    }

    public final int entryHash(KeyValuePair2<TextRunProperties, String> keyValuePair) {
        // Uses the seed -324743029 and the multiplier 486187739, with int overflow wrapping
        // silently. Unlike entriesEqual, this does not check for null, so a null key, value or
        // font name throws NullPointerException.
        return (-324743029 + attributeHash(keyValuePair.getKey())) * 486187739 + keyValuePair.getValue().hashCode();
    }

    @Override
    public int hashCode(Object obj) {
        return obj.hashCode();
    }

    private int attributeHash(TextRunProperties attrs) {
        int hash = -324743029 + EnumConverter.hashOf(attrs.getFontWeight());
        hash = hash * 486187739 + FloatUtil.hashOf(attrs.getAscent());
        hash = hash * 486187739 + FloatUtil.hashOf(attrs.getExplicitLineHeight());
        hash = hash * 486187739 + attrs.getFontName().hashCode();
        hash = hash * 486187739 + ShortHelper.hashOf(attrs.getFontSizeHalfPoints());
        hash = hash * 486187739 + EnumConverter.hashOfStyle(attrs.getFontStyle());
        hash = hash * 486187739 + EnumConverter.hashOfFlags(attrs.getFontStyleFlags());
        return hash;
    }

    /**
     * Checks the same seven properties that attributeHash mixes in. The two float properties go
     * through CommonUtil.floatEquals and the font name through StringUtil.equals; the rest use ==.
     */
    private boolean sameAttributes(TextRunProperties first, TextRunProperties second) {
        return first.getFontWeight() == second.getFontWeight()
                && CommonUtil.floatEquals(first.getAscent(), second.getAscent())
                && CommonUtil.floatEquals(first.getExplicitLineHeight(), second.getExplicitLineHeight())
                && StringUtil.equals(first.getFontName(), second.getFontName())
                && first.getFontSizeHalfPoints() == second.getFontSizeHalfPoints()
                && first.getFontStyle() == second.getFontStyle()
                && first.getFontStyleFlags() == second.getFontStyleFlags();
    }

    @Override
    public int hashCodeT(Object o) {
        // Casts to the raw pair type, so an argument that is not a KeyValuePair2 throws
        // ClassCastException.
        return entryHash((KeyValuePair2) o);
    }

    @Override
    public boolean equalsT(Object o, Object o1) {
        return entriesEqual((KeyValuePair2) o, (KeyValuePair2) o1);
    }
}
