/*
 * Groups four `Length2` sides with plain getters and setters, plus a combined hash, a dpi setter
 * for all sides and a string form. No constructor creates the sides, so `computeHash`, `setAll`
 * and `toString`'s side formatting need them assigned first.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class Margins {
    private Length2 left;
    private Length2 top;
    private Length2 right;
    private Length2 bottom;

    public Length2 getLeft() {
        return this.left;
    }

    public void setLeft(Length2 value) {
        this.left = value;
    }

    public Length2 getTop() {
        return this.top;
    }

    public void setTop(Length2 value) {
        this.top = value;
    }

    public Length2 getRight() {
        return this.right;
    }

    public void setRight(Length2 value) {
        this.right = value;
    }

    public Length2 getBottom() {
        return this.bottom;
    }

    public void setBottom(Length2 value) {
        this.bottom = value;
    }

    /**
     * Folds left, top, right and bottom in that order with the same multiplier. A null side throws
     * a `NullPointerException`.
     */
    int computeHash() {
        int hashCode = 1251186371;
        hashCode = hashCode * -1521134295 + this.getLeft().hashCode();
        hashCode = hashCode * -1521134295 + this.getTop().hashCode();
        hashCode = hashCode * -1521134295 + this.getRight().hashCode();
        return hashCode * -1521134295 + this.getBottom().hashCode();
    }

    /**
     * Sets the dpi, not the length, on every side. Each side keeps its unit and value, so its
     * pixel size rescales; for example, a 1 in margin goes from 96 px to 300 px at 300.
     */
    void setAll(float value) {
        this.getLeft().setDpi(value);
        this.getTop().setDpi(value);
        this.getRight().setDpi(value);
        this.getBottom().setDpi(value);
    }

    @Override
    public String toString() {
        // Prints in the order left, right, top, bottom, which differs from the field and hash
        // order.
        return StringUtils.format("{0}; {1}; {2}; {3};", new Object[]{this.getLeft(), this.getRight(), this.getTop(), this.getBottom()});
    }
}
