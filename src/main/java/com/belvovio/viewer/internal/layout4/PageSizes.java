/*
 * Holds standard paper sizes in points, a lookup from integer ids 1 to 14 to those sizes, and two
 * helpers for comparing and combining sizes. The constants are built from inch or millimeter
 * values through DisplayUnitsConverter. The static block fills the dictionary once, when the class
 * loads.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

class PageSizes {
    /**
     * Threshold for approximatelyEqual: 0.001 mm expressed in points.
     */
    public static final float tolerance = DisplayUnitsConverter.millimeterToPoint(0.001f);

    public static final SizeF2 Statement = new SizeF2(DisplayUnitsConverter.inchToPoint(5.5f), DisplayUnitsConverter.inchToPoint(8.5f));
    public static final SizeF2 Letter = new SizeF2(DisplayUnitsConverter.inchToPoint(8.5f), DisplayUnitsConverter.inchToPoint(11));
    public static final SizeF2 Tabloid = new SizeF2(DisplayUnitsConverter.inchToPoint(11), DisplayUnitsConverter.inchToPoint(17));
    public static final SizeF2 Legal = new SizeF2(DisplayUnitsConverter.inchToPoint(8.5f), DisplayUnitsConverter.inchToPoint(14));
    public static final SizeF2 A3 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(297), DisplayUnitsConverter.millimeterToPoint(420));
    public static final SizeF2 A4 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(210), DisplayUnitsConverter.millimeterToPoint(297));
    public static final SizeF2 A5 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(148), DisplayUnitsConverter.millimeterToPoint(210));
    public static final SizeF2 A6 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(105), DisplayUnitsConverter.millimeterToPoint(148));
    public static final SizeF2 B4 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(257), DisplayUnitsConverter.millimeterToPoint(364));
    public static final SizeF2 B5 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(182), DisplayUnitsConverter.millimeterToPoint(257));
    public static final SizeF2 B6 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(128), DisplayUnitsConverter.millimeterToPoint(182));
    public static final SizeF2 B7 = new SizeF2(DisplayUnitsConverter.millimeterToPoint(100), DisplayUnitsConverter.millimeterToPoint(148));
    public static final SizeF2 Index3x5 = new SizeF2(DisplayUnitsConverter.inchToPoint(3), DisplayUnitsConverter.inchToPoint(5));
    public static final SizeF2 Monarch = new SizeF2(DisplayUnitsConverter.inchToPoint(3.75f), DisplayUnitsConverter.inchToPoint(6.75f));

    /**
     * Shared by all callers. getSizesById hands out this same dictionary, so anything added
     * through it shows up in every later lookup.
     */
    private static Dictionary<Integer, SizeF2> sizesById;

    public static Dictionary<Integer, SizeF2> getSizesById() {
        return sizesById;
    }

    private static void setSizesById(Dictionary<Integer, SizeF2> value) {
        sizesById = value;
    }

    static {
        // The constants are declared above this block, so Java's textual initialization order sets
        // them before they are copied in. Moving the block above them would call copy() on null
        // fields.
        setSizesById(new Dictionary<Integer, SizeF2>());
        getSizesById().addItem(1, Statement.copy());
        getSizesById().addItem(2, Letter.copy());
        getSizesById().addItem(3, Tabloid.copy());
        getSizesById().addItem(4, Legal.copy());
        getSizesById().addItem(5, A3.copy());
        getSizesById().addItem(6, A4.copy());
        getSizesById().addItem(7, A5.copy());
        getSizesById().addItem(8, A6.copy());
        getSizesById().addItem(9, B4.copy());
        getSizesById().addItem(10, B5.copy());
        getSizesById().addItem(11, B6.copy());
        getSizesById().addItem(12, B7.copy());
        getSizesById().addItem(13, Index3x5.copy());
        getSizesById().addItem(14, Monarch.copy());
    }

    /**
     * True only when the difference is strictly below tolerance, so values exactly one tolerance
     * apart count as different. The order of the arguments does not matter.
     */
    public static boolean approximatelyEqual(float d1, float d2) {
        return MathUtils.abs(d1 - d2) < tolerance;
    }

    /**
     * Takes the larger width and the larger height separately rather than summing them. For
     * example, 100x200 and 150x120 give 150x200, a box that encloses both.
     */
    public static SizeF2 add(SizeF2 d1, SizeF2 d2) {
        return new SizeF2(MathUtils.maxFloat(d1.getWidth(), d2.getWidth()), MathUtils.maxFloat(d1.getHeight(), d2.getHeight()));
    }
}
