package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Document container record.
 */
public class DocumentContainer extends EscherContainer
{
    /**
     * Pairs of record type and instance; the pair order is the order children are enumerated in.
     * Types paired with Integer.MAX_VALUE are looked up below by type alone.
     */
    private final static int[] childTypeFilter = {
            61748, Integer.MAX_VALUE, 61759, Integer.MAX_VALUE,
            61762, 1, 61762, 2, 61762, 3,
            61738, Integer.MAX_VALUE
    };

    /**
     * Initializes a new instance of the {@link DocumentContainer} class.
     */
    public DocumentContainer()
    {
        // Container type 61739 with version 15.
        this.getHeader().setRecordType(61739);
        this.getHeader().setRecordVersion((byte) 15);
    }

    /**
     * @return the child record of type 61748 (the first document's child).
     */
    public final TimestampRecord getPrimaryAtom()
    {
        // The cast throws ClassCastException if the child of that type is another class.
        return (TimestampRecord) findChildValue(61748);
    }

    /**
     * @return the child record of type 61759 (the second document's child).
     */
    public final SlideListing getSecondaryAtom()
    {
        return (SlideListing) findChildValue(61759);
    }

    /**
     * @return the first entry (text record with instance 01).
     */
    public final UnicodeTextRecord getFirstEntry()
    {
        // The three text children share type 61762 and differ only by instance.
        return TypeUtil.cast(findChildByTypeAndInstance(61762, (short) 1), UnicodeTextRecord.class);
    }

    /**
     * @return the second entry (text record with instance 02).
     */
    public final UnicodeTextRecord getSecondEntry()
    {
        return TypeUtil.cast(findChildByTypeAndInstance(61762, (short) 2), UnicodeTextRecord.class);
    }

    /**
     * @return the third entry (text record with instance 03).
     */
    public final UnicodeTextRecord getThirdEntry()
    {
        return TypeUtil.cast(findChildByTypeAndInstance(61762, (short) 3), UnicodeTextRecord.class);
    }

    /**
     * Gets the child record of type 61738 (the last in the child order).
     *
     * @return the trailer record.
     */
    public final FormulaEvaluator getTrailerAtom()
    {
        return (FormulaEvaluator) findChildValue(61738);
    }

    /**
     * @return the necessary order to enumerate children.
     */
    @Override
    protected int[] getOrderKeys()
    {
        return childTypeFilter;
    }
}
