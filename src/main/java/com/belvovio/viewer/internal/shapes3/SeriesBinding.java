/*
 * A ShapeContext2 that additionally carries a pair made of an EscherContainer and an
 * ExternalStorageRecord. Both are stored together through setBindings and read back through
 * separate getters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalStorageRecord;

class SeriesBinding extends ShapeContext2 {

    private EscherContainer First;

    private ExternalStorageRecord Second;

    public SeriesBinding(ShapeLoader drawing) {
        super(drawing);
    }

    /**
     * Both values are replaced in one call. The getters return null until this has been called.
     */
    final void setBindings(EscherContainer first, ExternalStorageRecord second) {
        First = first;
        Second = second;
    }

    final EscherContainer getFirst() {
        return First;
    }

    final ExternalStorageRecord getSecond() {
        return Second;
    }
}
