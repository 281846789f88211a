/*
 * Base record holding an int kind and an ID of type TId, both fixed at construction; ContentWriter
 * switches on the value returned by getKind.
 */
package com.belvovio.viewer.internal.records2;

public abstract class TypedRecord<TId> implements Element2 {
    private int type;
    private TId id;

    protected TypedRecord(int type, TId id) {
        this.setType(type);
        this.setId(id);
    }

    @Override
    public int getKind() {
        return this.type;
    }

    private void setType(int value) {
        this.type = value;
    }

    public TId getId() {
        return this.id;
    }

    private void setId(TId value) {
        this.id = value;
    }
}
