/*
 * Registers a formula function named ANG360, configured entirely by the arguments passed to
 * NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class Angle360Function extends NamedFunction {
    public Angle360Function() {
        super(1, "ANG360");
    }
}
