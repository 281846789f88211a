/*
 * Paragraph for the RUNADDON function, with 1 as its first constructor argument.
 */
package com.belvovio.viewer.internal.visio;

class RunAddonFunction extends Paragraph {
    public RunAddonFunction() {
        super(1, "RUNADDON");
    }
}
