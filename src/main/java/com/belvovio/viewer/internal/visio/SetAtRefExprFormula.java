package com.belvovio.viewer.internal.visio;

/**
 * The SETATREFEXPR function, read from data at offset by the base class.
 */
class SetAtRefExprFormula extends NamedFunction2 {
    public SetAtRefExprFormula(byte[] data, int offset) throws Exception {
        super(data, offset, "SETATREFEXPR");
    }
}
