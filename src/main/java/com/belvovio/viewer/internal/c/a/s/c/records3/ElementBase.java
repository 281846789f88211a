/*
 * Abstract base that passes its constructor argument on to RecordBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

public abstract class ElementBase extends RecordBase {
    protected ElementBase(RecordBase record) {
        super(record);
    }
}
