/*
 * Integer width and height pair with value equality, hashing and formatting; it has no setters, so
 * after construction its fields change only when it is the target of copyTo.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;

public class Size2 extends CloneBase
{
    private static final Size2 EMPTY = new Size2();

    public Size2()
        {
        }

    public Size2(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

    private int width;

    public int getWidth()
        {
            return width;
        }

    private int height;

    public int getHeight()
        {
            return height;
        }

    @Override
    public boolean equals(Object obj)
        {
            if (!(obj instanceof Size2))
            {
                return false;
            }

            // The argument is duplicated and then compared field by field, so two sizes are equal
            // exactly when width and height both match.
            Size2 another = ((Size2)obj).duplicate();
            return another.width == this.width && another.height == this.height;
        }

    @Override
    public int hashCode()
        {
            // Swapped dimensions collide: 3 by 5 and 5 by 3 both hash to 6.
            return this.width ^ this.height;
        }

    @Override
    public String toString()
        {
            return StringUtils.format(CultureInfo2.getFormatCulture(), "{{Width={0}, Height={1}}}", width, height);
        }

    /**
     * Overwrites the target's fields in place rather than creating a new object.
     */
    public void copyTo(Size2 obj)
        {
            obj.width = this.width;
            obj.height = this.height;
        }

    public Size2 duplicate()
        {
            Size2 newSize2 = new Size2();
            this.copyTo(newSize2);
            return newSize2;
        }

    @Override
    public Object clone()
        {
            return duplicate();
        }

    @Override
    public Object Clone()
        {
            return duplicate();
        }
}
