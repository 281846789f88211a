/*
 * Mutable pair of byte codes, one for the stroke cap and one for the stroke join, with a bracketed
 * text form.
 */
package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Stroke caps and joins definition.
 */

public class StrokeCapJoin {
    private byte cap;

    public final byte getCap() {
        return cap;
    }
    public final void setCap(byte value) {
        cap = value;
    }

    private byte join;

    public final byte getJoin() {
        return join;
    }
    public final void setJoin(byte value) {
        join = value;
    }


    @Override
    public String toString() {
        // The labels Spec and CapAndJoin print the cap byte and the join byte, in that order.
        return StringHelper.format("[Spec: {0}, CapAndJoin: {1}]", new Object[] { Byte.valueOf(cap), Byte.valueOf(join) });
    }
}
