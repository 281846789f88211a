/*
 * Declares the MANAGER named function, built with 0 and that name.
 */
package com.belvovio.viewer.internal.visio;

class ManagerType extends NamedFunction {
    public ManagerType() {
        super(0, "MANAGER");
    }
}
