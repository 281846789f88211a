/*
 * Structure record combining a TextRecord outline and a ClipRecord brush with a mode restricted to
 * zero.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;

public class StyleRecord extends BaseStructure {
    private int mode;

    /**
     * Rejects every nonzero value with ArgumentOutOfRangeException, so mode can only ever hold 0.
     */
    public final void setMode(int value) {
        if (value != 0)
            throw new ArgumentOutOfRangeException("value");

        this.mode = value;
    }


    private TextRecord outline;



    public final TextRecord getOutline() {
        return this.outline;
    }

    public final void setOutline(TextRecord value) {
        this.outline = value;
    }

    private ClipRecord brush;


    public final ClipRecord getBrush() {
        return this.brush;
    }

    public final void setBrush(ClipRecord value) {
        this.brush = value;
    }


}
