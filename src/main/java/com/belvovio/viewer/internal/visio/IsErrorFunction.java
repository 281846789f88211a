/*
 * Registers the ISERROR name with NamedFunction and passes 1 along with it.
 */
package com.belvovio.viewer.internal.visio;

class IsErrorFunction extends NamedFunction {

    public IsErrorFunction() {
        super(1, "ISERROR");
    }
}
