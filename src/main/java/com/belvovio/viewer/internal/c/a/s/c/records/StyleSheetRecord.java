/*
 * Container whose header type is built from 0xf13c and 9. getDataRecord prefers the child built
 * from 0x2B01; if that child is absent, it returns the one built from 0x2AFB, which may itself be
 * null.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class StyleSheetRecord extends EscherContainer {

    public StyleSheetRecord() {
        getHeader().setRecordType(TypeUtil.toRecordType(0xf13c, 9));
    }

    public DataRecordBase getDataRecord() {
        ReferenceAtom stringAtom = (ReferenceAtom) findChildValue(TypeUtil.toRecordType(0x2B01, 9));
        if (stringAtom == null) {
            PositionBase stringRecord = (PositionBase) findChildValue(TypeUtil.toRecordType(0x2AFB, 9));
            return stringRecord;
        }

        return stringAtom;
    }
}
