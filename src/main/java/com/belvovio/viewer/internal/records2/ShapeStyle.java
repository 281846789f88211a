/*
 * Describes how a shape is drawn: fill and outline colors, a fill setting, alpha, a brush,
 * thickness, a dash style, a shadow color and an optional nested LineStyle. Unlike the other
 * styles it is a plain class with no record id. Colors are held as DateTime values. Getters return
 * copies where a value is present, and only the fill color setter copies its input. Equality
 * requires the exact runtime type and compares every field. The nested line style is compared
 * through LineStyle.equals, so only its seven style fields matter there, not its id.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.api.notes.internal.arrays.ByteUtils;
import com.belvovio.viewer.internal.core.api.notes.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

public class ShapeStyle  {
    /**
     * Starts non-null and the setter copies into it, so getFillColor returns a copy and isSameAs
     * can call equals on it without a null check. Passing null to the setter throws
     * NullPointerException.
     */
    private DateTime fillColor = new DateTime();
    public DateTime getFillColor() { return this.fillColor != null ? this.fillColor.copy() : null; }
    public ShapeStyle setFillColor(DateTime fillColor) {
        this.fillColor = fillColor.copy();
        return this; 
    }

    /**
     * Starts null. The setter stores the argument as given, while the getter returns a copy when a
     * value is present and null otherwise. Shadow color below works the same way.
     */
    private DateTime outlineColor;
    public DateTime getOutlineColor() { return this.outlineColor != null ? this.outlineColor.copy() : null; }
    public ShapeStyle setOutlineColor(DateTime outlineColor) {
        this.outlineColor = outlineColor;
        return this; 
    }

    private ActionItemStatus fill;
    public ActionItemStatus getFill() { return this.fill; }
    public ShapeStyle setFill(ActionItemStatus fill) {
        this.fill = fill;
        return this; 
    }

    private int alpha;
    public int getAlpha() { return this.alpha; }
    public ShapeStyle setAlpha(int alpha) {
        this.alpha = alpha;
        return this; 
    }

    private NoteTagProperties brush;
    public NoteTagProperties getBrush() { return this.brush; }
    public ShapeStyle setBrush(NoteTagProperties brush) {
        this.brush = brush;
        return this; 
    }

    private int thickness;
    public int getThickness() { return this.thickness; }
    public ShapeStyle setThickness(int thickness) {
        this.thickness = thickness;
        return this; 
    }

    /**
     * Has a getter but no setter in this class. It is still compared in isSameAs and hashed like
     * the other fields.
     */
    private byte dashStyle;
    public byte getDashStyle() { return this.dashStyle; }

    private DateTime shadowColor;
    public DateTime getShadowColor() { return this.shadowColor == null? null : this.shadowColor.copy(); }
    public ShapeStyle setShadowColor(DateTime shadowColor) {
        this.shadowColor = shadowColor;
        return this; 
    }
    
    private LineStyle lineStyle;
    public LineStyle getLineStyle() { return this.lineStyle; }
    public ShapeStyle setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
        return this; 
    }

    /**
     * Returns true for the same reference and false for null. Otherwise it checks every field,
     * stopping at the first mismatch. Outline and shadow colors count as equal when both are null.
     * Fill, brush and line style go through ObjectUtils.equals. Dash style is compared after
     * TypeCast.convert on both bytes.
     */
    protected boolean isSameAs(ShapeStyle other) {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;
        return getFillColor().equals(other.getFillColor()) &&
            (getOutlineColor() != null ? getOutlineColor().equals(other.getOutlineColor()) : other.getOutlineColor() == null) &&
            ObjectUtils.equals(getFill(), other.getFill()) &&
            (getAlpha() == other.getAlpha()) &&
            ObjectUtils.equals(getBrush(), other.getBrush()) &&
            (getThickness() == other.getThickness()) &&
            (TypeCast.convert(Byte.valueOf(getDashStyle()), 6) == TypeCast.convert(Byte.valueOf(other.getDashStyle()), 6)) &&
            (getShadowColor() != null ? getShadowColor().equals(other.getShadowColor()) : other.getShadowColor() == null) &&
            ObjectUtils.equals(getLineStyle(), other.getLineStyle());
    }

    @Override 
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) return false;

        return this.isSameAs((ShapeStyle)obj);
    }

    @Override 
    public  int hashCode() {
        // Starts from the fill color's hash, which is never null here, then folds in each later
        // field by multiplying by 397 and XORing. Null outline, fill, brush, shadow or line style
        // adds 0.
        final int prime = 397;
        int result = getFillColor().hashCode();
        result = (result * prime) ^ (getOutlineColor() != null ? getOutlineColor().hashCode() : 0);
        result = (result * prime) ^ (getFill() != null ? getFill().hashCode() : 0);
        result = (result * prime) ^ (getAlpha());
        result = (result * prime) ^ (getBrush() != null ? getBrush().hashCode() : 0);
        result = (result * prime) ^ (getThickness());
        result = (result * prime) ^ (ByteUtils.hashCodeOf(getDashStyle()));
        result = (result * prime) ^ (getShadowColor() != null ? getShadowColor().hashCode() : 0);
        // LineStyle.hashCode leaves out its id, matching how isSameAs compares line styles through
        // LineStyle.equals.
        result = (result * prime) ^ (getLineStyle() != null ? getLineStyle().hashCode() : 0);
        return result;
    }
}
