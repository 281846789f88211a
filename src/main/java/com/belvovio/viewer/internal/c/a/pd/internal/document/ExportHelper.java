/*
 * Static drawing and comparison helpers: float min and max, rectangle centre and outline, index
 * sorting, exact RGB comparison, a descending Integer comparator and a Unicode separator test.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Graphics2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;

import java.util.Comparator;

/**
 * Common helpers for export.
 */
public class ExportHelper
{

    private static final int DEFAULT_MODE = 1;

    /**
     * If either argument is NaN the comparison is false and a is returned, so min(1, NaN) is 1 but
     * min(NaN, 1) is NaN; max behaves the same way.
     */
    public static float min(float a, float b)
    {
        return a > b
            ? b
            : a;
    }

    public static float max(float a, float b)
    {
        return a < b
            ? b
            : a;
    }

    public static PointF2 getRectCenter(Rectangle2 rect)
    {
        // Only a non-empty rectangle gets a centre: location (10, 20) with size 40 by 60 gives
        // (30, 50); an empty one throws ArgumentNullException.
        if (!rect.isEmpty())
        {
            return new PointF2(
                rect.getLocation().getX() + rect.getWidth() / 2,
                rect.getLocation().getY() + rect.getHeight() / 2);
        }

        throw new ArgumentNullException("Please report exception. Empty rectangle.");
    }

    public static int[] sortIndices(float[] vals)
    {
        // Indices start as 0..n-1 and go to ArrayUtil.sort alongside the values, so the returned
        // array holds original positions in the order the sort leaves the values; an empty input
        // gives an empty array.
        int[] indices = new int[vals.length];
        for (int i = 0; i < vals.length; i++)
        {
            indices[i] = i;
        }

        ArrayUtil.sort(ArrayUtil.wrap(vals), ArrayUtil.wrap(indices), 0, vals.length);

        return indices;
    }

    public static void drawRectangle(Graphics2 canvas, Pen pen, Rectangle2 rect)
    {
        canvas.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public static boolean colorsClose(Color2 c1, Color2 c2)
    {
        // Channels are masked to 0-255 and their differences are whole numbers, so < 1 holds only
        // when red, green and blue are equal; alpha is not compared.
        return (MathHelper.abs((c1.getRed() & 0xFF) - (c2.getRed() & 0xFF)) < 1
            && MathHelper.abs((c1.getGreen() & 0xFF) - (c2.getGreen() & 0xFF)) < 1
            && MathHelper.abs((c1.getBlue() & 0xFF) - (c2.getBlue() & 0xFF)) < 1);
    }

    public static Comparator<Integer> descendingOrder()
    {
        return new DescendingComparator();
    }

    private static class DescendingComparator implements Comparator<Integer>
    {
        /**
         * Reverses natural order: compare(5, 3) is -1, so 5 sorts before 3; a null argument fails
         * on unboxing.
         */
        public int compareDescending(
            Integer a,
            Integer b)
        {
            int first = a;
            int second = b;
            return first > second
                ? -1
                : first < second
                ? 1
                : 0;
        }

        public int compare(Integer o1, Integer o2)
        {
            return compareDescending(o1, o2);
        }
    }

    public static boolean isSeparator(char c)
    {
        // Accepts Unicode space, line and paragraph separators, so a no-break space counts but a
        // tab, a control character, does not.
        int category = Character.getType(c);

        return (category == Character.SPACE_SEPARATOR
            || category == Character.LINE_SEPARATOR
            || category == Character.PARAGRAPH_SEPARATOR);
    }
}
