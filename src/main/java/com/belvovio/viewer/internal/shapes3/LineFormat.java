package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Represents the format of a line associated with shape, connector, freeform, OLE object or ActiveX object.
/// </summary>
class LineFormat implements ShapeInfo, ILineFormat {
    
    /**
     * In this class, -1 in the byte fields and NaN in width and miterLimit mean "unset". isDefault
     * and reset test for exactly these markers.
     */
    private double width;
    
    private byte dashStyle;
    
    private float[] dashArray;
    
    private byte capStyle;
    
    private byte beginArrowType;
    
    private byte endArrowType;
    
    private byte beginArrowWidth;
    
    private float miterLimit;
    
    private byte endArrowLength;
    
    private byte endArrowWidth;
    
    private byte beginArrowLength;
    
    private byte joinType;
    
    private byte shadowStyle;
    
    private byte alignment;
    
    private LineFillFormat fillFormat;
    
    private DocumentStateNode styleFormat;
    
    private Nullable<Boolean> visibleCache = new Nullable<Boolean>();
    
    private Copyable parent;
    
    private ColorSchemeInfo themeFormat;
    
    /**
     * version is incremented by every setter and by bulk changes. getShapeId adds it in, so any
     * change to this object yields a new id.
     */
    private long version;
    
    /**
     * fillFormat and styleFormat are used later without null checks, so both must be non-null.
     */
    LineFormat(Copyable parent, LineFillFormat fillFormat, DocumentStateNode styleFormat) {
        this.parent = parent;
		
		this.fillFormat = fillFormat;
		this.styleFormat = styleFormat;
		
		this.width = Double.NaN;
		this.dashStyle = -1;
		this.dashArray = null;
		this.capStyle = -1;
		this.beginArrowType = -1;
		this.endArrowType = -1;
		this.beginArrowWidth = -1;
		this.miterLimit = Float.NaN;
		this.endArrowLength = -1;
		this.endArrowWidth = -1;
		this.beginArrowLength = -1;
		this.joinType = -1;
		this.shadowStyle = -1;
		this.alignment = -1;
    }
    
    /// <summary>
    /// 	Returns whether all properties are set to default values.
    /// </summary>
    @Override
    public final boolean isDefault() {
        // NaN fields are tested with isNaN, because NaN never equals itself.
        return fillFormat.getFillType() == -1 && styleFormat.getStyleType() == -1 && DoubleHelper.isNaN(width) && endArrowType == -1 && beginArrowType == -1 && beginArrowWidth == -1 && capStyle == -1 && dashStyle == -1 && FloatUtil.isNaN(miterLimit) && endArrowLength == -1 && shadowStyle == -1 && beginArrowLength == -1 && endArrowWidth == -1 && alignment == -1 && joinType == -1;
    }
    
    /// <summary>
    /// 	Returns the <see cref="T:Aspose.Slides.IFillFormat"></see> object that specifies to
    /// 	the fill of the line.
    /// </summary>
    @Override
    public final LineFillFormatOwner getFillFormat() {
        return fillFormat;
    }
    
    /// <summary>
    /// 	Returns the <see cref="T:Aspose.Slides.IStyleFormat"></see> object that specifies to
    /// 	the style of the line.
    /// </summary>
    @Override
    public final SketchFormatOwner getStyleFormat() {
        return styleFormat;
    }
    
    /// <summary>
    /// 	Specifies the width of a shape's outer border.
    /// </summary>
    @Override
    public final double getWidth() {
        return width;
    }
    
    /// <summary>
    /// 	Specifies the width of a shape's outer border.
    /// </summary>
    @Override
    public final void setWidth(double value) {
        // Width is clamped to the range 0 to 4096. For example, 5000 becomes 4096 and -2 becomes
        // 0.
        width = CommonUtil.clampDouble((double)value, (double)0, (double)4096);
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the dash style for a shape.
    /// </summary>
    @Override
    public final byte getDashStyle() {
        return dashStyle;
    }
    
    /// <summary>
    /// 	Specifies the dash style for a shape.
    /// </summary>
    @Override
    public final void setDashStyle(byte value) {
        dashStyle = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Returns dash pattern for line.
    /// </summary>
    @Override
    public final float[] getDashArray() {
        return dashArray;
    }
    
    @Override
    public final void setDashArray(float[] value) {
        // Setting null keeps the current dash style. Only a non-null pattern forces dash style 11.
        dashArray = value;
        // A custom dash pattern switches the dash style to the custom one.
        if (dashArray != null) {
            dashStyle = 11;
        }
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the cap style for a shape.
    /// </summary>
    @Override
    public final byte getCapStyle() {
        return capStyle;
    }
    
    /// <summary>
    /// 	Specifies the cap style for a shape.
    /// </summary>
    @Override
    public final void setCapStyle(byte value) {
        capStyle = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the begin arrow head type.
    /// </summary>
    @Override
    public final byte getBeginArrowType() {
        return beginArrowType;
    }
    
    /// <summary>
    /// 	Specifies the begin arrow head type.
    /// </summary>
    @Override
    public final void setBeginArrowType(byte value) {
        beginArrowType = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the end arrow head type.
    /// </summary>
    @Override
    public final byte getEndArrowType() {
        return endArrowType;
    }
    
    /// <summary>
    /// 	Specifies the end arrow head type.
    /// </summary>
    @Override
    public final void setEndArrowType(byte value) {
        endArrowType = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the width of the begin arrow.
    /// </summary>
    @Override
    public final byte getBeginArrowWidth() {
        return beginArrowWidth;
    }
    
    /// <summary>
    /// 	Specifies the width of the begin arrow.
    /// </summary>
    @Override
    public final void setBeginArrowWidth(byte value) {
        beginArrowWidth = value;
        markChanged();
    }
    
    /// <summary>
    /// 	The value specifies the limit at which a miter join of the line shall be
    /// 	changed to a bevel join.
    /// </summary>
    @Override
    public final float getMiterLimit() {
        return miterLimit;
    }
    
    /// <summary>
    /// 	The value specifies the limit at which a miter join of the line shall be
    /// 	changed to a bevel join.
    /// </summary>
    @Override
    public final void setMiterLimit(float value) {
        miterLimit = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the end arrow's length.
    /// </summary>
    @Override
    public final byte getEndArrowLength() {
        return endArrowLength;
    }
    
    /// <summary>
    /// 	Specifies the end arrow's length.
    /// </summary>
    @Override
    public final void setEndArrowLength(byte value) {
        endArrowLength = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the end arrow's width.
    /// </summary>
    @Override
    public final byte getEndArrowWidth() {
        return endArrowWidth;
    }
    
    /// <summary>
    /// 	Specifies the end arrow's width.
    /// </summary>
    @Override
    public final void setEndArrowWidth(byte value) {
        endArrowWidth = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies the begin arrow's length.
    /// </summary>
    @Override
    public final byte getBeginArrowLength() {
        return beginArrowLength;
    }
    
    /// <summary>
    /// 	Specifies the begin arrow's length.
    /// </summary>
    @Override
    public final void setBeginArrowLength(byte value) {
        beginArrowLength = value;
        markChanged();
    }
    
    /// <summary>
    /// 	Specifies how joints between lines are drawn.
    /// </summary>
    @Override
    public final byte getJoinType() {
        return joinType;
    }
    
    /// <summary>
    /// 	Specifies how joints between lines are drawn.
    /// </summary>
    @Override
    public final void setJoinType(byte value) {
        joinType = value;
        markChanged();
    }
    
    @Override
    public final byte getShadowStyle() {
        return shadowStyle;
    }
    
    @Override
    public final void setShadowStyle(byte value) {
        shadowStyle = value;
        markChanged();
    }
    
    @Override
    public final byte getAlignment() {
        return alignment;
    }
    
    @Override
    public final void setAlignment(byte value) {
        alignment = value;
        markChanged();
    }
    
    /// <summary>
    /// Compares with another format.
    /// </summary>
    /// <param name="other">Other format to compare.</param>
    /// <returns>True if all sub formats are the same.</returns>
    @Override
    public final boolean equalsFormat(ILineFormat other) {
        // If other format is null.
        if (other == null)
            return false;
		
		// Compare all formats.
		return fillFormat.equals(other.getFillFormat()) 
			&& styleFormat.equals(other.getStyleFormat()) 
			&& CommonUtil.doubleEquals(width, other.getWidth())
			&& endArrowType == other.getEndArrowType()
			&& beginArrowType == other.getBeginArrowType()
			&& beginArrowWidth == other.getBeginArrowWidth()
			&& capStyle == other.getCapStyle()
			&& CommonUtil.floatEquals(miterLimit, other.getMiterLimit())
			&& endArrowLength == other.getEndArrowLength()
			&& shadowStyle == other.getShadowStyle()
			&& beginArrowLength == other.getBeginArrowLength()
			&& endArrowWidth == other.getEndArrowWidth()
			&& alignment == other.getAlignment()
			&& joinType == other.getJoinType()
			&& dashStyle == other.getDashStyle()
			&& java.util.Arrays.equals(dashArray, other.getDashArray());
    }
    
    /// <summary>
    /// Returns the <see cref="T:Aspose.Slides.Pml.Impl.Impl.EffectiveLineData"></see> object that specifies to
    /// the effective values of this <see cref="T:Aspose.Slides.Pml.Impl.LineFormat"></see> object.
    /// </summary>
    @Override
    public final EffectiveLineData getEffectiveFormat() {
        // This method always throws; this class does not compute effective values.
        throw new ImageFormatException("Impl classes don't need GetEffective() method.");
    }
    
    /// <summary>
    /// Gets a value indicating the line is visible.
    /// </summary>
    /// <returns>Whether the line is visible.</returns>
    boolean isVisible() {
        // If any of fills are visible, then line locked to be visible.
        if (fillFormat.isFillVisible())
            return true;
		
		// If no cached value, then cache it.
		if (!visibleCache.hasValue())
			visibleCache = new Nullable<Boolean>(false);
		
		// Return cached value.
		return ((boolean)visibleCache.getValue());
    }
    
    /// <summary>
    /// Resets that format if it contain some values.
    /// </summary>
    final void reset() {
        // Check state to perform changes or not.
        if (fillFormat.isFillDefault() && styleFormat.getStyleType() == -1 && CommonUtil.doubleEquals(width, Double.NaN) && endArrowType == -1 && beginArrowType == -1 && beginArrowWidth == -1 && capStyle == -1 && CommonUtil.floatEquals(miterLimit, Float.NaN) && endArrowLength == -1 && shadowStyle == -1 && beginArrowLength == -1 && endArrowWidth == -1 && alignment == -1 && joinType == -1 && dashStyle == -1)
            return;
		
		// Unset all values.
		dashStyle = -1;
		width = Double.NaN;
		capStyle = -1;
		beginArrowType = -1;
		endArrowType = -1;
		beginArrowWidth = -1;
		miterLimit = Float.NaN;
		endArrowLength = -1;
		endArrowWidth = -1;
		beginArrowLength = -1;
		joinType = -1;
		shadowStyle = -1;
		alignment = -1;
		dashArray = null;
		
		// Reset all formats.
		fillFormat.resetFill();
		// Sub-formats are reset after the own fields. version goes up once for the whole reset,
		// and not at all when the early check returns.
		styleFormat.clear();
		
		markChanged();
    }
    
    /// <summary>
    /// Updates format from another format by changing current format to the other.
    /// </summary>
    /// <param name="other">The format to update from.</param>
    final void updateFrom(ILineFormat other) {
        // Check is they equals. If it's equals then no changes requires.
        if (equalsFormat(other) == false) {
            // copyFrom does not change version. updateFrom adds one increment only when the
            // formats differ, so updating from an equal format keeps the same shape id.
            copyFrom(other);
			markChanged();
		}
    }
    
    /// <summary>
    /// Copies state from another line format.
    /// </summary>
    /// <param name="other">Source line format to copy from.</param>
    final void copyFrom(ILineFormat other) {
        // Copy all properties.
		dashStyle = other.getDashStyle();
		width = other.getWidth();
		capStyle = other.getCapStyle();
		beginArrowType = other.getBeginArrowType();
		endArrowType = other.getEndArrowType();
		beginArrowWidth = other.getBeginArrowWidth();
		miterLimit = other.getMiterLimit();
		endArrowLength = other.getEndArrowLength();
		endArrowWidth = other.getEndArrowWidth();
		beginArrowLength = other.getBeginArrowLength();
		joinType = other.getJoinType();
		shadowStyle = other.getShadowStyle();
		alignment = other.getAlignment();
		// Fields are assigned straight from the getters, so dashStyle is taken as is even when a
		// dash array is present. The switch to 11 in setDashArray is not applied here.
		dashArray = other.getDashArray();
		
		// Copy formats.
		fillFormat.copyFrom(other.getFillFormat());
		styleFormat.copyFrom(other.getStyleFormat());
    }
    
    /// <summary>
    /// Copies state from effective line data.
    /// </summary>
    /// <param name="effective">Effective data to copy from.</param>
    final void copyFromEffective(EffectiveLineData effective) {
        dashStyle = effective.getDashStyle();
		width = effective.getWidth();
		capStyle = effective.getCapStyle();
		beginArrowType = effective.getBeginArrowType();
		endArrowType = effective.getEndArrowType();
		beginArrowWidth = effective.getBeginArrowWidth();
		miterLimit = effective.getMiterLimit();
		endArrowLength = effective.getEndArrowLength();
		endArrowWidth = effective.getEndArrowWidth();
		beginArrowLength = effective.getBeginArrowLength();
		joinType = effective.getJoinType();
		shadowStyle = effective.getShadowStyle();
		alignment = effective.getAlignment();
		dashArray = effective.getDashArray();
		
		// Fill and style data with type -1 are skipped, so unset effective sub-formats leave the
		// current fill and style unchanged.
		if (effective.getFillData().getFillType() != -1)
		    fillFormat.copyFromEffective(effective.getFillData());
		
		if (effective.getStyleData().getStyleType() != -1)
		    styleFormat.copyFromEffective(effective.getStyleData());
		
		markChanged();
    }
    
    /// <summary>
    /// Gets unique shape related identifier, it changes according to all internal state changes.
    /// </summary>
    /// <returns>Unique shape related identifier.</returns>
    @Override
    public final long getShapeId() {
        // Summed as unsigned 32-bit values.
        return ((version & 0xffffffffL) + (fillFormat.getShapeId() & 0xffffffffL) & 0xffffffffL) + (styleFormat.getShapeId() & 0xffffffffL) & 0xffffffffL;
    }
    
    /// <summary>
    /// Marks as changed.
    /// </summary>
    private void markChanged() {
        // Overflow of version does no harm, because getShapeId keeps only the low 32 bits of the
        // sum. For example, a version of 0xFFFFFFFF plus a fill id of 1 and a style id of 0 gives
        // 0.
        ++version;
    }
    
    /// <summary>
    /// 	Gets parent.
    /// </summary>
    /// <returns>
    /// 	Parent.
    /// </returns>
    @Override
    public final Copyable copy() {
        // This returns the parent object itself; no new object is created.
        return parent;
    }
    
    /// <summary>
    /// 	Gets format holder.
    /// </summary>
    /// <returns>Format holder.</returns>
    @Override
    public final ColorSchemeInfo getStyle() {
        // The ancestor lookup runs only while themeFormat is null. A found ancestor is cached, but
        // a null result is looked up again on the next call.
        if (themeFormat == null)
		{
		    // The array is the out-parameter of findAncestorOfType, and its entry starts as null.
		    ColorSchemeInfo[] ancestors = new ColorSchemeInfo[] {themeFormat};
			AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, parent, ancestors);
			themeFormat = ancestors[ 0 ];
		}
		
		return themeFormat;
    }
    
    // <summary>
    // Compares the current line format to another and returns true only if
    // both line formats are the same.
    // </summary>
    @Override 
	public boolean equals(Object obj) {
		// Compare objects.
		ILineFormat other = (ILineFormat)TypeUtil.cast(obj, ILineFormat.class);
		// Objects that are not an ILineFormat compare as unequal.
		if (other == null)
			return false;
		
		// Compare line format objects.
		return equalsFormat(other);
	}
    
    @Override 
	public int hashCode() {
		return super.hashCode();
	}
    
    @Override 
	public String toString() {
		return StringUtil.concat("LineFormat: ", EnumConverter.getName(CompoundLineEnum.class, beginArrowType), ", width ", DoubleHelper.toStringInvariant(width));
	}
    
}
