/*
 * Record with two int values. fromRecord returns its argument when it already has this type;
 * otherwise it returns a new instance, with loadFormat 0xFE, copied from the argument.
 */
package com.belvovio.viewer.internal.shapes;

class CellStyleRecord extends LoadOptions2 {
    int primaryValue;
    int secondaryValue;

    CellStyleRecord() {
        loadFormat = 0xFE;
    }

    static CellStyleRecord fromRecord(LoadOptions2 record) {
        CellStyleRecord result = com.belvovio.viewer.internal.shapes.system.lang.Casts.tryCast(record, CellStyleRecord.class);
        if (result != null)
            return result;
        result = new CellStyleRecord();
        result.copyFrom(record);
        return result;
    }
}
