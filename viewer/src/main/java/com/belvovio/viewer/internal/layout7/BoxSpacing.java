/*
 * A mutable holder for four margins, four paddings, and visible and enabled flags. It has no
 * constructor or checks, so every value starts at zero or false until a setter is called.
 */
package com.belvovio.viewer.internal.layout7;

final class BoxSpacing {
    /**
     * Margins and paddings are plain floats with no unit stored here.
     */
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private float marginLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private float paddingLeft;
    /**
     * A new instance starts hidden and disabled because booleans default to false.
     */
    private boolean visible;
    private boolean enabled;

    final float getMarginTop() {
        return marginTop;
    }

    /**
     * Setters store any float as given, including negatives or NaN, with no range check.
     */
    final void setMarginTop(float value) {
        marginTop = value;
    }

    final float getMarginRight() {
        return marginRight;
    }

    final void setMarginRight(float value) {
        marginRight = value;
    }

    final float getMarginBottom() {
        return marginBottom;
    }

    final void setMarginBottom(float value) {
        marginBottom = value;
    }

    final float getMarginLeft() {
        return marginLeft;
    }

    final void setMarginLeft(float value) {
        marginLeft = value;
    }

    final float getPaddingTop() {
        return paddingTop;
    }

    final void setPaddingTop(float value) {
        paddingTop = value;
    }

    final float getPaddingRight() {
        return paddingRight;
    }

    final void setPaddingRight(float value) {
        paddingRight = value;
    }

    final float getPaddingBottom() {
        return paddingBottom;
    }

    final void setPaddingBottom(float value) {
        paddingBottom = value;
    }

    final float getPaddingLeft() {
        return paddingLeft;
    }

    final void setPaddingLeft(float value) {
        paddingLeft = value;
    }

    /**
     * The two flag accessors are public, while the spacing accessors are package-private.
     */
    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
