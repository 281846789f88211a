package com.belvovio.viewer.internal.maps;

/**
 * Declares two BitFlags constants, VISIBLE at index 0 and HIDDEN at index 1, whose names
 * assignNames registers in the static block.
 */
public final class Visibility extends com.belvovio.viewer.internal.ifc.types.BitFlags<Visibility> {
    public static final Visibility VISIBLE = new Visibility(0);
    public static final Visibility HIDDEN = new Visibility(1);

    public Visibility() {
    }

    protected Visibility(int idx) {
        super(idx);
    }

    static {
        assignNames(Visibility.class);
    }
}
