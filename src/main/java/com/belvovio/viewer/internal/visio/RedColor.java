package com.belvovio.viewer.internal.visio;

/**
 * Represents RED(color) function evaluator.
 */
class RedColor extends NamedFunction {
    public RedColor() {
        // Binds this evaluator to the formula name RED; the 1 passes to NamedFunction as given.
        super(1, "RED");
    }
}
