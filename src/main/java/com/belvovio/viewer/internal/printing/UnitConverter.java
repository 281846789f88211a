/*
 * Converts lengths between four unit codes, 0 through 3, using fixed factors. convertDouble holds
 * the whole factor table, and every other method converts each component through it; the int-based
 * ones round each component on its own. A code outside 0 to 3 on either side throws
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.printing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

public final class UnitConverter {
    private UnitConverter() {
    }

    /**
     * The outer switch picks the source code and the inner one the target; matching codes return
     * the value unchanged, and each factor is the inverse of the reverse pair's, e.g. 0 to 1
     * multiplies by 10 and 1 to 0 divides by 10; convertDouble(2, 0, 2) gives 50.8.
     */
    public static double convertDouble(double value, int oldUnit, int newUnit) {
        switch (oldUnit) {
            case 0:
                switch (newUnit) {
                    case 0:
                        return value;
                    case 1:
                        return value * 10.0;
                    case 2:
                        return value * 25.4;
                    case 3:
                        return value * 2.54;
                    // Each inner default breaks to the outer break, so an unknown target falls
                    // through to the throw at the end.
                    default:
                        break;
                }
                break;
            case 1:
                switch (newUnit) {
                    case 0:
                        return value / 10.0;
                    case 1:
                        return value;
                    case 2:
                        return value * 2.54;
                    case 3:
                        return value * 0.254;
                    default:
                        break;
                }
                break;
            case 2:
                switch (newUnit) {
                    case 0:
                        return value / 25.4;
                    case 1:
                        return value / 2.54;
                    case 2:
                        return value;
                    case 3:
                        return value / 10.0;
                    default:
                        break;
                }
                break;
            case 3:
                switch (newUnit) {
                    case 0:
                        return value / 2.54;
                    case 1:
                        return value / 0.254;
                    case 2:
                        return value * 10.0;
                    case 3:
                        return value;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Reached only when a source or target code is outside 0 to 3, e.g. convertDouble(1, 0, 4)
        // or convertDouble(1, 7, 0).
        throw new NotSupportedException();
    }

    public static int convertInt(int value, int oldUnit, int newUnit) {
        // Converts in double precision and then rounds, so small values can vanish: convertInt(3,
        // 0, 2) rounds 76.2 to 76, and convertInt(4, 2, 3) rounds 0.4 to 0.
        return (int) MathHelper.round(convertDouble(value, oldUnit, newUnit));
    }

    public static Margins convertMargins(Margins margins, int oldUnit, int newUnit) {
        // Each side is rounded separately: left and right of 4 each, converted from 2 to 3, become
        // 0 and 0 even though their 0.8 total would round to 1.
        return new Margins(convertInt(margins.getLeft(), oldUnit, newUnit), convertInt(margins.getRight(), oldUnit, newUnit), convertInt(margins.getTop(), oldUnit, newUnit), convertInt(margins.getBottom(), oldUnit, newUnit));
    }

    public static IntPoint convertSize(IntPoint size, int oldUnit, int newUnit) {
        // Both coordinates go through convertInt, so they are rounded the same way as margins.
        return new IntPoint(convertInt(size.getX(), oldUnit, newUnit), convertInt(size.getY(), oldUnit, newUnit));
    }

    public static Rectangle3 convertRectangleF(Rectangle3 rectangle, int oldUnit, int newUnit) {
        // Uses convertDouble for all four fields, so nothing is rounded; converting from 2 to 3
        // divides x, y, width and height by 10.
        return new Rectangle3(convertDouble(rectangle.getX(), oldUnit, newUnit), convertDouble(rectangle.getY(), oldUnit, newUnit), convertDouble(rectangle.getWidth(), oldUnit, newUnit), convertDouble(rectangle.getHeight(), oldUnit, newUnit));
    }

    public static Size2 convertSizeF(Size2 size, int oldUnit, int newUnit) {
        return new Size2(convertDouble(size.getWidth(), oldUnit, newUnit), convertDouble(size.getHeight(), oldUnit, newUnit));
    }
}
