/*
 * Escher container of type 0xF12D and version 0x0F. It exposes a fill child, the 0xF142 child with
 * instance 1, and a 0xF12A child. ORDER_KEYS gives the pairs of record type and instance used to
 * order its children.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CellRange extends EscherContainer {
    /**
     * Type 0xF142 appears three times with instances 1, 2 and 3, so children of that type are
     * ordered by instance.
     */
    private static final int[] ORDER_KEYS = new int[]{0xF136, Integer.MAX_VALUE, 0xF142, 1, 0xF142, 2,
            0xF142, 3, 0xF12A, Integer.MAX_VALUE};

    public CellRange() {
        super(0xF12D);
        this.getHeader().setVersion((byte) 0x0F);
    }

    public final FillRecord getFill() {
        return (FillRecord) this.findChildValue(0xF136);
    }

    public final UnicodeTextRecord getUnicodeText() {
        // Only the child with instance 1 is returned. The other 0xF142 instances have no getter.
        return TypeUtil.cast(findChildByTypeAndInstance(0xF142, (short) 1), UnicodeTextRecord.class);
    }

    public final FormulaEvaluator getFormulaEvaluator() {
        return (FormulaEvaluator) this.findChildValue(0xF12A);
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
