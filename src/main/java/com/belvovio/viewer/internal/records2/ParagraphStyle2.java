/*
 * A named paragraph style: the base paragraph formatting plus a base-style name, its own style
 * name, a text alignment and three float spacing values. New instances carry type code 17 and the
 * style name Normal, which StyleReader2 then overrides from stored properties. Equality and
 * hashing extend the ParagraphFormat versions with these six fields, keeping the two consistent
 * with each other.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public final class ParagraphStyle2 extends ParagraphFormat {

    private String basedOnStyle;
    private String styleName;
    private byte textAlignment;
    /**
     * The three spacing fields default to 0; StyleReader2 rejects read values below 0 or above
     * 27777.777 for all three.
     */
    private float spaceBefore;
    private float spaceAfter;
    private float lineSpacing;

    public ParagraphStyle2(ObjectId id) {
        super(17, id);
        setStyleName("Normal");
    }

    public String getBasedOnStyle() {
        return basedOnStyle;
    }

    public ParagraphStyle2 setBasedOnStyle(String value) {
        basedOnStyle = value;
        return this;
    }

    public String getStyleName() {
        return styleName;
    }

    public ParagraphStyle2 setStyleName(String value) {
        styleName = value;
        return this;
    }

    public byte getTextAlignment() {
        return textAlignment;
    }

    public ParagraphStyle2 setTextAlignment(byte value) {
        textAlignment = value;
        return this;
    }

    public float getSpaceBefore() {
        return spaceBefore;
    }

    public ParagraphStyle2 setSpaceBefore(float value) {
        spaceBefore = value;
        return this;
    }

    public float getSpaceAfter() {
        return spaceAfter;
    }

    public ParagraphStyle2 setSpaceAfter(float value) {
        spaceAfter = value;
        return this;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public ParagraphStyle2 setLineSpacing(float value) {
        lineSpacing = value;
        return this;
    }

    protected boolean equalsStyle(ParagraphStyle2 other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        // Base fields are checked first. Text alignment is compared after both sides go through
        // TypeCast.convertTo with the same argument, and the float fields go through
        // SingleUtils.equals rather than ==.
        return super.equalsFormat(other)
                && StringUtils.equals(getBasedOnStyle(), other.getBasedOnStyle())
                && StringUtils.equals(getStyleName(), other.getStyleName())
                && TypeCast.convertTo(getTextAlignment(), 6) == TypeCast.convertTo(other.getTextAlignment(), 6)
                && SingleUtils.equals(getSpaceBefore(), other.getSpaceBefore())
                && SingleUtils.equals(getSpaceAfter(), other.getSpaceAfter())
                && SingleUtils.equals(getLineSpacing(), other.getLineSpacing());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        // Requires an exact class match, as ParagraphFormat.equals does; since this class is
        // final, that means obj is a ParagraphStyle2.
        if (ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) {
            return equalsStyle((ParagraphStyle2) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in the six fields equalsStyle adds, with the same
        // 397 multiplier; a null string contributes 0 and each float is hashed through
        // SingleUtils.hashCodeOf.
        int result = super.hashCode();
        result = (result * 397) ^ (getBasedOnStyle() != null ? getBasedOnStyle().hashCode() : 0);
        result = (result * 397) ^ (getStyleName() != null ? getStyleName().hashCode() : 0);
        result = (result * 397) ^ Byte.toUnsignedInt(getTextAlignment());
        result = (result * 397) ^ SingleUtils.hashCodeOf(getSpaceBefore());
        result = (result * 397) ^ SingleUtils.hashCodeOf(getSpaceAfter());
        result = (result * 397) ^ SingleUtils.hashCodeOf(getLineSpacing());
        return result;
    }
}
