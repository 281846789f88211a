/*
 * Holds a text run's formatting as four flags plus an integer font style, and compares two sets of
 * formatting field by field. Instances are built either by copying values from a TextStyle with
 * fromFont or from a bare style number with ofStyle. The underline, superscript and subscript
 * setters are package-private, so code outside this package can change only bold and the style
 * after construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectExtensions;

public class FontAttributes implements Equatable<FontAttributes> {

	private boolean underline;
    public final boolean isUnderline() {
        return this.underline;
    }
    final void setUnderline(boolean value) {
        this.underline = value;
    }

	private boolean bold;
    public final boolean isBold() {
        return this.bold;
    }
    public final void setBold(boolean value) {
        this.bold = value;
    }

	private boolean superscript;
    public final boolean isSuperscript() {
        return this.superscript;
    }
    final void setSuperscript(boolean value) {
        this.superscript = value;
    }

	private boolean subscript;
    public final boolean isSubscript() {
        return this.subscript;
    }
    final void setSubscript(boolean value) {
        this.subscript = value;
    }

	private int fontStyle;
    public final int getFontStyle() {
        return this.fontStyle;
    }
    public final void setFontStyle(int value) {
        this.fontStyle = value;
    }

    /**
     * Returns false for null and true for the same instance without reading any fields. Otherwise
     * all five fields must match, so two instances that differ only in font style are not the
     * same.
     */
    public final boolean isSameAs(FontAttributes other) {
        if (ObjectExtensions.referenceEquals(null, other))
            return false;
        if (ObjectExtensions.referenceEquals(this, other))
            return true;
        return
            (this.isUnderline() == other.isUnderline()) &&
            (this.isBold() == other.isBold()) &&
            (this.isSuperscript() == other.isSuperscript()) &&
            (this.isSubscript() == other.isSubscript()) &&
            (this.getFontStyle() == other.getFontStyle());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExtensions.referenceEquals(null, obj))
            return false;
        if (ObjectExtensions.referenceEquals(this, obj))
            return true;
        // The exact runtime types must match, so a subclass instance never equals a plain
        // FontAttributes even when every field is identical.
        if (ObjectExtensions.typeOf(obj) != ObjectExtensions.typeOf(this))
            return false;
        return isSameAs((FontAttributes)obj);
    }

    /**
     * Reads font without a null check, so a null argument fails on the first getter; each of the
     * five fields is filled from one TextStyle getter.
     */
    public static FontAttributes fromFont(TextStyle font) {
        FontAttributes fa = new FontAttributes();
        fa.setUnderline(font.isUnderline());
        fa.setBold(font.getUnderlineValue());
        fa.setSuperscript(font.isSuperscript());
        fa.setSubscript(font.isSubscript());
        fa.setFontStyle(font.getFontStyle());
        return fa;
    }

    /**
     * All four flags come out false and only the style number is carried over, so ofStyle(2) gives
     * an instance whose getFontStyle() is 2 and whose flags all read false.
     */
    public static FontAttributes ofStyle(int fontStyle) {
        FontAttributes fa = new FontAttributes();
        fa.setUnderline(false);
        fa.setBold(false);
        fa.setSuperscript(false);
        fa.setSubscript(false);
        fa.setFontStyle(fontStyle);
        return fa;
    }
}
