/*
 * Holds the border appearance values: color, width, offset, style, spacing, scale and visibility.
 * Equality and hashing are value-based, and cloning goes through Object.clone. The default color
 * is black with an alpha modifier of 0.4.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.core.document.layout.internal.ObjectUtil;

class BorderFormat extends ComparableValue2 implements Cloneable {
    private ColorTransform color = new NamedColor("black");
    private double width;
    private Angle widthMeasure = new Angle(0.0);
    private double offset;
    private int style = 7;
    private Angle leftSpacing = new Angle(0.0);
    private Angle rightSpacing = new Angle(0.0);
    private double scaleX = 1.0D;
    private double scaleY = 1.0D;
    private boolean visible = true;

    // - Constructors

    BorderFormat() {
        // A fresh NamedColor has its alpha modifier set here. The default border color therefore
        // starts at 0.4 alpha.
        color.setAlphaModifier(new Stroke2());
        color.getAlphaModifier().setValue(0.4D);
    }

    // - Methods

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        } else {
            // The cast relies on super.equals having returned true for obj. Doubles are compared
            // through DoubleComparer, and the object fields through ObjectUtil.equalObjects.
            BorderFormat other = (BorderFormat) obj;
            return other.visible == visible && other.style == style && DoubleComparer.equal(other.width, width) && DoubleComparer.equal(other.offset, offset) && DoubleComparer.equal(other.scaleX, scaleX) && DoubleComparer.equal(other.scaleY, scaleY) && ObjectUtil.equalObjects(other.color, color) && ObjectUtil.equalObjects(other.widthMeasure, widthMeasure) && ObjectUtil.equalObjects(other.leftSpacing, leftSpacing) && ObjectUtil.equalObjects(other.rightSpacing, rightSpacing);
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields with XOR. The Angle fields add only their raw values.
        int result = super.hashCode();
        if (color != null) {
            result ^= color.hashCode();
        }

        result ^= HashUtils.hash(width);
        result ^= HashUtils.hash(widthMeasure.getRawValue());
        result ^= HashUtils.hash(offset);
        result ^= style;
        result ^= HashUtils.hash(leftSpacing.getRawValue());
        result ^= HashUtils.hash(rightSpacing.getRawValue());
        result ^= HashUtils.hash(scaleX);
        result ^= HashUtils.hash(scaleY);
        result ^= HashUtils.hashBoolean(visible);
        return result;
    }


    @Override
    final ComparableValue2 copy() {
        // The clone is shallow. Only color gets its own copy, while widthMeasure and both spacing
        // Angles stay shared with the original.
        BorderFormat copy = (BorderFormat) memberwiseClone();
        if (color != null) {
            copy.color = color.copy();
        }

        return copy;
    }

    @Override
    final int computeKey() {
        // A fixed key, 6, for every BorderFormat instance.
        return 6;
    }

    @Override
    final boolean isEmpty() {
        // Only the numeric measures count here, with the Angles taken in degrees. Color, style and
        // visibility do not affect the result.
        return DoubleComparer.isEmptyLayout(width, widthMeasure.getDegrees(), offset, leftSpacing.getDegrees(), rightSpacing.getDegrees(), scaleX, scaleY);
    }

    final boolean hasUnitScale() {
        // Returns true only when both scaleX and scaleY count as 1 under DoubleComparer.
        return DoubleComparer.isUnit(scaleX) && DoubleComparer.isUnit(scaleY);
    }

    final ColorTransform getColor() {
        return color;
    }

    final void setColor(ColorTransform value) {
        color = value;
    }

    final int getStyle() {
        return style;
    }

    final void setStyle(int value) {
        style = value;
    }

    final double getWidth() {
        return width;
    }

    final void setWidth(double value) {
        width = value;
    }

    final Angle getWidthMeasure() {
        return widthMeasure;
    }

    final void setWidthMeasure(Angle value) {
        widthMeasure = value;
    }

    final double getOffset() {
        return offset;
    }

    final void setOffset(double value) {
        offset = value;
    }

    final Angle getLeftSpacing() {
        return leftSpacing;
    }

    final void setLeftSpacing(Angle value) {
        leftSpacing = value;
    }

    final Angle getRightSpacing() {
        return rightSpacing;
    }

    final void setRightSpacing(Angle value) {
        rightSpacing = value;
    }

    final double getScaleX() {
        return scaleX;
    }

    final void setScaleX(double value) {
        scaleX = value;
    }

    final double getScaleY() {
        return scaleY;
    }

    final void setScaleY(double value) {
        scaleY = value;
    }

    final boolean isVisible() {
        return visible;
    }

    final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * The class implements Cloneable, so clone() is expected to succeed. Any
     * CloneNotSupportedException is rethrown unchecked.
     */
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
