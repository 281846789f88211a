/*
 * Keeps one set of column, border, padding and margin settings in which -1 for a byte and NaN for
 * a float or double mean unset. A format starts with every value unset and is then changed through
 * setters or by copyFrom, which reads another IFormatEffectiveSource that is a ColumnFormat or a
 * TextFrameFormat2. Every setter bumps a private counter, and getShapeId folds that counter
 * together with those of the spacing, tab, shading and owner parts into one 32-bit change number.
 * hasColumnsFlag caches a derived flag that the column-count setters and copyFrom clear. equals
 * compares field by field against either supported type, mapping the TextFrameFormat2 bullet and
 * text getters onto this class's fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;

final class ColumnFormat implements ShapeInfo, PathMetrics, IFormatEffectiveSource {
    /**
     * Components are read as x = top, y = bottom, z = right and w = left by the margin getters;
     * NaN in a component means unset.
     */
    private Vector4d margins = new Vector4d();
    private byte alignment;
    private byte leftBorderStyle;
    private byte rightBorderStyle;
    private byte columnCountValue;
    private byte topBorderStyle;
    private int columnCount;
    private double columnSpacing;
    private byte bottomBorderStyle;
    /**
     * NaN means unset; isDefault tests it with isNaN.
     */
    private float opacity;
    private byte leftBorderWidth;
    private float leftPadding;
    private float rightPadding;
    private byte topBorderWidth;
    private byte bottomBorderWidth;
    private byte shadingPattern;
    private byte keepTogether;
    private boolean wrapText;
    private byte verticalAlignment;
    /**
     * Cache for hasColumnsFlag; an empty Nullable means not yet computed.
     */
    private Nullable<Boolean> cachedFlag = new Nullable<Boolean>();
    private final ThreeDFormat owner;
    private final FillListHolder borderFormat;
    private final TextOutline shadingFormat;
    private final TextStyle5 spacingFormat;
    private final ShapeGeometry tabFormat;
    /**
     * Returned by copy() and used as the starting point of the ColorSchemeInfo ancestor search in
     * getStyle.
     */
    private Copyable document;
    /**
     * Filled lazily by getStyle.
     */
    private ColorSchemeInfo cachedDocumentHandle;
    /**
     * Incremented by markModified on each change; getShapeId uses only its low 32 bits.
     */
    private long modificationCount;
    /**
     * Shared all-NaN margin template that the first constructor copies into each new instance.
     */
    static final Vector4d emptyMargins = new Vector4d(Double.NaN);

    /**
     * Builds a format attached to a document, with parts supplied by the caller; cachedFlag keeps
     * its empty initializer, so the first hasColumnsFlag call computes it.
     */
    ColumnFormat(Copyable document, TextStyle5 spacingFormat, ThreeDFormat owner, ShapeGeometry tabFormat, FillListHolder borderFormat, TextOutline shadingFormat) {
        this.document = document;
        this.spacingFormat = spacingFormat;
        this.tabFormat = tabFormat;
        this.borderFormat = borderFormat;
        this.shadingFormat = shadingFormat;

        // Copies the template values into this instance's own margins vector.
        emptyMargins.copyTo(margins);
        alignment = -1;
        leftBorderStyle = -1;
        rightBorderStyle = -1;
        columnCountValue = -1;
        topBorderStyle = -1;
        columnCount = 0;
        columnSpacing = Double.NaN;
        bottomBorderStyle = -1;
        opacity = Float.NaN;
        leftBorderWidth = -1;
        leftPadding = Float.NaN;
        rightPadding = Float.NaN;
        topBorderWidth = -1;
        bottomBorderWidth = -1;
        shadingPattern = -1;
        keepTogether = -1;
        wrapText = false;
        verticalAlignment = -1;
        this.owner = owner;
    }

    /**
     * Builds a format with no document, creating its own spacing, tab, owner, border and shading
     * parts and handing each of them this instance.
     */
    ColumnFormat() {
        this.margins = new Vector4d(Double.NaN);
        this.alignment = -1;
        this.leftBorderStyle = -1;
        this.rightBorderStyle = -1;
        this.columnCountValue = -1;
        this.topBorderStyle = -1;
        this.columnCount = 0;
        this.columnSpacing = Double.NaN;
        this.bottomBorderStyle = -1;
        this.opacity = Float.NaN;
        this.leftBorderWidth = -1;
        this.leftPadding = Float.NaN;
        this.rightPadding = Float.NaN;
        this.topBorderWidth = -1;
        this.bottomBorderWidth = -1;
        this.shadingPattern = -1;
        this.keepTogether = -1;
        this.wrapText = false;
        this.verticalAlignment = -1;
        // Unlike the other constructor, the cache starts out holding false, so hasColumnsFlag
        // returns false without computing until a column-count setter or copyFrom clears it.
        this.cachedFlag = new Nullable<Boolean>(false);
        this.spacingFormat = new TextStyle5(this);
        this.tabFormat = new ShapeGeometry(this);
        this.owner = new ThreeDFormat(this);
        this.borderFormat = new FillListHolder(this);
        this.shadingFormat = new TextOutline(this);
    }

    /**
     * Reads the enabled state of the owner's material settings, not the column count.
     */
    public final boolean isColumnsEnabled() {
        return this.owner.getMaterialSettings().isEnabled();
    }

    @Override
    public final ITextStyleSource getSpacingFormat() {
        return getSpacingFormatImpl();
    }

    @Override
    public final IParagraphFormatSource getOwner() {
        return owner;
    }

    /**
     * Returns the stored vector itself, so writes through it do not call markModified.
     */
    public final Vector4d getMargins() {
        return margins;
    }

    public final void setMargins(Vector4d value) {
        // Copies the argument's components into the existing vector, so later changes to the
        // caller's vector do not reach this format.
        value.copyTo(margins);
        markModified();
    }

    @Override
    public final double getMarginTop() {
        return margins.x;
    }

    @Override
    public final void setMarginTop(double value) {
        // Changes one component on a copy and passes it to setMargins, which copies it in and
        // bumps the counter; the other three margins keep their values, and the other margin
        // setters work the same way.
        Vector4d updated = margins.copy();
        updated.x = value;
        setMargins(updated.copy());
    }

    @Override
    public final double getMarginRight() {
        return margins.z;
    }

    @Override
    public final void setMarginRight(double value) {
        Vector4d updated = margins.copy();
        updated.z = value;
        setMargins(updated.copy());
    }

    @Override
    public final double getMarginBottom() {
        return margins.y;
    }

    @Override
    public final void setMarginBottom(double value) {
        Vector4d updated = margins.copy();
        updated.y = value;
        setMargins(updated.copy());
    }

    @Override
    public final double getMarginLeft() {
        return margins.w;
    }

    @Override
    public final void setMarginLeft(double value) {
        Vector4d updated = margins.copy();
        updated.w = value;
        setMargins(updated.copy());
    }

    @Override
    public final byte getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(byte value) {
        alignment = value;
        markModified();
    }

    @Override
    public final byte getLeftBorderStyle() {
        return leftBorderStyle;
    }

    @Override
    public final void setLeftBorderStyle(byte value) {
        leftBorderStyle = value;
        markModified();
    }

    @Override
    public final byte getRightBorderStyle() {
        return rightBorderStyle;
    }

    @Override
    public final void setRightBorderStyle(byte value) {
        rightBorderStyle = value;
        markModified();
    }

    @Override
    public final byte getColumnCountValue() {
        return columnCountValue;
    }

    @Override
    public final void setColumnCountValue(byte value) {
        columnCountValue = value;
        markModified();
        // Clears the cache so the next hasColumnsFlag call recomputes it from the new value.
        cachedFlag = new Nullable<Boolean>();
    }

    @Override
    public final byte getTopBorderStyle() {
        return topBorderStyle;
    }

    @Override
    public final void setTopBorderStyle(byte value) {
        topBorderStyle = value;
        markModified();
    }

    @Override
    public final int getColumnCount() {
        return columnCount;
    }

    public final void setColumnCount(int value) {
        columnCount = value;
        markModified();
        cachedFlag = new Nullable<Boolean>();
    }

    @Override
    public final double getColumnSpacing() {
        return columnSpacing;
    }

    public final void setColumnSpacing(double value) {
        columnSpacing = value;
        markModified();
    }

    @Override
    public final float getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(float value) {
        opacity = value;
        markModified();
    }

    @Override
    public final IFormatDataSource getEffective() {
        // Always throws, because this class holds its values directly and offers no separate
        // effective view.
        throw new ImageFormatException("Impl classes don't need GetEffective() method.");
    }

    final FillListHolder getBorderFormat() {
        return borderFormat;
    }

    final TextOutline getShadingFormat() {
        return shadingFormat;
    }

    final TextStyle5 getSpacingFormatImpl() {
        return spacingFormat;
    }

    final void setTopBorderStyleInternal(byte value) {
        topBorderStyle = value;
        markModified();
    }

    final byte getBottomBorderStyle() {
        return bottomBorderStyle;
    }

    final void setBottomBorderStyle(byte value) {
        bottomBorderStyle = value;
        markModified();
    }

    final byte getLeftBorderWidth() {
        return leftBorderWidth;
    }

    final void setLeftBorderWidth(byte value) {
        leftBorderWidth = value;
        markModified();
    }

    final ShapeGeometry getTabFormat() {
        return tabFormat;
    }

    final float getLeftPadding() {
        return leftPadding;
    }

    final void setLeftPadding(float value) {
        leftPadding = value;
        markModified();
    }

    final float getRightPadding() {
        return rightPadding;
    }

    final void setRightPadding(float value) {
        rightPadding = value;
        markModified();
    }

    final byte getTopBorderWidth() {
        return topBorderWidth;
    }

    final void setTopBorderWidth(byte value) {
        topBorderWidth = value;
        markModified();
    }

    final byte getBottomBorderWidth() {
        return bottomBorderWidth;
    }

    final void setBottomBorderWidth(byte value) {
        bottomBorderWidth = value;
        markModified();
    }

    final byte getShadingPattern() {
        return shadingPattern;
    }

    final void setShadingPattern(byte value) {
        shadingPattern = value;
        markModified();
    }

    final byte getKeepTogether() {
        return keepTogether;
    }

    final void setKeepTogether(byte value) {
        keepTogether = value;
        markModified();
    }

    final boolean isWrapText() {
        return wrapText;
    }

    final void setWrapText(boolean value) {
        wrapText = value;
        markModified();
    }

    final byte getVerticalAlignment() {
        return verticalAlignment;
    }

    final void setVerticalAlignment(byte value) {
        verticalAlignment = value;
        markModified();
    }

    // Computed lazily; reset whenever the column count values change.
    final boolean hasColumnsFlag() {
        // The flag is true when columnCountValue > 0 or columnCount > 1. For example, -1 and 0
        // give false, and -1 and 2 give true. The cache is cleared by setColumnCountValue,
        // setColumnCount and copyFrom.
        if (!cachedFlag.hasValue()) {
            // The cache starts at false and each following line ORs in one test; because a value
            // was just set, both hasValue branches take the OR path.
            cachedFlag = new Nullable<Boolean>(false);
            (cachedFlag.hasValue() ? new Nullable<Boolean>(Boolean.valueOf(cachedFlag.getValueOrDefaultOfType(boolean.class) || this.getColumnCountValue() > 0)) : new Nullable<Boolean>()).copyTo(cachedFlag);
            (cachedFlag.hasValue() ? new Nullable<Boolean>(Boolean.valueOf(cachedFlag.getValueOrDefaultOfType(boolean.class) || this.getColumnCount() > 1)) : new Nullable<Boolean>()).copyTo(cachedFlag);
        }

        return cachedFlag.getValue();
    }

    /**
     * Links the owner to value's owner as its parent, adds value's spacing styles, takes margins
     * from TextFrameFormat2.effectiveDataOf, then reads the remaining fields through the interface
     * or the concrete type's getters.
     */
    final void copyFrom(IFormatEffectiveSource value) {
        owner.setParent(value.getOwner());
        // value.getSpacingFormat() must be a TextStyle5, or this cast throws ClassCastException.
        spacingFormat.addStyle((TextStyle5) value.getSpacingFormat());
        TextFrameFormat2.effectiveDataOf(value).copyTo(margins);
        alignment = value.getAlignment();
        leftBorderStyle = value.getLeftBorderStyle();
        rightBorderStyle = value.getRightBorderStyle();
        columnCountValue = value.getColumnCountValue();
        topBorderStyle = value.getTopBorderStyle();
        opacity = value.getOpacity();
        // Each line from here on reads from a TextFrameFormat2 when value is one and otherwise
        // casts to ColumnFormat, so any other IFormatEffectiveSource throws ClassCastException
        // here.
        tabFormat.copyFrom(TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getTabStopsImpl() : ((ColumnFormat) value).getTabFormat());
        columnCount = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getColumnCount() : ((ColumnFormat) value).getColumnCount();
        columnSpacing = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getColumnSpacing() : ((ColumnFormat) value).getColumnSpacing();
        // For a TextFrameFormat2 the fields map as bullet type to bottom border style, bullet size
        // and offset to left and right padding, bullet style to top border width, bullet char to
        // left border width, and indent level to bottom border width.
        bottomBorderStyle = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getBulletType() : ((ColumnFormat) value).getBottomBorderStyle();
        leftPadding = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getBulletSize() : ((ColumnFormat) value).getLeftPadding();
        rightPadding = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getBulletOffset() : ((ColumnFormat) value).getRightPadding();
        topBorderWidth = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getBulletStyle() : ((ColumnFormat) value).getTopBorderWidth();
        leftBorderWidth = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getBulletChar() : ((ColumnFormat) value).getLeftBorderWidth();
        bottomBorderWidth = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getIndentLevel() : ((ColumnFormat) value).getBottomBorderWidth();
        // Alignment mode, text direction, kerning and capitalization fill shading pattern,
        // keep-together, wrap and vertical alignment respectively.
        shadingPattern = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getAlignmentMode() : ((ColumnFormat) value).getShadingPattern();
        keepTogether = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getTextDirection() : ((ColumnFormat) value).getKeepTogether();
        wrapText = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).isKerning() : ((ColumnFormat) value).isWrapText();
        verticalAlignment = TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getCapitalization() : ((ColumnFormat) value).getVerticalAlignment();
        // A TextFrameFormat2 supplies its outline as the shading data model; borderFormat is not
        // touched by the copy.
        getShadingFormat().copyDataModelFrom(TypeUtil.isInstance(value, TextFrameFormat2.class) ? ((TextFrameFormat2) value).getOutlineImpl() : ((ColumnFormat) value).getShadingFormat());
        // Bumps the counter once for the whole copy, and clears the cached flag because both
        // column-count fields may have changed.
        markModified();
        cachedFlag = new Nullable<Boolean>();
    }

    /**
     * True only when each listed byte is -1, opacity and all four margins are NaN and the shading
     * format reports a data model; columnCount, columnSpacing, both paddings, bottomBorderStyle,
     * shadingPattern and wrapText are not checked.
     */
    final boolean isDefault() {
        return this.leftBorderStyle == (byte) -1 && this.rightBorderStyle == (byte) -1 && this.columnCountValue == (byte) -1 && FloatUtil.isNaN(this.opacity) && this.leftBorderWidth == (byte) -1 && this.topBorderWidth == (byte) -1 && this.bottomBorderWidth == (byte) -1 && this.keepTogether == (byte) -1 && this.verticalAlignment == (byte) -1 && this.alignment == (byte) -1 && this.topBorderStyle == (byte) -1 && DoubleHelper.isNaN(this.margins.y) && DoubleHelper.isNaN(this.margins.z) && DoubleHelper.isNaN(this.margins.w) && (DoubleHelper.isNaN(this.margins.x) && this.getShadingFormat().hasDataModel());
    }

    // Sum of the change counters of this format and its parts, kept to 32 bits.
    @Override
    public final long getShapeId() {
        // Each addition is masked again, so counters of 0xFFFFFFFF and 1 with the rest at 0 sum to
        // 0x100000000, which masks to 0; the result stays between 0 and 0xFFFFFFFF.
        return (((((modificationCount & 4294967295L) + (spacingFormat.getShapeId() & 4294967295L) & 4294967295L) + (tabFormat.getVersion() & 4294967295L) & 4294967295L) + (shadingFormat.getChangeCount() & 4294967295L) & 4294967295L) + (owner.getShapeId() & 4294967295L) & 4294967295L);
    }

    final void markModified() {
        modificationCount += 1L;
    }

    @Override
    public final Copyable copy() {
        return document;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // The ancestor search writes its result into the one-element array; if the slot stays
        // null, the cache stays empty and the search runs again on the next call.
        if (cachedDocumentHandle == null) {
            ColorSchemeInfo[] documentHandleRef = new ColorSchemeInfo[]{this.cachedDocumentHandle};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, document, documentHandleRef);
            cachedDocumentHandle = documentHandleRef[0];
        }

        return cachedDocumentHandle;
    }

    @Override
    public boolean equals(Object obj) {
        IFormatEffectiveSource that = TypeUtil.cast(obj, IFormatEffectiveSource.class);
        // An object the cast cannot turn into an IFormatEffectiveSource, including null, gives
        // false.
        if (that == null) {
            return false;
        } else if (TypeUtil.isInstance(that, ColumnFormat.class)) {
            // For a ColumnFormat, border item ids, the owner and the border fill styles (both
            // compared by reference), border widths, paddings, shading pattern, keep-together,
            // wrap, vertical alignment, spacing and tab formats must all match; bytes are widened
            // to float for floatEquals.
            if (Nullable.notEqual(this.getBorderFormat().getItemIds(), ((ColumnFormat) that).getBorderFormat().getItemIds()) || this.owner != ((ColumnFormat) that).getOwner() || this.getBorderFormat().getFillStyles() != ((ColumnFormat) that).getBorderFormat().getFillStyles() || !CommonUtil.floatEquals(this.getLeftBorderWidth(), ((ColumnFormat) that).getLeftBorderWidth()) || !CommonUtil.floatEquals(this.getBottomBorderWidth(), ((ColumnFormat) that).getBottomBorderWidth()) || !CommonUtil.floatEquals(this.getLeftPadding(), ((ColumnFormat) that).getLeftPadding()) || !CommonUtil.floatEquals(this.getRightPadding(), ((ColumnFormat) that).getRightPadding()) || !CommonUtil.floatEquals(this.getTopBorderWidth(), ((ColumnFormat) that).getTopBorderWidth()) || !CommonUtil.floatEquals(this.getShadingPattern(), ((ColumnFormat) that).getShadingPattern()) || !CommonUtil.floatEquals(this.getKeepTogether(), ((ColumnFormat) that).getKeepTogether()) || !CommonUtil.objectEquals(this.isWrapText(), ((ColumnFormat) that).isWrapText()) || !CommonUtil.floatEquals(this.getVerticalAlignment(), ((ColumnFormat) that).getVerticalAlignment()) || !CommonUtil.objectEquals(this.getSpacingFormatImpl(), ((ColumnFormat) that).getSpacingFormatImpl()) || !CommonUtil.objectEquals(this.getTabFormat(), ((ColumnFormat) that).getTabFormat())) {
                return false;
            }
        } else if (TypeUtil.isInstance(that, TextFrameFormat2.class) && (Nullable.notEqual(this.getBorderFormat().getItemIds(), ((TextFrameFormat2) that).getBulletFormatImpl().getItemIds()) || this.owner != ((TextFrameFormat2) that).getOwner() || this.getBorderFormat().getFillStyles() != ((TextFrameFormat2) that).getBulletFormatImpl().getFillStyles() || !CommonUtil.floatEquals(this.getLeftBorderWidth(), ((TextFrameFormat2) that).getBulletChar()) || !CommonUtil.floatEquals(this.getBottomBorderWidth(), ((TextFrameFormat2) that).getIndentLevel()) || !CommonUtil.floatEquals(this.getLeftPadding(), ((TextFrameFormat2) that).getBulletSize()) || !CommonUtil.floatEquals(this.getRightPadding(), ((TextFrameFormat2) that).getBulletOffset()) || !CommonUtil.floatEquals(this.getTopBorderWidth(), ((TextFrameFormat2) that).getBulletStyle()) || !CommonUtil.floatEquals(this.getShadingPattern(), ((TextFrameFormat2) that).getAlignmentMode()) || !CommonUtil.floatEquals(this.getKeepTogether(), ((TextFrameFormat2) that).getTextDirection()) || !CommonUtil.objectEquals(this.isWrapText(), ((TextFrameFormat2) that).isKerning()) || !CommonUtil.floatEquals(this.getVerticalAlignment(), ((TextFrameFormat2) that).getCapitalization()) || !CommonUtil.objectEquals(this.getSpacingFormatImpl(), ((TextFrameFormat2) that).getTextStyleImpl()) || !CommonUtil.objectEquals(this.getTabFormat(), ((TextFrameFormat2) that).getTabStopsImpl()))) {
            // Reached when a TextFrameFormat2 differs in its bullet format's item ids or fill
            // styles, its owner, any of the getters mapped in copyFrom, its text style or its tab
            // stops.
            return false;
        }

        // Every type, including implementations skipped above, must then match on all four
        // margins, alignment, the left, right and top border styles, both column-count values,
        // column spacing and opacity.
        return CommonUtil.doubleEquals(this.getMarginTop(), that.getMarginTop()) && CommonUtil.doubleEquals(this.getMarginBottom(), that.getMarginBottom()) && CommonUtil.doubleEquals(this.getMarginRight(), that.getMarginRight()) && CommonUtil.doubleEquals(this.getMarginLeft(), that.getMarginLeft()) && CommonUtil.floatEquals(this.getAlignment(), that.getAlignment()) && CommonUtil.floatEquals(this.getLeftBorderStyle(), that.getLeftBorderStyle()) && CommonUtil.floatEquals(this.getRightBorderStyle(), that.getRightBorderStyle()) && CommonUtil.floatEquals(this.getColumnCountValue(), that.getColumnCountValue()) && CommonUtil.floatEquals(this.getTopBorderStyle(), that.getTopBorderStyle()) && CommonUtil.floatEquals(this.getColumnCount(), that.getColumnCount()) && CommonUtil.doubleEquals(this.getColumnSpacing(), that.getColumnSpacing()) && CommonUtil.floatEquals(this.getOpacity(), that.getOpacity());
    }

    @Override
    public int hashCode() {
        // Uses Object's identity-based hash code.
        return super.hashCode();
    }
}
