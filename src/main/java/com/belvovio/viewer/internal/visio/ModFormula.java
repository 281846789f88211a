/*
 * Describes the _MOD formula function by passing the number 2 and that name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class ModFormula extends NamedFunction {
    public ModFormula() {
        super(2, "_MOD");
    }
}
