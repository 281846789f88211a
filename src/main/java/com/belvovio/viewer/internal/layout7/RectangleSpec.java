/*
 * Holds a rectangle as four unparsed length strings and turns them into a BoundsRect when asked.
 * Each string is first read as a plain number of points and otherwise converted through the given
 * length context. copy gives a field-by-field copy through Object.clone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class RectangleSpec implements Cloneable {
    private String left;
    private String top;
    private String width;
    private String height;

    RectangleSpec(String left, String top, String width, String height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    final RectangleSpec copy() {
        return (RectangleSpec) memberwiseClone();
    }

    private static float parseLength(String s, LengthContext ctx) {
        // A string that parses as a number is used as is, e.g. "12.5" gives 12.5f; a NaN result
        // sends the string to ctx.toPoints.
        double val = OoxmlAttributeReader.parseDouble(s, null);
        if (!Double.isNaN(val)) {
            return (float) val;
        }
        return (float) ctx.toPoints(s);
    }

    final String getLeft() { return left; }
    final String getTop() { return top; }
    final String getWidth() { return width; }
    final String getHeight() { return height; }

    final BoundsRect toRectangle(LengthContext ctx, boolean useVmlHeight) {
        try {
            BoundsRect rect = BoundsRect.of(
                    parseLength(left, ctx),
                    parseLength(top, ctx),
                    parseLength(width, ctx),
                    parseLength(height, ctx));

            // The height string is replaced here: "h" is resolved through the context as a bottom
            // edge, and height becomes bottom minus top, e.g. bottom 100 and top 30 give 70.
            if (useVmlHeight) {
                float bottomY = parseLength("h", ctx);
                rect = new BoundsRect(rect.getX(), rect.getY(), rect.getWidth(), bottomY - rect.getY());
            }

            return rect;
        } catch (Exception ex) {
            return BoundsRect.EMPTY;
        }
    }

    /**
     * The class implements Cloneable, so clone succeeds; the checked exception is wrapped as an
     * unchecked one.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
