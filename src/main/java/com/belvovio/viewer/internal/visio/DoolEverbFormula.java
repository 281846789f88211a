/*
 * Describes the DOOLEVERB formula function by passing the number 1 and that name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class DoolEverbFormula extends NamedFunction {
    public DoolEverbFormula() {
        super(1, "DOOLEVERB");
    }
}
