/*
 * Declares the DEFAULTEVENT formula function, passing 0 with its name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class DefaultEvent extends NamedFunction {
    public DefaultEvent() {
        super(0, "DEFAULTEVENT");
    }
}
