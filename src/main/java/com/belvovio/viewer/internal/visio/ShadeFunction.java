/*
 * Named function whose calls format as MSOSHADE followed by the comma-joined argument list.
 */
package com.belvovio.viewer.internal.visio;

class ShadeFunction extends NamedFunction {
    public ShadeFunction() {
        super(2, "MSOSHADE");
    }
}
