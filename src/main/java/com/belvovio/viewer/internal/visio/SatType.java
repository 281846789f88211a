/*
 * Defines the SAT function node by passing 1 and the name "SAT" to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class SatType extends NamedFunction {
    public SatType() {
        super(1, "SAT");
    }
}
