/*
 * Holds a glyph metrics record of eight ints and four shorts, two of which are reserved fields.
 * The setters store values without checks. The equals method rejects null and mismatched type
 * handles, then compares every field through matches. The hashCode method folds the same twelve
 * fields in declaration order, so records that match hash alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.core.imaging.metafiles.system.primitives.IntHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;

public class GlyphMetrics2 extends FontRecord {
    private int height;
    private int width;
    private int escapement;
    private int orientation;
    private int weight;
    private int italic;
    private int underline;
    private int strikeOut;
    /**
     * The four short fields, the reserved pair included, take part in equality and hashing like
     * the ints.
     */
    private short pitch;
    private short family;
    /**
     * Records that differ only in a reserved field are unequal, because matches compares both of
     * them.
     */
    private short reserved1;
    private short reserved2;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getEscapement() {
        return escapement;
    }

    public final void setEscapement(int value) {
        escapement = value;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final int getItalic() {
        return italic;
    }

    public final void setItalic(int value) {
        italic = value;
    }

    public final int getUnderline() {
        return underline;
    }

    public final void setUnderline(int value) {
        underline = value;
    }

    public final int getStrikeOut() {
        return strikeOut;
    }

    public final void setStrikeOut(int value) {
        strikeOut = value;
    }

    public final short getPitch() {
        return pitch;
    }

    public final void setPitch(short value) {
        pitch = value;
    }

    public final short getFamily() {
        return family;
    }

    public final void setFamily(short value) {
        family = value;
    }

    public final short getReserved1() {
        return reserved1;
    }

    public final void setReserved1(short value) {
        reserved1 = value;
    }

    public final short getReserved2() {
        return reserved2;
    }

    public final void setReserved2(short value) {
        reserved2 = value;
    }

    protected final boolean matches(GlyphMetrics2 other) {
        // Compares all twelve fields with primitive ==, in declaration order, and returns false at
        // the first one that differs.
        return height == other.height && width == other.width && escapement == other.escapement && orientation == other.orientation && weight == other.weight && italic == other.italic && underline == other.underline && strikeOut == other.strikeOut && pitch == other.pitch && family == other.family && reserved1 == other.reserved1 && reserved2 == other.reserved2;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, and returns before any field is read.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // The type handles must match before the cast below, so matches only sees objects that
        // passed this check.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((GlyphMetrics2)obj);
    }

    @Override
    public int hashCode() {
        // Starts from the height hash and, for each later field, multiplies the running value by
        // 397, which may wrap on int overflow, then XORs in the next value. Width and escapement
        // go in raw, while the other ints pass through IntHelper.hashOf and the shorts through
        // ShortHelper.hashOf.
        return ((((((((((IntHelper.hashOf(height) * 397 ^ width) * 397 ^ escapement) * 397 ^ IntHelper.hashOf(orientation)) * 397 ^ IntHelper.hashOf(weight)) * 397 ^ IntHelper.hashOf(italic)) * 397 ^ IntHelper.hashOf(underline)) * 397 ^ IntHelper.hashOf(strikeOut)) * 397 ^ ShortHelper.hashOf(pitch)) * 397 ^ ShortHelper.hashOf(family)) * 397 ^ ShortHelper.hashOf(reserved1)) * 397 ^ ShortHelper.hashOf(reserved2);
    }
}
