/*
 * Holds a reserved word that is kept at zero, together with a Segment body and a BrushRecordRef
 * header.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;

public class Frame extends PaintFill {
    /**
     Reserved field, must be zero

     */
    private int reserved;

    public final int getReserved() {
        return reserved;
    }

    /**
     * Any nonzero value throws ArgumentOutOfRangeException before the assignment, so reserved
     * stays 0 from construction onward.
     */
    public final void setReserved(int value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        reserved = value;
    }

    /**
     Gets or sets the body

     */
    private Segment body;

    public final Segment getBody() {
        return body;
    }

    public final void setBody(Segment value) {
        body = value;
    }

    private BrushRecordRef header;

    public final BrushRecordRef getHeader() {
        return header;
    }

    public final void setHeader(BrushRecordRef value) {
        header = value;
    }
}
