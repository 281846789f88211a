/*
 * Integer point with value-copy helpers: copy and both clone methods return a fresh Point2 filled
 * through copyTo, and getEmpty hands out one shared origin instance. Equality compares
 * coordinates, and the hash is their XOR.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

@ReflectedAttribute
public class Point2 extends AbstractValueProvider {

    /**
     * Shared by every getEmpty caller; passing it as the destination of copyTo would change the
     * origin all of them see.
     */
    private static final Point2 EMPTY = new Point2();
    private int posX;
    private int posY;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public static Point2 getEmpty() {
        return EMPTY;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2)) {
            return false;
        }

        Point2 from = ((Point2) obj).copy();
        return from.getX() == getX() && from.getY() == getY();
    }

    @Override
    public int hashCode() {
        // XOR makes swapped and equal coordinates collide: (1,2) and (2,1) both give 3, and any
        // (n,n) gives 0.
        return posX ^ posY;
    }

    @Override
    public String toString() {
        return StringUtil.formatWith(CultureInfo2.getCulture(), "{{X={0}, Y={1}}}", posX, posY);
    }

    public void copyTo(Point2 dest) {
        dest.posX = posX;
        dest.posY = posY;
    }

    public Point2 copy() {
        Point2 result = new Point2();
        copyTo(result);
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
