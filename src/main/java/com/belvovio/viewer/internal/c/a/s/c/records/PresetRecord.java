/*
 * Record whose getPresetShape looks up a child by type 0xF142 and the given shapeType, casting the
 * match to AbstractDataRecord; childTypes lists that same type.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PresetRecord extends RecordBase {
    private static final int[] childTypes = new int[] { 0xF142, Integer.MAX_VALUE };

    public final AbstractDataRecord getPresetShape(short shapeType) {
        return TypeUtil.cast(this.findChild(0xF142, shapeType), AbstractDataRecord.class);
    }

    @Override
    protected int[] getChildTypes() {
        return childTypes;
    }
}
