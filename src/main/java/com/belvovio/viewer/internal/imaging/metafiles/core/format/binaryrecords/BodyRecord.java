/*
 * Wraps a PenRecord as its body, alongside the position, size and end position copied from another
 * FormatRecord by the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.PenRecord;

public class BodyRecord extends FormatRecord {
    private PenRecord body;

    public final PenRecord getBody() {
        return body;
    }

    public final void setBody(PenRecord value) {
        body = value;
    }

    public BodyRecord(FormatRecord record) {
        super(record);
    }
}
