/*
 * Formula function named SETATREF, read from data1 at i through NamedFunction2's byte-reading
 * constructor.
 */
package com.belvovio.viewer.internal.visio;

class SetAtRefFormula extends NamedFunction2 {
    public SetAtRefFormula(byte[] data1, int i) throws Exception {
        super(data1, i, "SETATREF");
    }
}
