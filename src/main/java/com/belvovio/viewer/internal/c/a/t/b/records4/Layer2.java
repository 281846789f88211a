package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Represents layer configuration.
 */
public class Layer2 extends BaseElement {
    private int index;

    //
    //         <summary>
    //             Initializes new class instance from raw style data.
    //             </summary>
    //         Parameters:
    //           style:
    //             The raw style data.
    public Layer2(StyleBase style) {
        super(style);
    }

    //
    //         <summary>
    //             Gets flag indicating whether layer is locked.
    //             </summary>
    public final boolean isLocked() {
        // Bit 15 is the sign bit of the short flags, so locked is true exactly when the flags are
        // negative.
        return hasFlag(15);
    }

    //
    //         <summary>
    //             Gets Z-index.
    //             </summary>
    public final int getIndex() {
        return index;
    }

    //
    //         <summary>
    //             Sets Z-index.
    //             </summary>
    public final void setIndex(int value) {
        // Any int is stored. Duplicate indexes among layers are not checked here.
        index = (value);
    }
}
