/*
 * Abstract key that compares equal to a PdfNumber with the same value or a PdfName with the same
 * name. equals tries the number key first and then the name key. Subclasses supply those keys by
 * overriding getPrimaryKey and getSecondaryKey, which return null here, and must implement
 * toString and hashCode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public abstract class GlyphKey {

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    GlyphKey() {
    }

    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    public static boolean equalsNullSafe(GlyphKey a, Object b) {
        return a != null ? a.equals(b) : (b == null);
    }

    public static boolean notEqualsNullSafe(GlyphKey a, Object b) {
        return a != null ? !a.equals(b) : (b != null);
    }

    @Override
    public boolean equals(Object obj) {
        PdfNumber number1 = this.getPrimaryKey();
        PdfNumber number2 = TypeHelper.tryCast(obj, PdfNumber.class);
        if (number2 != null && number1 != null) {
            return number1.getValue() == number2.getValue();
        }

        PdfName name1 = this.getSecondaryKey();
        PdfName name2 = TypeHelper.tryCast(obj, PdfName.class);
        if (name1 != null && name2 != null)
            return StringHelper.equalsString(name1.getName(), name2.getName());
        // Reached when neither pairing has both sides non-null, for example a key whose two
        // getters return null.
        return false;
    }

    public PdfNumber getPrimaryKey() {
        return null;
    }

    public PdfName getSecondaryKey() {
        return null;
    }
}
