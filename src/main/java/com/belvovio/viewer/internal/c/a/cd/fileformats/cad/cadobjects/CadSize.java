/*
 * Holds a width and height as doubles, prints them in a fixed format, and converts them to integer
 * sizes by truncating each dimension. truncate builds on toRoundedSize, so both give the same
 * numbers, one as an AWT Dimension and one as an IntDimension.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.geometry6.IntDimension;

import java.awt.Dimension;

public class CadSize {

    public static final String WIDTH_HEIGHT_FORMAT = "{{Width={0}, Height={1}}}";

    private double width;

    public final double getWidth() {
        return width;
    }

    public final void setWidth(double value) {
        width = value;
    }

    private double height;

    public final double getHeight() {
        return height;
    }

    public final void setHeight(double value) {
        height = value;
    }

    /**
     * Package-private; outside code gets an empty size through createEmpty, which leaves both
     * dimensions at 0.0.
     */
    CadSize() {
    }

    public static CadSize createEmpty() {
        return new CadSize();
    }

    public CadSize(double width, double height) {
        setWidth(width);
        setHeight(height);
    }

    public final Dimension truncate() {
        return IntDimension.toAwt(toRoundedSize());
    }

    public final IntDimension toRoundedSize() {
        // Each dimension goes through MathOps.truncate before the int cast, so a 3.9 by 2.2 size
        // becomes 3 by 2, whatever the method name says.
        return new IntDimension(TypeHelper.castToInt(MathOps.truncate(getWidth()), 14),
                TypeHelper.castToInt(MathOps.truncate(getHeight()), 14));
    }

    /**
     * Returns a String that represents the current Object.
     *
     * @return String representation of the current Object.
     */
    @Override
    public String toString() {
        // The {0} and {1} placeholders receive width and height, formatted with the provider from
        // Binder.getFormatProvider().
        return Strings.format(Binder.getFormatProvider(), WIDTH_HEIGHT_FORMAT,
                new Object[]{getWidth(), getHeight()});
    }
}
