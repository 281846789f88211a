/*
 * Builds a named-function record labelled "PAGENAME" by passing the buffer and offset to
 * NamedFunction2.
 */
package com.belvovio.viewer.internal.visio;

class PageNameRecord extends NamedFunction2 {
    public PageNameRecord(byte[] data, int offset) throws Exception {
        super(data, offset, "PAGENAME");
    }
}
