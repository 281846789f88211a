/*
 * Describes a pen record (a versioned header, a pen type limited to 0, pen options and a typed
 * brush) and turns it into a drawing Pen. toGraphicsPen builds the pen from the brush and the
 * width, then applies one setting for each flag bit set in the pen options. It reads the values
 * for those settings from the options' optional data. Equality requires the exact runtime type and
 * covers the inherited fields plus all three pen fields.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PenObject2 extends VersionedObject {

    private int penType;
    private PenOptions penData;
    private TypedBrush brushObject;

    public final int getPenType() {
        return penType;
    }

    public final void setPenType(int value) {
        // Any value other than 0 throws ArgumentOutOfRangeException2 and leaves the stored type
        // unchanged; the field already starts at 0.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }

        penType = value;
    }

    public final PenOptions getPenData() {
        return penData;
    }

    public final void setPenData(PenOptions value) {
        penData = value;
    }

    public final TypedBrush getBrushObject() {
        return brushObject;
    }

    public final void setBrushObject(TypedBrush value) {
        brushObject = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Type: {1}, PenData: [{2}], BrushObject: [{3}]", super.toString(), penType, penData, brushObject);
    }

    /**
     * Protected for reuse by subclasses; inherited fields are compared first.
     */
    protected final boolean isEqualTo(PenObject2 other) {
        return super.equalsFields(other)
                && penType == other.penType
                && ObjectUtils.equalsValue(penData, other.penData)
                && ObjectUtils.equalsValue(brushObject, other.brushObject);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return isEqualTo((PenObject2) obj);
    }

    @Override
    public int hashCode() {
        int tmp = super.hashCode();
        tmp = (tmp * 397) ^ penType;
        tmp = (tmp * 397) ^ ((penData != null) ? penData.hashCode() : 0);

        return (tmp * 397) ^ ((brushObject != null) ? brushObject.hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        // A fixed 8 bytes plus the sizes of the pen options and the brush; both must be set.
        return 8 + getPenData().getSerializedSize() + getBrushObject().getSerializedSize();
    }

    public final Pen toGraphicsPen() {
        // The brush object must be set; the brush it creates becomes the pen's fill.
        Pen pen = new Pen(getBrushObject().createBrush());
        pen.setWidth(getPenData().getWidth());

        // The optional data is read only inside flag checks, so when no flag bit is set it is
        // never dereferenced and may be absent.
        PenObject penObject = getPenData().getOptionalData();
        // Each flag bit enables one setting; e.g. flags 0x82 apply the dash offset (0x80) and the
        // start cap (0x02) and nothing else.
        if ((getPenData().getFlags() & 0x80L) > 0L) {
            pen.setDashOffset(penObject.getDashOffset());
        }

        if ((getPenData().getFlags() & 1L) > 0L) {
            pen.setTransform(penObject.getTransform().toTransform());
        }
        if ((getPenData().getFlags() & 2L) > 0L) {
            pen.setStartCap((int) penObject.getStartCap());
        }
        if ((getPenData().getFlags() & 4L) > 0L) {
            pen.setEndCap((int) penObject.getEndCap());
        }
        if ((getPenData().getFlags() & 8L) > 0L) {
            pen.setLineJoin(penObject.getJoin());
        }
        if ((getPenData().getFlags() & 0x10L) > 0L) {
            pen.setMiterLimit(penObject.getMiterLimit());
        }
        if ((getPenData().getFlags() & 0x200L) > 0L) {
            pen.setAlignment(penObject.getPenAlignment());
        }
        if ((getPenData().getFlags() & 0x400L) > 0L) {
            pen.setDashArray(penObject.getCompoundData().getCompoundValues());
        }
        // The plain dash style is applied before the custom dash check, so when both 0x20 and
        // 0x100 are set, style 5 with the custom pattern replaces it.
        if ((getPenData().getFlags() & 0x20L) > 0L) {
            pen.setDashStyle(penObject.getLineStyle());
        }
        if ((getPenData().getFlags() & 0x100L) > 0L) {
            pen.setDashStyle(5);
            pen.setCustomDashPattern(penObject.getDashData().getDashValues());
        }
        if ((getPenData().getFlags() & 0x40L) > 0L) {
            pen.setDashCap(penObject.getDashCapType());
        }
        // Custom caps come from nested cap data, converted with toCap.
        if ((getPenData().getFlags() & 0x800L) > 0L) {
            pen.setCustomStartCap(penObject.getStartCapData().getCapData().toCap());
        }
        if ((getPenData().getFlags() & 0x1000L) > 0L) {
            pen.setCustomEndCap(penObject.getEndCapData().getCapData().toCap());
        }

        return pen;
    }

}
