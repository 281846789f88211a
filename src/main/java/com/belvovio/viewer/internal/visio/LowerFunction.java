package com.belvovio.viewer.internal.visio;

/**
 * Passes the name LOWER and the value 1 to NamedFunction.
 */
class LowerFunction extends NamedFunction {

    public LowerFunction() {
        super(1, "LOWER");
    }
}
