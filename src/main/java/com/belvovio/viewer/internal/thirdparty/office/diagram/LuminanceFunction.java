package com.belvovio.viewer.internal.thirdparty.office.diagram;

/**
 * Represents the luminance function.
 */
class LuminanceFunction extends NamedFunction {
    /**
     * Initializes a new instance of the {@link LuminanceFunction} class.
     */
    public LuminanceFunction() {
        super(1, "LUM");
    }
}
