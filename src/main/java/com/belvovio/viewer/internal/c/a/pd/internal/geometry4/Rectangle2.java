/*
 * Holds an axis-aligned rectangle as x, y, width and height, built only by parsing space-separated
 * text. GeometryUtils uses it for page boxes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Rectangle2 {
    private double x;
    private double y;
    private double width;
    private double height;

    public final double getX() {
        return this.x;
    }

    final void setX(double value) {
        this.x = value;
    }

    public final double getY() {
        return this.y;
    }

    final void setY(double value) {
        this.y = value;
    }

    public final double getWidth() {
        return this.width;
    }

    final void setWidth(double value) {
        this.width = value;
    }

    public final double getHeight() {
        return this.height;
    }

    final void setHeight(double value) {
        this.height = value;
    }

    /**
     * Reads x, y, width and height in that order; "0 0 210 297" gives width 210 and height 297.
     * The text must split into at least four parts on single spaces, or the array index fails.
     * Null or empty text gives null.
     */
    public static Rectangle2 parse(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }
        String[] parts = StringHelper.split(text, ' ');
        Rectangle2 r = new Rectangle2();
        r.setX(GeometryUtils.parseNumber(parts[0]));
        r.setY(GeometryUtils.parseNumber(parts[1]));
        r.setWidth(GeometryUtils.parseNumber(parts[2]));
        r.setHeight(GeometryUtils.parseNumber(parts[3]));
        return r;
    }
}
