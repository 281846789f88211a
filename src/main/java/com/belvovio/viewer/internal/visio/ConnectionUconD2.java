/*
 * Declares the _UCON_D2 function definition by passing 2 and that name to its base.
 */
package com.belvovio.viewer.internal.visio;

class ConnectionUconD2 extends FunctionDefinition {

    public ConnectionUconD2() {
        super(2, "_UCON_D2");
    }
}
