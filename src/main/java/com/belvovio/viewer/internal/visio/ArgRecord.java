/*
 * Builds a named-function record labelled "ARG" by passing the buffer and offset to
 * NamedFunction2.
 */
package com.belvovio.viewer.internal.visio;

class ArgRecord extends NamedFunction2 {
    public ArgRecord(byte[] data, int offset) throws Exception {
        super(data, offset, "ARG");
    }
}
