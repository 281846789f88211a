/*
 * Passes 2 and the name BITOR to the Paragraph base constructor.
 */
package com.belvovio.viewer.internal.visio;

class BitOrFunction extends Paragraph {
    public BitOrFunction() {
        super(2, "BITOR");
    }
}
