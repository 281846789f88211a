/*
 * A Paragraph fixed to the arguments 1 and "LN", adding nothing else.
 */
package com.belvovio.viewer.internal.visio;

class LineStyleNamespace extends Paragraph {
    public LineStyleNamespace() {
        super(1, "LN");
    }
}
