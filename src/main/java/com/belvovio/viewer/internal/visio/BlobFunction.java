/*
 * Declares the BLOB named function, passing 1 and the name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class BlobFunction extends NamedFunction {

    public BlobFunction() {
        super(1, "BLOB");
    }
}
