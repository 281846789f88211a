/*
 * Record holding a Table payload with a kind code; kind has only a setter here and is never
 * checked.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class PayloadRecord extends AbstractRecord {

    private int kind;
    private Table payload;

    public final Table getPayload() {
        return this.payload;
    }

    public final void setPayload(Table value) {
        this.payload = value;
    }

    public final void setKind(int value) {
        this.kind = value;
    }
}
