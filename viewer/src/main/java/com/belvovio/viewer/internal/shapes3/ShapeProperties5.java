/*
 * Holds a label text, a visibility flag, and an X and Y offset of the label from its point, as
 * plain fields with accessors. Visibility can be set but has no getter here.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeProperties5 extends LayoutBase {
    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }
    private String label;

    public final void setVisible(boolean value) {
        visible = value;
    }
    private boolean visible;

    /**
     * Offset of label from the point
     */
    public final double getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(double value) {
        offsetX = value;
    }
    private double offsetX;

    public final double getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(double value) {
        offsetY = value;
    }
    private double offsetY;
}
