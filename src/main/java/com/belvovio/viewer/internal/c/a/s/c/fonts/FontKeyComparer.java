/*
 * Equality and hashing for header keys: two headers match when both are null, or when styleCode,
 * name and FontFactory.fontStyleFlags all agree. hashKey mixes the same three values, so equal
 * keys hash alike. The Object overloads forward to the typed methods.
 */
package com.belvovio.viewer.internal.c.a.s.c.fonts;

import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.core.library.sdk.imaging.headers.ImageHeaders.Header;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class FontKeyComparer implements Comparer3 {
    public static final FontKeyComparer INSTANCE = new FontKeyComparer();

    public final boolean keysEqual(Header x, Header y) {
        if (x == null && y == null) {
            return true;
        }
        // The non-short-circuit OR is true when either is null, so only two non-null headers reach
        // the field comparison.
        if (!(x == null | y == null)) {
            return fieldsEqual(x, y);
        }
        return false;
    }

    public final int hashKey(Header obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return 0;
        }
        // Each step multiplies by 397 and XORs in the next field; a null name throws
        // NullPointerException here.
        return ((ByteHelper.getHashCode(obj.styleCode) * 397) ^ obj.name.hashCode()) * 397 ^ EnumConverter.absValue(FontFactory.fontStyleFlags(obj));
    }

    private boolean fieldsEqual(Header x, Header y) {
        return x.styleCode == y.styleCode && StringUtil.equals(x.name, y.name) && FontFactory.fontStyleFlags(x) == FontFactory.fontStyleFlags(y);
    }

    public boolean keysEqualTyped(Header x, Header y) {
        return keysEqual(x, y);
    }

    public int hashKeyTyped(Header obj) {
        return hashKey(obj);
    }

    @Override
    public boolean equals(Object x, Object y) {
        return keysEqualTyped(TypeUtil.cast(x, Header.class), TypeUtil.cast(y, Header.class));
    }

    @Override
    public int hashCode(Object obj) {
        return hashKey(TypeUtil.cast(obj, Header.class));
    }

    /**
     * These two overloads cast directly, so a non-Header argument throws ClassCastException.
     */
    @Override
    public int hashCodeT(Object item) {
        return hashKeyTyped((Header) item);
    }

    @Override
    public boolean equalsT(Object arg0, Object arg1) {
        return keysEqualTyped((Header) arg0, (Header) arg1);
    }
}
