/*
 * Names a formula function OPENFILE, passing 1 and the name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class OpenFileFunction extends NamedFunction {
    public OpenFileFunction() {
        super(1, "OPENFILE");
    }
}
