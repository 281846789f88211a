/*
 * Mutable holder for paragraph formatting: a level, four margins, line spacing, an indent, an
 * optional Matrix3, and flags for text effects, keep rules, enabled and hidden state. Each value
 * has a plain getter and setter with no checks between them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.Matrix3;

final class ParagraphStyle
{
    private int level;
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private float lineSpacing;
    private float indent;
    private boolean enabled;
    private Matrix3 matrix;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean keepTogether;
    private boolean keepWithNext;
    private boolean hidden;
    
    /**
     * Level starts at 4 and line spacing at 0.5; margins start at 0, every flag starts false and
     * the matrix starts null until setMatrix is called.
     */
    ParagraphStyle() {
        this.level = 4;
        this.lineSpacing = 0.5f;
        this.indent = 0.0f;
        this.hidden = false;
    }
    
    final boolean isEnabled() {
        return this.enabled;
    }
    
    final void setEnabled(final boolean value) {
        this.enabled = value;
    }
    
    final boolean isHidden() {
        return this.hidden;
    }
    
    final void setHidden(final boolean value) {
        this.hidden = value;
    }
    
    /**
     * Always the inverse of isHidden; there is no separate field behind it.
     */
    final boolean isShown() {
        return !this.hidden;
    }
    
    final int getLevel() {
        return this.level;
    }
    
    final void setLevel(final int value) {
        this.level = value;
    }
    
    /**
     * Null unless setMatrix was called, so callers must handle a missing matrix.
     */
    final Matrix3 getMatrix() {
        return this.matrix;
    }
    
    final void setMatrix(final Matrix3 value) {
        this.matrix = value;
    }
    
    final float getMarginLeft() {
        return this.marginLeft;
    }
    
    final void setMarginLeft(final float value) {
        this.marginLeft = value;
    }
    
    final float getMarginTop() {
        return this.marginTop;
    }
    
    final void setMarginTop(final float value) {
        this.marginTop = value;
    }
    
    final float getMarginRight() {
        return this.marginRight;
    }
    
    final void setMarginRight(final float value) {
        this.marginRight = value;
    }
    
    final float getMarginBottom() {
        return this.marginBottom;
    }
    
    final void setMarginBottom(final float value) {
        this.marginBottom = value;
    }
    
    final float getLineSpacing() {
        return this.lineSpacing;
    }
    
    final void setLineSpacing(final float value) {
        this.lineSpacing = value;
    }
    
    final float getIndent() {
        return this.indent;
    }
    
    final void setIndent(final float value) {
        this.indent = value;
    }
    
    final boolean isBold() {
        return this.bold;
    }
    
    final void setBold(final boolean value) {
        this.bold = value;
    }
    
    final boolean isItalic() {
        return this.italic;
    }
    
    final void setItalic(final boolean value) {
        this.italic = value;
    }
    
    final boolean isUnderline() {
        return this.underline;
    }
    
    final void setUnderline(final boolean value) {
        this.underline = value;
    }
    
    final boolean isStrike() {
        return this.strike;
    }
    
    final void setStrike(final boolean value) {
        this.strike = value;
    }
    
    public final boolean isKeepTogether() {
        return this.keepTogether;
    }
    
    final void setKeepTogether(final boolean value) {
        this.keepTogether = value;
    }
    
    public final boolean isKeepWithNext() {
        return this.keepWithNext;
    }
    
    final void setKeepWithNext(final boolean value) {
        this.keepWithNext = value;
    }
}
