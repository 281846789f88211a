/*
 * Holds an integer width and height with value-style equality, hashing and copying; there are no
 * setters, so only the constructor or another instance's copyTo sets the fields.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;

@ReflectedAttribute
public class Size2 extends AbstractValueProvider {
    private static final Size2 Empty = new Size2();
    private int width;
    private int height;

    public Size2() {
    }

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size2)) {
            return false;
        }

        Size2 size = ((Size2)obj).copy();
        // Both dimensions must match, so 3 by 5 and 5 by 3 are different sizes.
        return size.width == this.width && size.height == this.height;
    }

    @Override
    public int hashCode() {
        // XOR of the two dimensions: 3 by 5 and 5 by 3 both hash to 6, and every square size
        // hashes to 0.
        return this.width ^ this.height;
    }

    @Override
    public String toString() {
        return StringUtil.format(CultureInfo2.getCulture(), "{{Width={0}, Height={1}}}", this.width, this.height);
    }

    /**
     * Writes the private fields of the given instance directly, which is the only way an existing
     * Size2 can be changed.
     */
    public void copyTo(Size2 TO) {
        TO.width = width;
        TO.height = height;
    }

    public Size2 copy() {
        Size2 result = new Size2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
