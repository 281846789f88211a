/*
 * Builds the CEILING formula function from bytes at an offset, leaving all reading to
 * NamedFunction2.
 */
package com.belvovio.viewer.internal.visio;

class CeilingFormula extends NamedFunction2 {
    public CeilingFormula(byte[] data, int offset) throws Exception {
        super(data, offset, "CEILING");
    }
}
