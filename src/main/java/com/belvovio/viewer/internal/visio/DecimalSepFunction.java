package com.belvovio.viewer.internal.visio;

/**
 * Passes the name DECIMALSEP and the value 0 to NamedFunction.
 */
class DecimalSepFunction extends NamedFunction {

    public DecimalSepFunction() {
        super(0, "DECIMALSEP");
    }
}
