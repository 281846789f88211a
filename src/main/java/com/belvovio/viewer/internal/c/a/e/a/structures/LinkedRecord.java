/*
 * A header-based record holding an integer id and a reference to a following BaseRecord, both
 * behind plain accessors.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class LinkedRecord extends HeaderBase {
    private int id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    private BaseRecord next;

    public final BaseRecord getNext() {
        return this.next;
    }

    public final void setNext(BaseRecord value) {
        this.next = value;
    }
}
