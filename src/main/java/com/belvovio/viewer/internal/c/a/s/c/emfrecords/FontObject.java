/*
 * Holds a font-related record's values: several byte and short fields, an int size, a Matrix2x3
 * and a PaletteData object, each set through a plain setter. The only constructor takes a header,
 * so type and flags always come from a parsed header. equals checks the base record state and then
 * every field. hashCode folds the same fields in the same order, so records that compare equal
 * also hash alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.brush.PaletteData;
import com.belvovio.viewer.internal.components.libs.drawing.system.compat.Int16Helper;
import com.belvovio.viewer.internal.components.libs.drawing.system.compat.Int32Helper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class FontObject extends AbstractRecord {
    private byte style;
    private short charset;
    private byte weight;
    private byte italic;
    private byte underline;
    private short height;
    private int size;
    private byte familyFlags;
    private byte strikeout;
    private Matrix2x3 family;
    private PaletteData font;

    public FontObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    /**
     * Reports bit 0 of the header flags.
     */
    public final boolean isFlag0() {
        return isFlagSet(0);
    }

    public final byte getStyle() {
        return style;
    }

    public final void setStyle(byte value) {
        style = value;
    }

    public final byte getWeight() {
        return weight;
    }

    public final void setWeight(byte value) {
        weight = value;
    }

    public final byte getItalic() {
        return italic;
    }

    public final void setItalic(byte value) {
        italic = value;
    }

    public final byte getUnderline() {
        return underline;
    }

    public final void setUnderline(byte value) {
        underline = value;
    }

    public final short getCharset() {
        return charset;
    }

    public final void setCharset(short value) {
        charset = value;
    }

    public final short getHeight() {
        return height;
    }

    public final void setHeight(short value) {
        height = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final byte getFamilyFlags() {
        return familyFlags;
    }

    public final void setFamilyFlags(byte value) {
        familyFlags = value;
    }

    public final byte getStrikeout() {
        return strikeout;
    }

    public final void setStrikeout(byte value) {
        strikeout = value;
    }

    public final Matrix2x3 getFamily() {
        return family;
    }

    public final void setFamily(Matrix2x3 value) {
        family = value;
    }

    public final PaletteData getFont() {
        return font;
    }

    public final void setFont(PaletteData value) {
        font = value;
    }

    /**
     * Compares the base record first, so a header difference short-circuits the field checks; the
     * two object fields are compared with ObjectUtils.areEqual rather than by reference.
     */
    protected final boolean isEqualTo(FontObject other) {
        return super.isEqualTo(other) &&
                getStyle() == other.getStyle() &&
                getWeight() == other.getWeight() &&
                getItalic() == other.getItalic() &&
                getUnderline() == other.getUnderline() &&
                getCharset() == other.getCharset() &&
                getHeight() == other.getHeight() &&
                getSize() == other.getSize() &&
                getFamilyFlags() == other.getFamilyFlags() &&
                getStrikeout() == other.getStrikeout() &&
                ObjectUtils.areEqual(getFamily(), other.getFamily()) &&
                ObjectUtils.areEqual(getFont(), other.getFont());
    }

    @Override
    public boolean equals(Object object) {
        if (ObjectUtils.referenceEquals(null, object)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, object)) {
            return true;
        }
        if (ObjectUtils.getType(object) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((FontObject) object);
    }

    @Override
    public int hashCode() {
        // Starts from the base record's hash and, for each field, multiplies by 397 and XORs in
        // the next value, in the same order as isEqualTo.
        int hashCode = super.hashCode();
        // Masking with 0xff mixes in a byte's unsigned value, so a style of -1 contributes 255
        // instead of a sign-extended -1.
        hashCode = (hashCode * 397) ^ (getStyle() & 0xff);
        hashCode = (hashCode * 397) ^ (getWeight() & 0xff);
        hashCode = (hashCode * 397) ^ (getItalic() & 0xff);
        hashCode = (hashCode * 397) ^ (getUnderline() & 0xff);
        // Short and int fields are hashed through Int16Helper and Int32Helper rather than by plain
        // widening.
        hashCode = (hashCode * 397) ^ Int16Helper.getHashCode(getCharset());
        hashCode = (hashCode * 397) ^ Int16Helper.getHashCode(getHeight());
        hashCode = (hashCode * 397) ^ Int32Helper.getHashCode(getSize());
        hashCode = (hashCode * 397) ^ (getFamilyFlags() & 0xff);
        hashCode = (hashCode * 397) ^ (getStrikeout() & 0xff);
        // An unset Matrix2x3 or PaletteData contributes 0, so hashing works before these objects
        // are assigned.
        hashCode = (hashCode * 397) ^ (getFamily() != null ? getFamily().hashCode() : 0);
        hashCode = (hashCode * 397) ^ (getFont() != null ? getFont().hashCode() : 0);

        return hashCode;
    }
}
