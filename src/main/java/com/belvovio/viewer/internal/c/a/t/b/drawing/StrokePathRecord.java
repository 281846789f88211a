/*
 * PathRecord variant that differs only in reporting type code 93.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

public final class StrokePathRecord extends PathRecord {
    @Override
    public int getTypeCode() {
        return 93;
    }
}
