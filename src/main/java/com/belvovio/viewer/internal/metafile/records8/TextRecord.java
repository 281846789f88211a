package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

/**
 * Record with a brush rectangle, four int edges, align and mode, x and y offsets and scales, world
 * coordinates, extra spacing and a DibImage font. Every one of these takes part in equals and
 * hashCode.
 */
public class TextRecord extends AbstractRecord {
    public TextRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    /**
     *  Gets the brush.
     */
    private Rect2 brush;
    public final Rect2 getBrush() {
        return this.brush;
    }

    public final void setBrush(Rect2 value) {
        this.brush = value;
    }

    /**
     *  Gets the top.
     */
    private int top;
    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    /**
     *  Gets the right.
     */
    private int right;
    public final int getRight() {
        return this.right;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    /**
     *  Gets the bottom.
     */
    private int bottom;
    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    /**
     *  Gets the left.
     */
    private int left;
    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    /**
     *  Gets the align.
     */
    private int align;
    public final int getAlign() {
        return this.align;
    }

    public final void setAlign(int value) {
        this.align = value;
    }

    /**
     *  Gets the mode.
     */
    private int mode;
    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    /**
     *  Gets the x offset.
     */
    private long xOffset;
    public final long getXOffset() {
        return this.xOffset;
    }

    public final void setXOffset(long value) {
        this.xOffset = value;
    }

    /**
     *  Gets the y offset.
     */
    private long yOffset;
    public final long getYOffset() {
        return this.yOffset;
    }

    public final void setYOffset(long value) {
        this.yOffset = value;
    }

    /**
     *  Gets the x scale.
     */
    private long xScale;
    public final long getXScale() {
        return this.xScale;
    }

    public final void setXScale(long value) {
        this.xScale = value;
    }

    /**
     *  Gets the y scale.
     */
    private long yScale;
    public final long getYScale() {
        return this.yScale;
    }

    public final void setYScale(long value) {
        this.yScale = value;
    }

    /**
     *  Gets the world x.
     */
    private long worldX;
    public final long getWorldX() {
        return this.worldX;
    }

    public final void setWorldX(long value) {
        this.worldX = value;
    }

    /**
     *  Gets the world y.
     */
    private long worldY;
    public final long getWorldY() {
        return this.worldY;
    }

    public final void setWorldY(long value) {
        this.worldY = value;
    }

    /**
     *  Extra spacing; has no accessors.
     */
    private long extraSpacing;

    /**
     *  Gets the font.
     */
    private DibImage font;
    public final DibImage getFont() {
        return this.font;
    }

    public final void setFont(DibImage value) {
        this.font = value;
    }

    /**
     *  Compares fields of the class with another object.
     *  @param obj Other object.
     *  @return True if fields are equal.
     */
    protected final boolean equalsFields(TextRecord obj) {
        // extraSpacing is compared even though it has no accessors, so it still affects equality.
        // Any new field belongs both here and in hashCode.
        return super.equalsBase(obj)
                && ObjectUtils.equalsValue(this.brush, obj.brush)
                && this.top == obj.top
                && this.right == obj.right
                && this.bottom == obj.bottom
                && this.left == obj.left
                && this.align == obj.align
                && this.mode == obj.mode
                && this.xOffset == obj.xOffset
                && this.yOffset == obj.yOffset
                && this.xScale == obj.xScale
                && this.yScale == obj.yScale
                && this.worldX == obj.worldX
                && this.worldY == obj.worldY
                && this.extraSpacing == obj.extraSpacing
                && ObjectUtils.equalsValue(this.font, obj.font);
    }

    @Override
    /**
     *  Determines whether the specified object is equal
     *  to the current object.
     *  @param obj The object.
     *  @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
    public boolean equals(Object obj) {
        // The null check runs first, so getTypeHandle below is never handed null.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Objects with a different type handle are never equal. This also guards the cast below.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((TextRecord) obj);
    }

    /**
     *  Returns a hash code for this instance.
     *  @return A hash code for this object.
     */
    @Override
    public int hashCode() {

        // Starts from the base hash so the inherited fields count too. The step order is fixed,
        // and reordering the steps changes every hash value.
        int result = super.hashCode();

        // A null brush adds 0.
        result = (result * 397) ^ ((this.brush != null) ? this.brush.hashCode() : 0);

        // The int fields are XORed in whole. The long fields further down lose their high 32 bits
        // to the cast; for example, xScale 0x300000002 contributes 2.
        result = (result * 397) ^ this.top;

        result = (result * 397) ^ this.right;

        result = (result * 397) ^ this.bottom;

        result = (result * 397) ^ this.left;

        result = (result * 397) ^ this.align;

        result = (result * 397) ^ this.mode;

        result = (result * 397) ^ (int) this.xOffset;

        result = (result * 397) ^ (int) this.yOffset;

        result = (result * 397) ^ (int) this.xScale;

        result = (result * 397) ^ (int) this.yScale;

        result = (result * 397) ^ (int) this.worldX;

        result = (result * 397) ^ (int) this.worldY;

        result = (result * 397) ^ (int) this.extraSpacing;

        // A null font adds 0 instead of throwing.
        result = (result * 397) ^ ((this.font != null) ? this.font.hashCode() : 0);

        return result;
    }
}
