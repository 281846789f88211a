/*
 * Names a formula function LOC, passing 1 and the name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class LocFunction extends NamedFunction {
    public LocFunction() {
        super(1, "LOC");
    }
}
