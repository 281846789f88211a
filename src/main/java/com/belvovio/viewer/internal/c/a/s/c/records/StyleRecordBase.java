/*
 * Container whose getDocumentStyle returns the child with the record type TypeUtil.toRecordType
 * builds from 0x2B03 and 9.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class StyleRecordBase extends EscherContainer {
    public BrushRecord getDocumentStyle() {
        return (BrushRecord) findChildValue(TypeUtil.toRecordType(0x2B03, 9));
    }
}
