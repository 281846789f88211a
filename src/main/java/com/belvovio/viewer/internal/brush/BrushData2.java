package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.gdiplus.BrushFlags;
import com.belvovio.viewer.internal.gdiplus.enums2.WrapMode2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 * Represents Brush data of all brush types.
 */
public class BrushData2 extends Brush2 {

    /**
     * Gets or sets the brush data flags. Can contain flags of {@link BrushFlags} enumeration.
     */
    private long brushFlags;

    /**
     * Gets or sets the brush data flags. Can contain flags of {@link BrushFlags} enumeration.
     */
    public final long getBrushFlags() {
        return brushFlags;
    }

    public final void setBrushFlags(long value) {
        brushFlags = value;
    }

    /**
     * Gets or sets the wrap mode. Can contain flags of {@link WrapMode2} enumeration.
     */
    private long wrapMode;

    /**
     * Gets or sets the wrap mode. Can contain flags of {@link WrapMode2} enumeration.
     */
    public final long getWrapMode() {
        return wrapMode;
    }

    public final void setWrapMode(long value) {
        wrapMode = value;
    }

    /**
     * Gets or sets the Center Color.
     */
    private ArgbColor centerColor;

    /**
     * Gets or sets the Center Color.
     */
    public final ArgbColor getCenterColor() {
        return centerColor;
    }

    public final void setCenterColor(ArgbColor value) {
        centerColor = value;
    }

    /**
     * Gets or sets the Center Point.
     */
    private PointFData centerPoint;

    /**
     * Gets or sets the Center Point.
     */
    public final PointFData getCenterPoint() {
        return centerPoint;
    }

    public final void setCenterPoint(PointFData value) {
        centerPoint = value;
    }

    /**
     * Gets or sets the number of items in the surrounding colors array.
     */
    private long surroundingColorCount;

    /**
     * Gets or sets the number of items in the surrounding colors array.
     */
    public final long getSurroundingColorCount() {
        return surroundingColorCount;
    }

    public final void setSurroundingColorCount(long value) {
        surroundingColorCount = value;
    }

    /**
     * Gets or sets the surrounding colors.
     */
    private ArgbColor[] surroundingColors;

    /**
     * Gets or sets the surrounding colors; empty when the count is zero.
     */
    public final ArgbColor[] getSurroundingColors() {
        // When the count is zero, a new empty array is returned instead of the stored field, even
        // if a non-empty array was set. Otherwise the stored array is returned and may be null.
        if (surroundingColorCount == 0) {
            return new ArgbColor[0];
        }

        return surroundingColors;
    }

    public final void setSurroundingColors(ArgbColor[] value) {
        surroundingColors = value;
    }

    /**
     * Gets or sets the boundary data.
     */
    private ArrayBase boundaryData;

    /**
     * Gets or sets the boundary data.
     */
    public final ArrayBase getBoundaryData() {
        return boundaryData;
    }

    public final void setBoundaryData(ArrayBase value) {
        boundaryData = value;
    }

    /**
     * Gets or sets the optional data.
     */
    private CompoundBrush optionalData;

    /**
     * Gets or sets the optional data.
     */
    public final CompoundBrush getOptionalData() {
        return optionalData;
    }

    public final void setOptionalData(CompoundBrush value) {
        optionalData = value;
    }

    /**
     * Returns a string that represents this instance.
     *
     * @return A string that represents the current instance.
     */
    @Override
    public String toString() {
        MutableString surroundingColorsAsStr = new MutableString();
        // Goes through the getter, so a zero count prints empty brackets. With a non-zero count,
        // the stored array must be non-null.
        for (ArgbColor surroundingColor : this.getSurroundingColors()) {
            surroundingColorsAsStr.appendString(StringUtil.concat(surroundingColor.toString(), ", "));
        }

        // Labels are passed as arguments, so each label at index 2n pairs with the value at 2n +
        // 1.
        return StringUtil.format(
                "{0}: {1}, {2}: {3}, {4}: {5}, {6}: {7}, {8}: {9}, {10}: [{11}], {12}: {13}, {14}: {15}",
                "BrushDataFlags", EnumConverter.getName(BrushFlags.class, getBrushFlags()), "WrapMode",
                EnumConverter.getName(WrapMode2.class, getWrapMode()), "CenterColor", getCenterColor(), "CenterPointF",
                getCenterPoint(), "SurroundingColorCount", getSurroundingColorCount(), "SurroundingColor",
                surroundingColorsAsStr, "BoundaryData", getBoundaryData(), "OptionalData", getOptionalData());
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    protected final boolean matches(BrushData2 obj) {
        // Compares the stored surroundingColors field, not the getter's result.
        return (this.brushFlags == obj.brushFlags && this.wrapMode == obj.wrapMode)
                && (ObjectUtils.equalsValue(this.centerColor, obj.centerColor))
                && (ObjectUtils.equalsValue(this.centerPoint, obj.centerPoint))
                && (this.surroundingColorCount == obj.surroundingColorCount)
                && (GeometryHelper.arraysEqual(this.surroundingColors, obj.surroundingColors))
                && (ObjectUtils.equalsValue(this.boundaryData, obj.boundaryData))
                && (ObjectUtils.equalsValue(this.optionalData, obj.optionalData));
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

        // This is an exact type check, so a subclass instance never equals a BrushData2.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((BrushData2) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Fields are folded in declaration order by multiplying by 397 and then xor-ing. The long
        // fields are narrowed to int first, so their upper 32 bits are ignored.
        return (((((((((((((int) this.brushFlags * 397) ^ (int) this.wrapMode) * 397) ^ ((this.centerColor != null) ? this.centerColor.hashCode() : 0)) * 397) ^ ((this.centerPoint != null) ? this.centerPoint.hashCode() : 0)) * 397) ^ (int) this.surroundingColorCount) * 397) ^ ((this.surroundingColors != null) ? SystemArray.wrap(this.surroundingColors).hashCode() : 0)) * 397) ^ ((this.boundaryData != null) ? this.boundaryData.hashCode() : 0)) * 397 ^ ((this.optionalData != null) ? Integer.valueOf(this.optionalData.hashCode()) : 0);
    }

    /**
     * Returns size of serialized struct (in bytes)
     *
     * @return Size of serialized struct (bytes)
     */
    @Override
    public int getSerializedSize() {
        // A fixed 24-byte part plus 4 bytes per surrounding color, with the count read as
        // unsigned; for example, 2 colors give 24 + 8 = 32.
        int structSize = (int) (24L + ((getSurroundingColorCount() & 0xFFFFFFFFL) * 4L & 0xFFFFFFFF));
        // Boundary and optional data add their own size only when present.
        structSize += (this.boundaryData != null) ? this.boundaryData.getSerializedSize() : 0;
        structSize += (this.optionalData != null) ? this.optionalData.getSerializedSize() : 0;
        return structSize;
    }
}
