/*
 * Describes the REPLACE formula function by passing the number 4 and that name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class ReplaceFormula extends NamedFunction {
    public ReplaceFormula() {
        super(4, "REPLACE");
    }
}
