/*
 * Names a formula function INT, passing 1 and the name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class IntFunction extends NamedFunction {
    public IntFunction() {
        super(1, "INT");
    }
}
