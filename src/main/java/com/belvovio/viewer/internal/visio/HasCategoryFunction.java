package com.belvovio.viewer.internal.visio;

/**
 * A NamedFunction2 for HASCATEGORY, built from data at the given offset.
 */
class HasCategoryFunction extends NamedFunction2 {
    public HasCategoryFunction(byte[] data, int offset) throws Exception {
        super(data, offset, "HASCATEGORY");
    }
}
