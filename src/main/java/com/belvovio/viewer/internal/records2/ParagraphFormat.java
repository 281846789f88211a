/*
 * Base record for paragraph formatting shared by ParagraphStyle2 and FrameFormat: keep and break
 * flags, alignment, widow and overlap flags, direction, font name and size, and border and shading
 * colors. Subclasses pass their own type code to the constructor, build their equality on
 * equalsFormat and start their hashCode from this class's value. The record id handed to the
 * constructor plays no part in equality or hashing, so records with different ids but the same
 * settings compare equal.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

import java.util.Objects;

public class ParagraphFormat extends TypedRecord<ObjectId> {

    private boolean keepLines;
    private boolean keepNext;
    private boolean pageBreakBefore;
    private byte alignment;
    private boolean widowControl;
    private boolean suppressOverlap;
    private boolean bidi;
    private String fontName;
    private Integer fontSize;
    private ArgbColor border;
    private ArgbColor shading;

    protected ParagraphFormat(int type, ObjectId id) {
        super(type, id);
        // A null font size means unset. Border and shading start as new ArgbColor instances so
        // that the getters, which call copy() on the field, have a value before any setter runs.
        fontSize = null;
        border = new ArgbColor();
        shading = new ArgbColor();
    }

    public final boolean isKeepLines() {
        return keepLines;
    }

    public final ParagraphFormat setKeepLines(boolean value) {
        keepLines = value;
        return this;
    }

    public final boolean isKeepNext() {
        return keepNext;
    }

    public final ParagraphFormat setKeepNext(boolean value) {
        keepNext = value;
        return this;
    }

    public final boolean isPageBreakBefore() {
        return pageBreakBefore;
    }

    public final ParagraphFormat setPageBreakBefore(boolean value) {
        pageBreakBefore = value;
        return this;
    }

    public final byte getAlignment() {
        return alignment;
    }

    public final ParagraphFormat setAlignment(byte value) {
        alignment = value;
        return this;
    }

    public final boolean isWidowControl() {
        return widowControl;
    }

    public final ParagraphFormat setWidowControl(boolean value) {
        widowControl = value;
        return this;
    }

    public final boolean isSuppressOverlap() {
        return suppressOverlap;
    }

    public final ParagraphFormat setSuppressOverlap(boolean value) {
        suppressOverlap = value;
        return this;
    }

    public final boolean isBidi() {
        return bidi;
    }

    public final ParagraphFormat setBidi(boolean value) {
        bidi = value;
        return this;
    }

    public final String getFontName() {
        return fontName;
    }

    public final ParagraphFormat setFontName(String value) {
        fontName = value;
        return this;
    }

    public final Integer getFontSize() {
        return fontSize;
    }

    public final ParagraphFormat setFontSize(Integer value) {
        fontSize = value;
        return this;
    }

    public final ArgbColor getBorder() {
        return border.copy();
    }

    public final ParagraphFormat setBorder(ArgbColor value) {
        // The setter calls copy() on its argument, so passing null throws here instead of being
        // stored.
        border = value.copy();
        return this;
    }

    public final ArgbColor getShading() {
        return shading.copy();
    }

    public final ParagraphFormat setShading(ArgbColor value) {
        shading = value.copy();
        return this;
    }

    protected final boolean equalsFormat(ParagraphFormat other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        // Stops at the first differing field. Alignment is compared as unsigned bytes, font size
        // through Objects.equals so two null sizes match, and border and shading through their
        // getters, that is on the values copy() returns.
        return Boolean.areEqual(isKeepLines(), other.isKeepLines())
                && Boolean.areEqual(isKeepNext(), other.isKeepNext())
                && Boolean.areEqual(isPageBreakBefore(), other.isPageBreakBefore())
                && Byte.areEqualUnsigned(getAlignment(), other.getAlignment())
                && Boolean.areEqual(isWidowControl(), other.isWidowControl())
                && Boolean.areEqual(isSuppressOverlap(), other.isSuppressOverlap())
                && Boolean.areEqual(isBidi(), other.isBidi())
                && StringUtils.equals(getFontName(), other.getFontName())
                && Objects.equals(getFontSize(), other.getFontSize())
                && getBorder().equals(other.getBorder())
                && getShading().equals(other.getShading());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        // Requires exactly the same runtime class, so a ParagraphStyle2 and a FrameFormat never
        // compare equal here even when every shared field matches.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsFormat((ParagraphFormat) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equalsFormat compares, using
        // multiply-by-397-then-XOR; a null font name or font size contributes 0. Example:
        // keepLines true and keepNext false give 1, then (1*397)^0 = 397.
        int result = Boolean.toInt32(isKeepLines());
        result = (result * 397) ^ Boolean.toInt32(isKeepNext());
        result = (result * 397) ^ Boolean.toInt32(isPageBreakBefore());
        result = (result * 397) ^ Byte.toUnsignedInt(getAlignment());
        result = (result * 397) ^ Boolean.toInt32(isWidowControl());
        result = (result * 397) ^ Boolean.toInt32(isSuppressOverlap());
        result = (result * 397) ^ Boolean.toInt32(isBidi());
        result = (result * 397) ^ (getFontName() != null ? getFontName().hashCode() : 0);
        // The Integer is unboxed only after the null check, so an unset size cannot throw here.
        result = (result * 397) ^ (getFontSize() != null ? getFontSize() : 0);
        result = (result * 397) ^ getBorder().hashCode();
        result = (result * 397) ^ getShading().hashCode();
        return result;
    }
}
