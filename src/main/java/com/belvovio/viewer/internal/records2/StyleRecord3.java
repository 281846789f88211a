/*
 * Style record keyed by an ObjectId, created with the code 8 for TypedRecord. Each setter returns
 * this, so reads can be chained. DateTime and ArgbColor values pass through copy() on the way in
 * and out, while getList shares the live shape list. StyleRecordReader fills the record from
 * stored properties, and StyleRecordWriter turns it back into the same property ids. Equality and
 * hashing cover the list, format, flags, type code, spacing, border style and mode, but not the
 * fill data.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.core.ByteHelper;
import com.belvovio.viewer.internal.c.a.n.internal.core.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class StyleRecord3 extends TypedRecord<ObjectId> {
    private final ShapeCollection list;
    private DateTime format;
    private boolean hidden;
    private float spacing;
    private OutlineIndentDistance borderStyle;
    private byte mode;
    private boolean protectedFlag;
    private boolean enabled;
    private boolean extraFlag;
    private ArgbColor fillData;

    public StyleRecord3(ObjectId id) {
        super(8, id);

        // The list, format and fill data start non-null, so getFormat, getFillData and hashCode
        // can dereference them before any setter runs.
        this.list = new ShapeCollection();
        this.format = new DateTime();
        this.fillData = new ArgbColor();
    }

    public DateTime getFormat() {
        return this.format.copy();
    }

    public StyleRecord3 setFormat(DateTime format) {
        this.format = format.copy();

        return this;
    }

    public ShapeCollection getList() {
        return this.list;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public StyleRecord3 setHidden(boolean hidden) {
        this.hidden = hidden;

        return this;
    }

    /**
     * This is 1 for every instance, which is why the reader skips property 7171 and the writer
     * always emits it.
     */
    public final byte getTypeCode() {
        return 1;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public StyleRecord3 setSpacing(float spacing) {
        this.spacing = spacing;

        return this;
    }

    public OutlineIndentDistance getBorderStyle() {
        // The border style starts null and stays null when no property 7186 is read; hashCode maps
        // that null to 0.
        return this.borderStyle;
    }

    public StyleRecord3 setBorderStyle(OutlineIndentDistance borderStyle) {
        this.borderStyle = borderStyle;

        return this;
    }

    public byte getMode() {
        return this.mode;
    }

    public StyleRecord3 setMode(byte mode) {
        this.mode = mode;

        return this;
    }

    public boolean isProtected() {
        return this.protectedFlag;
    }

    public StyleRecord3 setProtected(boolean protectedFlag) {
        this.protectedFlag = protectedFlag;

        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public StyleRecord3 setEnabled(boolean enabled) {
        this.enabled = enabled;

        return this;
    }

    public boolean isExtra() {
        return this.extraFlag;
    }

    public StyleRecord3 setExtra(boolean extraFlag) {
        this.extraFlag = extraFlag;

        return this;
    }

    public ArgbColor getFillData() {
        return this.fillData.copy();
    }

    public StyleRecord3 setFillData(ArgbColor fillData) {
        this.fillData = fillData.copy();

        return this;
    }

    protected boolean equalsRecord(StyleRecord3 other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        // Fields are compared in the same order that hashCode mixes them. A field added here needs
        // the same addition there, so that equal records keep equal hashes. Spacing is compared
        // through SingleUtils.compare and the border style through ObjectUtils.equals.
        return ObjectUtils.equals(this.list, other.list)
                && this.getFormat().equals((other.getFormat()))
                && Boolean.areEqual(this.isHidden(), other.isHidden())
                && (TypeCast.unbox(Byte.valueOf(this.getTypeCode()), 6) == TypeCast.unbox(Byte.valueOf(other.getTypeCode()), 6))
                && SingleUtils.compare(this.getSpacing(), other.getSpacing())
                && ObjectUtils.equals(this.getBorderStyle(), other.getBorderStyle())
                && (TypeCast.unbox(Byte.valueOf(this.getMode()), 6) == TypeCast.unbox(Byte.valueOf(other.getMode()), 6))
                && Boolean.areEqual(this.isProtected(), other.isProtected())
                && Boolean.areEqual(this.isEnabled(), other.isEnabled())
                && Boolean.areEqual(this.isExtra(), other.isExtra());
    }

    @Override
    public boolean equals(Object o) {
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }

        // Continues only when this object's class is exactly o's class.
        if (!ObjectUtils.getType(o).equals(ObjectUtils.getType(this))) {
            return false;
        }

        return this.equalsRecord((StyleRecord3) o);
    }

    @Override
    public int hashCode() {
        // Each later step multiplies the running hash by 397 and XORs in the next field's hash,
        // and int overflow wraps. With a list hash of 1 and a format hash of 2, the second step
        // gives 397 ^ 2 = 399.
        int hash = (this.list != null) ? this.list.hashCode() : 0;

        hash = (hash * 397) ^ this.getFormat().hashCode();
        hash = (hash * 397) ^ Boolean.toInt32(this.isHidden());
        hash = (hash * 397) ^ ByteHelper.getHashCode(this.getTypeCode());
        hash = (hash * 397) ^ SingleUtils.hashCodeOf(this.getSpacing());
        hash = (hash * 397) ^ ((this.getBorderStyle() != null) ? this.getBorderStyle().hashCode() : 0);
        hash = (hash * 397) ^ ByteHelper.getHashCode(this.getMode());
        hash = (hash * 397) ^ Boolean.toInt32(this.isProtected());
        hash = (hash * 397) ^ Boolean.toInt32(this.isEnabled());
        hash = (hash * 397) ^ Boolean.toInt32(this.isExtra());

        return hash;
    }
}
