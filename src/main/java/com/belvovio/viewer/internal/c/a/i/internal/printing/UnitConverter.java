/*
 * Converts lengths between four unit codes, 0 to 3, using fixed multiplication or division
 * factors, and applies that conversion to sizes, points and rectangles. convert holds the factor
 * table; convertInt rounds its result with MathHelper.RoundToEven, and each shape helper converts
 * every coordinate separately through one of these two.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class UnitConverter {
    private UnitConverter() {
    }

    /**
     * Each pair's reverse uses the inverse factor, so 1.0 from code 0 to code 2 gives 25.4 and
     * 25.4 from 2 back to 0 gives 1.0. A code outside 0 to 3 on either side leaves the switches
     * and reaches the throw below.
     */
    public static double convert(double value, int fromUnit, int toUnit) {
        switch(fromUnit) {
            case 1:
                switch(toUnit) {
                    case 0:
                        return value / 10.0D;
                    case 1:
                        return value;
                    case 2:
                        return value * 2.54D;
                    case 3:
                        return value * 0.254D;
                }
                break;
            case 2:
                switch(toUnit) {
                    case 0:
                        return value / 25.4D;
                    case 1:
                        return value / 2.54D;
                    case 2:
                        return value;
                    case 3:
                        return value / 10.0D;
                }
                break;
            case 3:
                switch(toUnit) {
                    case 0:
                        return value / 2.54D;
                    case 1:
                        return value / 0.254D;
                    case 2:
                        return value * 10.0D;
                    case 3:
                        return value;
                }
                break;
            case 0:
                switch(toUnit) {
                    case 0:
                        return value;
                    case 1:
                        return value * 10.0D;
                    case 2:
                        return value * 25.4D;
                    case 3:
                        return value * 2.54D;
                }
        }

        throw new NotImplementedException();
    }

    public static int convertInt(int value, int fromUnit, int toUnit) {
        // Rounding happens once, after the double conversion; for example 100 from code 0 to code
        // 3 gives 254.0 and then 254.
        return (int) MathHelper.RoundToEven(convert((double)value, fromUnit, toUnit));
    }

    public static Margins convertRect(Margins rect, int fromUnit, int toUnit) {
        // Margins receives the unrounded double results, unlike the integer shapes below, which
        // each go through convertInt.
        return new Margins(convert(rect.getLeft(), fromUnit, toUnit), convert(rect.getRight(), fromUnit, toUnit), convert(rect.getTop(), fromUnit, toUnit), convert(rect.getBottom(), fromUnit, toUnit));
    }

    public static IntPoint convertSize(IntPoint size, int fromUnit, int toUnit) {
        return new IntPoint(convertInt(size.getX(), fromUnit, toUnit), convertInt(size.getY(), fromUnit, toUnit));
    }

    public static IntRect convertMargins(IntRect rect, int fromUnit, int toUnit) {
        return new IntRect(convertInt(rect.getX(), fromUnit, toUnit), convertInt(rect.getY(), fromUnit, toUnit), convertInt(rect.getWidth(), fromUnit, toUnit), convertInt(rect.getHeight(), fromUnit, toUnit));
    }

    public static DrawContext convertPoint(DrawContext point, int fromUnit, int toUnit) {
        return new DrawContext(convertInt(point.getX(), fromUnit, toUnit), convertInt(point.getY(), fromUnit, toUnit));
    }
}
