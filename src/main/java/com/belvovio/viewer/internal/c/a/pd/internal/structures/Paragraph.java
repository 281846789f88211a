/*
 * Holds mutable paragraph layout settings: tab stops, a border, left and right indents, spacing
 * before, after and between lines, a column count, and visible and locked flags. Each field has a
 * plain getter and setter, and toString prints them all through ObjectStringifier.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structures;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectStringifier;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;

public class Paragraph {
    /**
     * Typed as an ImageData array and null until set. The setter stores the caller's array
     * reference rather than a copy.
     */
    private ImageData[] tabStops;
    private Border border;
    private float leftIndent;
    private float rightIndent;
    private float spaceBefore;
    /**
     * Columns is the only integer setting; the spacing and indent fields are floats.
     */
    private int columns;
    private float spaceAfter;
    private float lineSpacing;
    /**
     * Both flags start false, so a new Paragraph reports not visible and not locked until a setter
     * changes them.
     */
    private boolean visible;
    private boolean locked;

    public final ImageData[] getTabStops() {
        return this.tabStops;
    }

    public final void setTabStops(ImageData[] tabStops) {
        this.tabStops = tabStops;
    }

    public final Border getBorder() {
        return this.border;
    }

    /**
     * Accepts null, and no other field is updated when the border changes.
     */
    public final void setBorder(Border border) {
        this.border = border;
    }

    public final float getLeftIndent() {
        return this.leftIndent;
    }

    public final void setLeftIndent(float leftIndent) {
        this.leftIndent = leftIndent;
    }

    public final float getRightIndent() {
        return this.rightIndent;
    }

    public final void setRightIndent(float rightIndent) {
        this.rightIndent = rightIndent;
    }

    public final float getSpaceBefore() {
        return this.spaceBefore;
    }

    public final void setSpaceBefore(float spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public final float getSpaceAfter() {
        return this.spaceAfter;
    }

    public final void setSpaceAfter(float spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    public final void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public String toString() {
        return ObjectStringifier.describeFields(this);
    }
}
