/*
 * Describes the OPENGROUPWIN formula function by passing the number 0 and that name to
 * NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class OpenGroupWindowFormula extends NamedFunction {
    public OpenGroupWindowFormula() {
        super(0, "OPENGROUPWIN");
    }
}
