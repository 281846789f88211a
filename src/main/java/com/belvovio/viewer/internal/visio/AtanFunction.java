/*
 * Passes 1 and the name ATAN to the Paragraph base constructor.
 */
package com.belvovio.viewer.internal.visio;

class AtanFunction extends Paragraph {
    public AtanFunction() {
        super(1, "ATAN");
    }
}
