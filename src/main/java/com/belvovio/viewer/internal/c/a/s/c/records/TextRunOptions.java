/*
 * Container of type 4041 whose child order comes from propertyIds, the type-and-instance pairs
 * 1036 through 1039 that also appear inside ShapeOptions.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class TextRunOptions extends DocumentNode {
    private static final int[] propertyIds = new int[]{
            1036,
            Integer.MAX_VALUE,
            2032,
            1,
            4026,
            3,
            5000,
            Integer.MAX_VALUE,
            1038,
            Integer.MAX_VALUE,
            1039,
            Integer.MAX_VALUE
    };

    public TextRunOptions() {
        getHeader().setType(4041);
    }

    @Override
    protected int[] getOrderKeys() {
        return propertyIds;
    }
}
