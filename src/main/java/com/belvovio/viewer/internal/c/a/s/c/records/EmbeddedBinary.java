/*
 * Integer property that passes its value both to the parent and to the CellRange2 exposed by
 * getBlob.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class EmbeddedBinary extends IntProperty {
    private final CellRange2 blob;

    public EmbeddedBinary(long value) {
        super(195, false, value);
        blob = new CellRange2(value);
    }

    public CellRange2 getBlob() {
        return blob;
    }
}
