/*
 * Names the kinds of header and footer fields as value objects compared by their name string. The
 * static block builds seventeen shared instances: slide number, footer, header and fourteen
 * date-time variants, and the date-time ones are also collected in allTypes. Because the
 * constructor is public, a new instance with the same name as a shared one is treated as the same
 * type by equals and areEqual, though not by ==.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public final class HeaderFooterType implements HeaderFooterTypeSource {
    private String name;
    private static HeaderFooterType slideNumber;
    private static HeaderFooterType footer;
    private static HeaderFooterType header;
    private static HeaderFooterType dateTime;
    private static HeaderFooterType dateTime1;
    private static HeaderFooterType dateTime2;
    private static HeaderFooterType dateTime3;
    private static HeaderFooterType dateTime4;
    private static HeaderFooterType dateTime5;
    private static HeaderFooterType dateTime6;
    private static HeaderFooterType dateTime7;
    private static HeaderFooterType dateTime8;
    private static HeaderFooterType dateTime9;
    private static HeaderFooterType dateTime10;
    private static HeaderFooterType dateTime11;
    private static HeaderFooterType dateTime12;
    private static HeaderFooterType dateTime13;
    /**
     * Holds the fourteen date-time types in order; slideNumber, footer and header are not in it.
     */
    private static ItemList<HeaderFooterType> allTypes;

    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Compares names only, using StringUtil.equals; null or an object of another class gives
     * false.
     */
    @Override
    public boolean equals(final Object o) {
        return o != null && TypeUtil.isInstance(o, HeaderFooterType.class) && StringUtil.equals(this.name, ((HeaderFooterType)o).name);
    }

    /**
     * Stays consistent with equals because both use only name; a null name makes this throw
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    /**
     * Handles null: two nulls are equal, and one null is never equal to a non-null value;
     * otherwise equals decides. For example, areEqual(getFooter(), new HeaderFooterType("footer"))
     * is true.
     */
    public static boolean areEqual(final HeaderFooterType left, final HeaderFooterType right) {
        return ObjectUtils.referenceEquals(left, null) ? ObjectUtils.referenceEquals(right, null) : (left.equals(right));
    }

    /**
     * The exact negation of areEqual for every pair of arguments, nulls included.
     */
    public static boolean areNotEqual(final HeaderFooterType left, final HeaderFooterType right) {
        return ObjectUtils.referenceEquals(left, null) ? (!ObjectUtils.referenceEquals(right, null)) : (!left.equals(right));
    }

    /**
     * Creates types beyond the predefined ones; the new instance is not added to allTypes.
     */
    public HeaderFooterType(final String name) {
        this.name = name;
    }

    public static HeaderFooterType getSlideNumber() {
        return HeaderFooterType.slideNumber;
    }

    public static HeaderFooterType getFooter() {
        return HeaderFooterType.footer;
    }

    public static HeaderFooterType getHeader() {
        return HeaderFooterType.header;
    }

    public static HeaderFooterType getDateTime() {
        return HeaderFooterType.dateTime;
    }

    public static HeaderFooterType getDateTime1() {
        return HeaderFooterType.dateTime1;
    }

    public static HeaderFooterType getDateTime2() {
        return HeaderFooterType.dateTime2;
    }

    public static HeaderFooterType getDateTime3() {
        return HeaderFooterType.dateTime3;
    }

    public static HeaderFooterType getDateTime4() {
        return HeaderFooterType.dateTime4;
    }

    public static HeaderFooterType getDateTime5() {
        return HeaderFooterType.dateTime5;
    }

    public static HeaderFooterType getDateTime6() {
        return HeaderFooterType.dateTime6;
    }

    public static HeaderFooterType getDateTime7() {
        return HeaderFooterType.dateTime7;
    }

    public static HeaderFooterType getDateTime8() {
        return HeaderFooterType.dateTime8;
    }

    public static HeaderFooterType getDateTime9() {
        return HeaderFooterType.dateTime9;
    }

    public static HeaderFooterType getDateTime10() {
        return HeaderFooterType.dateTime10;
    }

    public static HeaderFooterType getDateTime11() {
        return HeaderFooterType.dateTime11;
    }

    public static HeaderFooterType getDateTime12() {
        return HeaderFooterType.dateTime12;
    }

    public static HeaderFooterType getDateTime13() {
        return HeaderFooterType.dateTime13;
    }

    /**
     * Returns the shared static list itself, so an item added through it is seen by every later
     * caller.
     */
    static ItemList<HeaderFooterType> getAllTypes() {
        return HeaderFooterType.allTypes;
    }

    static {
        // Runs once when the class is initialized; the static fields have no initializers of their
        // own, so every getter returns these instances from first use.
        HeaderFooterType.slideNumber = new HeaderFooterType("slidenum");
        HeaderFooterType.footer = new HeaderFooterType("footer");
        HeaderFooterType.header = new HeaderFooterType("header");
        HeaderFooterType.dateTime = new HeaderFooterType("datetime");
        HeaderFooterType.dateTime1 = new HeaderFooterType("datetime1");
        HeaderFooterType.dateTime2 = new HeaderFooterType("datetime2");
        HeaderFooterType.dateTime3 = new HeaderFooterType("datetime3");
        HeaderFooterType.dateTime4 = new HeaderFooterType("datetime4");
        HeaderFooterType.dateTime5 = new HeaderFooterType("datetime5");
        HeaderFooterType.dateTime6 = new HeaderFooterType("datetime6");
        HeaderFooterType.dateTime7 = new HeaderFooterType("datetime7");
        HeaderFooterType.dateTime8 = new HeaderFooterType("datetime8");
        HeaderFooterType.dateTime9 = new HeaderFooterType("datetime9");
        HeaderFooterType.dateTime10 = new HeaderFooterType("datetime10");
        HeaderFooterType.dateTime11 = new HeaderFooterType("datetime11");
        HeaderFooterType.dateTime12 = new HeaderFooterType("datetime12");
        HeaderFooterType.dateTime13 = new HeaderFooterType("datetime13");
        (HeaderFooterType.allTypes = new ItemList<HeaderFooterType>()).addItem(HeaderFooterType.dateTime);
        // allTypes was created with dateTime as its first entry, and the rest follow in numeric
        // order. So index 0 holds dateTime and index n holds dateTimen for n from 1 to 13.
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime1);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime2);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime3);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime4);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime5);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime6);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime7);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime8);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime9);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime10);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime11);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime12);
        HeaderFooterType.allTypes.addItem(HeaderFooterType.dateTime13);
    }
}
