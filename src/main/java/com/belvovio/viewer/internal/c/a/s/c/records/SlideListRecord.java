package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Slide list container. Its children are ordered by type: 61754,
 * a {@link UnicodeTextRecord} with instance 1 and a {@link FormulaEvaluator}.
 */
public class SlideListRecord extends EscherContainer {
    /**
     * Type and instance pairs in enumeration order. Entries with Integer.MAX_VALUE are found by
     * type alone.
     */
    private final static int[] childTypeFilter = {
            61754, Integer.MAX_VALUE,
            61762, 0x1,
            61738, Integer.MAX_VALUE
    };

    /**
     * Initializes a new instance of the {@link SlideListRecord} class.
     */
    public SlideListRecord() {
        super();
        // Only the type is set; the version stays at the base default.
        getHeader().setRecordType(61745);
    }

    /**
     * Gets the text atom record.
     *
     * @return the text atom record.
     */
    public final UnicodeTextRecord getTextAtom() {
        // Looks up by type only, so instance 1 is not checked.
        return TypeUtil.cast(findChildValue(61762), UnicodeTextRecord.class);
    }

    /**
     * Gets the child record of type 61738 (the last in the child order).
     *
     * @return the trailer record.
     */
    public final FormulaEvaluator getTrailerAtom() {
        return (FormulaEvaluator) findChildValue(61738);
    }

    /**
     * @return the necessary order to enumerate children.
     */
    @Override
    protected int[] getOrderKeys() {
        return childTypeFilter;
    }
}
