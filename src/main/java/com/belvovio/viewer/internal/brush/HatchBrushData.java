package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.platform.shared.formats.enums.HatchStyle;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Defines a hatch-style brush.
/// </summary>
public final class HatchBrushData extends Brush2 {
    /**
     * Either color may be null. Equality and hashing both handle that.
     */
    private ArgbColor backColor;
    private ArgbColor foreColor;
    private long hatchStyle;

    /// <summary>
    /// Gets a <see cref="ArgbColor"/> that represents the background color for this hatch brush.
    /// </summary>
    public final ArgbColor getBackColor() {
        return backColor;
    }

    public final void setBackColor(ArgbColor value) {
        backColor = value;
    }

    /// <summary>
    /// Gets a <see cref="ArgbColor"/> that represents the hatch color for this hatch brush.
    /// </summary>
    public final ArgbColor getForeColor() {
        return foreColor;
    }

    public final void setForeColor(ArgbColor value) {
        foreColor = value;
    }

    /// <summary>
    /// Gets a member of the <see cref="HatchStyle"/> enumeration that represents the pattern drawn by this hatch brush.
    /// </summary>
    public final long getHatchStyle() {
        return hatchStyle;
    }

    public final void setHatchStyle(long value) {
        hatchStyle = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("BackColor: {0}, ForeColor: {1}, HatchStyle: {2}",
                backColor, foreColor, EnumConverter.getName(HatchStyle.class, hatchStyle));
    }

    private boolean equalsFields(HatchBrushData other) {
        return ObjectUtils.equalsValue(this.backColor, other.backColor)
                && ObjectUtils.equalsValue(this.foreColor, other.foreColor)
                && this.hatchStyle == other.hatchStyle;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // Because the class is final, the instance test matches only HatchBrushData, the same
        // result the exact type check gives in the other records.
        return TypeUtil.isInstance(obj, HatchBrushData.class) && equalsFields((HatchBrushData) obj);
    }

    @Override
    public int hashCode() {
        // Null colors hash as 0, and hatchStyle keeps only its low 32 bits.
        int hashCode = this.backColor != null ? this.backColor.hashCode() : 0;
        hashCode = (hashCode * 397) ^ (this.foreColor != null ? this.foreColor.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (int) this.hatchStyle;
        return hashCode;
    }

    @Override
    public int getSerializedSize() {
        // Fixed 12 bytes whatever the colors are, including null ones.
        return 12;
    }
}
