/*
 * Defines BLUE as a Paragraph built from the number 1.
 */
package com.belvovio.viewer.internal.visio;

class BlueFunction extends Paragraph {
    public BlueFunction() {
        super(1, "BLUE");
    }
}
