package com.belvovio.viewer.internal.maps;

/**
 * Declares two BitFlags constants, ENABLED at index 0 and DISABLED at index 1, whose names
 * assignNames registers in the static block.
 */
public final class Toggle extends com.belvovio.viewer.internal.ifc.types.BitFlags<Toggle> {
    public static final Toggle ENABLED = new Toggle(0);
    public static final Toggle DISABLED = new Toggle(1);

    public Toggle() {
    }

    protected Toggle(int idx) {
        super(idx);
    }

    static {
        assignNames(Toggle.class);
    }
}
