package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

/**
 * Represents anchor configuration.
 */
public class Anchor extends BaseElement {
    private int mode;
    private BaseArray target;

    // <summary>
    //             Initializes from raw style data.
    //             </summary>
    public Anchor(StyleBase style) {
        super(style);
    }

    // <summary>
    //             Gets flag indicating whether anchoring is enabled.
    //             </summary>
    public final boolean isAnchored() {
        // Reads bit 14 of the flags. The mode field is separate and is not checked against it.
        return hasFlag(14);
    }

    // <summary>
    //             Gets anchor mode.
    //             </summary>
    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    // <summary>
    //             Gets target element blob.
    //             </summary>
    public final BaseArray getTarget() {
        // Null until setTarget is called. Holds the same reference that was passed in.
        return target;
    }

    public final void setTarget(BaseArray value) {
        target = value;
    }
}
