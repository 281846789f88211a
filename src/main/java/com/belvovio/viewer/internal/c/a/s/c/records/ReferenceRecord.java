/*
 * Finds a child of type 0xF142 with the given instance and returns it through TypeUtil.getAs as a
 * data record.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ReferenceRecord extends RecordBase {
    /**
     * 0xF142 paired with 0x7fffffff, returned by getOrderKeys.
     */
    private static final int[] LOOKUP_KEYS = {
            0xF142, 0x7fffffff
    };

    public final AbstractDataRecord getReference(int instance) {
        return TypeUtil.getAs(findChildByTypeAndInstance(0xf142, (short) instance), AbstractDataRecord.class);
    }

    @Override
    protected int[] getOrderKeys() {
        return LOOKUP_KEYS;
    }
}
