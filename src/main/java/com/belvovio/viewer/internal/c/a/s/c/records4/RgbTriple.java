/*
 * Holds red, green and blue as separate ints, with value equality and hashing over the three.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class RgbTriple extends DeepCopyable {

    // Backing store for the <see cref="Red"/> property.
    private int red;

    // Backing store for the <see cref="Green"/> property.
    private int green;

    // Backing store for the <see cref="Blue"/> property.
    private int blue;

    public final int getRed() {
        return this.red;
    }

    /**
     * Components are stored without a range check, so values outside 0 to 255 are kept.
     */
    public final void setRed(int value) {
        this.red = value;
    }

    public final int getGreen() {
        return this.green;
    }

    public final void setGreen(int value) {
        this.green = value;
    }

    public final int getBlue() {
        return this.blue;
    }

    public final void setBlue(int value) {
        this.blue = value;
    }

    protected final boolean equalsRgb(RgbTriple other) {
        return this.red == other.red && this.green == other.green && this.blue == other.blue;
    }

    public boolean equals(Object arg0) {
        if (ObjectUtils.referenceEquals(null, arg0)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, arg0)) {
            return true;
        }

        // Instances of other runtime classes, subclasses included, never compare equal.
        if (ObjectUtils.getTypeHandle(arg0) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsRgb((RgbTriple) arg0);
    }

    public int hashCode() {
        // Red is multiplied by 397 and xored with green, then that result is multiplied by 397 and
        // xored with blue. For (1, 2, 3) this gives 399, then 158403 ^ 3 = 158400.
        return (this.red * 397 ^ this.green) * 397 ^ this.blue;
    }
}
