package com.belvovio.viewer.internal.thirdparty.office.diagram;

/**
 * Represents the UCON function.
 */
class UconFunction extends NamedFunction {
    /**
     * Initializes a new instance of the {@link UconFunction} class.
     */
    public UconFunction() {
        super(9, "_UCON_Y3");
    }
}
