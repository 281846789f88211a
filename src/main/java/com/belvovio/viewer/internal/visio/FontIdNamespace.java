/*
 * A Paragraph fixed to the arguments 1 and "FONTTOID", adding nothing else.
 */
package com.belvovio.viewer.internal.visio;

class FontIdNamespace extends Paragraph {
    public FontIdNamespace() {
        super(1, "FONTTOID");
    }
}
