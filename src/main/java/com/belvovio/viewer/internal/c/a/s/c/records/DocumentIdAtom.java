/*
 * Record carrying a document identifier in the value field inherited from ParagraphProperties2,
 * with version 1 and its record type set at construction.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DocumentIdAtom extends ParagraphProperties2 {
    public DocumentIdAtom() {
        getHeader().setVersion((byte) 1);
        getHeader().setType(TypeUtil.toRecordType(1009, 9));
    }

    public long getDocumentId() {
        return value;
    }

    public void setDocumentId(long value) {
        this.value = value;
    }
}
