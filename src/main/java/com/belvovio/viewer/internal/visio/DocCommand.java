/*
 * Declares the DOCMD formula function, passing 1 with its name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class DocCommand extends NamedFunction {
    public DocCommand() {
        super(1, "DOCMD");
    }
}
