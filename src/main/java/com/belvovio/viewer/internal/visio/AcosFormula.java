/*
 * Describes the ACOS formula function by passing the number 1 and that name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class AcosFormula extends NamedFunction {
    public AcosFormula() {
        super(1, "ACOS");
    }
}
