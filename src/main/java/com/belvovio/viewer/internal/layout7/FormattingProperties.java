/*
 * Holds one set of box formatting values: margins and padding for each of the four sides, a font
 * name and family, a shading matrix, a border path and start and end border markers. Every field
 * has a plain getter and setter with no checks or derived values. Callers therefore decide what
 * combinations are meaningful, and a value set here is read back exactly as stored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

final class FormattingProperties {

    /**
     * Margins for each side start at 0 until their setter is called. Setters store any float
     * given, including negative values.
     */
    private float leftMargin;
    private float rightMargin;
    private float topMargin;
    private float bottomMargin;
    /**
     * Padding for each side also starts at 0 and is independent of the margins. Nothing here adds
     * padding and margin together.
     */
    private float leftPadding;
    private float rightPadding;
    private float topPadding;
    private float bottomPadding;
    /**
     * The font name and family are separate strings that both start null. Setting one leaves the
     * other unchanged.
     */
    private String fontName;
    private String fontFamily;
    /**
     * The shading, border and both markers start null, so any reader of these getters must handle
     * an unset value.
     */
    private Matrix3 shading;
    private PathFactory border;
    /**
     * The start and end markers are stored apart from the border path, and setting one does not
     * touch the others.
     */
    private ShapeMarker startBorder;
    private ShapeMarker endBorder;

    final float getLeftMargin() {
        return leftMargin;
    }

    final void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    final float getRightMargin() {
        return rightMargin;
    }

    final void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    final float getTopMargin() {
        return topMargin;
    }

    final void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    final float getBottomMargin() {
        return bottomMargin;
    }

    final void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    final float getLeftPadding() {
        return leftPadding;
    }

    final void setLeftPadding(float leftPadding) {
        this.leftPadding = leftPadding;
    }

    final float getRightPadding() {
        return rightPadding;
    }

    final void setRightPadding(float rightPadding) {
        this.rightPadding = rightPadding;
    }

    final float getTopPadding() {
        return topPadding;
    }

    final void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
    }

    final float getBottomPadding() {
        return bottomPadding;
    }

    final void setBottomPadding(float bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    final String getFontName() {
        return fontName;
    }

    final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    final String getFontFamily() {
        return fontFamily;
    }

    final void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    final Matrix3 getShading() {
        return shading;
    }

    final void setShading(Matrix3 shading) {
        this.shading = shading;
    }

    final PathFactory getBorder() {
        return border;
    }

    final void setBorder(PathFactory border) {
        this.border = border;
    }

    final ShapeMarker getStartBorder() {
        return startBorder;
    }

    final void setStartBorder(ShapeMarker startBorder) {
        this.startBorder = startBorder;
    }

    final ShapeMarker getEndBorder() {
        return endBorder;
    }

    final void setEndBorder(ShapeMarker endBorder) {
        this.endBorder = endBorder;
    }
}
