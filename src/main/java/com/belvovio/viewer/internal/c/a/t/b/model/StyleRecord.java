/*
 * ExtendedRecord subtype holding flags, weight, length, stride and a reserved word; only the
 * reserved word is validated.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.core.shared.toolkit.exceptions.ArgumentOutOfRangeException2;

public class StyleRecord extends ExtendedRecord {

    private int flags;
    private int weight;
    private int length;
    private int stride;
    private int reserved;

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    /**
     * Only zero is accepted. Any other value throws ArgumentOutOfRangeException2 and leaves the
     * field unchanged, so the field stays zero from construction on.
     */
    public final void setReserved(int value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            this.reserved = value;
        }
    }
}
