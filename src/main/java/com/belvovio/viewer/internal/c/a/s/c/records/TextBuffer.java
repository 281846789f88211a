/*
 * Record type with no behaviour of its own; both constructors pass their arguments straight to
 * RawDataRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class TextBuffer extends RawDataRecord {
    public TextBuffer(int version, int recLen) {
        super(version, recLen);
    }

    public TextBuffer(int outerType, byte[] data) {
        super(outerType, data);
    }
}
