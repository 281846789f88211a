/*
 * Container of shape-related child records that supplies ordering pairs through getOrderKeys and
 * typed lookups for its text children.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeOptions extends SectionContainer {
    /**
     * Pairs of record type and instance, with Integer.MAX_VALUE beside types given no instance;
     * type 14100 appears twice.
     */
    private static final int[] propertyIds = new int[]{
            1007,
            Integer.MAX_VALUE,
            1017,
            Integer.MAX_VALUE,
            4057,
            Integer.MAX_VALUE,
            14100,
            Integer.MAX_VALUE,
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
            Integer.MAX_VALUE,
            1053,
            Integer.MAX_VALUE,
            14100,
            Integer.MAX_VALUE,
            11021,
            Integer.MAX_VALUE,
            11019,
            Integer.MAX_VALUE,
            1058,
            Integer.MAX_VALUE
    };

    boolean enabled = true;

    public ShapeOptions() {
        getHeader().setType(1006);
    }

    @Override
    protected int[] getOrderKeys() {
        return propertyIds;
    }

    public final Notes getPrimaryText() {
        return (Notes) findChildValue(14100);
    }

    public final Settings3 getTextProperties() {
        return (Settings3) findChildValue(1058);
    }

    /**
     * Uses the same type 14100 as getPrimaryText, so both getters return whatever findChildValue
     * yields for that type.
     */
    public final Notes getSecondaryText() {
        return (Notes) findChildValue(14100);
    }
}
