/*
 * Registers the ASIN name with NamedFunction and passes 1 along with it.
 */
package com.belvovio.viewer.internal.visio;

class AsinFunction2 extends NamedFunction {

    public AsinFunction2() {
        super(1, "ASIN");
    }
}
