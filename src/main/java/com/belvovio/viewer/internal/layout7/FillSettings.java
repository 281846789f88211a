/*
 * Immutable holder for a color element, x and y offsets, a visibility flag, a blur radius and a
 * label.
 */
package com.belvovio.viewer.internal.layout7;

final class FillSettings {
    private XmlElementNode color;
    private double offsetX;
    private boolean visible;
    private double blurRadius;
    private double offsetY;
    private String label;

    /**
     * The argument order differs from the field order: the fourth argument sets offsetY and the
     * fifth sets blurRadius.
     */
    FillSettings(XmlElementNode xmlElementNode, double d, boolean z, double d2, double d3, String str) {
        this.color = xmlElementNode;
        this.offsetX = d;
        this.visible = z;
        this.blurRadius = d3;
        this.offsetY = d2;
        this.label = str;
    }

    final XmlElementNode getColor() {
        return this.color;
    }

    final double getOffsetX() {
        return this.offsetX;
    }

    final boolean isVisible() {
        return this.visible;
    }

    final double getBlurRadius() {
        return this.blurRadius;
    }

    final double getOffsetY() {
        return this.offsetY;
    }

    final String getLabel() {
        return this.label;
    }
}
