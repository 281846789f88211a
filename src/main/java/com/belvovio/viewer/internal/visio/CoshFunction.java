/*
 * Registers a formula function named COSH, configured entirely by the arguments passed to
 * NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class CoshFunction extends NamedFunction {
    public CoshFunction() {
        super(1, "COSH");
    }
}
