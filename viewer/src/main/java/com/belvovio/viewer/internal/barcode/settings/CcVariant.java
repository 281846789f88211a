/*
 * Lists `AUTO` and the three variants A to C with codes 0 to 3, exposed by `getValue`.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum CcVariant {
    AUTO(0),
    CC_A(1),
    CC_B(2),
    CC_C(3);

    private final int code;

    public static CcVariant[] copyValues() {
        return values().clone();
    }

    CcVariant(int code) {
        this.code = code;
    }

    /**
     * Returns the declared code; for example, `CC_B` gives 2.
     */
    public int getValue() {
        return code;
    }
}
