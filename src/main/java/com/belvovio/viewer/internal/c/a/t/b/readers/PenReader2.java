/*
 * Reads a flags integer followed by two single-precision floats into a bounds record, without
 * validating any of them.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.BoundsRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class PenReader2 {
    public static BoundsRecord readPen(RecordReader reader) {
        BoundsRecord result = new BoundsRecord();
        result.setFlags(reader.readInt32());
        result.setMinX(reader.readSingle());
        result.setMinY(reader.readSingle());
        return result;
    }
}
