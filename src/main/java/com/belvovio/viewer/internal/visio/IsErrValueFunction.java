package com.belvovio.viewer.internal.visio;

/**
 * Passes the name ISERRVALUE and the value 1 to NamedFunction.
 */
class IsErrValueFunction extends NamedFunction {

    public IsErrValueFunction() {
        super(1, "ISERRVALUE");
    }
}
