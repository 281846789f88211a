/*
 * Mutable set of layout and display settings with package-visible defaults, such as scale 100, one
 * column and lastIndex -1.
 */
package com.belvovio.viewer.internal.shapes;

public class LayoutState {
    boolean enabled = true;

    boolean visible = true;

    HyperlinkResolver fillStyle;

    Painter borderStyle;

    Visitor format;

    int lastIndex = -1;

    int offset = 0;

    BinaryDoubleOperator colorScheme = ArithmeticOps.INSTANCE;

    Argument[] tabList = null;

    Encoding2 baseAsNumber;

    int columns = 1;

    int scale = 100;

    boolean active = true;

    LayoutSettings settings = new LayoutSettings();


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Visitor getFormat() {
        return format;
    }

    int getScale() {
        return scale;
    }

    boolean copyFrom(LayoutState source) {
        // Copies visibility, enabled state, format and border only when both lastIndex and scale
        // match, and reports whether it did; the other fields stay as they were.
        if (source.lastIndex == lastIndex && source.scale == scale) {
            visible = source.visible;
            enabled = source.enabled;
            format = source.format;
            borderStyle = source.borderStyle;
            return true;
        } else
            return false;
    }
}
