package com.belvovio.viewer.internal.c.a.e.a.structures;

/**
 * Record2 subclass storing a float scale and a boolean enabled flag, both write-only through
 * setters.
 */
public class FlagRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record2 {

    private float scale;
    private boolean enabled;

    public FlagRecord() {
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
