/*
 * Holds a record's integer type and size and a reference to a deep-copyable owner, alongside the
 * ArrayBase state given to the parent constructor. Each setter stores its value as given, with no
 * checks, and the owner reads as null until it is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class AllocatorFactory extends ArrayBase {

    public AllocatorFactory(ArrayBase arrayBase) {
        super(arrayBase);
    }

    private int type;
    private int size;
    private DeepCopyable owner;

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final DeepCopyable getOwner() {
        return owner;
    }

    public final void setOwner(DeepCopyable value) {
        this.owner = value;
    }

}
