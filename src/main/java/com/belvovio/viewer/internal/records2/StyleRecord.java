/*
 * Holds the values of one style element and passes 2 as its TypedRecord code. The fields cover a
 * transform matrix, a child collection, alignment and cap bytes, offsets, line width, margins, a
 * fill value, start and end alignments, and a set of boolean text and layout flags. Accessors
 * store and return fields as given, with two exceptions. The matrix goes through copy() in both
 * directions, and the children live in one final collection that callers change in place.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class StyleRecord extends TypedRecord<ObjectId> {
    /**
     * Created once with the record and never replaced. getChildren returns this instance, so
     * additions made through it are seen by every holder of the record.
     */
    private final BorderCollection children = new BorderCollection();
    /**
     * Starts as a new DateTime, so getMatrix can call copy() before any setMatrix call.
     */
    private DateTime matrix = new DateTime();
    private boolean enabled;
    private byte alignment;
    private float offsetX;
    private float offsetY;
    private boolean bold;
    private float lineWidth;
    /**
     * fill, start and end are reference fields that default to null and are stored without
     * copying. A caller that keeps the object it passed in therefore shares it with the record.
     */
    private OutlineIndentDistance fill;
    private byte cap;
    private Alignment start;
    private Alignment end;
    private boolean clipped;
    private boolean hidden;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean shadow;
    private boolean outline;
    private boolean rotated;
    /**
     * The margins and offsets are plain floats that start at 0 with no range checks, so negative
     * values are kept as given.
     */
    private float leftMargin;
    private float rightMargin;
    private float topMargin;
    private float bottomMargin;
    private boolean wrapped;
    private boolean fitted;

    public StyleRecord(ObjectId sourceDocument) {
        // Code 2 is this class's TypedRecord code; the other records here use 1, 14 and 15.
        super(2, sourceDocument);
    }

    public DateTime getMatrix() {
        // Hands out matrix.copy() rather than the field itself, matching setMatrix, which stores a
        // copy of its argument.
        return matrix.copy();
    }

    public void setMatrix(DateTime value) {
        matrix = value.copy();
    }

    public BorderCollection getChildren() {
        return children;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public byte getAlignment() {
        return alignment;
    }

    public void setAlignment(byte value) {
        // Stored as given, with no check on the byte's range.
        alignment = value;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float value) {
        offsetX = value;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float value) {
        offsetY = value;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public OutlineIndentDistance getFill() {
        return fill;
    }

    public void setFill(OutlineIndentDistance fill) {
        // There is no null check, so passing null returns the fill to its initial null state.
        this.fill = fill;
    }

    public byte getCap() {
        return cap;
    }

    public void setCap(byte value) {
        cap = value;
    }

    public Alignment getStart() {
        return start;
    }

    public void setStart(Alignment start) {
        this.start = start;
    }

    public Alignment getEnd() {
        return end;
    }

    public void setEnd(Alignment end) {
        this.end = end;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrike() {
        return strike;
    }

    public void setStrike(boolean strike) {
        this.strike = strike;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isOutline() {
        return outline;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public boolean isFitted() {
        return fitted;
    }

    public void setFitted(boolean fitted) {
        this.fitted = fitted;
    }
}
