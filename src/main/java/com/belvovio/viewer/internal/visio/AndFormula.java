/*
 * Builds the AND formula function from bytes at an offset, leaving all reading to NamedFunction2.
 */
package com.belvovio.viewer.internal.visio;

class AndFormula extends NamedFunction2 {
    public AndFormula(byte[] data, int offset) throws Exception {
        super(data, offset, "AND");
    }
}
