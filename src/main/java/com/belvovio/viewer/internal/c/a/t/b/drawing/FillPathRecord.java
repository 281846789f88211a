/*
 * PathRecord variant that differs only in reporting type code 94.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

public final class FillPathRecord extends PathRecord {
    @Override
    public int getTypeCode() {
        return 94;
    }
}
