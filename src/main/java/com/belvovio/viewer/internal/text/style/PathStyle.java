/*
 * Stores the drawing attributes of a path (point array, line width, two RgbColor endpoints, closed
 * and filled flags, an index range, join style, offsets, rotation, scale and fill rule) and
 * compares them field by field in equals. Defaults make a new path filled, with join style 5, unit
 * scale, no offset or rotation, and the fill rule "winding".
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class PathStyle {
    /**
     * Compared in equals through DelegateUtils.areEqual, not by reference.
     */
    private float[] points;
    private float lineWidth;
    private RgbColor startPoint;
    private RgbColor endPoint;
    private boolean closed;
    private boolean filled = true;
    private int startIndex;
    private int endIndex;
    private int joinStyle = 5;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float rotation = 0.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private String fillRule = "winding";

    /**
     * Starts with both endpoint colors as RgbColor(0, 0, 0) and both indices at 0.
     */
    public PathStyle() {
        initDefaults();
    }

    private void initDefaults() {
        startPoint = new RgbColor((short) 0, (short) 0, (short) 0);
        endPoint = new RgbColor((short) 0, (short) 0, (short) 0);
        startIndex = 0;
        endIndex = 0;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Objects whose DelegateUtils type info differs are unequal.
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj)) {
            return false;
        }
        final PathStyle other = (PathStyle)obj;
        // A null startPoint matches only another null; endPoint and fillRule follow the same rule.
        if (this.startPoint == null) {
            if (other.startPoint != null) {
                return false;
            }
        }
        else if (!this.startPoint.equals(other.startPoint)) {
            return false;
        }
        // The point arrays are compared through DelegateUtils.areEqual, so two distinct arrays can
        // still count as equal.
        if (!DelegateUtils.areEqual(this.points, other.points)) {
            return false;
        }
        if (this.endPoint == null) {
            if (other.endPoint != null) {
                return false;
            }
        }
        else if (!this.endPoint.equals(other.endPoint)) {
            return false;
        }
        if (this.fillRule == null) {
            if (other.fillRule != null) {
                return false;
            }
        }
        else if (!Strings.areEqual(this.fillRule, other.fillRule)) {
            return false;
        }
        // The flags and indices are plain value comparisons; the float fields after them compare
        // bit patterns.
        if (this.closed != other.closed) {
            return false;
        }
        if (this.filled != other.filled) {
            return false;
        }
        if (this.endIndex != other.endIndex) {
            return false;
        }
        if (this.startIndex != other.startIndex) {
            return false;
        }
        // Floats are compared by their full bit patterns, not with ==.
        if (Float.floatToIntBits(this.lineWidth) != Float.floatToIntBits(other.lineWidth)) {
            return false;
        }
        if (this.joinStyle != other.joinStyle) {
            return false;
        }
        if (Float.floatToIntBits(this.offsetX) != Float.floatToIntBits(other.offsetX)) {
            return false;
        }
        if (Float.floatToIntBits(this.offsetY) != Float.floatToIntBits(other.offsetY)) {
            return false;
        }
        if (Float.floatToIntBits(this.rotation) != Float.floatToIntBits(other.rotation)) {
            return false;
        }
        if (Float.floatToIntBits(this.scaleX) != Float.floatToIntBits(other.scaleX)) {
            return false;
        }
        if (Float.floatToIntBits(this.scaleY) != Float.floatToIntBits(other.scaleY)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
