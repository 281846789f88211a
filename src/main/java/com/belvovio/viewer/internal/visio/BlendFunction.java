/*
 * Defines BLEND as a Paragraph built from the number 3.
 */
package com.belvovio.viewer.internal.visio;

class BlendFunction extends Paragraph {
    public BlendFunction() {
        super(3, "BLEND");
    }
}
