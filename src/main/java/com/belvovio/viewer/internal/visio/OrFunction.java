/*
 * Parses a function entry from bytes at offset through NamedFunction2 and labels it with the name
 * "OR".
 */
package com.belvovio.viewer.internal.visio;

class OrFunction extends NamedFunction2 {
    public OrFunction(byte[] bytes, int offset) throws Exception {
        super(bytes, offset, "OR");
    }
}
