/*
 * Declares the HELP formula function, passing 1 with its name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class HelpEvent extends NamedFunction {
    public HelpEvent() {
        super(1, "HELP");
    }
}
